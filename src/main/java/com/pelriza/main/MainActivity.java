/*
 * Serves as the launch screen, registers the device for push messaging and asks a server whether
 * this app build is current. onCreate fills in a device id if none is stored and, on API 23 and
 * up, asks for storage read access; permit() then runs whether or not access is granted. permit()
 * checks Play Services, reuses or requests a GCM registration id and starts the version check. The
 * check's status decides the next step: an update dialog, routing to the next screen, or a message
 * with an image on the splash view. The registration id and the version-check fields are written
 * on AsyncTask worker threads and read on the main thread.
 */
package com.pelriza.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pelriza.common.Utils;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import static com.pelriza.common.App_Constants.ANDROID;
import static com.pelriza.common.App_Constants.STSID;
import static com.pelriza.common.App_Constants.VERSION;
import static com.pelriza.common.App_Constants.loginflag;
import static com.pelriza.common.Utils.APP_CONTEXT;
import static com.pelriza.common.Utils.CINE_ID;
import static com.pelriza.common.Utils.gcmRegId;
import static com.pelriza.common.Utils.getDeviceid;
import static com.pelriza.common.Utils.isNetworkStatusAvialable;
import static com.pelriza.common.Utils.isNetworkStatusAvialable1;
import static com.pelriza.common.Utils.setDeviceId;

public class MainActivity extends Activity implements Handler.Callback {

    /**
     * Request code handed to the Play Services error dialog shown by checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Preference keys: the cached registration id and the versionCode it was saved under, which
     * getRegistrationId compares with the running build.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    GoogleCloudMessaging gcm;
    Context context;
    String regid;
    SharedPreferences prefs;
    /**
     * Set from "VersionUrl" on every parsed version-check response; the Update button opens it as
     * a link, and status "2" loads it as an image into the splash view.
     */
    String strPlayUrl;
    /**
     * Read only when the status equals STSID; with the empty default, updatePopup's equals("0")
     * test fails, so the LATER button stays hidden.
     */
    private String forceUpdate = "";
    private String TAG = getClass().getSimpleName();
    private ImageView splash_screen;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_STORAGE = 112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Inflation errors are only printed, so start-up goes on.
        try {
            setContentView(R.layout.activity_main);
        } catch (Exception e) {
            e.printStackTrace();
        }

        splash_screen = (ImageView) findViewById(R.id.splash_screen);

        context = getApplicationContext();
        // Publishes this activity through the static Utils.APP_CONTEXT field.
        APP_CONTEXT = this;

        // A stored device id is kept; only an empty one is replaced with
        // Settings.Secure.ANDROID_ID.
        if (TextUtils.isEmpty(getDeviceid()))
            setDeviceId(Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID));

        // Runtime permissions begin at API 23; below that they are granted at install, so permit()
        // runs at once.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermission();// requesting runtime permission:
        } else
            permit();
    }

    private void requestPermission() {

        // checking readAccess..
        boolean readAccess = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED;

        // When access is missing, the answer arrives later in onRequestPermissionsResult, which
        // calls permit(); otherwise permit() runs here directly.
        if (!readAccess) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE
            }, REQUEST_READ_STORAGE);
        } else{
            permit();
        }
    }

    /**
     * Play Services must pass before GCM or the version check is touched. If it fails, this method
     * starts nothing further.
     */
    public void permit() {
        // Check device for Play Services APK. If check succeeds, proceed with
        //  GCM registration.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            regid = getRegistrationId(context);

            if (regid.isEmpty()) {
                // If there is no regid, then get it first by registering in the background.
                registerInBackground();
            }
            // registerInBackground returns before its network call ends, so on a first run
            // gcmRegId is still empty here; the background task sets it after registering.
            gcmRegId = regid;

            // Without a network connection no version check starts, and this method starts no
            // navigation.
            if (isNetworkStatusAvialable1(this)) {
                pagerAsyncTask AsyncAPI = new pagerAsyncTask();
                AsyncAPI.execute();
            }
        } else
            Log.e(TAG, "No valid Google Play Services APK found.");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only REQUEST_READ_STORAGE is handled; both outcomes call permit(), so a denial does not
        // stop start-up.
        switch (requestCode) {
            case REQUEST_READ_STORAGE:



                // If request is cancelled, the result array is empty: the start goes on as when denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Log.e("Permission", "Granted");
                    permit();
                } else {
                    Log.e("Permission", "Denied");
                    permit();
                }

                break;
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Returns true only for SUCCESS. Both failure paths return false, so permit() skips GCM
        // and the version check, and the unrecoverable case also closes the activity.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                Toast.makeText(this, "This device is not supported the google play service.", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message code 0 re-runs the version check when online. Returning false marks the message
        // as not handled, so the Handler's own handleMessage also gets it.
        if (msg.what == 0) {

            if (isNetworkStatusAvialable1(this)) {
                pagerAsyncTask AsyncAPI = new pagerAsyncTask();
                AsyncAPI.execute();
            }

        }
        return false;
    }

    /**
     * Returns "" when no id is stored or the stored versionCode differs from the running one. For
     * example, an id saved under version 3 while version 4 runs gives "", and permit() registers
     * again.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.e(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        //  app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.e(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * The get and store paths both use this private file, named after this class's simple name.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Reads the versionCode of this app's own package; a lookup failure is rethrown unchecked.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Runs the blocking GCM register call off the main thread and writes the regid, gcm and
     * gcmRegId fields from the worker thread. An IOException only sets msg, which the empty
     * onPostExecute discards. Nothing is stored in that case, so the next launch tries again.
     */
    private void registerInBackground() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(Void... voids) {

                String msg;
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // The sender id comes from the GCMSenderID string resource.
                    regid = gcm.register(getString(R.string.GCMSenderID));
                    msg = "Device registered, registration ID=" + regid;
                    Log.e(TAG, "new regid " + regid);
                    // Stored together with the current versionCode, so later launches reuse it
                    // until the app version changes.
                    storeRegistrationId(context, regid);
                    gcmRegId = regid;

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                    // If there is an error, don't just keep trying to register.
                }
                return msg;

            }

            @Override
            protected void onPostExecute(String msg) {

            }
        };
        // The three nulls fill the Void varargs and are never read.
        task.execute(null, null, null);

    }

    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.e(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit() writes synchronously and reports success; the result is ignored.
        editor.commit();
    }

    /**
     * Builds a non-cancelable, dimmed dialog. The variable dismiss holds R.id.dialog_can and
     * becomes the Update button; cance holds R.id.dialog_dismiss and becomes LATER. Update opens
     * strPlayUrl, and LATER routes on just as status "0" does.
     */
    private void updatePopup() {

        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set the custom layout to the dialog
        dialog.setContentView(R.layout.dialog_custom);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.dimAmount = 0.7f;
        // Assigning flags replaces any existing window flags with FLAG_DIM_BEHIND alone.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setAttributes(wlp);

        // Back cannot close the dialog, so with a forced update Update is the only way out.
        dialog.setCancelable(false);
        dialog.show();
        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText("An update for this app is available. Please download to enjoy the newest additions.");
        Button dismiss = (Button) dialog.findViewById(R.id.dialog_can);
        Button cance = (Button) dialog.findViewById(R.id.dialog_dismiss);
        dismiss.setVisibility(View.VISIBLE);

        // "0" lets the user postpone the update; any other value forces it
        if(forceUpdate.equals("0")){
            cance.setVisibility(View.VISIBLE);

        }else{
            cance.setVisibility(View.GONE);
        }
        cance.setText("LATER");
        dismiss.setText("Update");

        cance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkStatusAvialable(MainActivity.this)) {
                    Log.w("city shared prefrance", Utils.getCity() + "cine id" + CINE_ID());
                }

                // Routing matches status "0" in pagerAsyncTask. With city "1" and a non-empty
                // CINE_ID, a logged-in user goes to SkipActivity when the top flag is "N",
                // otherwise to Top3; a logged-out user gets loginflag set and goes to Login. Any
                // other case goes to DemoPages. For example, city "1", CINE_ID "12", logged in,
                // top "Y" leads to Top3.
                if (Utils.getCity().equalsIgnoreCase("1") && !TextUtils.isEmpty(CINE_ID())) {
                    if (Utils.isAlreadyLoggedIn()) {
                        if (Utils.getTop().equalsIgnoreCase("N")) {
                            Intent login = new Intent(MainActivity.this, SkipActivity.class);
                            startActivity(login);
                            finish();
                        } else {
                            Intent login = new Intent(MainActivity.this, Top3.class);
                            startActivity(login);
                            finish();
                        }
                    } else {
                        loginflag = true;
                        Intent login = new Intent(MainActivity.this, Login.class);
                        startActivity(login);
                        finish();
                    }
                } else {
                    Intent login = new Intent(MainActivity.this, DemoPages.class);
                    startActivity(login);
                    finish();
                }

                dialog.dismiss();

            }
        });
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


                // This activity finishes whether the link opens or no app can handle it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strPlayUrl)));
                    finish();
                } catch (ActivityNotFoundException e) {

                    Toast.makeText(getApplication(), "No app on this device can open the update link", Toast.LENGTH_LONG).show();
                    finish();

                }
            }
        });

    }

    /**
     * Posts the version, platform and saved user id to the appversion endpoint. The fields are
     * filled on the worker thread and read in onPostExecute. The empty statusId default sends
     * unparsable responses to the "Please try again" branch.
     */
    private class pagerAsyncTask extends AsyncTask<String, String, String> {
        private WebserviceJson webService;
        private String response;
        String statusId = "";
        String status;
        String strPre, NOTI, Top, PROMO;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            webService = new WebserviceJson(MainActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {

            String userId = "";

            // An empty string is sent when no user id is saved.
            if (Utils.getSavedUserId() != null)
                userId = Utils.getSavedUserId();
            String param = webService.jsonAppversion(VERSION, ANDROID, userId);

            response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.appversion_check), param);
            Log.w("response", "response for appversion = " + response);

            try {
                JSONObject jsonObj = new JSONObject(response);
                JSONObject jobj = jsonObj.getJSONObject("d");

                // Status is read first, so a key missing further down throws after statusId is
                // already set, and the remaining fields stay null.
                statusId = jobj.getString("Status");
                strPre = jobj.getString("BCard");
                Top = jobj.getString("lsTop3Flag");
                NOTI = jobj.getString("lsNotificationFlag");
                PROMO = jobj.getString("lsPromotionFlag");
                strPlayUrl = jobj.getString("VersionUrl");
                // Only the STSID status carries forceUpdate. STSID, "0" and "2" take StatusDesc as
                // the message; any other status becomes "not ok".
                if (jobj.getString("Status").equals(STSID)) {
                    forceUpdate = jobj.getString("forceUpdate");

                    status = jobj.getString("StatusDesc");
                } else if (jobj.getString("Status").equals("0")) {

                    status = jobj.getString("StatusDesc");
                } else if (jobj.getString("Status").equals("2")) {

                    status = jobj.getString("StatusDesc");
                } else
                    status = "not ok";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            // The STSID and "0" branches both save the top, notification, promotion and BCard
            // values. STSID then opens the update dialog; "0" routes straight on. Status "2" only
            // shows its message, and anything else shows a retry toast without retrying.
            if (statusId.equalsIgnoreCase(STSID)) {
                // These are stored before the dialog opens; its LATER path then routes using
                // Utils.getTop.
                Utils.setTop(Top);
                Utils.setNoti(NOTI);
                Utils.setPromo(PROMO);
                Utils.preCard(strPre);
                updatePopup();

            } else if (statusId.equalsIgnoreCase("0")) {

                Utils.setTop(Top);
                Utils.setNoti(NOTI);
                Utils.setPromo(PROMO);
                Utils.preCard(strPre);
                if (isNetworkStatusAvialable(MainActivity.this)) {
                    Log.w("city shared prefrance", Utils.getCity() + "cine id" + CINE_ID());
                }

                if (Utils.getCity().equalsIgnoreCase("1") && !TextUtils.isEmpty(CINE_ID())) {
                    if (Utils.isAlreadyLoggedIn()) {
                        if (Utils.getTop().equalsIgnoreCase("N")) {
                            Intent login = new Intent(MainActivity.this, SkipActivity.class);
                            startActivity(login);
                            finish();
                        } else {
                            Intent login = new Intent(MainActivity.this, Top3.class);
                            startActivity(login);
                            finish();
                        }
                    } else {
                        loginflag = true;
                        Intent login = new Intent(MainActivity.this, Login.class);
                        startActivity(login);
                        finish();
                    }
                } else {
                    Intent login = new Intent(MainActivity.this, DemoPages.class);
                    startActivity(login);
                    finish();
                }
            }
            else if (statusId.equalsIgnoreCase("2")) {
                Toast.makeText(getApplication(), status, Toast.LENGTH_SHORT).show();
                // The image load is skipped when no URL came back.
                if (!TextUtils.isEmpty(strPlayUrl))
                    Picasso.with(MainActivity.this).load(strPlayUrl).into(splash_screen);
            }
            else {
                Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
