/*
 * Runs a purchase screen that loads the amount to pay and the list of payment methods from the
 * server, lets the user apply a voucher code, and then sends the payment to the matching route. At
 * start, viewId calls callWebserviceAmtProceed, which fills strAmt, strValidVouchAmt, the shared
 * transaction id and the card list. The voucher check in blinkpay_async can lower strAmt. The
 * proceed button reads strAmt and strBnkTyp to choose the route: voucher-only confirmation, an
 * eligibility check before LazyPay, or a PayU token request that fills payuHashes and
 * mPaymentParams before the card, netbanking or saved-card screen opens. Payment only works after
 * the amount response has set strAmt.
 */
package com.pelriza.wallet;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.RecyclerItemClickListener;
import com.pelriza.common.Utils;
import com.pelriza.main.Blink_Confirmation;
import com.pelriza.main.R;
import com.pelriza.payu.LazyPay;
import com.pelriza.payu.Payu_cardRch;
import com.pelriza.payu.Payu_netbankingRch;
import com.pelriza.payu.Payu_savedRch;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener so the proceed, payment and terms views share the one onClick switch
 * below.
 */
public class WalletPurchase extends AppCompatActivity implements View.OnClickListener{

    private EditText edAmt;
    private Button btnPaymentProceed;
    private TextView tvMessage,tvTerms;
    private RecyclerView rclPayment;
    RelativeLayout layPayment;
    /**
     * strAmt is the amount still to pay, kept as text, and "0" means the voucher covers it all.
     * strValidVouchAmt keeps the full transaction amount from the server so that a rejected
     * voucher can restore it.
     */
    String strAmt="",strVoucher="",strValidVouchAmt;
    /**
     * Holds the getPaymentCardId of the chosen row, and "" means no method is chosen. Id "5" goes
     * through the eligibility check, while "2", "3" and "4" go through the PayU token to the card,
     * netbanking and saved-card screens.
     */
    String strBnkTyp="";
    private SwitchCompat switchCompat;
    private PaymentCardAdapter madapter;
    /**
     * Replaced by the list from the amount response, and rows may be removed from it when the
     * eligibility check fails.
     */
    private ArrayList<CardsList> mCardsArr =new ArrayList<>();
    private boolean itemclickflag=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletregister);
        viewId();
        // Stores the response name "PayubizResponseForWalletRegister" in the Alldetails holder
        // when the screen is created.
        Alldetails.setWALLETPAYURL("PayubizResponseForWalletRegister");
    }

    private void viewId(){

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
   // Both payment objects are created once here and filled in only by a successful token response;
   // their fields are declared further down.
   payuHashes = new PayuHashes();
        mPaymentParams = new PaymentParams();
        edAmt=(EditText) findViewById(R.id.edAmt);
        Button btnProceed=(Button) findViewById(R.id.btnProceed);
        btnProceed.setOnClickListener(this);
        btnPaymentProceed=(Button) findViewById(R.id.proceed_pay);
        tvMessage=(TextView) findViewById(R.id.tvMessage);
        btnPaymentProceed.setOnClickListener(this);

        rclPayment=(RecyclerView) findViewById(R.id.rclPayment);
        layPayment=(RelativeLayout) findViewById(R.id.layPayment);

        tvTerms=(TextView) findViewById(R.id.tvTerms);
        tvTerms.setOnClickListener(this);
        switchCompat=(SwitchCompat) findViewById(R.id.accept_terms);

        tvMessage.setVisibility(View.VISIBLE);

        // The edAmt field receives the voucher code that btnProceed reads into strVoucher, so it
        // is capped at 10 characters and takes plain text rather than digits.
        edAmt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10)});
        edAmt.setInputType(InputType.TYPE_CLASS_TEXT);
        // Without a network the amount request is never sent, so the payment list stays hidden and
        // strAmt stays "".
        if (Utils.isNetworkStatusAvialable(this)){
            callWebserviceAmtProceed();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnProceed:
                // An empty or all-space code is rejected before any request, and focus goes back
                // to the field.
                strVoucher = edAmt.getText().toString().trim();
                if (strVoucher.equals("")){
                    Utils.alerts(WalletPurchase.this, "Please enter voucher code");
                    edAmt.requestFocus();
                }else{
                    // The soft keyboard is hidden before the request so the progress dialog and
                    // the result are not covered.
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    if (Utils.isNetworkStatusAvialable(WalletPurchase.this)){
                        // "4" picks the voucher-balance branch of blinkpay_async.
                        new blinkpay_async().execute("4");
                    }
                }
                break;

            case R.id.tvTerms:
                Utils.terms(this,getResources().getString(R.string.terms_cond));
                break;

            case R.id.proceed_pay:

                if (Utils.isNetworkStatusAvialable(this)) {
                    // A saved user id is required before any payment path is tried, and otherwise
                    // the user only gets a login toast.
                    String strid = Utils.getSavedUserId();
                    if (strid!=null && !TextUtils.isEmpty(strid)) {
                        // Nothing left to pay: confirm directly with the voucher
                        if (Integer.parseInt(strAmt) == 0) {
                            // Even when nothing is left to pay the terms switch must be on; "5"
                            // then picks the voucher-only confirmation branch.
                            if (!switchCompat.isChecked()) {
                                Toast.makeText(getApplication(), "Accept the Terms and Conditions", Toast.LENGTH_SHORT).show();
                            }else {
                                new blinkpay_async().execute("5");
                            }
                        } else if (TextUtils.isEmpty(strBnkTyp)) {
                            Toast.makeText(getApplication(), "Please select a payment method", Toast.LENGTH_SHORT).show();
                        }else if (!switchCompat.isChecked()) {
                            Toast.makeText(getApplication(), "Accept the Terms and Conditions", Toast.LENGTH_SHORT).show();
                        }else {
                            // Method "5" needs the eligibility check before LazyPay opens, and
                            // every other id asks for a PayU token first.
                            if (strBnkTyp.equals("5")) {
                                call_lazyEligible_webservice();
                            } else {
                                call_payutoken_webservice();
                            }
                        }
                    }else {
                        Toast.makeText(getApplicationContext(),"Please Login to continue",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

    }

    /**
     * Sends the user id, the amount from Alldetails, the prepaid value from Utils and the platform
     * constant, and closes the progress dialog in both callbacks. Status "1" fills the screen,
     * status "0" shows the server's message, and any other status changes nothing. A missing part
     * in the body ends in the catch and leaves the screen as it was.
     */
    private void callWebserviceAmtProceed() {
        App_Constants.showDialog(this,"Please wait");
        String strusrId =Utils.getSavedUserId1(this);
        String strRchAmt =Alldetails.getAmt();

        final Call<RechargeResp> callog = RestClient.getapiclient().getRchAmtResp(new RechargeReq(strusrId, strRchAmt,Utils.getprepaid1(this), App_Constants.ANDROID));
        callog.enqueue(new Callback<RechargeResp>() {
            @Override
            public void onResponse(Call<RechargeResp> call, Response<RechargeResp> response) {
                App_Constants.dismissDialog();
                RechargeResp movreg = response.body();
                try {
                    if (movreg.getD().getStatus().getStatusID().equals("1")) {
                        tvMessage.setText(movreg.getD().getStatus().getStatusDescription());

                        // strAmt and strValidVouchAmt get the same value here. Only strAmt is
                        // later changed by the voucher check, while strValidVouchAmt is sent with
                        // the voucher request and used to restore the amount.
                        strAmt=movreg.getD().getLstransactionamount();

                        // The transaction id goes into the shared Alldetails holder, where the
                        // voucher, eligibility, token and LazyPay steps all read it.
                        Alldetails.setTransaction_ID(movreg.getD().getTransid());
                        strValidVouchAmt=movreg.getD().getLstransactionamount();
                        mCardsArr=movreg.getD().getPaymentCardDetails();
                        layPayment.setVisibility(View.VISIBLE);
                        rclPayment.setLayoutManager(new LinearLayoutManager(WalletPurchase.this));
                        madapter = new PaymentCardAdapter(mCardsArr,WalletPurchase.this);
                        rclPayment.setAdapter(madapter);
                        // The row listener is attached only once the adapter holds the server's
                        // list, so taps refer to rows of mCardsArr.
                        paymentSelectListener();
                    } else if (movreg.getD().getStatus().getStatusID().equals("0")) {
                        Utils.alerts(WalletPurchase.this, movreg.getD().getStatus().getStatusDescription());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RechargeResp> call, Throwable t) {
                App_Constants.dismissDialog();
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Handles taps on the payment list: a tap highlights the row and records its id in strBnkTyp,
     * which the proceed button then reads.
     */
    public void paymentSelectListener(){
        rclPayment.addOnItemTouchListener(new RecyclerItemClickListener(
                this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {

                Log.w("rclonclick", "onItemClick: "+strAmt );
                // No payment method is needed when the voucher covers everything
                if (!strAmt.equals("0")) {
                    // The adapter highlights the tapped row, and its card id becomes the method
                    // that onClick checks.
                    madapter.setSelectedIndex(position);
                    strBnkTyp = mCardsArr.get(position).getPaymentCardId();
                }
            }
        })
        );

    }

    /**
     * Sends the transaction id, the current strAmt and the user id. StatusID "1" means eligible:
     * if the description is also "1" the user must confirm first, otherwise LazyPay opens at once.
     * Any other status removes LAZYPAY rows and clears the selection.
     */
    private void call_lazyEligible_webservice() {
        App_Constants.showDialog(this,"Please wait");
        String strTxnId =Alldetails.getTransaction_ID();
        String strusrId =Utils.getSavedUserId1(this);

        final Call<LazyEligibleResp> callog = RestClient.getapiclient().getLazzyResp(new LazyEligibleReq(strTxnId,strAmt,strusrId, App_Constants.ANDROID));
        callog.enqueue(new Callback<LazyEligibleResp>() {
            @Override
            public void onResponse(Call<LazyEligibleResp> call, Response<LazyEligibleResp> response) {
                App_Constants.dismissDialog();
                LazyEligibleResp movreg = response.body();
                try {
                    if (movreg.getD().getStatusID().equals("1")) {
                        if(movreg.getD().getStatusDescription().equals("1"))
                        {
                            // Passes 0 so that CANCEL in the popup also clears the chosen method.
                            popuplazypay(0,"This transaction will be processed without an OTP. Shall we proceed?");
                        }else {
                            lazypayMethod();
                        }
                    } else {
                        // Not eligible: drop LazyPay from the payment options
                        for (int i=0;i<mCardsArr.size();i++){
                            if(mCardsArr.get(i).getPaymentCardName().equals("LAZYPAY")){
                                mCardsArr.remove(i);
                            }
                        }
                        // The selection is cleared so that proceed asks again for a method instead
                        // of reusing the removed one.
                        strBnkTyp = "";
                        madapter.setSelectedIndex(-1);
                        madapter.notifyDataSetChanged();
                        Utils.alerts(WalletPurchase.this, movreg.getD().getStatusDescription());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LazyEligibleResp> call, Throwable t) {
                App_Constants.dismissDialog();
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a query string and opens the LazyPay screen with the lazypayurl string resource plus
     * that query. For example, strAmt "150" and strBnkTyp "5" give "amount=150&isrecharge=<prepaid
     * value>&lsPaymentType=5&platform=6&productInfo=BLINK&txnId=<id>&userId=<id>".
     */
    private void lazypayMethod(){

        String usrId = Utils.getSavedUserId1(WalletPurchase.this);
        String strvoucrId = Utils.getprepaid1(this);
        String strTRansId = Alldetails.getTransaction_ID();

        String strPay="amount="+strAmt+"&isrecharge="+strvoucrId+"&lsPaymentType="+strBnkTyp+"&platform=6&productInfo=BLINK&txnId="+strTRansId+"&userId="+usrId;

        Intent intent = new Intent(this, LazyPay.class);
        intent.putExtra("lazyurl", getString(R.string.lazypayurl)+strPay);
        intent.putExtra("paymentVia","BLINK");
        startActivity(intent);
    }
    /**
     * Asks the user to confirm before LazyPay opens: YES opens it and closes the dialog. CANCEL
     * clears the chosen method only when autoDebit_cancel is 0, and the eligibility check always
     * passes 0.
     */
    public void popuplazypay(final int autoDebit_cancel, final String strMsg) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom);

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Dims the screen behind the dialog to 70 percent.
        wlp.dimAmount = 0.7f;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setAttributes(wlp);
        // The dialog can't be cancelled with back or an outside tap, so the user must press YES or
        // CANCEL.
        dialog.setCancelable(false);

        dialog.show();
        TextView tvMessage = (TextView) dialog.findViewById(com.wang.avi.R.id.text);
        tvMessage.setText(strMsg);
        // The cancel button is made visible and both buttons are relabelled, so the same layout
        // serves as a yes/no prompt.
        Button button = (Button) dialog.findViewById(R.id.dialog_can);
        button.setVisibility(View.VISIBLE);
        button.setText("CANCEL");
        Button btn = (Button) dialog.findViewById(R.id.dialog_dismiss);
        btn.setText("YES");

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lazypayMethod();
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(autoDebit_cancel == 0) {
                    strBnkTyp = "";
                    madapter.setSelectedIndex(-1);
                    madapter.notifyDataSetChanged();
                }
                dialog.dismiss();

            }
        });
    }

    /**
     * Asks the server for PayU data for this transaction, amount and method. On status "1" it
     * copies three hashes and the payment fields into payuHashes and mPaymentParams, then calls
     * card_saved_netbank_act. Any other status shows a retry toast.
     */
    private void call_payutoken_webservice() {
        App_Constants.showDialog(this,"Please wait");

        String strTxnId =Alldetails.getTransaction_ID();
        String strusrId =Utils.getSavedUserId1(this);
        final Call<Payu_token_res> callog = RestClient.getapiclient().getPayutoken_res(new Payu_token(strusrId,strTxnId,strAmt,"BLINK",App_Constants.ANDROID,strBnkTyp,Utils.getprepaid1(this)));
        callog.enqueue(new Callback<Payu_token_res>() {
            @Override
            public void onResponse(Call<Payu_token_res> call, Response<Payu_token_res> response) {
                App_Constants.dismissDialog();
                Payu_token_res movreg = response.body();
                try {
                    if (movreg.d.getStatus().getStatusID().equals("1")) {

                        payuHashes.setPaymentHash(movreg.d.getPaymentHash().getPayment_hash());
                        payuHashes.setPaymentRelatedDetailsForMobileSdkHash(movreg.d.getPaymentHash().getPayment_related_details_for_mobile_sdk());
                        payuHashes.setDeleteCardHash(movreg.d.getPaymentHash().getDelete_user_card());

                        mPaymentParams.setKey(movreg.d.getPaymentUrl().getKey());
                        mPaymentParams.setSurl(movreg.d.getPaymentUrl().getSurl());
                        mPaymentParams.setFurl(movreg.d.getPaymentUrl().getFurl());
                        mPaymentParams.setUdf1(movreg.d.getPaymentUrl().getUdf1());
                        mPaymentParams.setUdf2(movreg.d.getPaymentUrl().getUdf2());
                        mPaymentParams.setUdf3(movreg.d.getPaymentUrl().getUdf3());
                        mPaymentParams.setUdf4(movreg.d.getPaymentUrl().getUdf4());
                        mPaymentParams.setUdf5(movreg.d.getPaymentUrl().getUdf5());
                        // User credentials are the merchant key and the saved email joined by a
                        // colon, in the form KEY:email.
                        mPaymentParams.setUserCredentials(movreg.d.getPaymentUrl().getKey()+":"+Utils.getUsrEmail1(WalletPurchase.this));
                        // The server's first and last names are joined with a single space into
                        // the first-name field.
                        mPaymentParams.setFirstName(movreg.d.getPaymentUrl().getFirstName()+" "+movreg.d.getPaymentUrl().getLastName());
                        mPaymentParams.setEmail(Utils.getUsrEmail1(WalletPurchase.this));
                        mPaymentParams.setTxnId(movreg.d.getPaymentUrl().getTxnId());
                        mPaymentParams.setProductInfo("BLINK");
                        // The amount sent to PayU comes from the server's payAmount, not from the
                        // local strAmt.
                        mPaymentParams.setAmount(movreg.d.getPaymentUrl().getPayAmount());
                        card_saved_netbank_act();

                    } else {

                        Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<Payu_token_res> call, Throwable t) {
                App_Constants.dismissDialog();
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    PayuHashes payuHashes;
    PaymentParams mPaymentParams;
    /**
     * Opens the screen that matches the chosen method: "2" opens Payu_cardRch, "3" opens
     * Payu_netbankingRch and "4" opens Payu_savedRch. Each gets the same three extras, and any
     * other id opens nothing.
     */
    private void card_saved_netbank_act() {

        if (strBnkTyp.equals("2")) {

            Intent intent = new Intent(this, Payu_cardRch.class);
            intent.putExtra("payment_params", mPaymentParams);
            intent.putExtra("payu_hashes", payuHashes);
            intent.putExtra("retrive", "");
            startActivity(intent);

        } else if (strBnkTyp.equals("3")) {

            Intent intent = new Intent(this, Payu_netbankingRch.class);
            intent.putExtra("payment_params", mPaymentParams);
            intent.putExtra("payu_hashes", payuHashes);
            intent.putExtra("retrive", "");
            startActivity(intent);
        } else if (strBnkTyp.equals("4")) {
            Intent intent = new Intent(this, Payu_savedRch.class);
            intent.putExtra("payment_params", mPaymentParams);
            intent.putExtra("payu_hashes", payuHashes);
            intent.putExtra("retrive", "");
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen outright.
        finish();
    }
    /**
     * Runs one voucher request off the main thread. The string argument picks the branch, and the
     * results are kept in fields that onPostExecute reads back on the UI thread.
     */
    public class blinkpay_async extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;
        private String response;
        JSONObject jsonObjVal;
        String statusid;
        String status;
        JSONObject objectres;
        Integer intcase;
        private WebserviceJson webService;
        String strPayDsec="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(WalletPurchase.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.show();
            // The custom progress layout is set after show, replacing the default progress
            // content.
            dialog.setContentView(R.layout.progress_dialog);
            webService = new WebserviceJson(WalletPurchase.this);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The branch number is kept in intcase so that onPostExecute can tell which request
            // ran.
            intcase = Integer.parseInt(strings[0]);
            try {
                switch (intcase){
                    // 4: check the voucher balance
                    case 4:

                        // Sends the transaction id, user id, entered code, the full transaction
                        // amount and the prepaid value to GetVoucherBalance.
                        String jsonVoucher = webService.jsonVoucher(Alldetails.getTransaction_ID(),Utils.getSavedUserId1(WalletPurchase.this),strVoucher,strValidVouchAmt, "BLINK", Utils.getprepaid1(WalletPurchase.this));
                        response = AppHttpRequest.postData(getString(R.string.baseurl)+"GetVoucherBalance",jsonVoucher);
                        Log.w("response", "response for voucher = " + response);
                        objectres = new JSONObject(response);
                        jsonObjVal= objectres.getJSONObject("d");
                        statusid= jsonObjVal.getJSONObject("status").getString("StatusID");
                        if (jsonObjVal.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            // On success strAmt becomes the balance still to pay. For example,
                            // with a full amount of 500 and a balance of "200", proceed asks for a
                            // method for 200; a balance of "0" sends proceed down the voucher-only
                            // branch.
                            strAmt=jsonObjVal.getString("lsBalanceAmount");
                            strPayDsec=jsonObjVal.getString("lsVoucherDescription");
                            status = jsonObjVal.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status = jsonObjVal.getJSONObject("status").getString("StatusDescription");
                        }
                        break;

                    // 5: confirm the purchase paid fully by voucher
                    case 5:

                        // Confirms the purchase using only the transaction id, product name,
                        // prepaid value and user id; no amount is sent.
                        String jsonVoucherpay = webService.jsonVoucherpay(Alldetails.getTransaction_ID(),"BLINK",Utils.getprepaid1(WalletPurchase.this),Utils.getSavedUserId1(WalletPurchase.this));
                        response = AppHttpRequest.postData(getString(R.string.baseurl)+"TicketConfirmation_ByVoucher",jsonVoucherpay);
                        Log.w("response", "response for voucher pay = " + response);
                        objectres = new JSONObject(response);
                        jsonObjVal= objectres.getJSONObject("d");
                        statusid= jsonObjVal.getJSONObject("status").getString("StatusID");
                        if (jsonObjVal.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            status = jsonObjVal.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status = jsonObjVal.getJSONObject("status").getString("StatusDescription");
                        }
                        break;

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Success on branch 4 shows the voucher description. Success on branch 5 opens
            // Blink_Confirmation and closes this screen, so back can't return to a paid purchase.
            if(statusid!= null && statusid.equalsIgnoreCase(App_Constants.STSID)) {
                if(intcase == 4){
                    TextView textView=(TextView) findViewById(R.id.voch_amt_topay);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(strPayDsec);

                } else if(intcase == 5){
                    Intent intent = new Intent(WalletPurchase.this, Blink_Confirmation.class);
                    startActivity(intent);
                    finish();
                }
            }
            else if(statusid!= null && statusid.equalsIgnoreCase("0")) {
                TextView textView=(TextView) findViewById(R.id.voch_amt_topay);
                textView.setVisibility(View.GONE);
                // Voucher rejected: fall back to the full amount
                strAmt=strValidVouchAmt;
                Utils.alerts(WalletPurchase.this, status);
            } else {
                Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
