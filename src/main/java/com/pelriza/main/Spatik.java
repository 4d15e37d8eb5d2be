/*
 * When the network check passes at creation, this screen posts an empty body to the "Spatik" web
 * service. On a matching status id it loads the returned image address into a transparent,
 * JavaScript-enabled WebView. Otherwise it shows a toast, using the server's description when the
 * status id is "0". spatik_click has the signature of a layout onClick handler and opens Cafe_Luxe
 * on its deals view.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.webservice.AppHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Spatik extends BaseActivity1{

    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar= (Toolbar) findViewById(R.id.toolbar_home);
        // The navigation arrow only finishes this activity, returning to whatever screen started
        // it.
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        // Without network the task is never started, so the WebView is left empty and no message
        // appears.
        if (Utils.isNetworkStatusAvialable(Spatik.this)){
            new spatik().execute();
        }

  }

    // when you click on web image that redirect to another activity

    public void spatik_click(View v){

        // Both extras are strings: "cafe/eight" carries "DEALS", and "notification" carries the
        // text "true", not a boolean.
        Intent intent1= new Intent(Spatik.this,Cafe_Luxe.class);
        intent1.putExtra("cafe/eight","DEALS");
        intent1.putExtra("notification","true");
        startActivity(intent1);

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.spatik;
    }

    @Override
    protected Context getMyActivityContext() {
        return this;
    }
    @Override
    protected CharSequence getToolBarTitle() {
        return "JAZZ";
    }

    /**
     * doInBackground fills the private fields and onPostExecute reads them. statusId drives the
     * branch, status supplies the message for the "0" case, and strImage is the address to load.
     */
    public class spatik extends AsyncTask<String,String,String>{

        private String response,strSptDisc,statusId,strSptBtn,status,strImage;
        private ProgressDialog dialog ;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike the playback dialog, the transparent background is set before show and there
            // is no try block around these calls.
            dialog = new ProgressDialog(Spatik.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String URL=getString(R.string.baseurl) + "Spatik";
                response = AppHttpRequest.postData(URL, "");
                Log.w("response","response for seat = "+response);
                // statusId is stored apart from status because onPostExecute branches on the raw
                // id, including the "0" case.
                JSONObject jsonObject = new JSONObject(response).getJSONObject("d");
                statusId=jsonObject.getJSONObject("status").getString("StatusID");
                if (jsonObject.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                    strSptDisc=jsonObject.getString("lsSpatikDescription");
                    strSptBtn=jsonObject.getString("lsSpatikTitle");
                    strImage=jsonObject.getString("lsSpatikimageUrl");
                    status = jsonObject.getJSONObject("status").getString("StatusDescription");
                }
                // After this block, status holds StatusDescription on a match and "not ok"
                // otherwise. A JSONException raised earlier leaves status, and possibly statusId,
                // null.
                if (jsonObject.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                    status = jsonObject.getJSONObject("status").getString("StatusDescription");
                } else {
                    status = "not ok";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            try{
                // If parsing failed, statusId is null, so this call throws inside the try; the
                // exception is only printed and no toast is shown.
                if (statusId.equalsIgnoreCase(App_Constants.STSID) ){

                    WebView view = (WebView) findViewById(R.id.web_sptik);
                    view.setWebChromeClient(new WebChromeClient());
                    view.setWebViewClient(new WebViewClient()); // webView client
                    view.getSettings().setJavaScriptEnabled(true); // enable javascript
                    view.setBackgroundColor(Color.TRANSPARENT);
                    if (!TextUtils.isEmpty(strImage)){
                        // With a non-empty address, CustomWebViewClient replaces the plain client
                        // set above. loadUrl runs in both cases.
                        view.setWebViewClient(new CustomWebViewClient());
                    }
                    view.loadUrl(strImage);

                }else if (statusId.equalsIgnoreCase("0")){
                    Toast.makeText(getApplication(), status, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getApplication(), "Please Try again", Toast.LENGTH_SHORT).show();

                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    // keeps every link inside the WebView
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false tells the WebView to load the clicked address itself rather than
            // passing it to another app.
            return false;
        }
    }

}
