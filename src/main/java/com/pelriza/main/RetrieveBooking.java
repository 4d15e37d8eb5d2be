/*
 * Looks up an existing booking from a chosen cinema, a booking ID and a mobile number. On creation
 * the activity sets a back-navigating toolbar and, if the network is available, starts a
 * background task in mode "1" that posts the user's city ID and fills the cinema spinner from the
 * reply. Picking a spinner entry stores that cinema's ID in strCineId. The submit button and the
 * keyboard's Done action both check strCineId and the two text fields before running the same task
 * in mode "2". On success, the raw mode "2" reply is kept in App_Constants.JSON_RESPONSE and
 * RetrievePayment replaces this screen; on failure the server's status description or a fallback
 * message is shown.
 */
package com.pelriza.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelriza.adapters.SpinnerAdapter1;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.pojos.CityPojo;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RetrieveBooking extends BaseActivity1 {

    EditText mBookingid, mMobile;
    Button mSubmit;
    /**
     * Copied from the text fields on the UI thread just before mode "2" starts, so doInBackground
     * reads plain strings rather than views.
     */
    String bookingid = "", mobileno = "";
    Spinner spinCinema;
    CityPojo cityPojo;
    /**
     * Backs the cinema spinner, so spinner positions index straight into this list; it is refilled
     * on the worker thread in mode "1".
     */
    ArrayList<CityPojo> arryView1 = new ArrayList<>();
    /**
     * Stays empty until the user picks a cinema, and while empty actiondone refuses to submit.
     */
    String strCineId = "";

    @Override
    protected CharSequence getToolBarTitle() {
        return "RETRIEVE BOOKING";
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activ_retrieve_book;
    }

    @Override
    protected Context getMyActivityContext() {
        return RetrieveBooking.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar HomeToolBar = (Toolbar) findViewById(R.id.toolbar_home);
        HomeToolBar.setNavigationIcon(R.mipmap.back);
        HomeToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    public void initView() {
        mBookingid = (EditText) findViewById(R.id.bookingid);
        mMobile = (EditText) findViewById(R.id.mobile_num);
        mSubmit = (Button) findViewById(R.id.submit);
        spinCinema = (Spinner) findViewById(R.id.spin_cinema);
        // Both fields combine Utils.filter with a 10-character cap, so the empty checks in
        // actiondone are the only other input validation.
        mBookingid.setFilters(new InputFilter[]{Utils.filter, new InputFilter.LengthFilter(10)});
        mMobile.setFilters(new InputFilter[]{Utils.filter, new InputFilter.LengthFilter(10)});
        // load the cinema list
        if (Utils.isNetworkStatusAvialable(RetrieveBooking.this)) {
            // Mode "1" loads the cinema list. With no network nothing loads, the spinner stays
            // empty, and every submit stops at "Please select cinema".
            new RetrieveAsyncTask().execute("1");
        }
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actiondone();
            }
        });

        mMobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    actiondone();
                }
                // Returning false leaves the Done key's default handling in place after actiondone
                // runs.
                return false;
            }
        });
    }

    /**
     * Checks run in a fixed order: cinema, then booking ID, then mobile number. Only the first
     * failure is alerted, and only blank or whitespace-only input is rejected.
     */
    private void actiondone() {
        if (TextUtils.isEmpty(strCineId)) {
            Utils.alerts(RetrieveBooking.this, "Please select cinema");
        } else if (mBookingid.getText().toString().trim().equalsIgnoreCase("")) {
            Utils.alerts(RetrieveBooking.this, "Enter a valid Booking ID number");
        } else if (mMobile.getText().toString().trim().equalsIgnoreCase("")) {
            Utils.alerts(RetrieveBooking.this, "Enter an authentic 10 digit mobile number");
        } else {
            //hiding the keyboard
            InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm1.hideSoftInputFromWindow(mMobile.getWindowToken(), 0);
            bookingid = mBookingid.getText().toString().trim();
            mobileno = mMobile.getText().toString().trim();
            // retrieve the booking
            new RetrieveAsyncTask().execute("2");
        }
    }

    /**
     * The string argument selects the mode. Its fields carry results from doInBackground to
     * onPostExecute, so each call site creates a fresh instance, because an AsyncTask executes
     * only once.
     */
    public class RetrieveAsyncTask extends AsyncTask<String, String, String> {
        JSONObject jsonObjVal, objectres;
        String statusID, status, sendResp;
        private ProgressDialog dialog;
        private WebserviceJson webService;
        private String response;
        /**
         * Holds the parsed mode so onPostExecute can branch the same way doInBackground did.
         */
        Integer intcase;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(RetrieveBooking.this);
            // The dialog is not cancelable, so the user waits for the call. It is shown first and
            // its content is then replaced by the progress_dialog layout on a transparent
            // background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
            webService = new WebserviceJson(RetrieveBooking.this);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Any mode other than 1 or 2 falls to default and does nothing, which leaves statusID
            // null and produces the "Please try again" alert.
            intcase = Integer.parseInt(strings[0]);
            try {

                switch (intcase) {
                    case 1:
                        // Cleared first so a repeated load does not append duplicate cinemas.
                        arryView1.clear();
                        JSONObject mBaseMainObject = new JSONObject();
                        mBaseMainObject.put("lsCityId", Utils.getCityId());
                        String strObject = mBaseMainObject.toString();
                        // The body is a single-key object such as {"lsCityId":"<saved city id>"},
                        // posted to baseurl plus cinem_city.
                        response = AppHttpRequest.postData(getResources().getString(R.string.baseurl) + getResources().getString(R.string.cinem_city), strObject);
                        Log.w("cinemajson", ""+strObject);
                        Log.w("response", "response for cinema city = " + response);
                        objectres = new JSONObject(response);
                        // The reply must wrap its payload in "d", which holds a "status" object
                        // with StatusID and StatusDescription. A missing key throws and is caught
                        // below, leaving statusID unset.
                        jsonObjVal = objectres.getJSONObject("d");
                        statusID = jsonObjVal.getJSONObject("status").getString("StatusID");
                        if (jsonObjVal.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            JSONArray CinemaInfosJsonArray = jsonObjVal.getJSONArray("CinemaInfoItem");
                            for (int i = 0; i < CinemaInfosJsonArray.length(); i++) {
                                JSONObject innercinemascity = CinemaInfosJsonArray.getJSONObject(i);
                                cityPojo = new CityPojo();
                                // Cinema ID and name go into CityPojo's city fields, so getCityId
                                // later yields the cinema ID sent in mode "2".
                                cityPojo.setCityId(innercinemascity.getString("Cinema_strID"));
                                cityPojo.setCityName(innercinemascity.getString("Cinema_strName"));
                                arryView1.add(cityPojo);
                            }
                            status = jsonObjVal.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status = jsonObjVal.getJSONObject("status").getString("StatusDescription");
                        }
                        break;

                    case 2:
                        // The request body is built from the saved user ID, the selected cinema ID
                        // and the trimmed booking ID and mobile number.
                        String responseParameters = webService.jsonretrievebook(Utils.getSavedUserId(),strCineId,bookingid,mobileno);
                        response = AppHttpRequest.postData(getResources().getString(R.string.baseurl)+getResources().getString(R.string.retrive_payment), responseParameters);
                        Log.w("response","response for retrieve booking = "+response);
                        // The whole reply text is kept unparsed so the next screen receives it
                        // exactly as returned.
                        sendResp = response;    //local string to send to next activity
                        JSONObject parsejsonresponse = new JSONObject(sendResp);
                        jsonObjVal = parsejsonresponse.getJSONObject("d");
                        statusID = jsonObjVal.getJSONObject("status").getString("StatusID");

                        if (jsonObjVal.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            status = jsonObjVal.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status = jsonObjVal.getJSONObject("status").getString("StatusDescription");
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before either branch so it cannot stay on screen
            // behind an alert or a new activity.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // This check is case-insensitive, while the checks in doInBackground use exact equals.
            if (statusID != null && statusID.equalsIgnoreCase(App_Constants.STSID)) {
                if (intcase == 1) {
                    SpinnerAdapter1 cityAdapter = new SpinnerAdapter1(RetrieveBooking.this, arryView1);
                    spinCinema.setAdapter(cityAdapter);
                    spinCinema.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The selected position maps directly to arryView1, because the
                            // adapter is built from that same list.
                            strCineId = arryView1.get(position).getCityId();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else if (intcase == 2) {
                    // The reply is handed over through a static field; the intent itself carries
                    // no extras.
                    App_Constants.JSON_RESPONSE = sendResp;
                    Intent custInfoIntent = new Intent(RetrieveBooking.this, RetrievePayment.class);
                    startActivity(custInfoIntent);
                    // Finishing here keeps this screen off the back stack once the payment screen
                    // opens.
                    RetrieveBooking.this.finish();
                }
            } else {
                Utils.alerts(RetrieveBooking.this, status != null ? status : "Please try again"); // no answer, or none it could read
            }
        }
    }
}
