/*
 * Shows the result of a wallet, voucher or food purchase, with the kind chosen by
 * App_Constants.HISTORY_FOOD. When the intent carries a payment response, payuconfirmAsynTsask
 * first posts it to the server. On success it stores the returned transaction ID and then starts
 * orderConfirm; without a payment response, orderConfirm starts at once. orderConfirm fetches the
 * confirmation for the current transaction ID, parses it by kind and fills the screen. If the
 * reply's PageExpiry is not "N", a timer task leaves the screen after four seconds; the back
 * button and the navigation icon lead to SkipActivity.
 */
package com.pelriza.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;
import com.squareup.picasso.Picasso;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Blink_Confirmation extends BaseActivity1 {
    Toolbar toolbar;
    TextView txtTitle;
    /**
     * Endpoint prefix, chosen before each orderConfirm start. The task appends the transaction ID
     * to it on its background thread, so it must be set before execute is called.
     */
    String url = "";
    /**
     * Created with the activity on the main thread, so runnables posted to it from timer tasks run
     * there and may touch views and start activities.
     */
    final Handler handler = new Handler();
    /**
     * Single timer for every auto-exit task on this screen. Once stopScan cancels it, it accepts
     * no new tasks, because a cancelled java.util.Timer throws IllegalStateException on schedule.
     */
    Timer t = new Timer();
    TimerTask scanTask;
    /**
     * strTransId receives the transaction ID returned for the payment response. strPayuUrl is the
     * endpoint path appended to the base URL when posting that response.
     */
    String strTransId = "",strPayuUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.APP_CONTEXT = this;
        App_Constants.EXTENDTIMER = 0;

        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        txtTitle = (TextView) toolbar.findViewById(R.id.toolbar);

        // With a navigation icon set, the base class's onPostCreate sets the toolbar title to
        // BACK; the click runs the same exit as the back button.
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getbackmethod();
            }
        });

        // set the title for the respective screen
        if(getIntent().getStringExtra("payu_response")!=null) {
            // A payment response is present, so it is posted first and the confirmation waits for
            // its reply. The wallet endpoint comes from Alldetails; the voucher and food endpoints
            // are fixed names.
            if (App_Constants.HISTORY_FOOD.equalsIgnoreCase("FALSE")){
                txtTitle.setText("WALLET CONFIRMATION");
                strPayuUrl = Alldetails.getWALLETPAYURL();
            }
           else if (App_Constants.HISTORY_FOOD.equalsIgnoreCase("VOUCHER"))
            {
                txtTitle.setText("VOUCHER CONFIRMATION");
                strPayuUrl = "PayubizResponseForVoucher";
            }
            else{
                txtTitle.setText("FOOD CONFIRMATION");
                strPayuUrl = "PayubizResponseForFB";
            }
            // With no network nothing is requested and the screen shows only its title.
            if (Utils.isNetworkStatusAvialable(Blink_Confirmation.this)) {
                new payuconfirmAsynTsask().execute();
            }
        }   else {
            // With no payment response the current transaction is confirmed directly. The argument
            // to orderConfirm selects its parsing branch: "1" wallet, "2" food, "3" voucher.
            if (App_Constants.HISTORY_FOOD.equalsIgnoreCase("FALSE")){
                txtTitle.setText("WALLET CONFIRMATION");

                // A prepaid value of "0" picks the plain confirmation endpoint; any other value
                // picks the recharge one.
                if(Utils.getprepaid().equals("0"))
                    url = getString(R.string.blink_Conf);
                else
                    url = getString(R.string.blink_rechrg_Conf);

                if (Utils.isNetworkStatusAvialable(Blink_Confirmation.this)) {
                    new orderConfirm().execute("1");
                }
            } else if (App_Constants.HISTORY_FOOD.equalsIgnoreCase("VOUCHER")){
                txtTitle.setText("VOUCHER CONFIRMATION");
                url = getString(R.string.voucher_Conf);

                if (Utils.isNetworkStatusAvialable(Blink_Confirmation.this)) {
                    new orderConfirm().execute("3");
                }
            } else{
                txtTitle.setText("FOOD CONFIRMATION");
                url = getString(R.string.food_Conf);
                if (Utils.isNetworkStatusAvialable(Blink_Confirmation.this)) {
                    new orderConfirm().execute("2");
                }
            }
        }
    }

    public void doWifiScan() {
        // The task runs on the timer's thread and hands its work to handler. getbackmethod stops
        // the timer, so despite the 90-second period the task fires once, 4 seconds after
        // scheduling.
        scanTask = new TimerTask() {

            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        getbackmethod();
                        Log.d("TIMER", "Timer set off");

                    }
                });
            }
        };
        t.schedule(scanTask, 4000, 90000);
    }

    @Override
    public void onBackPressed() {
        // Back leads to SkipActivity rather than to the previous screen.
        getbackmethod();
    }

    /**
     * Cancelling discards every scheduled task, so no auto-exit can fire after this point.
     */
    public void stopScan() {
        if (t != null) {
            Log.d("TIMER", "timer canceled");
            t.cancel();
        }
    }


    // Stops the timer and returns to the skip screen
    private void getbackmethod() {
        // The timer is stopped before leaving, so a pending task cannot start a second navigation
        // from a closing screen.
        stopScan();
             Intent i = new Intent(Blink_Confirmation.this,SkipActivity.class);
             startActivity(i);
        finish();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.blink__confirmation;
    }

    @Override
    protected Context getMyActivityContext() {
        return this;
    }

    @Override
    protected CharSequence getToolBarTitle() {

        // This title is neither FOOD nor JAZZ, so the base class stops any countdown, hides the
        // logo and shows this text until onCreate replaces it with the flow's own title.
        return "B'LINK CONFIRMATION";
    }

    /******* Payu Async Task *******/
    public class payuconfirmAsynTsask extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;
        private WebserviceJson webService;
        String status ,statusId  = "",strPayDsec = "";
        /**
         * Read from the intent when the task is constructed on the main thread, before
         * doInBackground runs.
         */
        private String response, strPayures = getIntent().getStringExtra("payu_response");

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Blink_Confirmation.this);
            dialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
            webService = new WebserviceJson(Blink_Confirmation.this);
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                // The request body combines the current transaction ID, the raw payment response,
                // the platform constant and the saved user ID.
                String jf = webService.jsonPayu(Alldetails.getTransaction_ID(), strPayures, App_Constants.ANDROID,Utils.getSavedUserId());
                response = AppHttpRequest.postData(getString(R.string.baseurl) + strPayuUrl, jf);
                Log.w("response", "for payuresponse vista= " + response);

                // The reply's fields sit inside a "d" object; statusId and strTransId are kept for
                // onPostExecute.
                JSONObject jsonObject = new JSONObject(response).getJSONObject("d");
                statusId = jsonObject.getJSONObject("status").getString("StatusID");
                strTransId= jsonObject.getString("transactionVista");

                if (jsonObject.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID))  {
                    status = jsonObject.getJSONObject("status").getString("StatusDescription");
                } else {
                    status = jsonObject.getJSONObject("status").getString("StatusDescription");
                }

                } catch (JSONException e) {
                    // Only JSON errors are caught here. Fields not yet read keep their initial
                    // values, and onPostExecute branches on them.
                    e.printStackTrace();
                }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The new transaction ID must be stored before orderConfirm starts, because
                // orderConfirm builds its URL from Alldetails.getTransaction_ID(). The endpoint
                // and case number follow the same choice as in onCreate.
                if (statusId.equalsIgnoreCase(App_Constants.STSID)) {
                    Alldetails.setTransaction_ID(strTransId);
                    if (App_Constants.HISTORY_FOOD.equalsIgnoreCase("FALSE")){

                        if(Utils.getprepaid().equals("0"))
                            url = getString(R.string.blink_Conf);
                        else
                            url = getString(R.string.blink_rechrg_Conf);

                        if (Utils.isNetworkStatusAvialable(Blink_Confirmation.this)) {
                            new orderConfirm().execute("1");
                        }
                    } else if (App_Constants.HISTORY_FOOD.equalsIgnoreCase("VOUCHER")){
                        url = getString(R.string.voucher_Conf);
                        if (Utils.isNetworkStatusAvialable(Blink_Confirmation.this)) {
                            new orderConfirm().execute("3");
                        }
                    } else{
                        url = getString(R.string.food_Conf);
                        if (Utils.isNetworkStatusAvialable(Blink_Confirmation.this)) {
                            new orderConfirm().execute("2");
                        }
                    }

                }
                else if (statusId.equalsIgnoreCase("0")) {
                    // A StatusID of "0" shows the server's description in an alert; any other
                    // failed status shows a generic toast.
                    Utils.alerts(Blink_Confirmation.this, status);
                }
                else {
                    Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
                }
        }
    }

    private class orderConfirm extends AsyncTask<String, String, String> {
        ProgressDialog dialog;
        /**
         * response starts empty because reply lines are appended to it; the other fields carry
         * parsed values to onPostExecute.
         */
        String response = "", status, statusid = "",strImgUrl,strMessage,strBcard,strPageExpiry="";
        Integer intcase;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Blink_Confirmation.this);
            dialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            // The case number is parsed outside the try block, so it is set even when the request
            // later fails.
            intcase = Integer.parseInt(params[0]);
            try {
                // The request is a GET whose only variable part is the transaction ID appended to
                // url.
                URL url1 = new URL(url + Alldetails.getTransaction_ID());
                Log.w("blink confirmation url", url1.toString());
                HttpURLConnection urlConnection = (HttpURLConnection) url1.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(false);
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Content-type", "application/json");

                Log.w("Testing", "responsecode= "+urlConnection.getResponseCode());

                // Lines are concatenated without separators into one string for the JSON parser.
                Scanner inStream = new Scanner(urlConnection.getInputStream());
                while (inStream.hasNextLine()) {
                    response += (inStream.nextLine());
                }
                inStream.close();
                urlConnection.disconnect();
                // Each case reads StatusID and PageExpiry, and reads its message field only when
                // StatusID is "1"; a missing key throws into the catch below. Food replies must
                // also carry lsImageURl even on failure, because it is read before the status
                // check.
                switch(intcase){
                    case 1: JSONObject jsonobj = new JSONObject(response);
                        Log.w("Confirmation"," blink response= "+jsonobj.toString());
                        statusid = jsonobj.getJSONObject("status").getString("StatusID");
                        strPageExpiry = jsonobj.getString("PageExpiry");
                        if(jsonobj.getJSONObject("status").getString("StatusID").equals("1")) {
                            strMessage = jsonobj.getString("bcardMessage");
                            strBcard = jsonobj.getString("bcard");
                            status = jsonobj.getJSONObject("status").getString("StatusDescription");
                        }  else {
                            status = jsonobj.getJSONObject("status").getString("StatusDescription");
                        }
                        break;
                    case 2: JSONObject jsonobj2 = new JSONObject(response);
                        Log.w("Confirmation","food response= "+jsonobj2.toString());
                        statusid = jsonobj2.getJSONObject("status").getString("StatusID");
                        strImgUrl = jsonobj2.getString("lsImageURl");
                        strPageExpiry = jsonobj2.getString("PageExpiry");
                        if(jsonobj2.getJSONObject("status").getString("StatusID").equals("1")){
                            strMessage = jsonobj2.getString("lsReturnMessage");
                            status= jsonobj2.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status= jsonobj2.getJSONObject("status").getString("StatusDescription");
                        }
                        break;
                    case 3: JSONObject jsonobj1 = new JSONObject(response);
                        Log.w("Confirmation","voucher response= "+jsonobj1.toString());
                        statusid = jsonobj1.getJSONObject("status").getString("StatusID");
                        strPageExpiry = jsonobj1.getString("PageExpiry");
                        if(jsonobj1.getJSONObject("status").getString("StatusID").equals("1")) {
                            strMessage = jsonobj1.getString("vouchermessage");
                            status= jsonobj1.getJSONObject("status").getString("StatusDescription");
                        }  else {
                            status= jsonobj1.getJSONObject("status").getString("StatusDescription");
                        }
                        break;
                }

            } catch (Exception e) {
                // Any failure here, whether in connecting, reading an error reply or finding a
                // missing field, clears statusid and sets a retry message for onPostExecute.
                e.printStackTrace();
                statusid = "";
                status = "Please try again";
            }
            // onPostExecute works from the task's fields, not from this return value.
            return status;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            // On success each kind renders its HTML message into the same text view; the wallet
            // case first passes the returned card value to Utils.preCard.
            if (statusid.equalsIgnoreCase(App_Constants.STSID)) {
                if(intcase == 1) {
                    Utils.preCard(strBcard);
                    TextView txt_conf = (TextView)findViewById(R.id.blink_confirmation);
                    txt_conf.setText(Html.fromHtml(strMessage));

                    // Any PageExpiry other than "N" schedules an auto-exit. Four seconds later it
                    // stops the timer, sets CUR_TAB to Blink and opens Test with extra "selecet"
                    // set to "3"; stopScan keeps it from repeating at 90 seconds.
                    if(!strPageExpiry.equalsIgnoreCase("N")){
                        scanTask = new TimerTask() {

                            public void run() {
                                handler.post(new Runnable() {
                                    public void run() {
                                        stopScan();
                                        App_Constants.CUR_TAB = "Blink";
                                        Intent i = new Intent(getApplicationContext(), Test.class);
                                        i.putExtra("selecet", "3");
                                        startActivity(i);
                                        finish();
                                        Log.d("TIMER", "Timer set off");
                                    }
                                });
                            }
                        };
                        t.schedule(scanTask, 4000, 90000);
                    }
                } else if(intcase == 2){
                    TextView txt_conf = (TextView)findViewById(R.id.blink_confirmation);
                    txt_conf.setText(Html.fromHtml(strMessage));

                    RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.bg_lay);
                    // The food case clears the background colour and has Picasso load the returned
                    // image URL into history_img.
                    relativeLayout.setBackgroundColor(ContextCompat.getColor(Blink_Confirmation.this, R.color.transparent));

                    ImageView imageView = (ImageView) findViewById(R.id.history_img);
                    Picasso.with(Blink_Confirmation.this).load(strImgUrl).into(imageView);

                    // The same four-second auto-exit as the wallet case, leading to BookingHistory
                    // instead.
                    if(!strPageExpiry.equalsIgnoreCase("N")){
                        scanTask = new TimerTask() {

                            public void run() {
                                handler.post(new Runnable() {
                                    public void run() {
                                        stopScan();
                                        Intent i = new Intent(getApplicationContext(),BookingHistory.class);
                                        startActivity(i);
                                        finish();
                                        Log.d("TIMER", "Timer set off");

                                    }
                                });
                            }
                        };
                        t.schedule(scanTask, 4000, 90000);
                    }
                } else if(intcase == 3){
                    TextView txt_conf = (TextView)findViewById(R.id.blink_confirmation);
                    txt_conf.setText(Html.fromHtml(strMessage));

                    if(!strPageExpiry.equalsIgnoreCase("N")){

                    }
                }
            } else {
                // status holds either the server's description or the retry message set in
                // doInBackground.
                Utils.alerts(Blink_Confirmation.this, status);
            }
            // The progress dialog is dismissed on both paths, after the screen has been updated.
            dialog.dismiss();
        }
    }
}
