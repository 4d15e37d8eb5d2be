/*
 * Runs the sign-in screen, which handles login, sign-up confirmed by a one-time code, and password
 * reset by posting JSON to a web service. Two panels, login and sign-up, are swapped by tab
 * buttons. Each form is checked on the UI thread, and then the inner task runs with a case string
 * from "1" to "5" that picks the request. The task and the popups pass values through the
 * Activity's fields, such as USR_EMAIL, USR_ID, USR_VERI and strChangPwd, so the steps must run in
 * order: sign-up (2), then the code popup, then the code check (3); or the forgot popup, then the
 * forgot request (4), then the code popup, then the new-password popup, then the change request
 * (5). A successful login or code check saves the user through Utils and opens Top3 or SeatLayout,
 * depending on App_Constants.loginflag.
 */
package com.pelriza.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.pelriza.common.App_Constants;
import com.pelriza.common.SMSBroadcastReceiver;
import com.pelriza.common.Utils;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The Activity is the click listener for its own tab, continue, eye and forgot views, and onClick
 * dispatches on the view id. The popups use their own anonymous listeners.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {

    /**
     * laySign holds the login form (R.id.layLogin) and laySignup holds the sign-up form
     * (R.id.laySign). onClick keeps exactly one of them visible.
     */
    LinearLayout laySign, laySignup;
    EditText edtUser, edtPass, edtSignName, edtSignEmail, edtSignMob, edtSignPass;
    /**
     * These strings are filled from the forms just before a task starts, and the task reads them
     * on its background thread. USR_EMAIL carries the sign-up response into the code check. USR_ID
     * carries the forgot response into the change request. USR_VERI carries the code typed in
     * forgot mode into the change request.
     */
    String strUname, strPass, strSignName, strEmail, strMob, strSignPass, strOTP, strChangPwd, USR_ID, USR_EMAIL, USR_VERI, strEmail_mob;
    TextView txtForgot;
    /**
     * Sign-up password visibility is kept as the string "true" or "false". "true" means the field
     * is masked, so the next tap on the eye icon shows the text.
     */
    String signEye="true";
    ImageView imgShow, imgShow1;
    /**
     * Each flag is true while its password field is masked, and a tap on the matching eye icon
     * flips it. eyeNew and eyeConfirm serve the fields in popup3, and eyeLogin serves the login
     * password.
     */
    boolean eyeLogin=true, eyeConfirm=true, eyeNew=true;
    Button btnLogCont, btnSignCont, btnSignup, btnLogin;
    SwitchCompat aSwitch;

    // for popup OTP
    public static EditText edtOtp;

    /**
     * Built once in onCreate around Utils.filter and applied to most text fields. The sign-up
     * mobile field gets its own array, which adds a length limit.
     */
    InputFilter []filter;

    /**
     * A new receiver is created each time startSMSRetriever runs, replacing the one before.
     */
    private SMSBroadcastReceiver smsBroadcastReceiver;
    /**
     * Holds the task returned by the most recent SMS retrieval start.
     */
    Task<Void> retriever;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);                     //Inflating the layout

        // Publishes this Activity as the shared context in Utils before any Utils call below runs.
        Utils.APP_CONTEXT = this;
        // Must be built before initialie, because initialie applies it to the login fields.
        filter = new InputFilter[]{Utils.filter};

        // Only the login panel is wired here. The sign-up fields are looked up in signupInitialize
        // when the sign-up tab is tapped.
        initialie();
    }

    /**
     * Looks up the login views and attaches listeners. The keyboard's Done action on the password
     * field runs the same checks and request as the login Continue button.
     */
    public void initialie(){

        txtForgot = (TextView)findViewById(R.id.forgot_pwd);
        edtUser = (EditText) findViewById(R.id.input_username);
        edtPass = (EditText) findViewById(R.id.input_password);
        btnLogCont = (Button)findViewById(R.id.login_cont);
        laySign = (LinearLayout) findViewById(R.id.layLogin);
        laySignup = (LinearLayout) findViewById(R.id.laySign);
        btnLogin = (Button)findViewById(R.id.btnLogin);
        btnSignup = (Button)findViewById(R.id.btnSignup);
        imgShow1 = (ImageView)findViewById(R.id.txt_logshow);

        btnLogin.setOnClickListener(this);
        btnSignup.setOnClickListener(this);
        btnLogCont.setOnClickListener(this);
        imgShow1.setOnClickListener(this);
        txtForgot.setOnClickListener(this);

        edtUser.setFilters(filter);
        edtPass.setFilters(filter);

        // Unlike the Continue button, this path does not trim the values. The username is trimmed
        // later when the request is built, but the password is sent exactly as typed.
        edtPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    strUname = edtUser.getText().toString();
                    strPass = edtPass.getText().toString();

                    // Only emptiness is checked here, so any non-empty text goes on to the server.
                    if (strUname.equals("")) {
                        // to validate email/mobile

                        Utils.alerts(Login.this, "Enter a valid email id / mobile number");
                        edtUser.requestFocus();
                    } else if (TextUtils.isEmpty(strPass)) {
                        // to check password
                        Utils.alerts(Login.this, "Enter your password");
                        edtPass.requestFocus();
                    } else {
                        // The keyboard is hidden from whichever view has focus. With nothing
                        // focused, this step is skipped.
                        View view = getCurrentFocus();

                        if (view != null) {
                            //Hiding software keyboard
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                        // With no network the task is not started, and this listener shows nothing
                        // itself.
                        if (Utils.isNetworkStatusAvialable(Login.this)) {
                            // Case "1" runs the login request in doInBackground.
                            new Login_Asynctask().execute("1");
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default Done
                // handling still runs after these checks.
                return false;
            }
        });
    }                   // To initialie the variables of login

    /**
     * Runs on every tap of the sign-up tab, so views are looked up and listeners and filters set
     * again each time. Each setter replaces the previous one, so nothing stacks up.
     */
    public void signupInitialize(){

        edtSignName = (EditText)findViewById(R.id.sig_name);
        edtSignEmail = (EditText)findViewById(R.id.sig_email);
        edtSignMob = (EditText)findViewById(R.id.sig_mob);
        btnSignCont = (Button) findViewById(R.id.sign_cont);
        edtSignPass = (EditText)findViewById(R.id.sig_password);
        imgShow = (ImageView)findViewById(R.id.txt_show);
        aSwitch = (SwitchCompat) findViewById(R.id.swtch);


        btnSignCont.setOnClickListener(this);
        imgShow.setOnClickListener(this);

        edtSignEmail.setFilters(filter);
        // Together with the length check below, this means a mobile number passes only when it is
        // exactly 10 characters. For example, "98765" is rejected as too short, and an eleventh
        // character cannot be typed at all.
        edtSignMob.setFilters(new InputFilter[]{Utils.filter, new InputFilter.LengthFilter(10)});       // restrict length to 10 digits only
        edtSignPass.setFilters(filter);

        edtSignPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Sets the shared App_Constants.ReceivedOTP flag to "Login" before the
                    // request. The same value is set by the Continue button and before the forgot
                    // popup.
                    App_Constants.ReceivedOTP = "Login";
                    strSignName = edtSignName.getText().toString().trim();
                    strEmail = edtSignEmail.getText().toString().trim();
                    strMob = edtSignMob.getText().toString().trim();
                    // This password is not trimmed, unlike the Continue path, so " abcde" keeps
                    // its leading space and counts as 6 characters.
                    strSignPass = edtSignPass.getText().toString();

                    // Checks run in order: name, email, mobile, password, terms. Only the first
                    // failure is reported, and focus moves to that field.
                    if (strSignName.equals("")) {
                        // to validate name
                        Utils.alerts(Login.this, "Please enter Name");
                        edtSignName.requestFocus();
                    } else if (Utils.isValidEmail(strEmail) == false) {
                        // to validate the email id
                        Utils.alerts(Login.this, "Please enter valid Email-Id");
                        edtSignEmail.requestFocus();
                    } else if (TextUtils.isEmpty(strMob) || strMob.length() < 10 || strMob.contains(" ")) {
                        // to validate the mobile number
                        Utils.alerts(Login.this, "Please enter 10 digit Mobile Number");
                        edtSignMob.requestFocus();
                    } else if (TextUtils.isEmpty(strSignPass) || strSignPass.length() < 5) {
                        Utils.alerts(Login.this, "Enter a fitting password containing at least 5 characters");
                        edtSignPass.setText("");
                        edtSignPass.requestFocus();
                    } else if (!aSwitch.isChecked()) {
                        Utils.alerts(Login.this, "Please Accept Terms and Conditions");
                    } else {
                        View view = getCurrentFocus();

                        if (view != null) {
                            //Hiding software keyboard
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                        if (Utils.isNetworkStatusAvialable(Login.this)) {
                            // Retrieval starts before the sign-up request, so a code SMS that
                            // arrives in reply can be caught. startSMSRetriever also clears any
                            // earlier code held in App_Constants.READSMS.
                            startSMSRetriever();                // for sms read
                            // Case "2" posts the sign-up. On success, onPostExecute opens the code
                            // popup.
                            new Login_Asynctask().execute("2");
                        }
                    }
                }
                return false;
            }
        });
    }               // To initialie the variables of signup

    @Override
    public void onClick(View v) {
        // The two tab buttons swap panel visibility and backgrounds. The active tab gets btn_sign
        // and the other gets btn_empty.
        if (v.getId() == R.id.btnLogin) {
            laySign.setVisibility(View.VISIBLE);
            laySignup.setVisibility(View.GONE);

            btnSignup.setBackgroundResource(R.drawable.btn_empty);
            btnLogin.setBackgroundResource(R.drawable.btn_sign);
        } else if (v.getId() == R.id.btnSignup) {
            laySign.setVisibility(View.GONE);
            laySignup.setVisibility(View.VISIBLE);

            btnLogin.setBackgroundResource(R.drawable.btn_empty);
            btnSignup.setBackgroundResource(R.drawable.btn_sign);

            // Called after the panel is shown. Its views are only looked up on this branch, so the
            // sign-up listeners exist only after the tab has been tapped.
            signupInitialize();
        }else if(v.getId() == R.id.forgot_pwd){
            // Clears both login fields before the reset flow starts.
            edtUser.setText("");
            edtPass.setText("");

            App_Constants.ReceivedOTP = "Login";
            // popup2 collects the email or mobile number for the forgot request.
            popup2();
        } else if(v.getId() == R.id.txt_logshow){                   // To show and hide login password

            // Setting only TYPE_CLASS_TEXT shows the characters. Adding
            // TYPE_TEXT_VARIATION_PASSWORD masks them again.
            if(eyeLogin==true){
                eyeLogin=false;
                edtPass.setInputType(InputType.TYPE_CLASS_TEXT);
            }else{
                edtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eyeLogin=true;
            }

        }else if(v.getId() == R.id.txt_show){                       // To show and hide signup password

            if(signEye.equals("true")){
                signEye="false";
                edtSignPass.setInputType(InputType.TYPE_CLASS_TEXT);
            }else{
                edtSignPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                signEye="true";
            }
        }else if (v.getId() == R.id.login_cont){                    // To validate and proecss Login

            // Both login values are trimmed on this path, unlike the keyboard Done path.
            strUname = edtUser.getText().toString().trim();
            strPass = edtPass.getText().toString().trim();
            if (strUname.equals("")) {
                // to validate email/mobile

                Utils.alerts(this, "Enter a valid email id / mobile number");
                edtUser.requestFocus();
            } else if(TextUtils.isEmpty(strPass)){                  // to check password
                Utils.alerts(this, "Enter your password");
                edtPass.requestFocus();
            }else{
                View view = getCurrentFocus();

                if (view != null) {
                    //Hiding software keyboard
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                if (Utils.isNetworkStatusAvialable(this)) {
                    // Same request as the keyboard path, case "1".
                    new Login_Asynctask().execute("1");
                }
            }

        }else if(v.getId() == R.id.sign_cont){                      // To validate and proecss Signup

            // Unlike the keyboard path, the password is trimmed here, so "abcd " counts as 4
            // characters and fails the 5-character rule.
            App_Constants.ReceivedOTP = "Login";
            strSignName = edtSignName.getText().toString().trim();
            strEmail = edtSignEmail.getText().toString().trim();
            strMob = edtSignMob.getText().toString().trim();
            strSignPass = edtSignPass.getText().toString().trim();
            if(strSignName.equals("")){
                Utils.alerts(this, "Please enter Name");
                edtSignName.requestFocus();
            }else if(Utils.isValidEmail(strEmail) == false){
                Utils.alerts(this, "Please enter valid Email-Id");       // to validate the email id
                edtSignEmail.requestFocus();
            }else if (TextUtils.isEmpty(strMob ) || strMob .length() < 10 || strMob.contains(" ")) {
                Utils.alerts(this, "Enter an authentic 10 digit mobile number");   // to validate mobile number
                edtSignMob.requestFocus();
            }else if(TextUtils.isEmpty(strSignPass) || strSignPass.length()<5){
                Utils.alerts(this, "Enter a fitting password containing at least 5 characters");   // to check password
                edtSignPass.setText("");
                edtSignPass.requestFocus();
            }else if(aSwitch.isChecked() == false){
                Utils.alerts(this, "Accept the Terms and Conditions");
            }else{
                View view = getCurrentFocus();
                if (view != null) {

                    //Hiding software keyboard
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                if (Utils.isNetworkStatusAvialable(this)) {
                    // Same order as the keyboard path: start SMS retrieval, then post the sign-up.
                    startSMSRetriever();        // for sms read
                    new Login_Asynctask().execute("2");
                }
            }
        }
    }

    /**
     * Runs one of five requests, chosen by the string argument: 1 login, 2 sign-up, 3 sign-up code
     * check, 4 forgot password, 5 change password. A new task is created for each request. It
     * reads the Activity's form fields in the background, keeps results in its own fields, and
     * onPostExecute acts on statusID.
     */
    public class Login_Asynctask extends AsyncTask<String , String , String > {

        private WebserviceJson webService;
        /**
         * Set in doInBackground and read in onPostExecute to choose the matching result handling.
         */
        Integer intcase;
        private String response;

        private ProgressDialog dialog;

        /**
         * These are per-task fields, so a later task does not see them. Only USR_ID and USR_EMAIL,
         * which belong to the Activity, carry over between runs.
         */
        String USR_NAME, USR_MOBILE, USR_IMG, PRE_CRD, PRE_PWD, Top, NOTI, PROMO;       // for Login and SignupOTP
        /**
         * statusID is the server's StatusID. status is its StatusDescription, or "not ok" when the
         * id is neither App_Constants.STSID nor "0".
         */
        String status, statusID;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A blocking progress dialog that the user cannot cancel. setContentView after show
            // replaces the default content with R.layout.progress_dialog, and onPostExecute
            // dismisses it.
            dialog=new ProgressDialog(Login.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);

            // Created on the UI thread here and used by doInBackground to build the login, sign-up
            // and code JSON.
            webService = new WebserviceJson(Login.this);
        }

        @Override
        protected String doInBackground(String... params) {

            // Callers pass only "1" to "5". A non-numeric value would throw NumberFormatException,
            // which the JSONException handler below does not catch.
            intcase = Integer.parseInt(params[0]);

            // A JSONException in any case is printed and swallowed. If it happens before statusID
            // is set, statusID stays null and onPostExecute shows "Please try again".
            try{
                switch (intcase){

                    case 1:

                        // The login body carries the username, password, Utils.gcmRegId, the
                        // device id and the platform constant.
                        String json = webService.jsonLogin(strUname.trim(), strPass, Utils.gcmRegId, Utils.getDeviceid(), App_Constants.ANDROID);
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.login), json);

                        // Each response wraps its data in a top-level "d" object. That object
                        // holds a "status" object with StatusID and StatusDescription, plus any
                        // data fields.
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("d");

                        statusID = jsonObject.getJSONObject("status").getString("StatusID");

                        // App_Constants.STSID marks success and "0" marks a failure whose text is
                        // shown to the user. Any other id stores "not ok".
                        if((jsonObject.getJSONObject("status").getString("StatusID")).equals(App_Constants.STSID)) {

                            USR_ID = jsonObject.getString("UserID");
                            USR_NAME = jsonObject.getString("UserName");
                            USR_EMAIL = jsonObject.getString("Email");
                            USR_MOBILE = jsonObject.getString("Mobile");
                            USR_IMG = jsonObject.getString("lsUserImageUrl");
                            PRE_CRD = jsonObject.getString("BCard");
                            PRE_PWD = strPass;              // the password typed, not one the server sends
                            Top = jsonObject.getString("lsTop3Flag");
                            NOTI = jsonObject.getString("lsNotificationFlag");
                            PROMO = jsonObject.getString("lsPromotionFlag");

                            status = jsonObject.getJSONObject("status").getString("StatusDescription");

                        }else if((jsonObject.getJSONObject("status").getString("StatusID")).equals("0")){
                            status = jsonObject.getJSONObject("status").getString("StatusDescription");

                        }else {
                            status = "not ok";
                        }

                        break;

                    case 2:
                        // On success only the Email is read back. It is stored in the Activity's
                        // USR_EMAIL so the later case 3 task can send it with the code.
                        String sjson = webService.jsonSignup(strSignName, strEmail.trim(), strMob, strSignPass);
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.signup), sjson);

                        Log.w("response", "response for Signup = " + response);

                        jsonObject = new JSONObject(response).getJSONObject("d");

                        statusID = jsonObject.getJSONObject("status").getString("StatusID");

                        if((jsonObject.getJSONObject("status").getString("StatusID")).equals(App_Constants.STSID)) {
                            USR_EMAIL = jsonObject.getString("Email");

                            status = jsonObject.getJSONObject("status").getString("StatusDescription");

                        }else if((jsonObject.getJSONObject("status").getString("StatusID")).equals("0")){
                            status = jsonObject.getJSONObject("status").getString("StatusDescription");

                        }else {
                            status = "not ok";
                        }

                        break;

                    case 3:

                        // Sends the code typed in popup1 (strOTP) together with USR_EMAIL from
                        // case 2, so case 2 must have succeeded first.
                        String sojson = webService.jsonSignupOTP(strOTP, USR_EMAIL, Utils.gcmRegId, Utils.getDeviceid(), App_Constants.ANDROID);
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.signupOtp), sojson);

                        jsonObject = new JSONObject(response).getJSONObject("d");

                        statusID = jsonObject.getJSONObject("status").getString("StatusID");

                        if((jsonObject.getJSONObject("status").getString("StatusID")).equals(App_Constants.STSID)){

                            // On success this reads the same user fields as login, but not the
                            // image URL, card or flags. onPostExecute fills those with defaults.
                            USR_ID = jsonObject.getString("UserID");
                            USR_NAME = jsonObject.getString("UserName");
                            USR_EMAIL = jsonObject.getString("Email");
                            USR_MOBILE = jsonObject.getString("Mobile");
                            PRE_PWD = strSignPass;          // the password typed, not one the server sends

                            status = jsonObject.getJSONObject("status").getString("StatusDescription");

                        }else if((jsonObject.getJSONObject("status").getString("StatusID")).equals("0")){
                            status = jsonObject.getJSONObject("status").getString("StatusDescription");

                        }else {
                            status = "not ok";
                        }

                        break;

                    case 4:
                        // The forgot body is built inline: EmailorMobile comes from popup2 and
                        // dataFrom is the platform constant.
                        JSONObject fjson = new JSONObject();
                        fjson.put("EmailorMobile", strEmail_mob);
                        fjson.put("dataFrom", App_Constants.ANDROID);

                        response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.forget), fjson.toString());

                        jsonObject = new JSONObject(response).getJSONObject("d");

                        statusID = jsonObject.getJSONObject("status").getString("StatusID");

                        if((jsonObject.getJSONObject("status").getString("StatusID")).equals(App_Constants.STSID)){

                            // Stored in the Activity's USR_ID, which case 5 sends as UserID.
                            USR_ID = jsonObject.getString("UserID");

                            status = jsonObject.getJSONObject("status").getString("StatusDescription");

                        }else if((jsonObject.getJSONObject("status").getString("StatusID")).equals("0")){
                            status = jsonObject.getJSONObject("status").getString("StatusDescription");

                        }else {
                            status = "not ok";
                        }

                        break;

                    case 5:

                        // The change body combines USR_ID from case 4, strChangPwd from popup3 and
                        // USR_VERI from popup1 in forgot mode.
                        JSONObject cjson = new JSONObject();
                        cjson.put("UserID", USR_ID);
                        cjson.put("Password", strChangPwd);
                        cjson.put("lsOTP", USR_VERI);          // the server checks the code it texted (forgot)

                        response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.change_pwd), cjson.toString());

                        Log.w("response", "response for change = " + response);
                        jsonObject = new JSONObject(response).getJSONObject("d");

                        statusID = jsonObject.getJSONObject("status").getString("StatusID");

                        // Success and "0" both just keep the description. onPostExecute picks the
                        // message shown.
                        if((jsonObject.getJSONObject("status").getString("StatusID")).equals(App_Constants.STSID)){

                            status = jsonObject.getJSONObject("status").getString("StatusDescription");

                        }else if((jsonObject.getJSONObject("status").getString("StatusID")).equals("0")){
                            status = jsonObject.getJSONObject("status").getString("StatusDescription");

                        }else {
                            status = "not ok";
                        }

                        break;
                }

            }catch (JSONException e){
                e.printStackTrace();
            }

            // The return value is always null, and results travel through fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{
                // The dismiss is guarded and any exception is printed, so the result handling
                // below still runs.
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // intcase is an Integer, which is unboxed for these comparisons. It is always set,
            // because doInBackground assigns it first.
            if(intcase == 1) {

                // Success saves the card, the typed password, the profile and the three flags. It
                // then opens Top3 if App_Constants.loginflag is set, otherwise SeatLayout, and
                // finish removes Login from the back stack.
                if (statusID != null && statusID.equalsIgnoreCase(App_Constants.STSID)) {

                    Utils.preCard(PRE_CRD);
                    Utils.setUsrPwd(PRE_PWD);
                    Utils.saveLoginPref(true, USR_ID, USR_NAME, USR_MOBILE, USR_EMAIL, USR_IMG);
                    Utils.setTop(Top);
                    Utils.setNoti(NOTI);
                    Utils.setPromo(PROMO);
                    if (App_Constants.loginflag) {
                        Login.this.startActivity(new Intent(Login.this, Top3.class));
                        finish();
                    } else {
                        Intent i = new Intent(Login.this, SeatLayout.class);
                        Login.this.startActivity(i);
                        finish();
                    }

                }else if(statusID != null && statusID.equalsIgnoreCase("0")){
                    // For login, a "0" shows a fixed message instead of the server's description,
                    // unlike the other cases.
                    Utils.alerts(Login.this, "Invalid Login Credentials");

                }else{
                    Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
                }

            } else if(intcase == 2) {

                if (statusID != null && statusID.equalsIgnoreCase(App_Constants.STSID)) {

                    // Sign-up success opens the code popup in "signup" mode, where the entered
                    // code runs case 3.
                    popup1("signup");

                }else if(statusID != null && statusID.equalsIgnoreCase("0")){
                    Utils.alerts(Login.this, status);

                }else{
                    Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
                }

            } else if(intcase == 3) {

                if (statusID != null && statusID.equalsIgnoreCase(App_Constants.STSID)) {

                    // A new account gets card "0" and an empty image URL. The three flags are not
                    // saved on this path.
                    Utils.setUsrPwd(PRE_PWD);
                    Utils.preCard("0");
                    Utils.saveLoginPref(true, USR_ID, USR_NAME, USR_MOBILE, USR_EMAIL,"");

                    Toast.makeText(getApplication(), "User successfully created",Toast.LENGTH_SHORT).show();

                    if(App_Constants.loginflag) {

                        startActivity(new Intent(Login.this, Top3.class));
                        finish();

                    }else {

                        Intent i = new Intent(Login.this, SeatLayout.class);
                        startActivity(i);
                        finish();
                    }

                }else if(statusID != null && statusID.equalsIgnoreCase("0")){
                    Utils.alerts(Login.this, status);

                }else{
                    Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
                }

            } else if(intcase == 4) {

                if (statusID != null && statusID.equalsIgnoreCase(App_Constants.STSID)) {
                    // Forgot success opens the code popup in "forgot" mode. The code is kept for
                    // case 5 rather than checked now.
                    popup1("forgot");

                } else if(statusID != null && statusID.equalsIgnoreCase("0")){
                    Utils.alerts(Login.this, status);

                }else{
                    Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
                }

            } else if(intcase == 5) {

                if (statusID != null && statusID.equalsIgnoreCase(App_Constants.STSID)) {

                    // After a change, the screen stays open and the user logs in with the new
                    // password.
                    Utils.alerts(Login.this, "Your password has been updated successfully. Please login to continue.");

                } else if(statusID != null && statusID.equalsIgnoreCase("0")){
                    Utils.alerts(Login.this, status);

                }else{
                    Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }               // To process login, signup, signup OTP, forgot and change password

    /**
     * Shared code-entry dialog. In "signup" mode, OK stores the code in strOTP and runs case 3 at
     * once. In any other mode, the code goes to USR_VERI and popup3 opens, so the code reaches the
     * server only with the change request.
     */
    public void popup1(final String method){                        // to popup for OTP after sign up or forgot

        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        dialog.setContentView(R.layout.dialog_custom);

        window.setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Sets the window animation style on the dialog's window attributes, after show has not
        // yet run, so the dialog opens with it.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setCancelable(true);

        TextView txt = (TextView) dialog.findViewById(R.id.text);   // Another textview
        // Reassigns the static field each time the popup opens, so it always points at the field
        // in the newest dialog.
        edtOtp = (EditText) dialog.findViewById(R.id.otp);     // Edittext in popup

        txt.setVisibility(View.GONE);
        edtOtp.setVisibility(View.VISIBLE);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialog_dismiss);

        // Taps outside the dialog don't close it, but Back does, since the dialog is cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Prefills any code stored in App_Constants.READSMS. startSMSRetriever cleared it to ""
        // before the request, so the field starts empty unless a message has already been stored.
        edtOtp.setText(App_Constants.READSMS);

        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(method.equalsIgnoreCase("signup")) {
                    // An empty field shows a toast and leaves the dialog open.
                    if (edtOtp.getText().toString().equalsIgnoreCase("")) {

                        Toast.makeText(getApplication(), "Please Enter OTP", Toast.LENGTH_SHORT).show();
                    } else {

                        //Hiding software keyboard
                        InputMethodManager imm = (InputMethodManager) Login.this.getSystemService(Service.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtOtp.getWindowToken(), 0);

                        strOTP = edtOtp.getText().toString().trim();
                        // The task starts before the dialog closes. Its progress dialog then
                        // covers the screen.
                        new Login_Asynctask().execute("3");
                        dialog.dismiss();
                    }

                }else{
                    if (edtOtp.getText().toString().equalsIgnoreCase("")) {

                        Toast.makeText(getApplication(), "Please Enter OTP", Toast.LENGTH_SHORT).show();
                    } else {
                        USR_VERI = edtOtp.getText().toString().trim();      // sent with the new password, which the server sets only with the right code
                        //Hiding software keyboard
                        InputMethodManager imm = (InputMethodManager) Login.this.getSystemService(Service.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtOtp.getWindowToken(), 0);
                        popup3();
                        dialog.dismiss();
                    }
                }
            }
        });

    }

    /**
     * Reuses the dialog_custom layout, with the code field turned into an email-or-mobile input
     * for the forgot request.
     */
    public void popup2(){

        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        dialog.setContentView(R.layout.dialog_custom);

        window.setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setCancelable(true);

        TextView txt = (TextView) dialog.findViewById(R.id.text);   // Another textview
        // This local shadows the static edtOtp, so the field in popup1's dialog is left unchanged.
        final EditText edtOtp = (EditText) dialog.findViewById(R.id.otp);     // Edittext in popup

        txt.setVisibility(View.GONE);
        edtOtp.setVisibility(View.VISIBLE);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialog_dismiss);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        edtOtp.setHint("Enter Email/Mobile No");
        // Plain text input, so both the letters of an email and the digits of a number can be
        // typed.
        edtOtp.setInputType(InputType.TYPE_CLASS_TEXT);

        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    if (edtOtp.getText().toString().equalsIgnoreCase("")) {

                        Toast.makeText(getApplication(), "Enter a valid email id / mobile number", Toast.LENGTH_SHORT).show();
                    } else {
                        //Hiding software keyboard
                        InputMethodManager imm = (InputMethodManager) Login.this.getSystemService(Service.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtOtp.getWindowToken(), 0);

                        strEmail_mob = edtOtp.getText().toString().trim();
                        // With no network, nothing is sent and the dialog stays open, because
                        // dismiss is inside this branch.
                        if (Utils.isNetworkStatusAvialable(Login.this)) {
                            startSMSRetriever();
                            // SMS retrieval starts before case "4", so the code texted in reply
                            // can prefill popup1.
                            new Login_Asynctask().execute("4");
                            dialog.dismiss();
                        }
                    }


            }
        });
    }               // To show popup when clicked on forgot

    /**
     * Shows the new-password dialog from the change_password layout with its toolbar hidden. Both
     * the button and the keyboard's Done action on the confirm field validate and then run case 5.
     */
    public void popup3(){                       // To popup after entering OTP

        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = d.getWindow();
        d.setContentView(R.layout.change_password);

        d.findViewById(R.id.toolbar).setVisibility(View.GONE);

        window.setGravity(Gravity.CENTER);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        d.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        d.setCancelable(true);

        d.setCanceledOnTouchOutside(false);
        d.show();

        final EditText edtNewpwd = (EditText) d.findViewById(R.id.input_new_pwd);
        final EditText edtConpwd = (EditText) d.findViewById(R.id.input_conf_password);

        // Same filter as the other password fields.
        edtNewpwd.setFilters(filter);
        edtConpwd.setFilters(filter);

        Button dialogButton = (Button) d.findViewById(R.id.change_cont);
        ImageView imgNewshow = (ImageView)d.findViewById(R.id.txt_newshow);
        ImageView imgConfshow = (ImageView)d.findViewById(R.id.txt_conshow);

        imgNewshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(eyeNew==true){
                    eyeNew=false;
                    edtNewpwd.setInputType(InputType.TYPE_CLASS_TEXT);
                }else{
                    edtNewpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    eyeNew=true;
                }
            }
        });

        imgConfshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(eyeConfirm==true){
                    eyeConfirm=false;
                    edtConpwd.setInputType(InputType.TYPE_CLASS_TEXT);
                }else{
                    edtConpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    eyeConfirm=true;
                }
            }
        });

        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                strChangPwd = edtNewpwd.getText().toString().trim();
                // The new password must be at least 5 characters after trimming and contain no
                // space. "ab cde" fails, and so does "abcd".
                if(TextUtils.isEmpty(strChangPwd) || strChangPwd.length()<5
                        || strChangPwd.contains(" ")){
                    Toast.makeText(getApplication(), "Enter a fitting new password containing at least 5 characters", Toast.LENGTH_SHORT).show();

                }else {

                    if (edtConpwd.getText().toString().equalsIgnoreCase("")) {

                        Toast.makeText(getApplication(), "Re-enter your new password to confirm it", Toast.LENGTH_SHORT).show();
                    } else if(!edtNewpwd.getText().toString().equals(edtConpwd.getText().toString().trim())){

                        Toast.makeText(getApplication(), "The password you entered did not match", Toast.LENGTH_SHORT).show();

                    } else {
                        //Hiding software keyboard
                        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Service.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtConpwd.getWindowToken(), 0);

                        // The dialog closes whether or not the request was sent.
                        if (Utils.isNetworkStatusAvialable(Login.this)) {
                            new Login_Asynctask().execute("5");
                        }
                        d.dismiss();

                    }
                }
            }
        });

        // The keyboard's Done action on the confirmation repeats the button's checks, but without
        // the no-space rule.
        edtConpwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    strChangPwd = edtNewpwd.getText().toString().trim();
                    // Minimum 5 characters after trimming, with no space test on this path.
                    if (TextUtils.isEmpty(strChangPwd) || strChangPwd.length() < 5) {
                        Toast.makeText(getApplication(), "Enter a fitting new password containing at least 5 characters", Toast.LENGTH_SHORT).show();

                    } else {

                        if (edtConpwd.getText().toString().equalsIgnoreCase("")) {

                            Toast.makeText(getApplication(), "Re-enter your new password to confirm it", Toast.LENGTH_SHORT).show();
                        } else if (!edtNewpwd.getText().toString().equals(edtConpwd.getText().toString().trim())) {

                            Toast.makeText(getApplication(), "The password you entered did not match", Toast.LENGTH_SHORT).show();

                        } else {
                            //Hiding software keyboard
                            InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Service.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edtConpwd.getWindowToken(), 0);

                            if (Utils.isNetworkStatusAvialable(Login.this)) {
                                new Login_Asynctask().execute("5");
                            }
                            d.dismiss();

                        }
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();                   //Closing current activity
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the Calligraphy library, so custom fonts are applied to this
        // Activity's inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Takes a View so it has the form an android:onClick layout attribute needs. It opens the
     * terms text held in R.string.terms_cond.
     */
    public void signup_terms(View view){

        Utils.terms(this,getResources().getString(R.string.terms_cond));
    }

    // Starts listening for the OTP SMS
    private void startSMSRetriever() {
        // Clears the stored code, so a code from an earlier request does not prefill popup1.
        App_Constants.READSMS = "";
        smsBroadcastReceiver = new SMSBroadcastReceiver();

        // Starting retrieval is asynchronous. The listeners below only log the outcome, and a
        // failure does not stop the request that follows.
        retriever = SmsRetriever.getClient(this).startSmsRetriever();
        retriever.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("Jazz","Smsretriver started");
            }
        });
        retriever.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("Jazz","Smsretriver failed to start "+e.getMessage());
                e.printStackTrace();

            }
        });


    }
}
