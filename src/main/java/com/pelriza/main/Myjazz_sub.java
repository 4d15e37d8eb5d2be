/*
 * Shows a corporate offer screen: onCreate reads the "myjazz" extra, wires the toolbar back arrow
 * and a right swipe to finish, and, when the network is up and the page is "CORPORATE CHOICE",
 * starts gift_Async with case "2". The task posts to the corporate endpoint and parses the image
 * URL, phone number, form flag and button text. onPostExecute writes these into the button and
 * image. The phone and form flag stay in activity fields, where corprate reads them to either open
 * the dialer or start Group_fragment; the CALL_PHONE request code 4 ties requestPermission3 to
 * onRequestPermissionsResult.
 */
package com.pelriza.main;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelriza.common.App_Constants;
import com.pelriza.common.SwipeTouchListener;
import com.pelriza.common.Utils;
import com.pelriza.fragments.Group_fragment;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class Myjazz_sub extends BaseActivity1 {
    private Toolbar toolbar;
    private String strPages;
    private static final int PERMISSION_REQUEST_CODE_3 = 4;
    /**
     * Both are null until gift_Async parses a successful response; they are written from the
     * background thread and read by the click handlers.
     */
    private String strFormFlag, strPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stores the application context in a static field on Utils, so it outlives this activity.
        Utils.APP_CONTEXT = getApplicationContext();
        Intent intent = getIntent();
        if (intent != null) {
            strPages = intent.getStringExtra("myjazz");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.lay_about);

        mainLayout.setOnTouchListener(new SwipeTouchListener(Myjazz_sub.this) {
            @Override
            public void onSwipeRight() {

                finish();
            }
        });
        if (Utils.isNetworkStatusAvialable(Myjazz_sub.this)) {
            // The extra is compared ignoring case, so "corporate choice" also loads; any other
            // value leaves the screen with its layout defaults.
            if(strPages.equalsIgnoreCase("CORPORATE CHOICE")) {
                // The string "2" is parsed in doInBackground and selects the corporate request
                // branch.
                new gift_Async().execute("2");
            }
        }

    }



    @Override
    protected int getLayoutResource() {
        return R.layout.gift_play;
    }

    @Override
    protected Context getMyActivityContext() {
        return this;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "JAZZ";
    }

    // Form flag "N" means the corporate contact is reached by phone instead of the form screen
    public void corprate(View view) {
        try {
            // The null check means a click before the task finishes, or after a failed load, takes
            // the else branch to Group_fragment.
            if (strFormFlag != null && strFormFlag.equalsIgnoreCase("N")) {
                movenextscreen();
            } else {
                Intent intent=new Intent(this,Group_fragment.class);
                intent.putExtra("myjazz1","CORPORATE CHOICE");
                startActivity(intent);

            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The string parameter is a case number; results are kept in fields rather than returned, so
     * onPostExecute reads them on the UI thread.
     */
    public class gift_Async extends AsyncTask<String, String, String> {

        private WebserviceJson webService;
        private String response;
        private ProgressDialog dialog;
        String statusId, status;
        String strCorpImg, strCorpBtn;
        Integer intcase;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it;
            // its content is swapped for the progress_dialog layout after show.
            dialog = new ProgressDialog(Myjazz_sub.this);

            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
            webService = new WebserviceJson(Myjazz_sub.this);
        }

        @Override
        protected String doInBackground(String... params) {
            intcase = Integer.parseInt(params[0]);
            try {
                if (intcase == 2) {
                    // Posts an empty body to the base URL joined with the corporate path.
                    response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.corprate_ch), "");
                    Log.w("response", "response for corp = " + response);
                    JSONObject object = new JSONObject(response);
                    // The reply wraps everything in "d", whose "status" object carries StatusID
                    // and StatusDescription.
                    JSONObject d = object.getJSONObject("d");
                    statusId = d.getJSONObject("status").getString("StatusID");
                    // Each getString throws JSONException when its key is missing, so a partial
                    // reply stops at the first absent field; statusId is already set, and fields
                    // after that point keep their old values.
                    if (d.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                        strCorpImg = d.getString("lsCorporateImageURl");
                        strPhone=d.getString("lsCorporatePhoneNo");
                        strFormFlag = d.getString("lsCorporateFormFlag");
                        strCorpBtn=d.getString("lsCorporateButtonText");
                        status = d.getJSONObject("status").getString("StatusDescription");
                    } else if (d.getJSONObject("status").getString("StatusID").equals("0")) {
                        status = d.getJSONObject("status").getString("StatusDescription");
                    } else {
                        status = "not ok";
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Always returns null; the outcome travels through the fields.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                // If parsing failed before statusId was set, it is null, this call throws, and the
                // catch below shows "Please Try again".
                if (statusId.equalsIgnoreCase(App_Constants.STSID)) {
                    if(intcase==2) {
                        ImageView imgCorp = (ImageView) findViewById(R.id.img_corp_back);
                        Button btnCorpButton= (Button) findViewById(R.id.corp_conct);
                        btnCorpButton.setText(strCorpBtn);
                        // With an empty or null URL the image view keeps whatever the layout gives
                        // it.
                        if (!TextUtils.isEmpty(strCorpImg)) {
                            Picasso.with(Myjazz_sub.this).load(strCorpImg).into(imgCorp);
                        }

                    }

                } else if (statusId.equalsIgnoreCase("0")) {
                    Toast.makeText(getApplication(), status, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplication(), "Please Try again", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                Toast.makeText(getApplication(), "Please Try again", Toast.LENGTH_SHORT).show();
            }


        }


    }

    private void movenextscreen() {
        // The number must be non-null and non-empty; ACTION_DIAL with a tel: URI only opens the
        // dialer with the number filled in, the user still places the call.
        if (strPhone != null && !strPhone.equalsIgnoreCase("")) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + strPhone));
            startActivity(intent);
        } else {
            Toast.makeText(getApplication(), "There is no contact number", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestPermission3() {
        // If CALL_PHONE is already granted the dialer opens at once; otherwise the answer arrives
        // in onRequestPermissionsResult with request code 4.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE_3);
        } else {
            movenextscreen();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE_3) {
            // An empty grantResults array is handled as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                movenextscreen();

            } else {
                // On denial, Retry runs the permission request again and close finishes the
                // activity.
                new AlertDialog.Builder(this).setTitle("Permission Alert")
                        .setMessage("PHONE PERMISSION")
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                requestPermission3();


                            }
                        }).setNegativeButton("close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();

                    }
                }).setIcon(R.mipmap.jazzlogo).show();
            }
        }
    }
}
