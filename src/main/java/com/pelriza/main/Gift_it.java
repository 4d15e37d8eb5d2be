/*
 * Shows a gift screen whose background image comes from a web service. onCreate reads the "myjazz"
 * extra and wires both the toolbar arrow and a right swipe to close the screen. When a network is
 * available and the extra equals "GIFT IT" in any case, it runs gift_Async with case "1". That
 * task posts to the gift endpoint off the UI thread and copies the description, contact, button
 * text and image URL into the activity fields. onPostExecute then loads the image with Picasso or
 * shows a toast. Three click handlers open GiftitNew for one of two voucher kinds, or AboutUs with
 * a configured URL.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelriza.common.App_Constants;
import com.pelriza.common.SwipeTouchListener;
import com.pelriza.common.Utils;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class Gift_it extends BaseActivity1{
    /**
     * Written by gift_Async.doInBackground on a worker thread and read in onPostExecute, which
     * AsyncTask runs on the UI thread after doInBackground returns.
     */
    String strGiftDisc,strGiftMob,strGiftBtn,strGiftImg,strPages;
    Toolbar toolbar;
    @Override
    protected int getLayoutResource() {
        return R.layout.gift_it;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "JAZZ";
    }

    @Override
    protected Context getMyActivityContext() {
        return Gift_it.this;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Puts this activity in a static field of Utils, where it stays until another screen
        // overwrites it.
        Utils.APP_CONTEXT = this;
        Intent intent = getIntent();
        if (intent != null) {
            // Selects the content to load; only the value "GIFT IT" starts the web request below.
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

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.lay_about);
        // A right swipe anywhere on this layout closes the screen, the same as the toolbar back
        // arrow.
        relativeLayout.setOnTouchListener(new SwipeTouchListener(Gift_it.this) {

            @Override
            public void onSwipeRight() {
                finish();
            }

        });
        if (Utils.isNetworkStatusAvialable(Gift_it.this)) {
            if (strPages.equalsIgnoreCase("GIFT IT")) {
                gift_Async gift = new gift_Async();
                // The "1" is parsed into intcase, and case 1 is the only one with a request branch
                // in doInBackground.
                gift.execute("1");
            }

        }
    }



    /**
     * The handler signature matches the View-argument form used for click handlers. Both voucher
     * handlers pass the same "myjazz1" extra and differ only in the "voucher" value: privy here,
     * corporate in giftit1.
     */
    public void giftit(View v)
    {
        Intent intent=new Intent(this,GiftitNew.class);
        intent.putExtra("myjazz1","GIFT IT");
        intent.putExtra("voucher","privy");
        startActivity(intent);
    }
    public void giftit1(View v)
    {
        Intent intent=new Intent(this,GiftitNew.class);
        intent.putExtra("myjazz1","GIFT IT");
        intent.putExtra("voucher","corporate");
        startActivity(intent);
    }
    /**
     * Opens AboutUs with the gift-voucher URL taken from string resources.
     */
    public void giftimage(View v)
    {
        Intent intent=new Intent(this,AboutUs.class);
        intent.putExtra("about","GIFT IT");
        intent.putExtra("url",getResources().getString(R.string.gift_vouch_url));
        startActivity(intent);
    }


//*******************************************************ASYN****************************************************************//
    public class gift_Async extends AsyncTask<String, String, String> {

        private String response;
        private ProgressDialog dialog;
        String status;
        private WebserviceJson webService;
        /**
         * Starts empty so that a parse failure, which skips the assignment below, leads
         * onPostExecute away from the success branch.
         */
        String statusId = "";

        /**
         * Case number from the first execute argument, kept so onPostExecute applies the matching
         * UI update.
         */
        Integer intcase;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(
                    Gift_it.this);
            // The transparent window background together with setContentView after show() leaves
            // only the custom progress layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back cannot dismiss the dialog while the request runs; only onPostExecute closes it.
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);

            webService = new WebserviceJson(Gift_it.this);

        }

        @Override
        protected String doInBackground(String... params) {

            intcase = Integer.parseInt(params[0]);
            try {
                if (intcase == 1) {
                    String url = getString(R.string.baseurl)
                            + getString(R.string.gift_it);

                     // Posts an empty body. The reply is expected to wrap its payload in "d", with
                     // a "status" object inside.
                     response = AppHttpRequest.postData(url, "");
                    Log.w("response", "response for seat = " + response);

                      JSONObject jbObj = new JSONObject(response)
                            .getJSONObject("d");

                    // Saved before branching so onPostExecute can pick its action from the id,
                    // while the branches below only set the message.
                    statusId = jbObj.getJSONObject("status").getString("StatusID");

                    if (jbObj.getJSONObject("status").getString("StatusID")
                            .equals(App_Constants.STSID)) {

                        strGiftDisc=jbObj.getString("lsGiftItDescription");
                        strGiftMob=jbObj.getString("lsGiftItContactDetails");
                        strGiftBtn=jbObj.getString("lsGiftItButtonText");
                        strGiftImg=jbObj.getString("lsGiftItImageUrl");

                        status = jbObj.getJSONObject("status").getString("StatusDescription");
                    }

                    else if (jbObj.getJSONObject("status").getString("StatusID")
                            .equals("0")) {
                        // For status "0" the server's description is kept, and onPostExecute shows
                        // it as a toast.
                        status = jbObj.getJSONObject("status").getString("StatusDescription");
                    } else {
                        status = "not ok";
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            try {
                // Only the image URL is applied. An empty or null URL skips the load and leaves
                // the layout's own image in place.
                if (statusId.equalsIgnoreCase(App_Constants.STSID)) {
                    if (intcase == 1) {
                        ImageView imageView=(ImageView)findViewById(R.id.img_gift_back);
                        if(!TextUtils.isEmpty(strGiftImg))
                        Picasso.with(Gift_it.this).load(strGiftImg).into(imageView);


                    }
                }

                else if (statusId.equalsIgnoreCase("0")) {
                    Toast.makeText(getApplication(), status,
                            Toast.LENGTH_SHORT).show();
                }

                else {
                    Toast.makeText(getApplication(), "Please Try again", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
            }

        }
    }


}
