/*
 * Lists the net banking banks PayU offers for this payment and starts a net banking payment for
 * the one tapped. onCreate reads the payment params and hashes from the intent extras, builds a
 * payment-related-details request and runs GetPaymentRelatedDetailsTask, with this activity as
 * listener, behind a loading dialog. The reply arrives in onPaymentRelatedDetailsResponse, which
 * fills the list. A tap turns the shared mPaymentParams into "NB" post data, puts it in the shared
 * payuConfig and opens PaymentsActivity for a result. That result is reduced to its status and
 * handed to Orderconfirmation.
 */
package com.pelriza.payu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.main.BaseActivity1;
import com.pelriza.main.Orderconfirmation;
import com.pelriza.main.PaymentGateway;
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

import org.json.JSONObject;

public class Payu_netbanking extends BaseActivity1 implements PaymentRelatedDetailsListener {
    PostData postData;
    ListView bankList;
    /**
     * Shared by the details request and the later payment; a tap calls setData again, replacing
     * the request body.
     */
    PayuConfig payuConfig;
    ProgressBar progress;

    PaymentParams mPaymentParams;
    PayuResponse mPayuResponse;
    ArrayList<PaymentDetails> netBankingList = null;
    String TAG = "Netbanking";
    Toolbar toolbar;
    PayuUtils mPayuUtils;
    Bundle bundle;
    private PayuHashes mPayUHashes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.APP_CONTEXT=this;
        Payu.setInstance(this);
        progress = (ProgressBar) findViewById(R.id.progressBar);

        toolbar = ( Toolbar ) findViewById(R.id.toolbar_home);
        toolbar.setNavigationIcon(R.mipmap.back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getbackMethod();
            }
        });

        bankList =( ListView ) findViewById( R.id.list_view );


        payuConfig = new PayuConfig();
        bundle = getIntent().getExtras();

        // Without extras nothing is fetched; only a toast is shown and the list stays empty.
        if (bundle != null) {
            payuConfig.setEnvironment(0);
            payuConfig = (payuConfig == null) ? new PayuConfig() : payuConfig;
            mPayuUtils = new PayuUtils();
            mPaymentParams = bundle.getParcelable("payment_params");
            mPayUHashes = bundle.getParcelable("payu_hashes");
            if (mPaymentParams != null && mPayUHashes != null && payuConfig != null) {
                MerchantWebService merchantWebService = new MerchantWebService();
                merchantWebService.setKey(mPaymentParams.getKey());
                merchantWebService.setCommand("payment_related_details_for_mobile_sdk");
                // var1 carries the user credentials, or "default" when none are set.
                merchantWebService.setVar1(mPaymentParams.getUserCredentials() == null ? "default" : mPaymentParams.getUserCredentials());
                // The details request is signed with its own hash from mPayUHashes, separate from
                // the payment hash set later.
                merchantWebService.setHash(mPayUHashes.getPaymentRelatedDetailsForMobileSdkHash());


                // fetched on each create, a recreated screen too: it keeps no list to restore
                postData = new MerchantWebServicePostParams(merchantWebService).getMerchantWebServicePostParams();
                // The dialog shown here is dismissed in onPaymentRelatedDetailsResponse, or right
                // away when the post params fail.
                if (postData.getCode() == 0) {
                    // ok we got the post params, let's call payu server to initiate payment
                    App_Constants.showDialog(this, "Loading... ");
                    payuConfig.setData(postData.getResult());
                    new GetPaymentRelatedDetailsTask(this).execute(payuConfig);
                } else {
                    Toast.makeText(this, postData.getResult(), Toast.LENGTH_LONG).show();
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
        App_Constants.dismissDialog();
        mPayuResponse = payuResponse;
        // The list is filled only when a response exists, its status code is 0 and it offers net
        // banks. With no net banks, nothing is shown and no message appears.
        if (mPayuResponse.isResponseAvailable() && payuResponse.getResponseStatus().getCode() == 0) {
            // Response is available and successful
            if (mPayuResponse.isNetBanksAvailable()) {
                if (mPayuResponse != null)
                    netBankingList = new ArrayList<>();
                netBankingList = mPayuResponse.getNetBanks(); //NetBanks Available
                bankListAdapter = new BankListAdapter1(this, netBankingList);

                bankList.setAdapter(bankListAdapter);

                // The payment hash is set once here, before any tap, so each tap only has to add
                // the bank code.
                mPaymentParams.setHash(mPayUHashes.getPaymentHash());

                bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes netBankingList, the same list given to the adapter, so
                        // the tapped row's bank code goes into the params.
                        mPaymentParams.setBankCode(netBankingList.get(position).getBankCode());

                        try {
                            // A code of 0 means getResult holds the "NB" form body; otherwise it
                            // holds the error text shown in the toast.
                            postData = new PaymentPostParams(mPaymentParams, "NB").getPaymentPostParams();
                            if (postData.getCode() == 0) {
                                // okay to use this object
                                payuConfig.setEnvironment(0);
                                payuConfig.setData(postData.getResult());
                                // counter is cancelled only when the payment screen is about to
                                // open.
                                counter.cancel();
                                Intent intent = new Intent(Payu_netbanking.this, PaymentsActivity.class);
                                intent.putExtra("payuConfig", payuConfig);
                                startActivityForResult(intent, 100);

                            } else {
                                // something went wrong
                                Toast.makeText(Payu_netbanking.this, postData.getResult(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            // some exception occurred
                            Log.d("Credit_card", "click_card: "+e.getMessage());
                            e.printStackTrace();
                        }

                    }
                });
                Log.w(TAG + " size", "==" + netBankingList.size());
                            }
                        } else {
                            // A missing or failed response shows the status result text from the
                            // SDK.
                            Toast.makeText(this, "Something went wrong : " + payuResponse.getResponseStatus().getResult(),

                                    Toast.LENGTH_LONG).show();
                        }
                    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("result code=", "request code=" + requestCode);


        try {
            String resu ="";
            if (data != null) {
                try {
                    resu = data.getStringExtra("payu_response");

                    // Only "status" is kept. For example, {"status":"success", ...} forwards
                    // "success", while any parse failure or a missing intent forwards the string
                    // "null".
                    JSONObject resultobj = new JSONObject(resu);
                    String myresult = resultobj.getString("status");

                    Log.w("result status=", myresult + "payuresponse=" + data.getStringExtra("payu_response"));

                    resu =myresult;
                } catch (Exception e) { // no readable answer counts as none: the confirmation asks the server
                    e.printStackTrace();
                    resu ="null";
                }

            } else {
                resu ="null";
            }
            // There is no "retrive" switch here: every result goes to Orderconfirmation, and this
            // screen finishes.
            Intent i = new Intent(Payu_netbanking.this, Orderconfirmation.class);
            i.putExtra("payu_response", resu);
            startActivity(i);
            finish();
        }catch(Exception e){
            e.printStackTrace();
        }




    }

    @Override
    public void onBackPressed() {
        getbackMethod();
    }

    public void getbackMethod(){

        // Back returns to PaymentGateway, passing on the "jsons" extra this screen was started
        // with as "resp", and finishes this screen.
        Intent intent = new Intent(Payu_netbanking.this, PaymentGateway.class);
        intent.putExtra("resp", getIntent().getStringExtra("jsons"));
        startActivity(intent);
        finish();
    }
    private void getMerchantPaymentOptions() {
    }

    private BankListAdapter1 bankListAdapter;


    /**
     * Must contain the progressBar, toolbar_home and list_view ids looked up in onCreate.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_list;
    }

    @Override
    protected Context getMyActivityContext() {
        return this;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "FOOD";
    }
}
