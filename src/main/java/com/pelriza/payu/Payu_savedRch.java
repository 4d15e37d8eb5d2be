/*
 * Shows the user's saved payment cards, lets them pay with one after entering its CVV, and lets
 * them delete cards. On create, the activity reads payment params and hashes from its intent
 * extras and starts an async fetch of payment details. The response fills the list through the
 * inner adapter, which shares its card list with the activity. A row tap stores that card's token,
 * and the CVV dialog then builds card post data and opens PaymentsActivity for a result. That
 * result picks one of two confirmation screens. payuConfig is one shared object whose data is
 * overwritten before each request: the fetch, the payment and any delete.
 */
package com.pelriza.payu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.payu.india.Interfaces.DeleteCardApiListener;
import com.payu.india.Interfaces.PaymentRelatedDetailsListener;
import com.payu.india.Model.MerchantWebService;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.PayuResponse;
import com.payu.paymentparamhelper.PostData;
import com.payu.india.Model.StoredCard;
import com.payu.india.Payu.Payu;
import com.payu.india.Payu.PayuUtils;
import com.payu.india.PostParams.MerchantWebServicePostParams;
import com.payu.india.PostParams.PaymentPostParams;
import com.payu.india.Tasks.DeleteCardTask;
import com.payu.india.Tasks.GetPaymentRelatedDetailsTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Payu_savedRch extends BaseActivity1 implements PaymentRelatedDetailsListener {


    /**
     * Last payment-details response; kept only so the response handler can read its status and
     * stored cards.
     */
    PayuResponse mPayuResponse;
    ListView bankList;
    /**
     * Holds the very list passed to the adapter, so a removal through the adapter's savedCards
     * changes this list as well.
     */
    ArrayList<StoredCard> arrStorecard = null;
    Toolbar toolbar;
    private BankListAdapter1 bankListAdapter;
    PaymentParams mPaymentParams;
    private PayuHashes mPayUHashes;
    Bundle bundle;
    PayuConfig payuConfig;
    /**
     * Reused: first the fetch request's post data, later the payment's.
     */
    PostData postData;
    PayuUtils mPayuUtils;
    String TAG = "Netbanking";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Publishes this activity through a static field of Utils before anything else runs.
        Utils.APP_CONTEXT = this;
        // Registers this activity with the payment library before any of its tasks are started
        // below.
        Payu.setInstance(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        TextView text_title = (TextView) toolbar.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getbackMethod();
            }
        });

        bankList    =   (ListView)findViewById(R.id.list_view);

        payuConfig = new PayuConfig();
        bundle = getIntent().getExtras();
        // Without extras nothing is fetched; the screen shows only a toast and an empty list.
        if (bundle != null) {

            // Environment is set before setData so the fetch and later payment use the same
            // config.
            payuConfig.setEnvironment(0);
            payuConfig = payuConfig == null ? new PayuConfig() : payuConfig;
            mPayuUtils = new PayuUtils();
            mPaymentParams = (PaymentParams) bundle.getParcelable("payment_params");
            mPayUHashes = (PayuHashes) bundle.getParcelable("payu_hashes");

            // If either parcelable is missing, no request is made and no message is shown, leaving
            // the list empty.
            if (mPaymentParams != null && mPayUHashes != null && payuConfig != null) {
                // Lets just call the service now
                MerchantWebService merchantWebService = new MerchantWebService();
                merchantWebService.setKey(mPaymentParams.getKey());
                merchantWebService.setCommand("payment_related_details_for_mobile_sdk");
                //var1 will be the merchant userCredentials/unique id that should be sent to this api
                merchantWebService.setVar1(mPaymentParams.getUserCredentials() == null ? "default" : mPaymentParams.getUserCredentials());
                merchantWebService.setHash(mPayUHashes.getPaymentRelatedDetailsForMobileSdkHash());
                // fetched on each create, a recreated screen too: it keeps no list to restore
                //use this to fetch all Stored cards and Emi details
                postData = new MerchantWebServicePostParams(merchantWebService).getMerchantWebServicePostParams();
                // A code of 0 means the post string was built; only then is the loading dialog
                // shown and the task started, and its callback dismisses the dialog.
                if (postData.getCode() == 0) {
                    App_Constants.showDialog(this, "Loading... ");
                    payuConfig.setData(postData.getResult());
                    // lets fetch the payment options
                    new GetPaymentRelatedDetailsTask(this).execute(payuConfig);
                } else {
                    // Otherwise the result holds the error text, shown to the user.
                    Toast.makeText(this, postData.getResult(), Toast.LENGTH_LONG).show();
                    App_Constants.dismissDialog();
                }
            }
        } else {
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Runs when GetPaymentRelatedDetailsTask finishes; first closes the loading dialog opened in
     * onCreate.
     */
    @Override
    public void onPaymentRelatedDetailsResponse(PayuResponse payuResponse) {
        App_Constants.dismissDialog();
        mPayuResponse = payuResponse;

        // Cards are read only when a response exists and its status code is 0; any other case only
        // toasts the status result.
        if (mPayuResponse.isResponseAvailable() && mPayuResponse.getResponseStatus().getCode() == 0) {
            arrStorecard =   new ArrayList<>();
            arrStorecard = mPayuResponse.getStoredCards();
            // The "no card" text appears when the response reports no stored cards or the list is
            // null or empty.
            if (mPayuResponse.isStoredCardsAvailable() && arrStorecard != null && arrStorecard.size() > 0) {
                bankListAdapter = new BankListAdapter1(this,arrStorecard);
                bankList.setAdapter(bankListAdapter);
                // The payment hash is set once here so every later payment from this list carries
                // it.
                mPaymentParams.setHash(mPayUHashes.getPaymentHash());
                // list click listener
                bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The token is stored on tap, before the CVV prompt; cancelling the prompt
                        // leaves it set, and the next tap overwrites it.
                        mPaymentParams.setCardToken(arrStorecard.get(position).getCardToken());
                        showPrompt(position);
                    }
                });
            }else
            {
                TextView nocard    =   (TextView)findViewById(R.id.nocard);
                nocard.setVisibility(View.VISIBLE);
            }
        } else {
            // there was some error. Please check the getResponseStatus() message.
            Toast.makeText(this, "Something went wrong : " + payuResponse.getResponseStatus().getResult(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Reuses the generic dialog_custom layout as a CVV prompt by hiding its text view and showing
     * its input field.
     */
    private void showPrompt(final int position) {
        final   Dialog  dialog  =   new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        dialog.setContentView(R.layout.dialog_custom);
        window.setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.windowAnimations = R.style.PauseDialogAnimation;  //style id

        // Back dismisses the prompt, but a touch outside it does not.
        dialog.setCancelable(true);
        TextView admintext  =   (TextView)dialog.findViewById(R.id.admintext);
        admintext.setText("Please enter CVV?");
        TextView otptxt = (TextView) dialog.findViewById(R.id.text);
        final EditText otp = (EditText) dialog.findViewById(R.id.otp);
        otp.setHint("Enter CVV");
        // Number input, masked as a password and capped at four characters, so a fifth digit is
        // refused by the filter.
        otp.setInputType(InputType.TYPE_CLASS_NUMBER);
        otp.setTransformationMethod(PasswordTransformationMethod.getInstance());
        otp.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        otptxt.setVisibility(View.GONE);
        otp.setVisibility(View.VISIBLE);
        Button Ok = (Button) dialog.findViewById(R.id.dialog_dismiss);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field keeps the dialog open with a toast; any other entry is trimmed
                // and sent.
                if (otp.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplication(), "Please Enter CVV", Toast.LENGTH_SHORT).show();
                } else {
                    String cvvbank = otp.getText().toString().trim();
                    otp.clearFocus();
                    InputMethodManager inputManager = (InputMethodManager)
                            getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(otp.getWindowToken(), 0);
                    try {
                        mPaymentParams.setCvv(cvvbank);
                        // Builds card post data from params that by now hold the payment hash, the
                        // tapped card's token and this CVV.
                        postData = new PaymentPostParams(mPaymentParams, "CC").getPaymentPostParams();
                        if (postData.getCode() == 0) {
                            /**
                             * Lets change the screen and take the user to payment activity
                             */
                            payuConfig.setData(postData.getResult());
                            Intent intent = new Intent(Payu_savedRch.this, PaymentsActivity.class);
                            intent.putExtra("payuConfig", payuConfig);
                            // The answer comes back in onActivityResult; request code 100 is not
                            // checked there.
                            Payu_savedRch.this.startActivityForResult(intent, 100);
                        } else {
                            // some error occurred. Please check the result String to know the exception
                            Toast.makeText(Payu_savedRch.this, postData.getResult(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // After a printed exception the dialog still closes below, with no message
                        // to the user.
                        e.printStackTrace();
                    }

                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Back and the toolbar arrow share one path, which only finishes the activity.
     */
    @Override
    public void onBackPressed() {
        getbackMethod();
    }

    public void getbackMethod()
    {
        finish();
    }


    /**
     * Every result, whatever its request or result code, leads to a confirmation screen and then
     * finishes this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The transaction id is stored before the response is read, so it is saved even when
        // parsing fails.
        Alldetails.setTransaction_ID(mPaymentParams.getTxnId());
        Log.w("result code=","request code="+requestCode);
        try {
            // Stays the literal text "null" when no data came back or its JSON lacks a readable
            // status; that text is then passed on.
            String s="null";
            if (data!=null) {
                try {
                    // Expects the payment answer as a JSON string under "payu_response"; for
                    // example {"status":"success"} gives s = "success".
                    JSONObject jsonobj = new JSONObject(data.getStringExtra("payu_response"));

                    s = jsonobj.getString("status");
                    Log.w("result status=", s + "payuresponse=" + data.getStringExtra("payu_response"));
                } catch (Exception e) { // no readable answer counts as none: the confirmation asks the server
                    e.printStackTrace();
                }
            }

            // The launching intent's "retrive" extra picks the screen: "yes" in any case goes to
            // Orderconfirmation, anything else or absent to Blink_Confirmation.
            if ("yes".equalsIgnoreCase(getIntent().getStringExtra("retrive"))) {
                Intent i = new Intent(this, Orderconfirmation.class);
                i.putExtra("retrive", "yes");
                i.putExtra("payu_response", s);
                startActivity(i);
                finish();
            }
            else
            {
                Intent i = new Intent(this, Blink_Confirmation.class);
                i.putExtra("payu_response", s);
                startActivity(i);
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Layout holding the list and the "no card" text used above.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_list;
    }

    @Override
    protected CharSequence getToolBarTitle() { return "JAZZ"; }

    @Override
    protected Context getMyActivityContext() {
        return this;
    }


    /**
     * Adapter showing the user's saved cards, each with a delete button.
     */
    public class BankListAdapter1 extends BaseAdapter implements DeleteCardApiListener {
        Context mContext;
        private List<StoredCard> savedCards;
        /**
         * Position of the card last confirmed for deletion; read when the delete answer arrives,
         * so a later confirmation before that answer replaces it.
         */
        int savedcardposition   =   0;
        /**
         * Keeps the given list itself rather than a copy.
         */
        public BankListAdapter1(Context mContext,List<StoredCard> arrList) {
            this.savedCards    =   arrList;
            this.mContext   =   mContext;
        }

        @Override
        public int getCount() {
            return savedCards.size();
        }

        @Override
        public Object getItem(int position) {
            return savedCards.get(position);
        }

        /**
         * Returns the index of the first equal card, so this is the position unless an earlier
         * entry equals this one.
         */
        @Override
        public long getItemId(int position) {
            return savedCards.indexOf(getItem(position));
        }

        /*
        * holder class to hold the view
        * */
        class ViewHolder {
            public TextView tv_cardname,tv_cardnumber;
            public ImageView iv_del;

            public ViewHolder(View v) {
                tv_cardname = (TextView)v.findViewById(R.id.text2);
                tv_cardnumber    =   (TextView)v.findViewById(R.id.text1);
                iv_del = (ImageView) v.findViewById(R.id.del_img);
            }
        }

        /**
         * Rows are recycled through the ViewHolder; the delete listener is set again on each bind
         * so a reused row deletes the card it now shows.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder holder = null;
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            if (rowView == null) {
                // Inflated without a parent, so the row layout's own layout params are not
                // applied.
                rowView = inflater.inflate(R.layout.saved_card_item, null);
                //configure view holder
                holder = new ViewHolder(rowView);
                rowView.setTag(holder);
            } else {
                // fill data
                holder = (ViewHolder) rowView.getTag();
            }

            final StoredCard row_pos = savedCards.get(position);
            // The brand image is looked up on each bind instead of through the holder.
            ImageView card_brand_image = (ImageView) rowView.findViewById(R.id.bank_image);
            // App_Constants maps the card brand to a drawable id.
            card_brand_image.setImageResource(App_Constants.getIssuerImage(row_pos.getCardBrand()));
            holder.tv_cardname.setText(row_pos.getCardName());
            holder.tv_cardnumber.setText(row_pos.getMaskedCardNumber());
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);
                    Window window = dialog.getWindow();
                    window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    // Sets the window flags to dim-behind alone, darkening the screen behind the
                    // dialog to 0.7.
                    wlp.dimAmount = 0.7f;
                    wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    dialog.getWindow().setAttributes(wlp);
                    // Not cancelable, so only YES or the cancel button closes it.
                    dialog.setCancelable(false);
                    dialog.show();
                    TextView txt_des = (TextView) dialog.findViewById(R.id.text);
                    txt_des.setText("Do you want Delete the card?");
                    Button dialog_can = (Button) dialog.findViewById(R.id.dialog_can);
                    dialog_can.setVisibility(View.VISIBLE);
                    final Button dialog_con = (Button) dialog.findViewById(R.id.dialog_dismiss);
                    dialog_con.setText("YES");


                    dialog_con.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is stored only on YES, so just a confirmed delete sets
                            // which card the response removes.
                            savedcardposition   =   position;
                            deleteCard(row_pos);
                            dialog.dismiss();

                        }
                    });
                    dialog_can.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            });

            return rowView;
        }

        /**
         * Builds a delete_user_card request from the user credentials and the card token, signed
         * with the delete hash, and runs it against the shared payuConfig.
         */
        private void deleteCard(StoredCard row_pos) {
            MerchantWebService merchantWebService = new MerchantWebService();
            merchantWebService.setKey(mPaymentParams.getKey());
            merchantWebService.setCommand("delete_user_card");
            merchantWebService.setVar1(mPaymentParams.getUserCredentials());
            merchantWebService.setVar2(row_pos.getCardToken());
            merchantWebService.setHash(mPayUHashes.getDeleteCardHash());
            PostData postData = new MerchantWebServicePostParams(merchantWebService).getMerchantWebServicePostParams();

            // On success the shared config's data is overwritten for this request; on failure the
            // error text is toasted and no call is made.
            if (postData.getCode() == 0) {
                payuConfig.setData(postData.getResult());
                // make API call
                new DeleteCardTask(this).execute(payuConfig);
            } else {
                Toast.makeText(getApplicationContext(), postData.getResult(), Toast.LENGTH_LONG).show();
            }

        }

        /**
         * Callback of DeleteCardTask; the status text is toasted whenever a response exists, and
         * the list changes only on code 0.
         */
        @Override
        public void onDeleteCardApiResponse(PayuResponse payuResponse) {

            if (payuResponse.isResponseAvailable())
                Toast.makeText(getApplicationContext(), payuResponse.getResponseStatus().getResult(), Toast.LENGTH_LONG).show();

            if (payuResponse.getResponseStatus().getCode() == 0) {
                // savedCards and arrStorecard are one list here, so this removes the card at the
                // stored index; with three cards and savedcardposition 2, the third card goes and
                // the count drops from 3 to 2.
                savedCards.remove(arrStorecard.get(savedcardposition));
                bankListAdapter.notifyDataSetChanged();
                // After the last card is removed the count is 0 and the "no card" text is shown.
                if (savedCards.size() == 0) {
                    TextView nocard    =   (TextView) findViewById(R.id.nocard);
                    nocard.setVisibility(View.VISIBLE);
                }
            } else
                Toast.makeText(getApplicationContext(), "Error While Deleting Card", Toast.LENGTH_LONG).show();


        }


    }
}
