/*
 * Edits the signed-in user's profile through ProfileAsyncTask. Case 1 loads the stored values into
 * the form when the screen opens, and case 2 sends the form. actiondone copies the form into the
 * str fields, which the task then sends from its background thread. A successful update either
 * opens the OTP step or stores the new name and mobile in the login preferences and closes.
 * App_Constants.ReceivedOTP is set to "Profile" for each update and set back to "Payment" when the
 * screen is destroyed.
 */
package com.pelriza.main;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * @Description the user's profile: loads it, saves the edits. When the server
 * answers an update with lsOTP "1" (OTP sent, e.g. for a new mobile number) the
 * OTP box is shown and the update is sent again with the OTP.
 **/
public class Profile extends BaseActivity {

    /**
     * Public static, so it can be reached without an instance. The OTP box stays hidden until an
     * update asks for an OTP.
     */
    public static EditText edtOtp;
    EditText edtFname, edtLname, edtDob, edtMobile, edtAddress, edtCity, edtPincode;
    RadioButton rbMale, rbFemale;
    Button btnSave;
    /**
     * Snapshot of the form taken by actiondone; the background task reads these fields rather than
     * the views.
     */
    String strFname = "", strLname = "", strDob = "", strGender = "", strMobile = "",
            strAddress = "", strCity = "", strPincode = "", strOtp = "";

    @Override
    protected int getLayoutResource() {
        return R.layout.profile;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "PROFILE";
    }

    @Override
    protected Context getMyActivityContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.APP_CONTEXT = this;
        setActionBarIcon(R.mipmap.back);
        edtFname = (EditText) findViewById(R.id.first_name);
        edtLname = (EditText) findViewById(R.id.last_name);
        edtDob = (EditText) findViewById(R.id.dob);
        rbMale = (RadioButton) findViewById(R.id.gender_male);
        rbFemale = (RadioButton) findViewById(R.id.gender_female);
        edtMobile = (EditText) findViewById(R.id.mobile_num);
        edtAddress = (EditText) findViewById(R.id.address);
        edtCity = (EditText) findViewById(R.id.city);
        edtPincode = (EditText) findViewById(R.id.pincode);
        edtOtp = (EditText) findViewById(R.id.edt_otp);
        btnSave = (Button) findViewById(R.id.save_profile);

        edtDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actiondone();
            }
        });

        // The profile is loaded only when the network check passes.
        if (Utils.isNetworkStatusAvialable(Profile.this)) {
            new ProfileAsyncTask().execute("1");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores "Payment" only when this screen had set "Profile", leaving any other value
        // alone.
        if (App_Constants.ReceivedOTP.equals("Profile")) {
            App_Constants.ReceivedOTP = "Payment";
        }
    }

    private void selectDate() {
        // The picker opens on today, and setMaxDate rules out future dates. Calendar months start
        // at 0, so 5 March 1990 arrives as month 2 and is written "05/03/1990"; Locale.US keeps
        // the digits ASCII.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialogDate = new DatePickerDialog(Profile.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        edtDob.setText(String.format(Locale.US, "%02d/%02d/%04d", day, month + 1, year));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialogDate.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialogDate.show();
    }

    private void actiondone() {
        strFname = edtFname.getText().toString().trim();
        strLname = edtLname.getText().toString().trim();
        strDob = edtDob.getText().toString().trim();
        // With neither radio checked, an empty gender is sent.
        strGender = rbMale.isChecked() ? "M" : rbFemale.isChecked() ? "F" : "";
        strMobile = edtMobile.getText().toString().trim();
        strAddress = edtAddress.getText().toString().trim();
        strCity = edtCity.getText().toString().trim();
        strPincode = edtPincode.getText().toString().trim();
        // A hidden OTP box contributes nothing, so text left in it is not sent.
        strOtp = edtOtp.getVisibility() == View.VISIBLE ? edtOtp.getText().toString().trim() : "";

        // Validation order: first name, then a mobile of exactly 10 characters after trimming,
        // then the OTP, but only while its box is shown. The first failure alerts the user and
        // focuses that field.
        if (TextUtils.isEmpty(strFname)) {
            Utils.alerts(Profile.this, "Please enter your first name");
            edtFname.requestFocus();
        } else if (strMobile.length() != 10) {
            Utils.alerts(Profile.this, "Enter an authentic 10 digit mobile number");
            edtMobile.requestFocus();
        } else if (edtOtp.getVisibility() == View.VISIBLE && TextUtils.isEmpty(strOtp)) {
            Toast.makeText(getApplication(), "Please Enter OTP", Toast.LENGTH_SHORT).show();
            edtOtp.requestFocus();
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(btnSave.getWindowToken(), 0);
            if (Utils.isNetworkStatusAvialable(Profile.this)) {
                // Tags the OTP as a profile OTP for the length of the update.
                App_Constants.ReceivedOTP = "Profile";
                new ProfileAsyncTask().execute("2");
            }
        }
    }

    public class ProfileAsyncTask extends AsyncTask<String, String, String> {
        /**
         * statusID stays null when the request or parsing fails. strOtpFlag stays "" unless a
         * successful update returns it.
         */
        String statusID, status, strOtpFlag = "";
        JSONObject jsonProfile;
        int intcase;
        private WebserviceJson webService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            App_Constants.showDialog(Profile.this, "");
            webService = new WebserviceJson(Profile.this);
        }

        @Override
        protected String doInBackground(String... strings) {
            // "1" loads the profile; any other value sends the update.
            intcase = Integer.parseInt(strings[0]);
            try {
                String response;
                if (intcase == 1) {
                    String data = webService.jsonGetProfile(Utils.getSavedUserId());
                    response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.get_profile), data);
                    Log.w("response", "response for get profile = " + response);
                } else {
                    // no password is sent (ChangePassword changes it; the device keeps only its hash); no photo is sent
                    String data = webService.updateProfile(Utils.getSavedUserId(), strFname, strLname, strDob, strGender,
                            strMobile, strAddress, strCity, strPincode, "", "", "N", strOtp);
                    response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.update_profile), data);
                    Log.w("response", "response for update profile = " + response);
                }
                // Both calls answer with d.status. Only a success keeps the profile object or
                // reads lsOTP, which counts as "0" when absent.
                JSONObject jsonObjVal = new JSONObject(response).getJSONObject("d");
                statusID = jsonObjVal.getJSONObject("status").getString("StatusID");
                status = jsonObjVal.getJSONObject("status").getString("StatusDescription");
                if (statusID.equals(App_Constants.STSID)) {
                    if (intcase == 1) {
                        jsonProfile = jsonObjVal;
                    } else {
                        strOtpFlag = jsonObjVal.optString("lsOTP", "0");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            App_Constants.dismissDialog();
            // A null statusID means the call failed before a status was read, which leads to the
            // retry toast.
            if (statusID != null && statusID.equalsIgnoreCase(App_Constants.STSID)) {
                if (intcase == 1) {
                    if (jsonProfile != null) {
                        edtFname.setText(jsonProfile.optString("lsFirstName"));
                        edtLname.setText(jsonProfile.optString("lsLastName"));
                        edtDob.setText(jsonProfile.optString("lsDOB"));
                        String gender = jsonProfile.optString("lsGender");
                        // A gender other than M or F, in any letter case, leaves both radios
                        // unchecked.
                        rbMale.setChecked(gender.equalsIgnoreCase("M"));
                        rbFemale.setChecked(gender.equalsIgnoreCase("F"));
                        edtMobile.setText(jsonProfile.optString("lsMobileNo"));
                        edtAddress.setText(jsonProfile.optString("lsAddress"));
                        edtCity.setText(jsonProfile.optString("lsCity"));
                        edtPincode.setText(jsonProfile.optString("lsPincode"));
                    }
                } else if (strOtpFlag.equals("1")) {
                    // OTP sent: enter it and save again
                    edtOtp.setText("");
                    edtOtp.setVisibility(View.VISIBLE);
                    edtOtp.requestFocus();
                    Utils.alerts(Profile.this, status);
                } else {
                    // Only the name and mobile are refreshed; the id, email and image are copied
                    // from the saved login. A first name "Ana" with an empty last name is stored
                    // as "Ana".
                    Utils.saveLoginPref(true, Utils.getSavedUserId(), (strFname + " " + strLname).trim(),
                            strMobile, Utils.getUsrEmail(), Utils.getUsrImg());
                    Toast.makeText(getApplication(), "Your profile has been updated successfully", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (statusID != null && statusID.equalsIgnoreCase("0")) {
                Utils.alerts(Profile.this, status);
            } else {
                Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
