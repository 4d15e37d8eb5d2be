/*
 * Runs the payment-method step of a booking. On creation it starts a six-minute countdown that
 * closes the screen, then posts to a blink payment service to load the transaction id, the amount
 * and the list of payment options. The user can apply a voucher, which replaces strAmt with a
 * balance, and then proceed. A zero amount is confirmed by voucher, method "5" goes through a
 * LazyPay eligibility check, and other methods fetch a token and hashes and open a card,
 * net-banking or saved-card screen. The network calls share strAmt, strBnkTyp, strTransid and
 * mCardsArr, and the list must load before any method can be chosen.
 */
package com.pelriza.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.adapters.AdapterCardList;
import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.payu.LazyPay;
import com.pelriza.payu.Payu_card1;
import com.pelriza.payu.Payu_netbanking1;
import com.pelriza.payu.Payu_saved1;
import com.pelriza.pojos.CardsList;
import com.pelriza.requset_mdl.LazyEligibleReq;
import com.pelriza.requset_mdl.Payu_token;
import com.pelriza.response_d.LazyEligibleResp;
import com.pelriza.response_mdl.Payu_token_res;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.RestClient;
import com.pelriza.webservice.WebserviceJson;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuHashes;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen built on BaseActivity1, which gets its layout, context and toolbar title from the three
 * overrides below.
 */
public class Blink_PaymentMethod  extends BaseActivity1 {
    Toolbar toolbar;
    /**
     * Static handle to the toolbar title, which the countdown rewrites every second.
     */
    public static TextView txttit;
    ListView list;
    AdapterCardList madapter;

    SwitchCompat switchCompat;

    EditText edtVoucher;
    Button btnVoucher;
    /**
     * Payment options parsed from the case 1 response. The adapter, the item click listener and
     * the LazyPay removal all share this list, and the selected entry is marked by the string
     * "true" in bgcolor.
     */
    ArrayList<CardsList> mCardsArr = new ArrayList<>();
    CardsList cardspojo;

    /**
     * strBnkTyp holds the PaymentMethodID of the selected option and stays empty until a row is
     * tapped. strAmt is the amount still payable. strValidVouchAmt keeps the amount before any
     * voucher, so a failed voucher check can restore strAmt from it.
     */
    String strBnkTyp = "", strAmt, strTransid, strVoucher = "", BILL_URL = "", strValidVouchAmt;

    /**
     * Filled from the token response and passed, together with payuHashes, as extras to the card,
     * net-banking and saved-card screens.
     */
    PaymentParams mPaymentParams;

    PayuHashes payuHashes;
    @Override
    protected int getLayoutResource() {
        return R.layout.blink__payment_method;
    }
    @Override
    protected Context getMyActivityContext() {
        return Blink_PaymentMethod.this;
    }
    @Override
    protected CharSequence getToolBarTitle() {
        return "B'LINK PAYMENT";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        switchCompat = findViewById(R.id.accept_terms);
        edtVoucher= findViewById(R.id.edt_voucher);
        btnVoucher = findViewById(R.id.voucher_go);
        list = findViewById(R.id.cards_list);

        // The intent amount is only a starting value for both amount fields; the case 1 response
        // overwrites them.
        Intent iCome = getIntent();
        payuHashes = new PayuHashes();
        mPaymentParams = new PaymentParams();

        if (iCome != null){
            strAmt = iCome.getStringExtra("amount");
            strValidVouchAmt = iCome.getStringExtra("amount");
        }

        // Stores this activity in a static field of Utils.
        Utils.APP_CONTEXT = Blink_PaymentMethod.this;

        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        txttit = (TextView) toolbar.findViewById(R.id.toolbar);
        // Counts 360000 ms (six minutes) in 1000 ms ticks. It is kept in the static
        // App_Constants.times so that the back, LazyPay and voucher-confirmation paths can cancel
        // it before leaving.
        App_Constants.times = new CountDownTimer(360000, 1000) {


            @Override
            public void onTick(long millisUntilFinished) {
                // Formats minutes and the leftover seconds. For example, 125000 ms gives toMinutes
                // 2, and toSeconds 125 minus 120 gives 5, so the text is "02:05".
                String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                txttit.setText(hms + " MINS LEFT");
                // Publishes the remaining milliseconds in a static field on every tick.
                App_Constants.EXTENDTIMER = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                // When time runs out the screen closes and nothing is paid.
                finish();

            }


        }.start();

        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getbackMethod();
            }
        });

        // Without a network the list is never loaded, so no row can be selected and strBnkTyp
        // stays empty.
        if (Utils. isNetworkStatusAvialable(this))
            new blinkpay_async().execute("1");

        btnVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentVoucher();
            }
        });

        edtVoucher.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Done key applies the voucher. Returning false leaves the event to the
                // default editor handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    paymentVoucher();

                }
                return false;
            }
        });

    }

    /**
     * Reads the trimmed code. An empty code shows an alert and refocuses the field. Otherwise it
     * hides the keyboard and runs case 4 in the background task.
     */
    public void paymentVoucher(){
        strVoucher = edtVoucher.getText().toString().trim();

        if(strVoucher.equals("")){
            Utils.alerts(Blink_PaymentMethod.this, "Please enter voucher code");
            edtVoucher.requestFocus();
        }else{

            // The focused view can be null, and then there is no window token to hide the keyboard
            // with.
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            if (Utils. isNetworkStatusAvialable(this))
                new blinkpay_async().execute("4");
        }
    }

    /**
     * The View argument is not read. The checks run in order: network, then a saved user id, then
     * a zero amount, then a selected method, then the terms switch. A zero amount goes straight to
     * voucher confirmation without needing a method or the terms.
     */
    public void blink_pay_proceed(View v){


        if (Utils. isNetworkStatusAvialable(this)) {
            if (Utils.getSavedUserId() != null && !TextUtils.isEmpty(Utils.getSavedUserId())) {

                    // A voucher that covers the whole bill leaves a balance of "0" in strAmt (see
                    // case 4), which lands here.
                    if (Integer.parseInt(strAmt) == 0)
                {
                    new blinkpay_async().execute("5");
                }
                else if (TextUtils.isEmpty(strBnkTyp))
                    Toast.makeText(getApplication(), "Please select a payment method", Toast.LENGTH_SHORT).show();
                else if (!switchCompat.isChecked())
                    Toast.makeText(getApplication(), "Accept the Terms and Conditions", Toast.LENGTH_SHORT).show();
                else {
                    // Stores the transaction id from case 1 before either payment route reads it
                    // back from Alldetails.
                    Alldetails.setTransaction_ID(strTransid);
                    // ID "5" takes the LazyPay route. IDs "2", "3" and "4" are handled after the
                    // token call in card_saved_netbank_act.
                    if (strBnkTyp.equals("5")) {
                        call_lazyEligible_webservice();
                    }
                    else
                        call_payutoken_webservice();
                }


            } else {
                // With no saved user, it sets the login flag, opens Login and closes this screen.
                App_Constants.loginflag=true;
                startActivity(new Intent(this, Login.class));
                finish();
            }
        }
    }

    /**
     * Asynchronous Retrofit call. StatusID "1" with StatusDescription "1" asks for confirmation of
     * a payment without OTP, StatusID "1" with any other description goes straight to LazyPay, and
     * any other StatusID drops the LazyPay option and shows an alert.
     */
    private void call_lazyEligible_webservice(){
        App_Constants.showDialog(this, "Please wait");
        RestClient.getapiclient().getLazzyResp(new LazyEligibleReq(Alldetails.getTransaction_ID(), strAmt, Utils.getSavedUserId(), App_Constants.ANDROID)).enqueue(new Callback<LazyEligibleResp>() {
            @Override
            public void onResponse(Call<LazyEligibleResp> call, Response<LazyEligibleResp> response) {
                App_Constants.dismissDialog();
                LazyEligibleResp resp = response.body();

                // A null body or missing fields throw inside this block, and the catch shows
                // "Please try again".
                try {
                    if( resp.getD().getStatusID().equals("1")){

                        if (resp.getD().getStatusDescription().equals("1"))
                            popuplazypay(0,"This transaction will be processed without an OTP. Shall we proceed?");
                        else {
                            lazypayMethod();

                        }
                    }else{

                        // Removes the LAZYPAY row so the user picks another method, then refreshes
                        // the adapter.
                        for(int i =0; i< mCardsArr.size(); i++){
                            if(mCardsArr.get(i).getDisplayName().equals("LAZYPAY"))
                                mCardsArr.remove(i);
                        }
                        madapter.notifyDataSetChanged();

                        Utils.alerts(Blink_PaymentMethod.this, "Lazypay not available.");
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Blink_PaymentMethod.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LazyEligibleResp> call, Throwable t) {
                App_Constants.dismissDialog();

                Toast.makeText(Blink_PaymentMethod.this, "Please try again", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Cancels the timer and builds the query appended to the lazypayurl string resource. For
     * example, amount "250", txn "T1" and user "U9" give
     * "amount=250&isrecharge=…&lsPaymentType=5&platform=6&productInfo=BLINK&txnId=T1&userId=U9".
     * It then opens LazyPay and finishes this screen.
     */
    private void lazypayMethod(){
        App_Constants.times.cancel();

        String lazyUrl = "amount="+strAmt
                +"&isrecharge="+App_Constants.isrecharge
                +"&lsPaymentType="+strBnkTyp
                +"&platform=6&productInfo=BLINK"
                +"&txnId="+Alldetails.getTransaction_ID()
                +"&userId="+Utils.getSavedUserId();

        Intent iMovieList = new Intent(Blink_PaymentMethod.this, LazyPay.class);
        iMovieList.putExtra("lazyurl", getString(R.string.lazypayurl) +lazyUrl );
        iMovieList.putExtra("paymentVia", "BLINK");

        startActivity(iMovieList);
        finish();
    }

    /**
     * Shows a modal that can't be dismissed by back or an outside tap. YES continues to LazyPay.
     * CANCEL clears the selection only when autoDebit_cancel is 0, which is the only value passed
     * in this code.
     */
    public void popuplazypay(final int autoDebit_cancel, String strerror){
        final Dialog dialog = new Dialog(Blink_PaymentMethod.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.dimAmount = 0.7f;
        // Assigning the flags replaces all existing ones with FLAG_DIM_BEHIND, so the 0.7 dim
        // takes effect.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setAttributes(wlp);
        dialog.setCancelable(false);

        dialog.show();

        TextView txterror = (TextView)dialog.findViewById(R.id.text);
        txterror.setText(strerror);

        Button btncanc = (Button) dialog.findViewById(R.id.dialog_can);
        btncanc.setVisibility(View.VISIBLE);
        btncanc.setText("CANCEL");
        Button btnokay = (Button) dialog.findViewById(R.id.dialog_dismiss);
        btnokay.setText("YES");
        btnokay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // lazypayMethod finishes the activity; the dialog is dismissed right after.
                    lazypayMethod();


                dialog.dismiss();
            }
        });
        btncanc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears strBnkTyp and unmarks every row, so proceeding again asks for a method.
                if(autoDebit_cancel == 0){
                    strBnkTyp = "";
                    for (int i = 0; i < mCardsArr.size(); i++)
                        mCardsArr.get(i).setBgcolor("false");

                    madapter.notifyDataSetChanged();
                }
                dialog.dismiss();



            }
        });

    }

    /**
     * Shows the terms text from resources through Utils.
     */
    public void terms_cond(View v){
        Utils.terms(Blink_PaymentMethod.this, getResources().getString(R.string.terms_cond));
    }

    @Override
    public void onBackPressed() {
        getbackMethod();
    }

    /**
     * Shared by the back key and the toolbar arrow. The timer is cancelled first so it stops
     * ticking after the screen closes.
     */
    public void getbackMethod(){
        App_Constants.times.cancel();
        finish();
    }

    /**
     * Background request selected by a string code: "1" loads the list, "4" checks a voucher and
     * "5" confirms by voucher. doInBackground always returns null, and results go through
     * statusid, status, strPayDsec and the outer fields, which onPostExecute reads on the main
     * thread.
     */
    public class blinkpay_async extends AsyncTask<String, String, String>{
        Integer intcase;
        private String response;
        private ProgressDialog dialog;
        private WebserviceJson webService;
        String statusid, status, strPayDsec = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The content view is set after show(), and the transparent background lets the custom
            // progress layout stand alone.
            dialog = new ProgressDialog(Blink_PaymentMethod.this);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
            webService = new WebserviceJson(Blink_PaymentMethod.this);
        }

        @Override
        protected String doInBackground(String... params) {
            // A code other than 1, 4 or 5 matches no case and leaves statusid null, which ends in
            // "Please try again".
            intcase = Integer.parseInt(params[0]);

           // Only JSONException is caught. If it is thrown after statusid was set, onPostExecute
           // still branches on that value.
           try {
            switch (intcase) {
                case 1:

                     // The request body comes from WebserviceJson, built from the user id, the
                     // amount and the recharge flag.
                     String strBlink = webService.jsonBlinkPay(Utils.getSavedUserId(),
                             strAmt, App_Constants.isrecharge);
                     response = AppHttpRequest.postData(getString(R.string.baseurl)
                             + getString(R.string.blink_payment), strBlink);

                     Log.w("response","response for blinkpay = "+response);
                     JSONObject jObj = new JSONObject(response);
                     jObj = jObj.getJSONObject("d");
                     // Kept in a field so onPostExecute can branch on the outcome.
                     statusid = jObj.getJSONObject("status").getString("StatusID");

                   if(jObj.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)){
                       JSONArray payCards = jObj.getJSONArray("PaymentCardDetails");
                       // The server's transaction id and amount replace the intent amount in both
                       // strAmt and the pre-voucher copy.
                       strTransid = jObj.getString("transid");
                       strAmt = jObj.getString("lstransactionamount");
                       strValidVouchAmt = jObj.getString("lstransactionamount");

                       // Each option is appended unselected. The adapter is created over this same
                       // list in onPostExecute.
                       for (int j = 0; j < payCards.length(); j++) {
                           JSONObject payjObj = payCards.getJSONObject(j);
                           cardspojo = new CardsList();

                           cardspojo.setDisplayName(payjObj.getString("PaymentCardName"));
                           cardspojo.setPaymentMethodID(payjObj.getString("PaymentCardId"));
                           cardspojo.setBgcolor("false");
                           mCardsArr.add(cardspojo);
                       }
                   // On success status carries the server's description; otherwise it gets a fixed
                   // retry text.
                   status =  jObj.getJSONObject("status").getString("StatusDescription");
                   }else
                       status =  "Try again";

                    break;

                   // Sends strValidVouchAmt, the pre-voucher amount, so each check is priced
                   // against the full bill and not against a balance left by an earlier voucher.
                   case 4:
                       String strVoucherReq = webService.jsonVoucher(Alldetails.getTransaction_ID(),
                               Utils.getSavedUserId(), strVoucher, strValidVouchAmt, "BLINK", App_Constants.isrecharge);
                       response = AppHttpRequest.postData(getString(R.string.baseurl)
                               + "GetVoucherBalance", strVoucherReq);
                       Log.w("response", "response for voucher = " + response);
                       JSONObject jObj4 = new JSONObject(response);
                       jObj4 = jObj4.getJSONObject("d");
                       statusid = jObj4.getJSONObject("status").getString("StatusID");

                       if (jObj4.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {

                           // The balance becomes the payable amount. For example, a 300 bill with
                           // a voucher worth 300 leaves "0", so proceeding takes the case 5 path.
                           strAmt = jObj4.getString("lsBalanceAmount");

                           // Description shown under the voucher field after success.
                           strPayDsec = jObj4.getString("lsVoucherDescription");
                            status = jObj4.getJSONObject("status").getString("StatusDescription");
                       } else
                            status = jObj4.getJSONObject("status").getString("StatusDescription");

                       break;

                // Confirms the booking by voucher for the stored transaction id, with no card
                // payment.
                case 5:

                    String strtQuote = webService.jsonVoucherpay(Alldetails.getTransaction_ID(),
                                  "BLINK", App_Constants.isrecharge, Utils.getSavedUserId());
                    response = AppHttpRequest.postData(getString(R.string.baseurl)
                            + "TicketConfirmation_ByVoucher", strtQuote);
                    Log.w("response","response for voucher pay = "+response);
                    JSONObject jObj5 = new JSONObject(response);
                    jObj5 = jObj5.getJSONObject("d");
                    statusid = jObj5.getJSONObject("status").getString("StatusID");

                    if(jObj5.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {

                        status = jObj5.getJSONObject("status").getString("StatusDescription");

                    }else
                        status = jObj5.getJSONObject("status").getString("StatusDescription");

                    break;
            }
       } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            // A server StatusID equal to STSID runs the per-case success step. "0" from any case
            // hides the voucher text, resets strAmt to the pre-voucher amount and shows the server
            // message. Anything else, including a null statusid, shows a retry toast.
            if (statusid != null && statusid.equalsIgnoreCase(App_Constants.STSID)) {

                if (intcase == 1) {
                    Alldetails.setTransaction_ID(strTransid);

                      // The click listener is attached only here, so a method can be chosen only
                      // once the list has loaded.
                      madapter = new AdapterCardList(Blink_PaymentMethod.this, mCardsArr);
                    list.setAdapter(madapter);

                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Single selection: the tapped row's ID becomes strBnkTyp, and only
                            // that row is flagged "true" before the redraw.
                            strBnkTyp = mCardsArr.get(position).getPaymentMethodID();

                            for (int i = 0; i < mCardsArr.size(); i++) {
                                if (i == position)
                                    mCardsArr.get(i).setBgcolor("true");
                                else
                                    mCardsArr.get(i).setBgcolor("false");
                            }

                            madapter.notifyDataSetChanged();
                        }
                    });

                } else if (intcase == 4) {
                    // Shows the voucher description returned by case 4.
                    TextView vchTxt = (TextView) findViewById(R.id.voch_amt_topay);
                    vchTxt.setVisibility(View.VISIBLE);
                    vchTxt.setText(strPayDsec);

                } else if (intcase == 5) {
                    // Booking confirmed by voucher. The timer is stopped, the confirmation screen
                    // opens and this screen closes.
                    App_Constants.times.cancel();
                    Intent rPay = new Intent(Blink_PaymentMethod.this, Blink_Confirmation.class);
                    startActivity(rPay);
                    finish();
                }
            }
            else if(statusid != null && statusid.equalsIgnoreCase("0")) {
                TextView vchTxt = (TextView) findViewById(R.id.voch_amt_topay);
                vchTxt.setVisibility(View.GONE);
                // Undoes any balance from an earlier voucher, so the full amount is payable again.
                strAmt = strValidVouchAmt;
                Utils.alerts(Blink_PaymentMethod.this,status);
            }
            else
                Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests a token for the selected method with the user, transaction, amount, "BLINK",
     * platform and recharge flag. StatusID "1" fills payuHashes and mPaymentParams and then opens
     * the method's screen; any other status, a failure or an exception shows a retry toast.
     */
    private void call_payutoken_webservice(){
        App_Constants.showDialog(this, "Please wait");

        RestClient.getapiclient().getPayutoken_res(new Payu_token(Utils.getSavedUserId(), Alldetails.getTransaction_ID(),strAmt, "BLINK", App_Constants.ANDROID, strBnkTyp, App_Constants.isrecharge)).enqueue(new Callback<Payu_token_res>() {
            @Override
            public void onResponse(Call<Payu_token_res> call, Response<Payu_token_res> response) {
                App_Constants.dismissDialog();

                Payu_token_res resp = response.body();

                try {
                    if (resp.d.getStatus().getStatusID().equals("1")) {


                        // Copies the payment hash, the mobile SDK details hash and the delete-card
                        // hash from the response.
                        payuHashes.setPaymentHash(resp.d.getPaymentHash().getPayment_hash());
                        payuHashes.setPaymentRelatedDetailsForMobileSdkHash(resp.d.getPaymentHash().getPayment_related_details_for_mobile_sdk());
                        payuHashes.setDeleteCardHash(resp.d.getPaymentHash().getDelete_user_card());

                        mPaymentParams.setKey(resp.d.getPaymentUrl().getKey());
                        mPaymentParams.setSurl(resp.d.getPaymentUrl().getSurl());
                        mPaymentParams.setFurl(resp.d.getPaymentUrl().getFurl());
                        mPaymentParams.setUdf1(resp.d.getPaymentUrl().getUdf1());
                        mPaymentParams.setUdf2(resp.d.getPaymentUrl().getUdf2());
                        mPaymentParams.setUdf3(resp.d.getPaymentUrl().getUdf3());
                        mPaymentParams.setUdf4(resp.d.getPaymentUrl().getUdf4());
                        mPaymentParams.setUdf5(resp.d.getPaymentUrl().getUdf5());


                        // Credentials are the response key and the saved user email, joined by a
                        // colon.
                        mPaymentParams.setUserCredentials(resp.d.getPaymentUrl().getKey() + ":" +  Utils.getUsrEmail());

                        // The first-name field holds the first and last names joined by a space.
                        mPaymentParams.setFirstName(resp.d.getPaymentUrl().getFirstName() + " " + resp.d.getPaymentUrl().getLastName());
                        mPaymentParams.setEmail(Utils.getUsrEmail());
                        mPaymentParams.setTxnId(resp.d.getPaymentUrl().getTxnId());
                        mPaymentParams.setProductInfo("BLINK");
                        // The amount comes from the token response, not from strAmt.
                        mPaymentParams.setAmount(resp.d.getPaymentUrl().getPayAmount());


                        card_saved_netbank_act();

                    } else
                        Toast.makeText(Blink_PaymentMethod.this, "Please try again", Toast.LENGTH_SHORT).show();

                }
                catch (Exception e ){
                    e.printStackTrace();
                    Toast.makeText(Blink_PaymentMethod.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Payu_token_res> call, Throwable t) {
                App_Constants.dismissDialog();

                Toast.makeText(Blink_PaymentMethod.this, "Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Chooses the screen by method ID: "2" card, "3" net banking, "4" saved cards. Any other ID
     * opens nothing. This screen is not finished here and its timer keeps running.
     */
    private void card_saved_netbank_act(){

        if (strBnkTyp.equals("2")){

            Intent iPayu_card = new Intent(Blink_PaymentMethod.this, Payu_card1.class);

            iPayu_card.putExtra("payment_params", mPaymentParams);
            iPayu_card.putExtra("payu_hashes", payuHashes);
            iPayu_card.putExtra("retrive","");

            startActivity(iPayu_card);
        }

        else if (strBnkTyp.equals("3")){
            Intent iPayu_netbank = new Intent(Blink_PaymentMethod.this, Payu_netbanking1.class);
            iPayu_netbank.putExtra("payment_params", mPaymentParams);
            iPayu_netbank.putExtra("payu_hashes", payuHashes);
            iPayu_netbank.putExtra("retrive","");
            startActivity(iPayu_netbank);
        }
        else if (strBnkTyp.equals("4")){
            Intent iPayu_saved = new Intent(Blink_PaymentMethod.this, Payu_saved1.class);
            iPayu_saved.putExtra("payment_params", mPaymentParams);
            iPayu_saved.putExtra("payu_hashes", payuHashes);
            iPayu_saved.putExtra("retrive","");
            startActivity(iPayu_saved);
        }

    }
}
