/*
 * Shows the user's stored PayU cards and lets them pay with one, after they type its CVV, or
 * delete one. onCreate builds a signed "payment_related_details_for_mobile_sdk" request from the
 * payment parameters and hashes in the intent. It runs that request as an async task, and the
 * reply arrives in onPaymentRelatedDetailsResponse, which fills the list. Tapping a card writes
 * its token into the shared payment parameters; the CVV dialog then turns those into post data for
 * PaymentsActivity, whose result is forwarded to Orderconfirmation. The inner adapter holds the
 * same card list, payment parameters and payuConfig as the activity.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.main.BaseActivity1;
import com.pelriza.main.Orderconfirmation;
import com.pelriza.main.PaymentGateway;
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

/**
 * Registers itself as the listener for the stored-details task, so the fetch reply comes back to
 * this activity.
 */
public class Payu_saved extends BaseActivity1 implements PaymentRelatedDetailsListener {

    /**
     * Read from the intent, then filled in over several steps before PaymentPostParams reads it:
     * the payment hash when the list loads, the card token on a tap, and the CVV in the dialog.
     */
    PaymentParams mPaymentParams;
    PayuUtils mPayuUtils;
    Toolbar toolbar;
    /**
     * One config object carries the request payload for every task. Each setData overwrites the
     * previous payload, so the fetch, delete and payment steps reuse it one after another.
     */
    PayuConfig payuConfig;
    PayuResponse mPayuResponse;
    Bundle bundle;
    PostData postData;
    /**
     * The same list object is handed to the adapter, so a card the adapter removes also disappears
     * from here.
     */
    ArrayList<StoredCard> arrStorecard = null;
    ListView bankList;
    private PayuHashes mPayUHashes;
    ProgressBar progress;
    private BankListAdapter1 bankListAdapter;
    String TAG = "Netbanking";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are set before any SDK task is created below, so the tasks can use this activity.
        Utils.APP_CONTEXT = this;
        Payu.setInstance(this);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getbackMethod();
            }
        });
        bankList = (ListView) findViewById(R.id.list_view);
        payuConfig = new PayuConfig();
        // Besides "payment_params" and "payu_hashes", the extras carry "jsons", which
        // getbackMethod reads.
        bundle = getIntent().getExtras();


        // With no extras the user only sees a toast. Nothing is fetched and the list stays empty.
        if (bundle != null) {
            payuConfig.setEnvironment(0);
            payuConfig = (payuConfig == null) ? new PayuConfig() : payuConfig;
            mPayuUtils = new PayuUtils();
            mPaymentParams = bundle.getParcelable("payment_params");
            mPayUHashes = bundle.getParcelable("payu_hashes");
            // If either parcelable is absent, no request is made and no message is shown.
            if (mPaymentParams != null && mPayUHashes != null && payuConfig != null) {
                // proceed to make api call for get stored payment options

                MerchantWebService merchantWebService = new MerchantWebService();
                merchantWebService.setKey(mPaymentParams.getKey());
                merchantWebService.setCommand("payment_related_details_for_mobile_sdk");
                // A null user credential is sent as "default" instead of null.
                String var1 = mPaymentParams.getUserCredentials() == null ? "default" : mPaymentParams.getUserCredentials();
                merchantWebService.setVar1(var1);
                // The hash is taken ready-made from the passed hashes object and must belong to
                // the command set above.
                merchantWebService.setHash(mPayUHashes.getPaymentRelatedDetailsForMobileSdkHash());

                // fetched on each create, a recreated screen too: it keeps no list to restore
                MerchantWebServicePostParams merchantWebServicePostParams = new MerchantWebServicePostParams(merchantWebService);
                postData = merchantWebServicePostParams.getMerchantWebServicePostParams();
                // Code 0 means the post parameters were built; otherwise getResult holds the
                // message shown in the toast.
                if (postData.getCode() == 0) {
                    // This loading dialog is dismissed at the start of
                    // onPaymentRelatedDetailsResponse.
                    App_Constants.showDialog(this,"Loading... ");


                    payuConfig.setData(postData.getResult());
                    GetPaymentRelatedDetailsTask getPaymentRelatedDetailsTask = new GetPaymentRelatedDetailsTask(this);
                    // Runs asynchronously and calls onPaymentRelatedDetailsResponse on this
                    // listener when done.
                    getPaymentRelatedDetailsTask.execute(payuConfig);
                } else {
                    Toast.makeText(this, postData.getResult(), Toast.LENGTH_LONG).show();
                    App_Constants.dismissDialog();
                }
            }
        } else {
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPaymentRelatedDetailsResponse(PayuResponse payuResponse) {
        // Dismissing first means every reply, success or failure, clears the loading dialog.
        App_Constants.dismissDialog();
        mPayuResponse = payuResponse;
        // Cards are shown only when a response exists and its status code is 0. Any other outcome
        // shows a toast and leaves the list empty.
        if (payuResponse.isResponseAvailable() && payuResponse.getResponseStatus().getCode() == 0) {
            arrStorecard = new ArrayList<>();
            arrStorecard = mPayuResponse.getStoredCards();
            // The "no card" text appears when the stored-cards flag is false, and also when the
            // flag is true but the list is null or empty.
            if (payuResponse.isStoredCardsAvailable()) {
                if (arrStorecard != null && arrStorecard.size() > 0) {

                    bankListAdapter = new BankListAdapter1(this, arrStorecard);
                    bankList.setAdapter(bankListAdapter);
                    // Setting the payment hash once the list exists means a payment for any chosen
                    // card carries it. The token and CVV are added later.
                    mPaymentParams.setHash(mPayUHashes.getPaymentHash());
                    bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> a, View v, final int position, long id) {
                            // The position indexes arrStorecard directly. Because the adapter
                            // removes cards from this same list, positions stay aligned with the
                            // visible rows after a deletion.
                            mPaymentParams.setCardToken(arrStorecard.get(position).getCardToken());
                            showPrompt(position);

                        }
                    });
                } else {
                    TextView Nocrdtxt = (TextView) findViewById(R.id.nocard);
                    Nocrdtxt.setVisibility(View.VISIBLE);
                }
            } else {
                TextView Nocrdtxt = (TextView) findViewById(R.id.nocard);
                Nocrdtxt.setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(this, "Something went wrong : " + payuResponse.getResponseStatus().getResult(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for the CVV of the card whose token was just stored in mPaymentParams, then starts the
     * payment screen.
     */
    private void showPrompt(final int position) {

        final Dialog dialog = new Dialog(Payu_saved.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        dialog.setContentView(R.layout.dialog_custom);
        window.setGravity(Gravity.CENTER);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setCancelable(true);


        TextView dialogtext = (TextView) dialog.findViewById(R.id.admintext);
        dialogtext.setText("Please enter CVV?");

        final TextView text = (TextView) dialog.findViewById(R.id.text);
        final EditText edtOtp = (EditText) dialog.findViewById(R.id.otp);
        edtOtp.setHint("Enter CVV");
        edtOtp.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtOtp.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Input is numeric, masked and capped at four characters; for example, typing 12345 keeps
        // only 1234.
        edtOtp.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        text.setVisibility(View.GONE);
        edtOtp.setVisibility(View.VISIBLE);


        Button apprvbtn = (Button) dialog.findViewById(R.id.dialog_dismiss);
        // Touches outside the dialog do not close it, but setCancelable(true) above still lets the
        // back key close it.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        apprvbtn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // An empty field leaves the dialog open and shows a toast.
                if (edtOtp.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplication(), "Please Enter CVV", Toast.LENGTH_SHORT).show();

                } else {
                    String cvv = edtOtp.getText().toString().trim();
                    edtOtp.clearFocus();
                    // The keyboard is hidden before this screen hands off to the payment activity.
                    InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtOtp.getWindowToken(), 0);

                    try {
                        // The CVV is the last field set; the hash and token were added earlier.
                        mPaymentParams.setCvv(cvv);

                        // The parameters are posted with the mode string "CC".
                        PaymentPostParams paymentPostParams = new PaymentPostParams(mPaymentParams, "CC");

                        // On code 0 the payment payload replaces whatever data payuConfig held
                        // from the fetch or a delete.
                        postData = paymentPostParams.getPaymentPostParams();
                        if (postData.getCode() == 0) {
                            payuConfig.setData(postData.getResult());

                            counter.cancel();
                            Intent intent = new Intent(Payu_saved.this, PaymentsActivity.class);
                            intent.putExtra("payuConfig", payuConfig);
                            // Request code 100. onActivityResult handles every result the same
                            // way, whatever its request code.
                            startActivityForResult(intent, 100);
                        } else {
                            Toast.makeText(Payu_saved.this, postData.getResult(), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // A failure here is only printed, and the dialog below still closes.
                        e.printStackTrace();
                    }

                    // Reached on every non-empty entry, so the dialog also closes when building
                    // the post data fails and a toast is shown.
                    dialog.dismiss();
                }
            }
        });

    }


    @Override
    public void onBackPressed() {
        getbackMethod();
    }

    /**
     * Returns to PaymentGateway, forwarding the "jsons" extra under the key "resp", and finishes
     * this screen so it does not stay on the back stack.
     */
    public void getbackMethod() {
        Intent intent = new Intent(Payu_saved.this,
                PaymentGateway.class);
        intent.putExtra("resp", getIntent().getStringExtra("jsons"));
        startActivity(intent);
        finish();
    }

    /**
     * Every result, whatever its request or result code, leads to Orderconfirmation, and this
     * screen then finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("result code=", "request code=" + requestCode);
        try {
            // The literal string "null" is what gets passed on when there is no status. For
            // example, a returned intent with no data forwards "null".
            String status = "null";
            if (data != null) {
                try {
                    // Expects a JSON string under "payu_response" containing a "status" field. A
                    // missing or malformed string falls into the inner catch.
                    JSONObject jsonObject = new JSONObject(data.getStringExtra("payu_response"));
                    status = jsonObject.getString("status");
                    Log.w("result status=", status);
                } catch (Exception e) { // no readable answer counts as none: the confirmation asks the server
                    e.printStackTrace();
                }
            }

            Intent intent = new Intent(this, Orderconfirmation.class);
            intent.putExtra("payu_response", status);

            startActivity(intent);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Binds the shared card list to rows and handles card deletion, receiving the delete task's
     * reply as its listener.
     */
    public class BankListAdapter1 extends BaseAdapter implements DeleteCardApiListener {
        /**
         * Written when a deletion is confirmed and read in onDeleteCardApiResponse. Only the
         * latest confirmed position is held.
         */
        int savedcardposition = 0;

        private List<StoredCard> savedCards;
        Context mContext;

        public BankListAdapter1(Context context, List<StoredCard> savedCards) {
            this.savedCards = savedCards;
            mContext = context;
        }

        @Override
        public int getCount() {
            return savedCards.size();
        }

        @Override
        public Object getItem(int position) {
            return savedCards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // indexOf returns the first equal element's index, so two equal cards would share the
            // lower id.
            return savedCards.indexOf(getItem(position));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder vh1;
            if (convertView == null) {
                // A new row is inflated only when none is recycled; a recycled row supplies its
                // holder through the tag.
                convertView = inflater.inflate(R.layout.saved_card_item, null);
                vh1 = new ViewHolder(convertView);
                convertView.setTag(vh1);
            } else {
                vh1 = (ViewHolder) convertView.getTag();
            }

            final StoredCard storedCard = savedCards.get(position);
            // The brand image view is looked up on every bind instead of being kept in the holder.
            ImageView cardImg = (ImageView) convertView.findViewById(R.id.bank_image);
            cardImg.setImageResource(App_Constants.getIssuerImage(storedCard.getCardBrand()));
            vh1.tv_cardname.setText(storedCard.getCardName());
            vh1.tv_cardnumber.setText(storedCard.getMaskedCardNumber());
            // The listener is replaced on every bind, so a recycled row's delete icon acts on the
            // card and position it currently shows.
            vh1.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);
                    Window window = dialog.getWindow();
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.dimAmount = 0.7f;
                    wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    dialog.getWindow().setAttributes(wlp);
                    // The dialog is not cancelable, so only the YES or cancel button closes it.
                    dialog.setCancelable(false);

                    dialog.show();
                    final TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText("Do you want Delete the card?");

                    Button apprvbtn_cancel = (Button) dialog.findViewById(R.id.dialog_can);
                    apprvbtn_cancel.setVisibility(View.VISIBLE);
                    Button apprvbtn = (Button) dialog.findViewById(R.id.dialog_dismiss);
                    apprvbtn.setText("YES");

                    apprvbtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The position is stored before the request starts because the reply
                            // callback receives no position of its own.
                            savedcardposition = position;
                            deleteCard(storedCard);
                            dialog.dismiss();
                        }
                    });

                    apprvbtn_cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                }
            });


            return convertView;
        }

        /**
         * Sends "delete_user_card" with the user credential as var1 and the card token as var2,
         * signed with the delete hash. It overwrites the activity's payuConfig data, the same
         * object used for the fetch and the payment.
         */
        private void deleteCard(StoredCard storedCard) {
            MerchantWebService merchantWebService = new MerchantWebService();
            merchantWebService.setKey(mPaymentParams.getKey());
            merchantWebService.setCommand("delete_user_card");
            merchantWebService.setVar1(mPaymentParams.getUserCredentials());
            merchantWebService.setVar2(storedCard.getCardToken());
            merchantWebService.setHash(mPayUHashes.getDeleteCardHash());
            MerchantWebServicePostParams merchantWebServicePostParams = new MerchantWebServicePostParams(merchantWebService);
            PostData postData = merchantWebServicePostParams.getMerchantWebServicePostParams();
            if (postData.getCode() == 0) {
                payuConfig.setData(postData.getResult());
                DeleteCardTask deleteCardTask = new DeleteCardTask(this);
                deleteCardTask.execute(payuConfig);

            } else {
                // Code other than 0 means the post parameters could not be built, and no task
                // runs.
                Toast.makeText(getApplicationContext(), postData.getResult(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onDeleteCardApiResponse(PayuResponse payuResponse) {
            // The server message is shown only when a response exists, but the status code is
            // checked in either case.
            if (payuResponse.isResponseAvailable()) {
                Toast.makeText(getApplicationContext(), payuResponse.getResponseStatus().getResult(), Toast.LENGTH_LONG).show();
            }

            if (payuResponse.getResponseStatus().getCode() == 0) {
                // Removes the card at the saved position from the shared list. Since savedCards
                // and arrStorecard are the same object, both shrink.
                savedCards.remove(arrStorecard.get(savedcardposition));
                bankListAdapter.notifyDataSetChanged();
                // Removing the last card brings back the "no card" text.
                if (savedCards.size() == 0) {
                    TextView Nocrdtxt = (TextView) findViewById(R.id.nocard);
                    Nocrdtxt.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(getApplicationContext(), "Error While Deleting Card", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Caches the row's name, number and delete views so recycled rows skip those lookups.
         */
        class ViewHolder {
            public TextView tv_cardname;
            public TextView tv_cardnumber;
            public ImageView iv_del;

            public ViewHolder(View view) {
                tv_cardname = (TextView) view.findViewById(R.id.text2);
                tv_cardnumber = (TextView) view.findViewById(R.id.text1);
                iv_del = (ImageView) view.findViewById(R.id.del_img);
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        // Supplies the layout that holds the progress bar, toolbar, list and "no card" views
        // looked up in onCreate and the callbacks.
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
