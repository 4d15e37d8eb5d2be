/*
 * Lets a signed-in user set a new password using two masked fields with show/hide toggles, local
 * checks, and then a server request on a background task. The Done key on the confirm field and
 * the change_pwd click both route through actiondone, which validates in a fixed order and only
 * then starts ChangePwdAsyncTask. The task reads strNewpwd, set by actiondone just before execute,
 * and posts it with the saved user id. On success it stores the password through Utils.setUsrPwd
 * and closes the screen. Utils.APP_CONTEXT is pointed at this activity so the Utils.alerts calls
 * appear here.
 */
package com.pelriza.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.common.App_Constants;
import com.pelriza.common.SwipeTouchListener;
import com.pelriza.common.Utils;
import com.pelriza.webservice.AppHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends BaseActivity1 {
    EditText edtNewPwd, edtConfirmPwd;
    /**
     * true means the matching field is masked; each click flips the flag and the input type
     * together.
     */
    boolean eye = true, eye1 = true;
    ImageView imgEye, imgEye1;
    String strNewpwd, strConfirm;
    Toolbar toolbar;

    @Override
    protected int getLayoutResource() {
        return R.layout.change_password;
    }


    @Override
    protected Context getMyActivityContext() {
        return this;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "CHANGE PASSWORD";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.APP_CONTEXT = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
         final ScrollView sc= (ScrollView) findViewById(R.id.swipe);
        // A right swipe over the scroll area closes the screen, like the back arrow.
        sc .setOnTouchListener(new SwipeTouchListener(this)
        {public void onSwipeRight() {finish();}});
        edtNewPwd = (EditText) findViewById(R.id.input_new_pwd);
        edtConfirmPwd = (EditText) findViewById(R.id.input_conf_password);
        // Both fields share the Utils.filter input filter, so they accept the same characters.
        edtNewPwd.setFilters(new InputFilter[]{Utils.filter});
        edtConfirmPwd.setFilters(new InputFilter[]{Utils.filter});
        imgEye = (ImageView) findViewById(R.id.txt_newshow);
        imgEye1 = (ImageView) findViewById(R.id.txt_conshow);
        imgEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eye == true) {
                    eye = false;
                    // A plain text input type unmasks the field; adding
                    // TYPE_TEXT_VARIATION_PASSWORD masks it again.
                    edtNewPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    edtNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    eye = true;
                }
            }
        });
        imgEye1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eye1 == true) {
                    eye1 = false;
                    edtConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT);

                } else {
                    edtConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    eye1 = true;

                }
            }
        });


        edtConfirmPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    actiondone();

                }
                // Returning false leaves the Done action unconsumed, so the keyboard's default
                // handling still runs after validation.
                return false;
            }
        });


    }

    public void actiondone() {

        // Both values are trimmed, so " abcde " counts as the five-character "abcde", and that
        // trimmed value is what gets sent.
        strNewpwd = edtNewPwd.getText().toString().trim();
        strConfirm = edtConfirmPwd.getText().toString().trim();
        if ((TextUtils.isEmpty(strNewpwd))) {
            Utils.alerts(Utils.APP_CONTEXT, "Enter a fitting password containing at least 5 characters");
            edtNewPwd.requestFocus();
        } else if (strNewpwd.length() < 5) {
            Utils.alerts(Utils.APP_CONTEXT, "Enter a fitting password containing at least 5 characters");
            edtNewPwd.requestFocus();
        } else if (Utils.isUsrPwd(strNewpwd)) {
            Utils.alerts(Utils.APP_CONTEXT, "The password entered is same as old password");
            edtNewPwd.requestFocus();
        } else if (TextUtils.isEmpty(strConfirm)) {
            Utils.alerts(Utils.APP_CONTEXT, "Re-enter your new password to confirm it");
            edtConfirmPwd.requestFocus();
        } else if (strConfirm.length() < 5) {
            Utils.alerts(Utils.APP_CONTEXT, "Re-enter your new password to confirm it");
            edtConfirmPwd.requestFocus();
        } else if (!strNewpwd.equals(strConfirm)) {
            Utils.alerts(Utils.APP_CONTEXT, "The password you entered did not match");
            edtConfirmPwd.requestFocus();
        } else {

            // The keyboard is hidden before the progress dialog appears.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtConfirmPwd.getWindowToken(), 0);
            // Offline, the request is not started.
            if (Utils.isNetworkStatusAvialable(ChangePassword.this)) {
                new ChangePwdAsyncTask().execute();
            }
        }
    }

    public void change_pwd(View v) {

        actiondone();


    }

    public class ChangePwdAsyncTask extends AsyncTask<String, String, String> {

        private ProgressDialog dialog;
        private String response;
        String status, statusId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ChangePassword.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            {
                // Not cancelable, so the user cannot dismiss the dialog before onPostExecute does.
                dialog.setCancelable(false);

                dialog.show();

                dialog.setContentView(R.layout.progress_dialog);
            }
        }

        // ---------Constructor----------
        public ChangePwdAsyncTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The request body is {"UserID": saved id, "Password": new password}, posted to
                // the change_pwd path appended to the base URL.
                JSONObject js = new JSONObject();
                js.put("UserID", Utils.getSavedUserId());

                js.put("Password", strNewpwd);
                response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.change_pwd), js.toString());

                Log.w("response", "response for change = " + response);
                JSONObject object = new JSONObject(response).getJSONObject("d");
                statusId = object.getJSONObject("status").getString("StatusID");
                // A StatusID equal to STSID or "0" keeps the server description, and any other
                // value gets "not ok".
                if (object.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                    status = object.getJSONObject("status")
                            .getString("StatusDescription");
                } else if (object.getJSONObject("status").getString("StatusID").equals("0")) {
                    status = object.getJSONObject("status")
                            .getString("StatusDescription");
                } else {
                    status = "not ok";
                }

            } catch (JSONException e) {
                // On a parse failure statusId may stay null, which onPostExecute treats as the
                // generic retry case.
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismiss the progress dialog
            if (dialog != null)
                if (dialog.isShowing())
                    dialog.dismiss();


            // The null checks send a failed or unparsed reply to the final retry toast.
            if (statusId != null && statusId.equalsIgnoreCase(App_Constants.STSID)) {
                // The new password is saved locally only after the server confirms the change.
                Utils.setUsrPwd(strNewpwd);
                Toast.makeText(getApplication(), "Your password has been changed successfully", Toast.LENGTH_SHORT).show();

                finish();
            } else if (statusId != null && statusId.equalsIgnoreCase("0")) {
                Toast.makeText(getApplication(), status, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
