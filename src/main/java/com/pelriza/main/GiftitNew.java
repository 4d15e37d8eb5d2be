/*
 * Runs one form screen for three request flows, chosen by the "myjazz1" intent extra: group
 * booking, gift voucher (privy or corporate, from the "voucher" extra) and corporate choice.
 * onCreate reads the extras and sets the toolbar, then initView shows or hides sections and starts
 * the first background loads. group_updt copies the inputs into string fields, runs the validator
 * for the current flow and, on success, starts group_Async with a case number: 1 cinemas, 2
 * movies, 4 group booking, 5 corporate request, 6 voucher amounts and messages, 7 voucher order.
 * Spinner listeners set strCineId, strMovId, voucheramt and vouchermsg, so a cinema must be picked
 * and movies loaded before a group booking can pass validation.
 */
package com.pelriza.main;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class GiftitNew extends BaseActivity1 {
    LinearLayout mSenderLayout;
    /**
     * Cinemas from case 1. The list is cleared and refilled in doInBackground and bound to
     * mSpiCinema in onPostExecute, where the selection listener indexes into it.
     */
    ArrayList<CityPojo> arryView1 = new ArrayList<>();
    /**
     * Movie list bound to mSpiMovie. It is refilled on the main thread from each task's own
     * arrMov, so the adapter's list changes only after a load finishes.
     */
    ArrayList<CityPojo> arrMovie = new ArrayList<>();
    /**
     * Voucher denominations from case 6. vamtpos indexes into this list, and setprivyvalidation
     * rejects the entry whose code is "0".
     */
    ArrayList<VoucherType> arrovuvheramt = new ArrayList<>();
    /**
     * Voucher messages from case 6, indexed by vmsgpos and checked the same way as the amounts.
     */
    ArrayList<VoucherType> arrVoucherMsg = new ArrayList<>();
    ArrayList<VoucherType> arrVoucherType = new ArrayList<>();
    EditText mName, mMobile, mEmail, mRequirements,
            mEdtTickets, mEdtOtherMove, msendemail, msendmobile, msendname;
    /**
     * group_updt fills the text-backed fields here on every submit, and group_Async reads them
     * when it builds its request JSON. strCineId and strMovId come from the spinner listeners
     * instead, and strMovId stays null until a movie row is selected.
     */
    String  strName, strMobile, strEmail, strCineId, strMovId,
            strNumTckt, strRequire,  strPages, reqType;
    private Button btnSubmit;
    TextView txtDate;
    String strDate = "", strOtherMove = "";
    /**
     * Either "Y" or "N", taken from mCheckBox at each submit and sent with case 4 and case 5.
     */
    String  strTyp = "N";
    CheckBox mCheckBox;
    /**
     * voucheramt and vouchermsg keep the last selected code that is not "0". Picking the "0" row
     * afterwards does not clear them, so validation checks the current row through vamtpos and
     * vmsgpos instead.
     */
    String vouchercode = "", voucheramt = "", vouchermsg = "";
    String strsendname = "", strsendemail = "", strsendmobile = "";
    String strvouchoption = "";
    Spinner mSpiCinema, mSpiMovie, mSpiVouncher, mSpiVoucherAmt, mSpiMessage;
    ImageView imgBackground;
    Toolbar toolbar;
    VoucherType mVoucherType;
    CityPojo cityPojo;
    /**
     * Positions of the current amount and message selections. Both start at 0, so if the user
     * never touches a spinner, validation checks the first row.
     */
    int vamtpos = 0, vmsgpos = 0;
    /**
     * Text of the gift mode spinner. Only setCorporatevalidation sets it, on success, so it stays
     * empty in the privy flow when case 7 sends it.
     */
    String gifttype = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before the title is set and before initView runs, because both
        // branch on strPages and strvouchoption.
        Intent I = getIntent();
        if (I != null) {
            strPages = I.getStringExtra("myjazz1");
            strvouchoption = I.getStringExtra("voucher");
        }
        btnSubmit = (Button) findViewById(R.id.submit);
        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar);
        // The toolbar text is the page name passed in the extra, so the same screen shows a
        // different title for each flow.
        title.setText(strPages);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes the activity without saving anything from the form.
                finish();
            }
        });
        initView();
    }

    public void initView() {
        imgBackground = (ImageView) findViewById(R.id.imgback);

        mName = (EditText) findViewById(R.id.edt_name);
        mMobile = (EditText) findViewById(R.id.mobile_num);
        mEmail = (EditText) findViewById(R.id.email);
        mRequirements = (EditText) findViewById(R.id.requirements);
        mSpiCinema = (Spinner) findViewById(R.id.select_cinema);
        mSpiMovie = (Spinner) findViewById(R.id.select_movie);
        mEdtOtherMove = (EditText) findViewById(R.id.edt_othermovie);
        mEdtTickets = (EditText) findViewById(R.id.no_of_tic);
        txtDate = (TextView) findViewById(R.id.select_date);
        mCheckBox = (CheckBox) findViewById(R.id.check_copy);

        // senders view
        mSenderLayout = (LinearLayout) findViewById(R.id.sender_layout);
        msendemail = (EditText) findViewById(R.id.sender_email);
        msendmobile = (EditText) findViewById(R.id.sender_mobile);
        msendname = (EditText) findViewById(R.id.sender_name);
        mSpiVouncher = (Spinner) findViewById(R.id.voucher_spinner);
        mSpiVoucherAmt = (Spinner) findViewById(R.id.voucher_amount_spinner);
        mSpiMessage = (Spinner) findViewById(R.id.message_spinner);
        //senders view end
        msendemail.setFilters(new InputFilter[]{Utils.filter});
        msendmobile.setFilters(new InputFilter[]{Utils.filter, new InputFilter.LengthFilter(10)});

        // The background image request runs for every flow when the network check passes. Its
        // result picks an image by strvouchoption, not by page.
        if (Utils.isNetworkStatusAvialable(GiftitNew.this)) {
            imageAsyncTask image = new imageAsyncTask();
            image.execute();
        }
        // A logged-in user's name, mobile and email are prefilled, but they are still read and
        // validated from the fields on submit.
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

        // The page name is matched without regard to case, and each branch toggles the sections
        // that flow needs.
        if (strPages.equalsIgnoreCase("GROUP BOOKING")) {
            LinearLayout lay_giftcorp = (LinearLayout) findViewById(R.id.lay_giftcorp);
            lay_giftcorp.setVisibility(View.VISIBLE);

            LinearLayout lay_copyMyself = (LinearLayout) findViewById(R.id.copyselfLay);
            lay_copyMyself.setVisibility(View.VISIBLE);
            mSpiVouncher.setVisibility(View.GONE);
            // Group booking starts with the cinema list (case 1). The cinema spinner's listener
            // then chains case 2 to load that cinema's movies.
            if (Utils.isNetworkStatusAvialable(GiftitNew.this)) {
                group_Async movie = new group_Async();
                movie.execute("1");
            }
        } else if (strPages.equalsIgnoreCase("GIFT IT")) {
            LinearLayout lay_giftcorp = (LinearLayout) findViewById(R.id.lay_giftcorp);
            lay_giftcorp.setVisibility(View.GONE);

            LinearLayout lay_copyMyself = (LinearLayout) findViewById(R.id.copyselfLay);
            lay_copyMyself.setVisibility(View.GONE);
            // Privy gifting shows the recipient section, hides requirements and the mode spinner,
            // and loads amounts and messages through case 6. The corporate branch starts no load,
            // because its inputs are all local.
            if (strvouchoption.equalsIgnoreCase("privy")) {
                mSenderLayout.setVisibility(View.VISIBLE);
                mRequirements.setVisibility(View.GONE);
                mSpiVouncher.setVisibility(View.GONE);
                if (Utils.isNetworkStatusAvialable(GiftitNew.this)) {
                    group_Async movie = new group_Async();
                    movie.execute("6");
                }
            } else if (strvouchoption.equalsIgnoreCase("corporate")) {
                mSpiVouncher.setVisibility(View.VISIBLE);
                mSenderLayout.setVisibility(View.GONE);
                mRequirements.setVisibility(View.VISIBLE);
            }
        } else if (strPages.equalsIgnoreCase("CORPORATE CHOICE")) {
            LinearLayout lay_copyMyself = (LinearLayout) findViewById(R.id.copyselfLay);
            lay_copyMyself.setVisibility(View.VISIBLE);
            mSpiVouncher.setVisibility(View.GONE);

            LinearLayout lay_corp = (LinearLayout) findViewById(R.id.lay_giftcorp);
            lay_corp.setVisibility(View.GONE);
            mSenderLayout.setVisibility(View.GONE);
        }
        // The mode spinner is filled from R.array.gift in every flow, even where it is hidden.
        // setCorporatevalidation treats an entry reading "Gift mode" as no choice.
        String[] mVouncherSpinner = getResources().getStringArray(R.array.gift);
        ArrayAdapter adapter = new ArrayAdapter<String>(GiftitNew.this, R.layout.spin, mVouncherSpinner);
        mSpiVouncher.setAdapter(adapter);
    }

    /**
     * Takes the clicked View only to match a click-handler signature. It snapshots every input
     * into fields, then dispatches by page. For example, page "Gift it" with option "Privy" goes
     * to setprivyvalidation. Each validator alerts on the first failing check only and focuses the
     * matching field.
     */
    public void group_updt(View v) {
        if (mCheckBox.isChecked()) {
            // The checkbox state is captured before validation, so a failed check still updates
            // strTyp.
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
        // Group booking checks run in this order: name, a mobile of at least 10 characters, email,
        // a chosen movie, then the other-movie text when needed, tickets of at least 20, a date,
        // and requirements.
        if (strPages.equalsIgnoreCase("GROUP BOOKING")) {
            // reqType is set here but only case 5 sends it, so for group booking it just records
            // the flow.
            reqType = "G";
            if (TextUtils.isEmpty(strName)) {
                Utils.alerts(GiftitNew.this, "Please enter Name");
                mName.requestFocus();
            } else if (TextUtils.isEmpty(strMobile) || strMobile.length() < 10) {
                Utils.alerts(GiftitNew.this, "Please enter Mobile No.");
                mMobile.requestFocus();
            } else if (!Utils.isValidEmail(strEmail)) {
                Utils.alerts(GiftitNew.this, "Please enter valid Email-Id");
                mEmail.requestFocus();
            } else if (strMovId == null || strMovId.toString().equalsIgnoreCase("0")) {
                Utils.alerts(GiftitNew.this, "Select your preferred movie");
            } else if (strMovId.toString().equalsIgnoreCase("000")) {
                if (TextUtils.isEmpty(strOtherMove)) {
                    Utils.alerts(GiftitNew.this, "Enter a movie of your choice");
                    mEdtOtherMove.requestFocus();
                } else if (mEdtTickets.getText().toString().trim().equalsIgnoreCase("")) {
                    Utils.alerts(GiftitNew.this, "Enter your ticket count (Min 20)");
                    mEdtTickets.requestFocus();
                } else if (Integer.parseInt(strNumTckt) < 20) {
                    Utils.alerts(GiftitNew.this, "Enter your ticket count (Min 20)");
                    mEdtTickets.requestFocus();
                } else if (strDate.equals("")) {
                    Utils.alerts(GiftitNew.this, "Select your preferred date");
                } else if (TextUtils.isEmpty(strRequire)) {
                    Utils.alerts(GiftitNew.this, "Enter your concerned requisites");
                    mRequirements.requestFocus();
                } else {
                    // The soft keyboard is hidden from whichever view has focus before the request
                    // starts. getCurrentFocus can return null, hence the check.
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    if (Utils.isNetworkStatusAvialable(GiftitNew.this)) {
                        group_Async movie = new group_Async();
                        movie.execute("4");
                    }
                }
            } else if (mEdtTickets.getText().toString().trim().equalsIgnoreCase("")) {
                Utils.alerts(GiftitNew.this, "Enter your ticket count (Min 20)");
                mEdtTickets.requestFocus();
            } else if (Integer.parseInt(strNumTckt) < 20) {
                Utils.alerts(GiftitNew.this, "Enter your ticket count (Min 20)");
                mEdtTickets.requestFocus();
            } else if (strDate.equals("")) {
                Utils.alerts(GiftitNew.this, "Select your preferred date");
            } else if (TextUtils.isEmpty(strRequire)) {
                Utils.alerts(GiftitNew.this, "Enter your concerned requisites");
                mRequirements.requestFocus();
            } else {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                if (Utils.isNetworkStatusAvialable(GiftitNew.this)) {
                    group_Async movie = new group_Async();
                    movie.execute("4");
                }
            }
        } else if (strPages.equalsIgnoreCase("GIFT IT")) {
            // The recipient fields are read only for the Gift it flow. Which validator runs
            // depends on the voucher option.
            strsendname = msendname.getText().toString().trim();
            strsendemail = msendemail.getText().toString().trim();
            strsendmobile = msendmobile.getText().toString().trim();

            if (strvouchoption.equalsIgnoreCase("privy")) {
                setprivyvalidation();
            } else if (strvouchoption.equalsIgnoreCase("corporate")) {
                setCorporatevalidation();
            }
        } else if (strPages.equalsIgnoreCase("CORPORATE CHOICE")) {
            // Corporate choice sets reqType to "C" so case 5 labels the request. The shared name,
            // mobile, email and requirements values were already copied above.
            reqType = "C";
            giftcorp();
        }
    }

    /**
     * Runs one of the numbered server calls. doInBackground posts JSON and stores parsed results
     * in fields of this task and of the activity. onPostExecute then updates the UI on the main
     * thread according to intcase. Each execute needs a new instance, which is why every caller
     * creates one.
     */
    public class group_Async extends AsyncTask<String, String, String> {
        /**
         * Remembers which case ran, so onPostExecute can pick the matching UI update.
         */
        Integer intcase;
        private WebserviceJson webService;
        private String response;
        /**
         * statusId drives the three outcomes in onPostExecute. It stays null if posting or parsing
         * fails before it is assigned, and that leads to the "Please try again" toast.
         */
        String status, statusId;
        String mstatus = "";
        String sendResp = "";
        private ProgressDialog dialog;
        /**
         * Movies are gathered in this per-task list so the background thread never writes into
         * arrMovie while it backs a spinner.
         */
        ArrayList<CityPojo> arrMov = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(GiftitNew.this);
            // ColorDrawable(0) gives the dialog window a transparent background. The custom layout
            // is set after show() so that the dialog's own content, created when it is shown, does
            // not replace it.
            ColorDrawable cd = new ColorDrawable(0);
            dialog.getWindow().setBackgroundDrawable(cd);
            // The dialog cannot be cancelled, so the screen is blocked until onPostExecute
            // dismisses it.
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
            webService = new WebserviceJson(GiftitNew.this);
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject jObj;
            // The case number arrives as a string such as "4" and is parsed once. The switch and
            // onPostExecute both use it.
            intcase = Integer.parseInt(params[0]);
            try {
                switch (intcase) {
                    case 1:
                        // Clearing first means a repeated cinema load replaces the list instead of
                        // appending to it.
                        arryView1.clear();
                        jObj = new JSONObject();
                        jObj.put("lsCityId", Utils.getCityId());
                        String cinemajson = jObj.toString();

                        response = AppHttpRequest.postData(getString(R.string.baseurl) +
                                getString(R.string.cinem_city), cinemajson);
                        Log.w("cinemajson", cinemajson);
                        Log.w("response", "response for cinema city = " + response);

                        // Expected shape: an object under "d" with a "status" object (StatusID,
                        // StatusDescription) and a "CinemaInfoItem" array. Each item's
                        // Cinema_strID and Cinema_strName are stored in a CityPojo's id and name.
                        JSONObject jobjc = new JSONObject(response);
                        JSONObject jobj29 = jobjc.getJSONObject("d");
                        statusId = jobj29.getJSONObject("status").getString(
                                "StatusID");
                        if (jobj29.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            JSONArray jsonarray = jobj29
                                    .getJSONArray("CinemaInfoItem");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jobj = jsonarray.getJSONObject(i);
                                cityPojo = new CityPojo();
                                cityPojo.setCityId(jobj.getString("Cinema_strID"));
                                cityPojo.setCityName(jobj.getString("Cinema_strName"));

                                arryView1.add(cityPojo);
                            }
                            status = jobj29.getJSONObject("status").getString("StatusDescription");
                        } else if (jobj29.getJSONObject("status").getString("StatusID").equals("0")) {
                            status = jobj29.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status = "not ok";
                        }

                        break;
                    case 2:
                        // The movie request body is built from the cinema chosen in mSpiCinema, so
                        // this case only runs from that spinner's listener.
                        String jsonmovie = webService.jsonForTop3(strCineId);

                        response = AppHttpRequest.postData(getString(R.string.baseurl) +
                                getString(R.string.movie_details_Groupbooking), jsonmovie);
                        Log.w("response", "response movie = " + response);

                        JSONObject jobjm = new JSONObject(response);
                        JSONObject jobj39 = jobjm.getJSONObject("d");
                        statusId = jobj39.getJSONObject("status").getString(
                                "StatusID");

                        if (jobj39.getJSONObject("status").getString("StatusID").equals(
                                App_Constants.STSID)) {

                            // Each MOVIEDETAILS entry's lsMovieId and lsMovieName are stored in a
                            // CityPojo. Ids "0" and "000" act as the placeholder row and the
                            // other-movie row during validation.
                            JSONArray jsonArr = jobj39.getJSONArray("MOVIEDETAILS");
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jobj = jsonArr.getJSONObject(i);

                                cityPojo = new CityPojo();
                                cityPojo.setCityId(jobj.getString("lsMovieId"));
                                cityPojo.setCityName(jobj.getString("lsMovieName"));

                                arrMov.add(cityPojo);
                            }
                            status = jobj39.getJSONObject("status").getString("StatusDescription");
                        } else if (jobj39.getJSONObject("status").getString("StatusID").equals("0")) {
                            status = jobj39.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status = "not ok";
                        }
                        break;

                    case 4:
                        // A guest sends user id "0", while a logged-in user sends the saved id.
                        // Case 7 does the same.
                        String userid = "";
                        if (Utils.isAlreadyLoggedIn()) {
                            userid = Utils.getSavedUserId();
                        } else {
                            userid = "0";
                        }
                        // All booking fields go in one call in this argument order. strDate is the
                        // unpadded day/month/year text set by selectDate.
                        String json = webService.jsonForGroup(userid, strName,
                                strMobile, strEmail, strCineId, strMovId,
                                strNumTckt, strDate, strRequire, strTyp, strOtherMove);

                        response = AppHttpRequest.postData(getString(R.string.baseurl) +
                                getString(R.string.details_Groupbooking), json);

                        Log.w("response", "response group = " + response);

                        JSONObject jobjcs = new JSONObject(response);
                        JSONObject jobjs = jobjcs.getJSONObject("d");
                        // Cases 4 and 5 read StatusID and StatusDescription directly under "d",
                        // while cases 1, 2, 6 and 7 read them from a nested "status" object.
                        statusId = jobjs.getString("StatusID");

                        if (jobjs.getString("StatusID").equals(App_Constants.STSID)) {
                            status = jobjs.getString("StatusDescription");
                        } else if (jobjs.getString("StatusID").equals("0")) {
                            status = jobjs.getString("StatusDescription");
                        } else {
                            status = "not ok";
                        }
                        break;
                    case 5:
                        // The corporate request sends only the contact fields, the requirements,
                        // reqType and the copy flag.
                        String jsonGift = webService.jsonGiftCorp(strName, strEmail, strMobile, strRequire, reqType, strTyp);

                        response = AppHttpRequest.postData(getString(R.string.baseurl) +
                                getString(R.string.corp_gift_req), jsonGift);
                        Log.w("response", "response corp = " + response);

                        JSONObject jobjgif = new JSONObject(response);
                        JSONObject jobjgift = jobjgif.getJSONObject("d");
                        statusId = jobjgift.getString("StatusID");

                        if (jobjgift.getString("StatusID").equals(App_Constants.STSID)) {
                            status = jobjgift.getString("StatusDescription");
                        } else if (jobjgift.getString("StatusID").equals("0")) {
                            status = jobjgift.getString("StatusDescription");
                        } else {
                            status = "not ok";
                        }
                        break;
                    case 6:
                        // All three voucher lists are cleared before the request, so a failed
                        // response leaves them empty. setprivyvalidation checks for that before
                        // indexing.
                        arrovuvheramt.clear();
                        arrVoucherMsg.clear();
                        arrVoucherType.clear();
                        String denominationGift = webService.jsonGiftvoucher(Utils.CINE_ID());
                        response = AppHttpRequest.postData(getString(R.string.baseurl) +
                                getString(R.string.gift_voucher_info), denominationGift);
                        Log.w("response", "response msg/denomination = " + response);
                        JSONObject jobjDgift = new JSONObject(response);
                        JSONObject jobjgifts = jobjDgift.getJSONObject("d");
                        statusId = jobjgifts.getJSONObject("status").getString("StatusID");
                        if (jobjgifts.getJSONObject("status").getString("StatusID")
                                .equals(App_Constants.STSID)) {

                            // Both the VoucherAmount and VoucherMessage arrays are mapped into
                            // VoucherType code and name fields, so one adapter type can display
                            // either list.
                            JSONArray jarryd = jobjgifts.getJSONArray("VoucherAmount");
                            for (int i = 0; i < jarryd.length(); i++) {
                                JSONObject jobjsdg = jarryd.getJSONObject(i);

                                mVoucherType = new VoucherType();
                                mVoucherType.setLsVoucherTypeCode(jobjsdg.getString("lsVoucherAmountCode"));
                                mVoucherType.setLsVoucherTypeName(jobjsdg.getString("lsVoucherAmountName"));
                                arrovuvheramt.add(mVoucherType);
                            }

                            JSONArray jarrymsg = jobjgifts.getJSONArray("VoucherMessage");
                            for (int i = 0; i < jarrymsg.length(); i++) {
                                JSONObject jobjsm = jarrymsg.getJSONObject(i);

                                mVoucherType = new VoucherType();
                                mVoucherType.setLsVoucherTypeCode(jobjsm.getString("lsVoucherMessageCode"));
                                mVoucherType.setLsVoucherTypeName(jobjsm.getString("lsVoucherMessageName"));
                                arrVoucherMsg.add(mVoucherType);
                            }
                        }

                        // This case has no "not ok" fallback, so status stays null for other ids.
                        // onPostExecute then shows its fixed retry text anyway.
                        if (jobjgifts.getJSONObject("status").getString("StatusID").equals(
                                App_Constants.STSID)) {
                            status = jobjgifts.getJSONObject("status").getString("StatusDescription");
                        } else if (jobjgifts.getJSONObject("status").getString("StatusID").equals("0")) {
                            status = jobjgifts.getJSONObject("status").getString("StatusDescription");
                        }
                        break;
                    case 7:
                        String useridg = "";
                        if (Utils.isAlreadyLoggedIn()) {
                            useridg = Utils.getSavedUserId();
                        } else {
                            useridg = "0";
                        }
                        // The voucher label sent to the server comes from the option extra,
                        // matched without regard to case.
                        if (strvouchoption.equalsIgnoreCase("privy")) {
                            vouchercode = "Privy Voucher";
                        } else if (strvouchoption.equalsIgnoreCase("corporate")) {
                            vouchercode = "Corporate Voucher";
                        }
                        // voucheramt and vouchermsg come from the spinner listeners, and the
                        // channel constant marks the request source. gifttype is filled only in
                        // the corporate flow.
                        String jsonGift_gomovie = webService.jsongetGiftVoucher(Utils.CINE_ID(),
                                vouchercode, useridg, strsendname, strsendemail, strsendmobile,
                                voucheramt, strRequire, vouchermsg, App_Constants.ANDROID, gifttype);
                        response = AppHttpRequest.postData(getString(R.string.baseurl) +
                                getString(R.string.get_gift_voucher), jsonGift_gomovie);
                        // The raw response is kept so that the privy success path can hand it to
                        // PaymentFood.
                        sendResp = response;
                        Log.w("response", "response privy/corp = " + response);
                        JSONObject jobjsugift = new JSONObject(response);
                        JSONObject jobjsgift = jobjsugift.getJSONObject("d");
                        statusId = jobjsgift.getJSONObject("status").getString("StatusID");

                        if (jobjsgift.getJSONObject("status").getString("StatusID").equals(
                                App_Constants.STSID)) {
                            status = jobjsgift.getJSONObject("status").getString("StatusDescription");
                        } else if (jobjsgift.getJSONObject("status").getString("StatusID").equals("0")) {
                            status = jobjsgift.getJSONObject("status").getString("StatusDescription");
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The return value is always null. All results reach onPostExecute through fields, and
            // only JSONException is caught here.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            TextView statusView = (TextView) findViewById(R.id.txtView);
            try {
                // Three outcomes: the success id runs the per-case update, "0" shows the server's
                // description, and anything else, including null, shows a fixed retry message.
                if (statusId != null && statusId.equalsIgnoreCase(
                        App_Constants.STSID)) {
                    // Binding the cinema adapter also leads the spinner to report its first row as
                    // selected, so movies for the first cinema load without a tap. Every later
                    // change starts a new case 2 task.
                    if (intcase == 1) {
                        SpinnerAdapter1 adapter = new SpinnerAdapter1(GiftitNew.this, arryView1);
                        mSpiCinema.setAdapter(adapter);
                        mSpiCinema.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                strCineId = arryView1.get(position).getCityId();
                                if (Utils.isNetworkStatusAvialable(GiftitNew.this)) {
                                    group_Async movie = new group_Async();
                                    movie.execute("2");
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    } else if (intcase == 2) {
                        // The contents are copied into the long-lived arrMovie, so the movie
                        // listener keeps indexing the same list object across reloads.
                        arrMovie.clear();
                        arrMovie.addAll(arrMov);
                        SpinnerAdapter1 adapter = new SpinnerAdapter1(GiftitNew.this, arrMovie);
                        mSpiMovie.setAdapter(adapter);
                        mSpiMovie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                strMovId = arrMovie.get(position).getCityId();
                                // The "000" movie row reveals the free-text movie field, and any
                                // other row hides it. Validation relies on this same id.
                                if (strMovId.equalsIgnoreCase("000")) {
                                    mEdtOtherMove.setVisibility(View.VISIBLE);
                                } else {
                                    mEdtOtherMove.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    } else if (intcase == 4) {
                        // A successful group booking closes the screen. Cases 4 and 5 do not
                        // inspect the response further.
                        Toast.makeText(getApplication(),
                                "Your request has been sent successfully",
                                Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (intcase == 5) {
                        Toast.makeText(getApplication(),
                                "Your query have been successfully submitted",
                                Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (intcase == 6) {
                        // Amount and message spinners each record the selected position. They copy
                        // the code only when it is not "0", which keeps the placeholder row out of
                        // voucheramt and vouchermsg.
                        VoucherAdapter adapter = new VoucherAdapter(GiftitNew.this, arrovuvheramt);
                        mSpiVoucherAmt.setAdapter(adapter);
                        mSpiVoucherAmt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                vamtpos = position;
                                if (!arrovuvheramt.get(position).getLsVoucherTypeCode().equalsIgnoreCase("0")) {
                                    voucheramt = arrovuvheramt.get(position).getLsVoucherTypeCode();
                                }
                                Log.w("voucheramount:::", arrovuvheramt.get(position).getLsVoucherTypeName() + " "
                                        + arrovuvheramt.get(position).getLsVoucherTypeCode() + "Position " + position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        VoucherAdapter adaptermsg = new VoucherAdapter(GiftitNew.this, arrVoucherMsg);
                        mSpiMessage.setAdapter(adaptermsg);
                        mSpiMessage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                vmsgpos = position;
                                if (!arrVoucherMsg.get(position).getLsVoucherTypeCode().equalsIgnoreCase("0")) {
                                    vouchermsg = arrVoucherMsg.get(position).getLsVoucherTypeCode();
                                }
                                Log.w("vouchermessage:::", arrVoucherMsg.get(position).getLsVoucherTypeName() + " "
                                        + arrVoucherMsg.get(position).getLsVoucherTypeCode() + "Position " + position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    } else if (intcase == 7) {
                        // Privy success passes control to payment through static fields in
                        // App_Constants: a "gift" marker and the raw case 7 response. The
                        // corporate path only shows the server's description and closes.
                        if (strvouchoption.equalsIgnoreCase("privy")) {
                            App_Constants.giftfood = "gift";
                            App_Constants.JSON_RESPONSE = sendResp;
                            Intent intent = new Intent(GiftitNew.this, PaymentFood.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(GiftitNew.this, status, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } else if (statusId != null && statusId.equalsIgnoreCase("0")) {
                    Toast.makeText(getApplication(), status,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplication(),
                            "Please try again",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog is closed after the try block on every outcome. The check covers the
            // dialog already having been closed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Validates the corporate choice request using the strings group_updt has just copied, so it
     * must run after that copy step. On success it sends case 5.
     */
    public void giftcorp() {

        if (TextUtils.isEmpty(strName)) {
            Utils.alerts(GiftitNew.this, "Please enter Name");
            mName.requestFocus();
        } else if (TextUtils.isEmpty(strMobile) || strMobile.length() < 10) {
            Utils.alerts(GiftitNew.this, "Please enter 10 digit Mobile Number");
            mMobile.requestFocus();
        } else if (!Utils.isValidEmail(strEmail)) {
            Utils.alerts(GiftitNew.this, "Please enter valid Email-Id");
            mEmail.requestFocus();
        } else if (TextUtils.isEmpty(strRequire)) {
            Utils.alerts(GiftitNew.this, "Please Enter Requirements");
            mRequirements.requestFocus();
        } else {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            if (Utils.isNetworkStatusAvialable(GiftitNew.this)) {
                group_Async movie = new group_Async();
                movie.execute("5");
            }
        }
    }

    /**
     * Privy checks run in this order: the sender's contact fields, then the recipient's name,
     * email and mobile, then the amount and message selections. Success sends case 7, which leads
     * to payment.
     */
    public void setprivyvalidation() {
        if (TextUtils.isEmpty(strName)) {
            Utils.alerts(GiftitNew.this, "Please enter Name");
            mName.requestFocus();
        } else if (TextUtils.isEmpty(strMobile) || strMobile.length() < 10) {
            Utils.alerts(GiftitNew.this, "Please enter 10 digit Mobile Number");
            mMobile.requestFocus();
        } else if (!Utils.isValidEmail(strEmail)) {
            Utils.alerts(GiftitNew.this, "Please enter valid Email-Id");
            mEmail.requestFocus();
        } else if (TextUtils.isEmpty(strsendname)) {
            Utils.alerts(GiftitNew.this, "Enter your Recipient\u2019s name");
            msendname.requestFocus();
        } else if (!Utils.isValidEmail(strsendemail)) {
            Utils.alerts(GiftitNew.this, "Enter a valid Recipient email id");
            msendemail.requestFocus();
        } else if (TextUtils.isEmpty(strsendmobile) || strsendmobile.length() < 10) {
            Utils.alerts(GiftitNew.this, "Enter an authentic 10 digit mobile number");
            msendmobile.requestFocus();
        } else if (arrovuvheramt.isEmpty() || arrovuvheramt.get(vamtpos).getLsVoucherTypeCode().toString().trim().equalsIgnoreCase("0")) {
            Utils.alerts(GiftitNew.this, "Pick your denomination");
        } else if (arrVoucherMsg.isEmpty() || arrVoucherMsg.get(vmsgpos).getLsVoucherTypeCode().toString().trim().equalsIgnoreCase("0")) {
            Utils.alerts(GiftitNew.this, "Pick your note");
        } else {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            if (Utils.isNetworkStatusAvialable(GiftitNew.this)) {
                group_Async movie = new group_Async();
                movie.execute("7");
            }
        }
    }

    /**
     * Corporate voucher checks cover the contact fields, a real gift mode (anything other than the
     * "Gift mode" entry) and the requirements. Success stores the mode in gifttype and sends case
     * 7.
     */
    public void setCorporatevalidation() {
        if (TextUtils.isEmpty(strName)) {
            Utils.alerts(GiftitNew.this, "Please enter Name");
            mName.requestFocus();
        } else if (TextUtils.isEmpty(strMobile) || strMobile.length() < 10) {
            Utils.alerts(GiftitNew.this, "Please enter 10 digit Mobile Number");
            mMobile.requestFocus();
        } else if (!Utils.isValidEmail(strEmail)) {
            Utils.alerts(GiftitNew.this, "Please enter valid Email-Id");
            mEmail.requestFocus();
        } else if (mSpiVouncher.getSelectedItem().toString().trim().equalsIgnoreCase("Gift mode")) {
            Utils.alerts(GiftitNew.this, "Pick your mode");
        } else if (TextUtils.isEmpty(strRequire)) {
            Utils.alerts(GiftitNew.this, "Enter your concerned requisites");
            mRequirements.requestFocus();
        } else {
            // gifttype is assigned only after every check passes, just before the request that
            // reads it.
            gifttype = mSpiVouncher.getSelectedItem().toString().trim();
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            if (Utils.isNetworkStatusAvialable(GiftitNew.this)) {
                group_Async movie = new group_Async();
                movie.execute("7");
            }
        }
    }

    /**
     * Opens a date picker at today's date. A picked date is accepted only if its midnight falls
     * after the current time, so today is rejected and tomorrow or later is accepted.
     */
    public void selectDate() {
        final Calendar c = Calendar.getInstance();
        int cyar = c.get(Calendar.YEAR);
        int cmon = c.get(Calendar.MONTH);
        int cday = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialogDate = new DatePickerDialog(GiftitNew.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        SimpleDateFormat formdate = new SimpleDateFormat("dd/MM/yyyy");

                        // The picker passes the year, a zero-based month and the day, hence the
                        // +1. For example, day 5 and month index 2 give "5/3/" followed by the
                        // year, and "dd/MM/yyyy" still parses the single digits.
                        String givendate = i2 + "/" + (i1 + 1) + "/" + i;
                        try {
                            Date mgivendate = formdate.parse(givendate);
                            long datetime = System.currentTimeMillis();
                            // The parsed date is midnight of that day in the default time zone.
                            // Comparing it with the current time is what turns today into a
                            // rejected past date.
                            if (datetime < mgivendate.getTime()) {
                                // The unpadded text is what group_updt later reads as strDate and
                                // sends in case 4.
                                txtDate.setText(i2 + "/" + (i1 + 1) + "/" + i);
                            } else {
                                Toast.makeText(getApplication(),
                                        "Please select future date",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, cyar, cmon, cday);
        dialogDate.show();
    }

    /**
     * Fetches two background image URLs for the current cinema from a fixed endpoint name, without
     * a progress dialog. Only the voucher option decides which one is shown.
     */
    private class imageAsyncTask extends AsyncTask<String, String, String> {
        private String response;
        String status;
        String strGreenImage, strRedImage, strImage;
        /**
         * statusId starts as "" rather than null, so the equalsIgnoreCase check in onPostExecute
         * still works when the request or parsing fails before it is assigned.
         */
        String statusId = "";

        @Override
        protected String doInBackground(String... params) {
            // fetches the background image urls for the cinema
            try {
                JSONObject jobj = new JSONObject();
                jobj.put("lsCinemaId", Utils.CINE_ID());
                response = AppHttpRequest.postData(getString(R.string.baseurl) +
                        "Group_Booking_ByCinema", jobj.toString());

                Log.w("response", "response for back image = " + response);
                JSONObject json = new JSONObject(response);
                JSONObject json1 = json.getJSONObject("d");

                statusId = json1.getJSONObject("status").getString("StatusID");

                if (json1.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                    // Both URLs are read only on the success id. The other branches keep just the
                    // description, which nothing here uses later.
                    strGreenImage = json1.getString("lsGreenImageUrl");
                    strRedImage = json1.getString("lsRedImageUrl");

                    status = json1.getJSONObject("status").getString("StatusDescription");
                } else if (json1.getJSONObject("status").getString("StatusID").equals("0")) {
                    status = json1.getJSONObject("status").getString("StatusDescription");
                } else {
                    status = json1.getJSONObject("status").getString("StatusDescription");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (statusId.equalsIgnoreCase(App_Constants.STSID)) {
                // These checks use case-sensitive equals, unlike initView, so only the exact
                // lower-case options match. Corporate gets the green image and wallet_drawa
                // button, privy gets the red image and btn_drawa, and anything else clears the
                // background resource.
                if (strvouchoption.equals("corporate")) {
                    btnSubmit.setBackground(ContextCompat.getDrawable(GiftitNew.this, R.drawable.wallet_drawa));
                    // Picasso loads the URL asynchronously and sets it on imgBackground when
                    // ready, so the image can appear after the form is already shown.
                    Picasso.with(GiftitNew.this).load(strGreenImage).into(imgBackground);
                } else if (strvouchoption.equals("privy")) {
                    btnSubmit.setBackground(ContextCompat.getDrawable(GiftitNew.this, R.drawable.btn_drawa));
                    Picasso.with(GiftitNew.this).load(strRedImage).into(imgBackground);
                } else {
                    imgBackground.setBackgroundResource(0);
                }
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        // The newgroup layout holds every section for all three flows. initView only changes their
        // visibility.
        return R.layout.newgroup;
    }

    @Override
    protected Context getMyActivityContext() {
        return this;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        // This fixed title is separate from the toolbar text that onCreate sets from the page
        // extra.
        return "GROUP BOOKING";
    }
}
