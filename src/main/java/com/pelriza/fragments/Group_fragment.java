/*
 * Shows one request form in three modes, chosen by the "myjazz1" intent extra: GROUP BOOKING, GIFT
 * IT (with a "voucher" extra of privy or corporate) and CORPORATE CHOICE. initView shows or hides
 * sections for the mode and starts the first loads. group_updt copies the inputs into fields and
 * runs the checks for that mode. group_Async takes a case number as its single string argument,
 * posts JSON for that case and parses the reply on a background thread, then fills spinners or
 * closes the screen on the UI thread. For group booking, the cinema list (case 1) must load first:
 * picking a cinema loads its movies (case 2), and the movie pick sets strMovId for the booking
 * request (case 4). The private gift path loads denominations and notes (case 6) before the
 * spinner picks can pass validation and the voucher request is sent (case 7).
 */
package com.pelriza.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.adapters.SpinnerAdapter1;
import com.pelriza.adapters.VoucherAdapter;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.main.BaseActivity1;
import com.pelriza.main.PaymentFood;
import com.pelriza.main.R;
import com.pelriza.pojos.CityPojo;
import com.pelriza.pojos.VoucherType;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form inputs, spinner lists and selections are kept in fields. The validation methods and
 * group_Async read them later, after the moment the user acted.
 */
public class Group_fragment extends BaseActivity1 {
    EditText msendname,msendemail,msendmobile;
    EditText mName, mMobile, mEmail, mRequirements,mEdtOtherMove;
    /**
     * strTyp becomes "Y" or "N" from the copy-self checkbox at submit time. The voucher strings
     * start empty and are filled only by spinner picks or by case 7, so a request can carry "" for
     * any that were never set.
     */
    String strName, strMobile, strEmail, strDate = "", strRequire, strPages, strOtherMove = "",
            strTyp = "N",vouchercode = "",voucheramt = "",vouchermsg = "",strsendname = "",strsendemail = "",
            strsendmobile = "", strvouchoption = "",gifttype = "";
    /**
     * Cinema list filled by case 1 on the background thread. The cinema spinner's position indexes
     * into it to find strCineId.
     */
    ArrayList<CityPojo> arryView1 = new ArrayList<CityPojo>();
    /**
     * Movie list bound to the movie spinner. It is refilled on the UI thread from each case 2
     * task's own buffer.
     */
    ArrayList<CityPojo> arrMovie = new ArrayList<CityPojo>();
    /**
     * Denominations from case 6. An entry whose code is "0" is treated as the "nothing picked"
     * entry by validation and by the spinner listener.
     */
    ArrayList<VoucherType> arrovuvheramt = new ArrayList<VoucherType>();
    /**
     * Gift notes from case 6, with the same "0" placeholder rule as the denominations.
     */
    ArrayList<VoucherType> arrVoucherMsg = new ArrayList<VoucherType>();
    ArrayList<VoucherType> arrVoucherType = new ArrayList<VoucherType>();
    VoucherType mVoucherType;
    //Spinner
    Spinner mSpiCinema, mSpiMovie, mSpiVouncher, mSpiVoucherAmt,mSpiMessage;
    /**
     * strCineId comes from the cinema spinner and strMovId from the movie spinner. strMovId is
     * null until a movie is reported, "0" means no real movie, and "000" means the user will type
     * another title.
     */
    String strCineId, strMovId, strNumTckt;
    TextView txtDate;
    EditText mEdtTickets;
    CheckBox mCheckBox;
    CityPojo cityPojo;
    Toolbar toolbar;
    String reqType;
    ImageView imgBackground;
    LinearLayout mSenderLayout;
    /**
     * Last reported positions of the denomination and note spinners. setprivyvalidation uses them
     * to index the lists, so they start at the first entry, position 0.
     */
    int vamtpos = 0,vmsgpos = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_group_booking;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "GROUP BOOKING";
    }

    @Override
    protected Context getMyActivityContext() {
        return Group_fragment.this;
    }


    /**
     * The extras are read before initView because initView branches on strPages and
     * strvouchoption.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // strPages is both the toolbar heading and the mode key. Every later branch compares
            // it, ignoring case, with one of the three mode titles.
            strPages = intent.getStringExtra("myjazz1");
            strvouchoption = intent.getStringExtra("voucher");
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        TextView heading = (TextView) toolbar.findViewById(R.id.toolbar);
        heading.setText(strPages);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow simply closes this screen; no state is saved.
                finish();
            }
        });
        // Called last, so the extras and toolbar are ready when the layout branches run.
        initView();
    }

    /**
     * Binds the views, pre-fills the user details and sets the section visibility for the mode. It
     * also starts the first network load the mode needs: case 1 for group booking, case 6 for
     * private gifts and none for the other modes.
     */
    public void initView() {
        imgBackground = (ImageView) findViewById(R.id.imgback);
        mName = (EditText) findViewById(R.id.edt_name);
        mMobile = (EditText) findViewById(R.id.mobile_num);
        mEmail = (EditText) findViewById(R.id.email);
        mRequirements = (EditText) findViewById(R.id.requirements);
        // Spinner
        mSpiCinema = (Spinner) findViewById(R.id.select_cinema);
        mSpiMovie = (Spinner) findViewById(R.id.select_movie);
        mEdtOtherMove = (EditText) findViewById(R.id.edt_othermovie);
        mEdtTickets = (EditText) findViewById(R.id.no_of_tic);
        txtDate = (TextView) findViewById(R.id.select_date);
        mCheckBox = (CheckBox) findViewById(R.id.check_copy);
        mSenderLayout = (LinearLayout) findViewById(R.id.sender_layout);

        msendemail = (EditText) findViewById(R.id.sender_email);
        msendmobile = (EditText) findViewById(R.id.sender_mobile);
        msendname = (EditText) findViewById(R.id.sender_name);
        mSpiVouncher = (Spinner) findViewById(R.id.voucher_spinner);
        mSpiVoucherAmt = (Spinner) findViewById(R.id.voucher_amount_spinner);
        mSpiMessage = (Spinner) findViewById(R.id.message_spinner);

        // The recipient email and mobile get Utils.filter. The mobile also gets a 10-character
        // cap, so together with the later "length < 10" check only exactly 10 characters pass.
        msendemail.setFilters(new InputFilter[]{Utils.filter});
        msendmobile.setFilters(new InputFilter[]{Utils.filter, new InputFilter.LengthFilter(10)});

        //background image
        if (Utils.isNetworkStatusAvialable(Group_fragment.this)) {
            new imageAsyncTask().execute();
        }
        // Logged-in users get name, mobile and email pre-filled. They can still edit them before
        // submitting.
        if (Utils.isAlreadyLoggedIn()) {
            mName.setText(Utils.getUsrName());
            mMobile.setText(Utils.getUsrMob());
            mEmail.setText(Utils.getUsrEmail());
        }
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate();
            }
        });
        // Group booking shows the gift/corporate block and the copy-self row and hides the
        // gift-mode spinner. It then starts the cinema load, which chains to the movie load once a
        // cinema is selected.
        if (strPages.equalsIgnoreCase("GROUP BOOKING")) {
            LinearLayout lay_giftcorp = (LinearLayout) findViewById(R.id.lay_giftcorp);
            lay_giftcorp.setVisibility(View.VISIBLE);
            LinearLayout copyselfLay = (LinearLayout) findViewById(R.id.copyselfLay);
            copyselfLay .setVisibility(View.VISIBLE);
            mSpiVouncher.setVisibility(View.GONE);
            if (Utils.isNetworkStatusAvialable(Group_fragment.this)) {
                new group_Async().execute("1");
            }
        } else if (strPages.equalsIgnoreCase("GIFT IT")) {
            LinearLayout lay_giftcorp = (LinearLayout) findViewById(R.id.lay_giftcorp);
            lay_giftcorp.setVisibility(View.GONE);
            LinearLayout copyselfLay = (LinearLayout) findViewById(R.id.copyselfLay);
            copyselfLay .setVisibility(View.GONE);
            // A private gift needs recipient details and server-supplied denominations and notes,
            // so those are loaded here with case 6. The requirements box is hidden, so strRequire
            // is sent empty.
            if (strvouchoption.equalsIgnoreCase("privy")) {
                mSenderLayout.setVisibility(View.VISIBLE);
                mRequirements.setVisibility(View.GONE);
                mSpiVouncher.setVisibility(View.GONE);
                if (Utils.isNetworkStatusAvialable(Group_fragment.this)) {
                    new group_Async().execute("6");
                }
            }else if (strvouchoption.equalsIgnoreCase("corporate")){
                mSpiVouncher.setVisibility(View.VISIBLE);
                mSenderLayout.setVisibility(View.GONE);
                mRequirements.setVisibility(View.VISIBLE);
            }
        } else if (strPages.equalsIgnoreCase("CORPORATE CHOICE")) {
            LinearLayout copyselfLay = (LinearLayout) findViewById(R.id.copyselfLay);
            copyselfLay .setVisibility(View.VISIBLE);
            mSpiVouncher.setVisibility(View.GONE);
            LinearLayout lay_giftcorp = (LinearLayout) findViewById(R.id.lay_giftcorp);
            lay_giftcorp.setVisibility(View.GONE);
            mSenderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Submit handler; its View parameter is not read. It snapshots every input into fields before
     * any check, because the validators and the background task read those fields rather than the
     * views.
     */
    public void group_updt(View v) {
        if (mCheckBox.isChecked()) {
            strTyp = "Y";
        } else {
            strTyp = "N";
        }
        strName = mName.getText().toString().trim();
        strMobile = mMobile.getText().toString().trim();
        strEmail = mEmail.getText().toString().trim();
        strRequire = mRequirements.getText().toString().trim();
        strNumTckt = mEdtTickets.getText().toString().trim();
        strOtherMove = mEdtOtherMove.getText().toString().trim();
        strDate = txtDate.getText().toString().trim();
        // reqType "G" is set here but is sent only by case 5. The group booking request in case 4
        // does not include it.
        if (strPages.equalsIgnoreCase("GROUP BOOKING")) {
            reqType = "G";
            if (TextUtils.isEmpty(strName)) {
                Utils.alerts(Group_fragment.this, "Please enter Name");
                mName.requestFocus();
            } else if (TextUtils.isEmpty(strMobile) || strMobile.length() < 10) {
                Utils.alerts(Group_fragment.this, "Please enter Mobile No.");
                mMobile.requestFocus();
            } else if (!Utils.isValidEmail(strEmail)) {
                Utils.alerts(Group_fragment.this, "Please enter valid Email-Id");
                mEmail.requestFocus();
            } else if (strMovId == null || strMovId.toString().equalsIgnoreCase("0")) {
                Utils.alerts(Group_fragment.this, "Select your preferred movie");
            } else if (strMovId.toString().equalsIgnoreCase("000")) {
                if (TextUtils.isEmpty(strOtherMove)) {
                    Utils.alerts(Group_fragment.this, "Enter a movie of your choice");
                    mEdtOtherMove.requestFocus();
                }else{
                    if (mEdtTickets.getText().toString().trim().equalsIgnoreCase("")) {
                        Utils.alerts(Group_fragment.this, "Enter your ticket count (Min 20)");
                        mEdtTickets.requestFocus();
                    }else if (Integer.parseInt(strNumTckt) < 20) {
                        Utils.alerts(Group_fragment.this, "Enter your ticket count (Min 20)");
                        mEdtTickets.requestFocus();
                    } else if (strDate.equals("")) {
                        Utils.alerts(Group_fragment.this, "Select your preferred date");
                    } else if (TextUtils.isEmpty(strRequire)) {
                        Utils.alerts(Group_fragment.this, "Enter your concerned requisites");
                        mRequirements.requestFocus();
                    }else {
                        // Hide the keyboard if a view has focus
                        View view = this.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                        // call the WS here
                        if (Utils.isNetworkStatusAvialable(Group_fragment.this)) {
                            new group_Async().execute("4");
                        }
                    }
                }
            }else {
                if (mEdtTickets.getText().toString().trim().equalsIgnoreCase("")) {
                    Utils.alerts(Group_fragment.this, "Enter your ticket count (Min 20)");
                    mEdtTickets.requestFocus();
                } else if (Integer.parseInt(strNumTckt) < 20) {
                    Utils.alerts(Group_fragment.this, "Enter your ticket count (Min 20)");
                    mEdtTickets.requestFocus();
                } else if (strDate.equals("")) {
                    Utils.alerts(Group_fragment.this, "Select your preferred date");
                } else if (TextUtils.isEmpty(strRequire)) {
                    Utils.alerts(Group_fragment.this, "Enter your concerned requisites");
                    mRequirements.requestFocus();
                } else {
                    // Hide the keyboard if a view has focus
                    View view = this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    // call the WS here
                    if (Utils.isNetworkStatusAvialable(Group_fragment.this)) {
                        new group_Async().execute("4");
                    }
                }
            }
        }else if (strPages.equalsIgnoreCase("GIFT IT")) {
             strsendname = msendname.getText().toString().trim();
             strsendemail = msendemail.getText().toString().trim();
             strsendmobile = msendmobile.getText().toString().trim();

            if (strvouchoption.equalsIgnoreCase("privy")) {
                setprivyvalidation();
            }else if (strvouchoption.equalsIgnoreCase("corporate")){
                setCorporatevalidation();
            }
        } else if (strPages.equalsIgnoreCase("CORPORATE CHOICE")) {
            // reqType "C" is what case 5 sends to tell the server this is a corporate request.
            reqType = "C";
            giftcorp();
        }
    }

    /**
     * Checks name, a mobile of at least 10 characters, email and requirements in that order. It
     * alerts on the first failure and stops there, and sends case 5 only when all pass. It relies
     * on group_updt having already filled strName, strMobile, strEmail and strRequire.
     */
    public void giftcorp() {
        if (TextUtils.isEmpty(strName)) {
            Utils.alerts(Group_fragment.this, "Please enter Name");
            mName.requestFocus();
        } else if (TextUtils.isEmpty(strMobile)||strMobile.length()<10) {
            Utils.alerts(Group_fragment.this, "Please enter 10 digit Mobile Number");
            mMobile.requestFocus();
        } else if (!Utils.isValidEmail(strEmail)) {
            Utils.alerts(Group_fragment.this, "Please enter valid Email-Id");
            mEmail.requestFocus();
        } else if (TextUtils.isEmpty(strRequire)) {
            Utils.alerts(Group_fragment.this, "Please Enter Requirements");
            mRequirements.requestFocus();

        } else {
            // Hide the keyboard if a view has focus
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // call the WS here
            if (Utils.isNetworkStatusAvialable(Group_fragment.this)) {
                new group_Async().execute("5");
            }
        }
    }

    /**
     * Checks the buyer, then the recipient, then the denomination and note picks, stopping at the
     * first failure. If case 6 has not filled the lists, the empty-list tests block submission.
     * With vamtpos at 0 and the first denomination coded "0", the user sees "Pick your
     * denomination".
     */
    public void setprivyvalidation(){
        if (TextUtils.isEmpty(strName)) {
            Utils.alerts(Group_fragment.this, "Please enter Name");
            mName.requestFocus();
        } else if (TextUtils.isEmpty(strMobile)||strMobile.length()<10) {
            Utils.alerts(Group_fragment.this, "Please enter 10 digit Mobile Number");
            mMobile.requestFocus();
        } else if (!Utils.isValidEmail(strEmail)) {
            Utils.alerts(Group_fragment.this, "Please enter valid Email-Id");
            mEmail.requestFocus();
        }
        else if (TextUtils.isEmpty(strsendname)) {
            Utils.alerts(Group_fragment.this, "Enter your Recipient\u2019s name");
            msendname.requestFocus();
        }
        else if (!Utils.isValidEmail(strsendemail)) {
            Utils.alerts(Group_fragment.this, "Enter a valid Recipient email id");
            msendemail.requestFocus();
        }
        else if (TextUtils.isEmpty(strsendmobile)||strsendmobile.length()<10) {
            Utils.alerts(Group_fragment.this, "Enter an authentic 10 digit mobile number");
            msendmobile.requestFocus();
        }
        else if (arrovuvheramt.isEmpty() || arrovuvheramt.get(vamtpos).getLsVoucherTypeCode().toString().trim().equalsIgnoreCase("0")){
            Utils.alerts(Group_fragment.this, "Pick your denomination");
        }
        else if (arrVoucherMsg.isEmpty() || arrVoucherMsg.get(vmsgpos).getLsVoucherTypeCode().toString().trim().equalsIgnoreCase("0")){
            Utils.alerts(Group_fragment.this, "Pick your note");
        }
        else {
            // Hide the keyboard if a view has focus
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // call the WS here
            if (Utils.isNetworkStatusAvialable(Group_fragment.this)) {
                // Case 7 sends the voucher request. Its voucheramt and vouchermsg come from the
                // last real picks recorded by the spinner listeners.
                new group_Async().execute("7");
            }
        }
    }

    /**
     * The corporate gift check treats the gift-mode entry with text "Gift mode" as no choice. It
     * requires requirements text and only then records the chosen mode in gifttype for case 7.
     */
    public void setCorporatevalidation(){
        if (TextUtils.isEmpty(strName)) {
            Utils.alerts(Group_fragment.this, "Please enter Name");
            mName.requestFocus();
        } else if (TextUtils.isEmpty(strMobile)||strMobile.length()<10) {
            Utils.alerts(Group_fragment.this, "Please enter 10 digit Mobile Number");
            mMobile.requestFocus();
        } else if (!Utils.isValidEmail(strEmail)) {
            Utils.alerts(Group_fragment.this, "Please enter valid Email-Id");
            mEmail.requestFocus();
        }
        else if (mSpiVouncher.getSelectedItem().toString().trim().equalsIgnoreCase("Gift mode")){
            Utils.alerts(Group_fragment.this, "Pick your mode");
        } else if (TextUtils.isEmpty(strRequire)) {
            Utils.alerts(Group_fragment.this, "Enter your concerned requisites");
            mRequirements.requestFocus();
        }
        else {
            // gifttype is written only after every check passes, so a failed attempt leaves the
            // previous value.
            gifttype = mSpiVouncher.getSelectedItem().toString().trim();
            // Hide the keyboard if a view has focus
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // call the WS here
            if (Utils.isNetworkStatusAvialable(Group_fragment.this)) {
                new group_Async().execute("7");
            }
        }
    }


    //date picker
    public void selectDate() {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(Group_fragment.this, new DatePickerDialog.OnDateSetListener() {
            String strRequiredFormat = "dd/MM/yyyy";

            SimpleDateFormat format = new SimpleDateFormat(strRequiredFormat);

            @Override
            public void onDateSet(DatePicker datePicker, int selectedyear, int selectedmonth, int selectedday) {
                Date selectedDate = null;
                // DatePicker months are zero-based, so 1 is added. For example, 5 March becomes
                // "5/3/" followed by the year, and SimpleDateFormat accepts single-digit day and
                // month.
                String datetoPass = selectedday + "/" + (selectedmonth + 1) + "/" + selectedyear;
                try {
                    selectedDate = format.parse(datetoPass);
                    long output = selectedDate.getTime();
                    long now = System.currentTimeMillis();
                    // The parsed date is midnight at the start of the chosen day, so choosing
                    // today is always earlier than now and is rejected. Tomorrow is the earliest
                    // date accepted.
                    if (now < output) {
                        txtDate.setText(selectedday + "/" + (selectedmonth + 1) + "/" + selectedyear);


                    } else {
                        // On rejection, txtDate keeps its previous text, so an earlier valid date
                        // is not cleared.
                        Toast.makeText(getApplication(), "Please select future date", Toast.LENGTH_SHORT).show();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, mYear, mMonth, mDay);

        mDatePicker.show();
    }

    //_________api calling___________
    public class group_Async extends AsyncTask<String, String, String> {
        private WebserviceJson webService;
        private String response;
        private ProgressDialog dialog;
        /**
         * sendResp keeps the raw case 7 reply so a private gift can hand it to PaymentFood.
         */
        String status,sendResp="";
        /**
         * statusId chooses the outcome in onPostExecute. It stays null when the reply cannot be
         * parsed, which leads to the "Please try again" toast.
         */
        String statusId, mstatus = "";
        Integer intcase;
        /**
         * A per-task movie buffer, copied into arrMovie only after success. The spinner's list is
         * therefore not changed while a request is running.
         */
        ArrayList<CityPojo> arrMov = new ArrayList<CityPojo>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled and has a transparent window with a custom layout. It
            // stays up until the finally block in onPostExecute dismisses it.
            dialog = new ProgressDialog(Group_fragment.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
            webService = new WebserviceJson(Group_fragment.this);
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject objp = null;
            intcase = Integer.parseInt((params[0]));
            try {
                switch (intcase) {
                    case 1://cinems list
                        // The list is cleared before the request, so repeated loads do not
                        // duplicate cinemas. It is left empty if the request fails.
                        arryView1.clear();
                        objp = new JSONObject();
                        objp.put("lsCityId", Utils.getCityId());
                        String jsonData = objp.toString();
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.cinem_city), jsonData);
                        Log.w("cinemajson", jsonData);
                        Log.w("response", "response for cinema city = " + response);

                        // The reply is wrapped in a "d" object whose nested "status" holds
                        // StatusID and StatusDescription.
                        JSONObject jsonObjMain = new JSONObject(response).getJSONObject("d");
                        String status = jsonObjMain.getJSONObject("status").getString("StatusID");
                        statusId = status;
                        // Only a StatusID equal to App_Constants.STSID fills the list. "0" keeps
                        // the server's description for display, and any other ID sets the text
                        // "not ok".
                        if (jsonObjMain.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            JSONArray jsonArray = jsonObjMain.getJSONArray("CinemaInfoItem");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                cityPojo = new CityPojo();
                                cityPojo.setCityId(jsonObject.getString("Cinema_strID"));
                                cityPojo.setCityName(jsonObject.getString("Cinema_strName"));
                                arryView1.add(cityPojo);
                            }

                            // this.status is the task field. The local String status declared just
                            // above shadows it and only feeds statusId.
                            this.status = jsonObjMain.getJSONObject("status").getString("StatusDescription");
                        } else if (jsonObjMain.getJSONObject("status").getString("StatusID").equals("0")) {
                            this.status = jsonObjMain.getJSONObject("status").getString("StatusDescription");
                        } else {
                            this.status = "not ok";
                        }
                        break;

                    case 2://movie list
                        // The movies are requested for the cinema chosen in the cinema spinner
                        // (strCineId).
                        String json = webService.jsonForTop3(strCineId);
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.movie_details_Groupbooking), json);
                        Log.w("response", "response movie = " + response);
                        JSONObject jsonObjMain1 = new JSONObject(response).getJSONObject("d");
                        String status1 = jsonObjMain1.getJSONObject("status").getString("StatusID");
                        statusId = status1;
                        if (jsonObjMain1.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            JSONArray jsonArray = jsonObjMain1.getJSONArray("MOVIEDETAILS");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                cityPojo = new CityPojo();
                                cityPojo.setCityId(jsonObject.getString("lsMovieId"));
                                cityPojo.setCityName(jsonObject.getString("lsMovieName"));
                                arrMov.add(cityPojo);
                            }

                            this.status = jsonObjMain1.getJSONObject("status").getString("StatusDescription");
                        } else if (jsonObjMain1.getJSONObject("status").getString("StatusID").equals("0")) {
                            this.status = jsonObjMain1.getJSONObject("status").getString("StatusDescription");
                        } else {
                            this.status = "not ok";
                        }
                        break;

                    // Guests are sent with user id "0". A logged-in user is sent with the saved
                    // id.
                    case 4://group booking
                        String userId;
                        if (Utils.isAlreadyLoggedIn()) {
                            userId = Utils.getSavedUserId();
                        } else {
                            userId = "0";
                        }
                        String jsonGroup = webService.jsonForGroup(userId, strName, strMobile,
                                strEmail, strCineId, strMovId, strNumTckt, strDate, strRequire, strTyp,strOtherMove);
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.details_Groupbooking), jsonGroup);
                        Log.w("response", "response group = " + response);
                        JSONObject jsonObjMain2 = new JSONObject(response).getJSONObject("d");
                        // This reply keeps StatusID and StatusDescription directly under "d", not
                        // inside a nested "status" object as in the list calls.
                        String status2 = jsonObjMain2.getString("StatusID");
                        statusId = status2;
                        if (jsonObjMain2.getString("StatusID").equals(App_Constants.STSID)) {
                            this.status = jsonObjMain2.getString("StatusDescription");
                        } else if (jsonObjMain2.getString("StatusID").equals("0")) {
                            this.status = jsonObjMain2.getString("StatusDescription");
                        } else {
                            this.status = "not ok";
                        }
                        break;
                    // Only giftcorp starts this case, so reqType is "C" here.
                    case 5://corporate, giftit


                    String JsonCorpGift = webService.jsonGiftCorp(strName, strEmail,
                            strMobile, strRequire, reqType,strTyp);
                    response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.corp_gift_req), JsonCorpGift);
                    Log.w("response", "response corp = " + response);
                    JSONObject jsonObjMainGift = new JSONObject(response).getJSONObject("d");
                    String status5 = jsonObjMainGift.getString("StatusID");
                    statusId = status5;
                    if (jsonObjMainGift.getString("StatusID").equals(App_Constants.STSID)) {
                        this.status = jsonObjMainGift.getString("StatusDescription");
                    } else if (jsonObjMainGift.getString("StatusID").equals("0")) {
                        this.status = jsonObjMainGift.getString("StatusDescription");
                    } else {
                        this.status = "not ok";
                    }
                    break;

                    // All three voucher lists are cleared first. So if the request fails,
                    // validation sees empty lists and refuses to send case 7.
                    case 6://voucher message,amount
                        arrovuvheramt.clear();
                        arrVoucherMsg.clear();
                        arrVoucherType.clear();

                        // Denominations and notes are requested for the cinema id that
                        // Utils.CINE_ID returns.
                        String voucherinfo = webService.jsonGiftvoucher(Utils.CINE_ID());
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.gift_voucher_info), voucherinfo);
                        Log.w("response", "response msg/denomination = " + response);
                        JSONObject jsonObjMainvoucher = new JSONObject(response).getJSONObject("d");
                        String statusvoucher = jsonObjMainvoucher.getJSONObject("status").getString("StatusID");
                        statusId = statusvoucher;
                        if (jsonObjMainvoucher.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            JSONArray jsonArray = jsonObjMainvoucher.getJSONArray("VoucherAmount");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                mVoucherType = new VoucherType();
                                mVoucherType.setLsVoucherTypeCode(jsonObject.getString("lsVoucherAmountCode"));
                                mVoucherType.setLsVoucherTypeName(jsonObject.getString("lsVoucherAmountName"));
                                arrovuvheramt.add(mVoucherType);
                            }
                            JSONArray jsonArrayMsg = jsonObjMainvoucher.getJSONArray("VoucherMessage");
                            for (int k = 0; k < jsonArrayMsg.length(); k++) {
                                JSONObject jsonObject = jsonArrayMsg.getJSONObject(k);
                                mVoucherType = new VoucherType();
                                mVoucherType.setLsVoucherTypeCode(jsonObject.getString("lsVoucherMessageCode"));
                                mVoucherType.setLsVoucherTypeName(jsonObject.getString("lsVoucherMessageName"));
                                arrVoucherMsg.add(mVoucherType);
                            }
                        }
                        // Unlike the other cases, a StatusID other than success or "0" leaves
                        // status unset. onPostExecute then shows its generic retry toast.
                        if (jsonObjMainvoucher.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)
                                ) {
                            this.status = jsonObjMainvoucher.getJSONObject("status").getString("StatusDescription");
                        } else if (jsonObjMainvoucher.getJSONObject("status").getString("StatusID").equals("0")) {
                            this.status = jsonObjMainvoucher.getJSONObject("status").getString("StatusDescription");
                        }
                        break;

                    // vouchercode is a fixed label chosen from strvouchoption. A private gift
                    // sends an empty gifttype, and a corporate gift sends empty voucheramt and
                    // vouchermsg unless they were set earlier.
                    case 7://privy,corporate
                        String privyuserId;
                        if (Utils.isAlreadyLoggedIn()) {
                            privyuserId = Utils.getSavedUserId();
                        } else {
                            privyuserId = "0";
                        }
                        if(strvouchoption.equalsIgnoreCase("privy")){
                            vouchercode = "Privy Voucher";
                        }else if (strvouchoption.equalsIgnoreCase("corporate")){
                            vouchercode = "Corporate Voucher";
                        }
                        String jsonprivygift = webService.jsongetGiftVoucher(Utils.CINE_ID(), vouchercode, privyuserId, strsendname, strsendemail,
                                strsendmobile, voucheramt, strRequire, vouchermsg, App_Constants.ANDROID,gifttype);
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.get_gift_voucher), jsonprivygift);
                        // The raw reply is kept before parsing, so the payment screen gets the
                        // full JSON text.
                        sendResp = response;
                        Log.w("response", "response privy/corp = " + response);
                        JSONObject jsonObjMainprivy = new JSONObject(response).getJSONObject("d");
                        String statusPrivy = jsonObjMainprivy.getJSONObject("status").getString("StatusID");
                        statusId = statusPrivy;
                        if (jsonObjMainprivy.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            this.status = jsonObjMainprivy.getJSONObject("status").getString("StatusDescription");
                        } else if (jsonObjMainprivy.getJSONObject("status").getString("StatusID").equals("0")) {
                            this.status = jsonObjMainprivy.getJSONObject("status").getString("StatusDescription");

                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result value is unused; onPostExecute reads the task fields instead.
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            TextView textview = (TextView) findViewById(R.id.txtView);
            try {
                // Success is handled per case. List cases bind spinners and keep the screen open,
                // while submit cases show a message and finish the activity.
                if (statusId != null && statusId.equalsIgnoreCase(App_Constants.STSID)) {
                    if (intcase == 1) {
                        SpinnerAdapter1 adapter = new SpinnerAdapter1(Group_fragment.this, arryView1);
                        mSpiCinema.setAdapter(adapter);
                        // Each cinema selection starts a new case 2 request for that cinema's
                        // movies. A spinner usually reports its first entry once the adapter is
                        // set, so the first cinema's movies load without a tap.
                        mSpiCinema.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                strCineId = arryView1.get(i).getCityId();
                                if (Utils.isNetworkStatusAvialable(Group_fragment.this)) {
                                    new group_Async().execute("2");
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                    else if (intcase == 2) {
                        // arrMovie keeps the same list object. Its contents are replaced with this
                        // task's results on the UI thread.
                        arrMovie.clear();
                        arrMovie.addAll(arrMov);
                        SpinnerAdapter1 adapter = new SpinnerAdapter1(Group_fragment.this, arrMovie);
                        mSpiMovie.setAdapter(adapter);
                        mSpiMovie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // The "000" movie shows the free-text field and any other movie
                                // hides it. The typed title is sent only when "000" is selected.
                                strMovId = arrMovie.get(i).getCityId();
                                if (strMovId.equalsIgnoreCase("000")){
                                    mEdtOtherMove.setVisibility(View.VISIBLE);
                                }else {
                                    mEdtOtherMove.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }else if (intcase == 4) {
                        // A successful group booking closes the screen after the toast.
                        Toast.makeText(getApplication(), "Your request has been sent successfully", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    else if (intcase == 5) {
                        Toast.makeText(getApplication(), "Your query have been successfully submitted", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    else if (intcase == 6){
                        // voucheramt changes only when a real code is picked. Going back to a "0"
                        // entry keeps the old code in voucheramt, but vamtpos moves with the
                        // selection, so validation still blocks submission.
                        VoucherAdapter voucherAdapter = new VoucherAdapter(Group_fragment.this, arrovuvheramt);
                        mSpiVoucherAmt.setAdapter(voucherAdapter);
                        mSpiVoucherAmt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                                vamtpos = i;
                                if (!arrovuvheramt.get(i).getLsVoucherTypeCode().equalsIgnoreCase("0")){
                                    voucheramt = arrovuvheramt.get(i).getLsVoucherTypeCode();
                                }
                                Log.w("voucheramount:::", arrovuvheramt.get(i).getLsVoucherTypeName()+ " "
                                        + arrovuvheramt.get(i).getLsVoucherTypeCode()+ "Position "+i);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });

                        // The note spinner follows the same rule: vmsgpos always tracks the
                        // selection, while vouchermsg keeps the last real code.
                        VoucherAdapter MsgvoucherAdapter = new VoucherAdapter(Group_fragment.this, arrVoucherMsg);
                        mSpiMessage.setAdapter(MsgvoucherAdapter);
                        mSpiMessage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                                vmsgpos = i;
                                if (!arrVoucherMsg.get(i).getLsVoucherTypeCode().equalsIgnoreCase("0")){
                                    vouchermsg = arrVoucherMsg.get(i).getLsVoucherTypeCode();
                                }
                                Log.w("vouchermessage:::", arrVoucherMsg.get(i).getLsVoucherTypeName()+ " "
                                        + arrVoucherMsg.get(i).getLsVoucherTypeCode()+ "Position "+i);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });

                    }
                    else if (intcase == 7){
                        // A private gift passes the raw reply and a "gift" marker through static
                        // App_Constants fields, opens PaymentFood and closes this screen. A
                        // corporate gift shows the server's description and closes.
                        if(strvouchoption.equalsIgnoreCase("privy")){
                            App_Constants.giftfood = "gift";
                            App_Constants.JSON_RESPONSE = sendResp;
                            Intent imp = new Intent(Group_fragment.this, PaymentFood.class);
                            startActivity(imp);
                            finish();
                        }else {
                            Toast.makeText(Group_fragment.this, status, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } else if (statusId != null && statusId.equalsIgnoreCase("0")) {
                    Toast.makeText(getApplication(), status, Toast.LENGTH_SHORT).show();
                } else {
                    // Any other outcome, including a null statusId after a parse failure, gets the
                    // generic retry message.
                    Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
           finally{
               if (dialog != null && dialog.isShowing()) {
                   dialog.dismiss();
               }
           }

        }


    }

    /**
     * Fetches a background image URL for the current cinema from the Group_Booking_ByCinema
     * endpoint and loads it into imgBackground with Picasso. It shows no progress dialog and never
     * changes the form.
     */
    private class imageAsyncTask extends AsyncTask<String, String, String> {
        private String response;
        /**
         * statusId starts as "", so the equalsIgnoreCase call in onPostExecute does not hit a null
         * when the reply cannot be parsed.
         */
        String status,statusId="";
        String strImage,strImageBack;

        @Override
        protected String doInBackground(String... params) {
            JSONObject objp = null;
            try {
                objp = new JSONObject();
                objp.put("lsCinemaId", Utils.CINE_ID());
                response = AppHttpRequest.postData(getString(R.string.baseurl) + "Group_Booking_ByCinema", objp.toString());
                Log.w("response", "response for back image = " + response);
                JSONObject jsonOmain = new JSONObject(response).getJSONObject("d");
                statusId = jsonOmain.getJSONObject("status").getString("StatusID");
                if (jsonOmain.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                    String mImage = jsonOmain.getString("lsImageUrl");
                    strImageBack = mImage;
                    this.status = jsonOmain.getJSONObject("status").getString("StatusDescription");
                } else if (jsonOmain.getJSONObject("status").getString("StatusID").equals("0")) {
                    this.status = jsonOmain.getJSONObject("status").getString("StatusDescription");
                } else {
                    this.status = jsonOmain.getJSONObject("status").getString("StatusDescription");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The image is touched only on success. A success with an empty URL clears the view's
            // background resource instead of loading anything.
            if (statusId.equalsIgnoreCase(App_Constants.STSID)){
                if (!TextUtils.isEmpty(strImageBack)) {
                    Picasso.with(Group_fragment.this).load(strImageBack).into(imgBackground);
                } else {
                    imgBackground.setBackgroundResource(0);
                }
            }
        }
    }
}
