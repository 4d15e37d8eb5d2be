/*
 * Shows the net banking banks for a PayU payment and hands the chosen one to the payment page.
 * onCreate builds a merchant web-service request from the PaymentParams and PayuHashes parcelled
 * into the launching intent and runs GetPaymentRelatedDetailsTask. The answer arrives in
 * onPaymentRelatedDetailsResponse, which fills the list and arms the item click. A click builds
 * "NB" post data into the shared payuConfig and starts PaymentsActivity for a result.
 * onActivityResult then opens a confirmation screen with the reported status. A toolbar countdown
 * closes the screen when it runs out and is cancelled on back and before the payment page opens.
 */
package com.pelriza.payu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.main.BaseActivity1;
import com.pelriza.main.Blink_Confirmation;
import com.pelriza.main.Orderconfirmation;
import com.pelriza.main.R;
import com.payu.india.Interfaces.PaymentRelatedDetailsListener;
import com.payu.india.Model.MerchantWebService;
import com.payu.india.Model.PaymentDetails;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.PayuResponse;
import com.payu.paymentparamhelper.PostData;
import com.payu.india.Payu.Payu;
import com.payu.india.Payu.PayuUtils;
import com.payu.india.PostParams.MerchantWebServicePostParams;
import com.payu.india.PostParams.PaymentPostParams;
import com.payu.india.Tasks.GetPaymentRelatedDetailsTask;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class Payu_netbanking1 extends BaseActivity1 implements PaymentRelatedDetailsListener {
    /**
     * Replaced by the response's net bank list, the same list given to the adapter, so a clicked
     * position indexes straight into it.
     */
    ArrayList<PaymentDetails> netBankingList = null;
    ListView bankList;
    PayuResponse mPayuResponse;
    PaymentParams mPaymentParams;
    /**
     * Supplies two different hashes: the details hash for the request in onCreate, and the payment
     * hash copied into mPaymentParams once banks arrive.
     */
    private PayuHashes mPayUHashes;
    /**
     * Reused: it first carries the details request data, then is overwritten with the payment post
     * data before being passed to PaymentsActivity.
     */
    PayuConfig payuConfig;
    PostData postData;
    PayuUtils mPayuUtils;
    Bundle bundle;
    private BankListAdapter1 bankListAdapter;
    Toolbar toolbar;
    String TAG = "Netbanking";
    /**
     * Countdown started in onCreate; it must be cancelled whenever the screen is left on purpose,
     * or onFinish would still call finish later.
     */
    CountDownTimer times;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_list;
    }

    @Override
    protected Context getMyActivityContext() {
        return Payu_netbanking1.this;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "PAYMENT";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.APP_CONTEXT=Payu_netbanking1.this;
        Payu.setInstance(this);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar_home);
        final TextView txt=(TextView) toolbar.findViewById(R.id.toolbar);
         // Ticks once a second from App_Constants.EXTENDTIMER milliseconds down to zero.
         times=new CountDownTimer(App_Constants.EXTENDTIMER,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole minutes, then the leftover seconds; for example 125000 ms gives 2 minutes
                // and 125 - 120 = 5 seconds, shown as "02:05".
                String mytimer=String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                txt.setText(mytimer+" MINS LEFT");
            }

            @Override
            public void onFinish() {
                txt.setText("Time is UP!");
                // Running out closes the screen even while the bank list is still showing.
                finish();

            }
        }.start();
        toolbar.setNavigationIcon(R.mipmap.back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getbackMethod();
            }
        });

        bankList = (ListView) findViewById(R.id.list_view);

        payuConfig = new PayuConfig();

        // Without extras only a toast is shown; no request is sent and the list stays empty.
        bundle = getIntent().getExtras();

        if (bundle != null) {
            payuConfig.setEnvironment(0);

            payuConfig = payuConfig == null ? new PayuConfig() : payuConfig;
            mPayuUtils = new PayuUtils();
            mPaymentParams = (PaymentParams) bundle.getParcelable("payment_params");
            mPayUHashes = (PayuHashes) bundle.getParcelable("payu_hashes");
            // Both parcelables are required; if either is missing, no request is sent and no
            // message is shown.
            if( mPaymentParams!=null && mPayUHashes!=null && payuConfig !=null){

                MerchantWebService merchantWebService = new MerchantWebService();
                merchantWebService.setKey(mPaymentParams.getKey());
                merchantWebService.setCommand("payment_related_details_for_mobile_sdk");
                // When the params carry no user credentials, "default" is sent in var1.
                merchantWebService.setVar1(mPaymentParams.getUserCredentials()==null?"default":mPaymentParams.getUserCredentials());
                merchantWebService.setHash(mPayUHashes.getPaymentRelatedDetailsForMobileSdkHash());

                // fetched on each create, a recreated screen too: it keeps no list to restore
                // lets get the payment options from backend
                postData =   new MerchantWebServicePostParams(merchantWebService).getMerchantWebServicePostParams();
                // Code 0 means the post string was built; any other code puts a readable message
                // in getResult, shown as a toast.
                if (postData.getCode() == 0) {
                    // ok we got the post params, let make an api call to payu to fetch the payment related details
                    App_Constants.showDialog(Payu_netbanking1.this,"Loading... ");
                    payuConfig.setData(postData.getResult());
                    // Runs off the UI thread; its answer comes back through
                    // onPaymentRelatedDetailsResponse, which closes the loading dialog.
                    new GetPaymentRelatedDetailsTask(Payu_netbanking1.this).execute(payuConfig);
                }else{
                    Toast.makeText(Payu_netbanking1.this, postData.getResult(), Toast.LENGTH_LONG).show();
                    App_Constants.dismissDialog();
                }
            }

        } else {
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        }
        getMerchantPaymentOptions();
    }
    @Override
    public void onPaymentRelatedDetailsResponse(PayuResponse payuResponse) {
        // Closed first so the dialog goes away on every outcome, including the failure toast.
        App_Constants.dismissDialog();
        mPayuResponse = payuResponse;
        if (mPayuResponse.isResponseAvailable() && mPayuResponse.getResponseStatus().getCode() == 0) {
            // When no net banks are offered, nothing is shown and the list stays empty with no
            // click handler.
            if(mPayuResponse.isNetBanksAvailable()){
                if (mPayuResponse != null) {
                    netBankingList = new ArrayList<PaymentDetails>();
                }

                        netBankingList = mPayuResponse.getNetBanks();
                        bankListAdapter = new BankListAdapter1(this, netBankingList);
                        bankList.setAdapter(bankListAdapter);
                        // Must happen before any click: the post params built on click take their
                        // hash from mPaymentParams.
                        mPaymentParams.setHash(mPayUHashes.getPaymentHash());

                    bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // The chosen bank code is written into the shared params and stays
                            // there if a later click picks another bank.
                            mPaymentParams.setBankCode(netBankingList.get(position).getBankCode());
                            try {

                                // "NB" selects net banking; a failure code is shown as a toast and
                                // the screen stays open for another choice.
                                postData = new PaymentPostParams(mPaymentParams, "NB").getPaymentPostParams();
                                if (postData.getCode() == 0) {
                                    payuConfig.setEnvironment(0);
                                    payuConfig.setData(postData.getResult());
                                    // Both the shared App_Constants timer and this screen's timer
                                    // are stopped so neither ends the flow while the payment page
                                    // is open.
                                    App_Constants.times.cancel();
                                    times.cancel();
                                    Intent intent = new Intent(Payu_netbanking1.this, PaymentsActivity.class);
                                    intent.putExtra("payuConfig", payuConfig);
                                    // The outcome returns to onActivityResult with request code
                                    // 100.
                                    startActivityForResult(intent, 100);
                                } else {
                                    Toast.makeText(Payu_netbanking1.this, postData.getResult(), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                Log.d("Credit_card", "click_card: "+ e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    });
                    Log.w(TAG + " size", "==" + netBankingList.size());
            }
        } else {
            Toast.makeText(this, "Something went wrong : " + mPayuResponse.getResponseStatus().getResult(), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("result code=", "request code=" + requestCode);
        // Stored whatever the result code is, so the confirmation screen can look up this
        // transaction.
        Alldetails.setTransaction_ID(mPaymentParams.getTxnId());
        try {
            // Stays the literal text "null" when no data came back or its JSON has no readable
            // "status".
            String msg="null";
            if(data != null) {
                try {
                    JSONObject jobj = new JSONObject(data.getStringExtra("payu_response"));
                    msg=jobj.getString("status");
                    Log.w("result status=", msg+"payuresponse="+data.getStringExtra("payu_response"));
                } catch (Exception e) { // no readable answer counts as none: the confirmation asks the server
                    e.printStackTrace();
                }
            }
            // A "retrive" extra equal to "yes" in any letter case leads to Orderconfirmation with
            // the same flag; any other value goes to Blink_Confirmation.
            if(getIntent().getStringExtra("retrive").equalsIgnoreCase("yes")) {
                Intent i = new Intent(Payu_netbanking1.this, Orderconfirmation.class);
                i.putExtra("retrive","yes");
                i.putExtra("payu_response",msg);
                startActivity(i);
                finish();
            }
            else {
                Intent i = new Intent(Payu_netbanking1.this, Blink_Confirmation.class);
                i.putExtra("payu_response",msg);
                startActivity(i);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void getMerchantPaymentOptions() {
    }

    @Override
    public void onBackPressed() {
        getbackMethod();
    }

    /**
     * Shared by the toolbar arrow and the back key: stops the countdown so it cannot fire after
     * the screen is gone, then closes.
     */
    public void getbackMethod() {
        times.cancel();
        finish();
    }

}
