/*
 * Lets the user pay with a card already saved with the payment gateway. onCreate reads the payment
 * params and hashes from the intent extras and starts a countdown in the toolbar that closes the
 * screen when it ends. It then fetches the user's payment details in the background, and
 * onPaymentRelatedDetailsResponse fills the list with the stored cards. Tapping a card sets its
 * token and asks for the CVV, then starts PaymentsActivity for a result that onActivityResult
 * passes to a confirmation screen. The inner adapter can also delete a card through its own
 * web-service call and drop it from the shared list.
 */
package com.pelriza.payu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Implements the details listener so the background task started in onCreate can deliver its
 * response to this activity.
 */
public class Payu_saved1 extends BaseActivity1 implements PaymentRelatedDetailsListener {

    /**
     * Holds the stored cards from the details response; this same list object is handed to the
     * adapter, so a removal made there is visible here too.
     */
    ArrayList<StoredCard> arrStorecard=null;
    PayuUtils mPayuUtils;
    PayuResponse mPayuResponse;
    Toolbar toolbar;
    ListView bankList;
    private BankListAdapter1 bankListAdapter;
    String TAG="Netbanking";
    /**
     * Read from the extras; the payment hash, the chosen card's token and the CVV are set on it
     * step by step before it is posted.
     */
    PaymentParams mPaymentParams;
    private PayuHashes mPayUHashes;
    /**
     * Reused for every request: it first carries the details post data, then the payment post
     * data, and the adapter reuses it for card deletion.
     */
    PayuConfig payuConfig;
    PostData postData;
    /**
     * This screen's own countdown; it is cancelled on back navigation and just before the payment
     * page opens.
     */
    CountDownTimer times;
    Bundle bundle;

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
        return "PAYMENT";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.APP_CONTEXT=this;
        // Registers this activity with the SDK before any of its tasks are created below.
        Payu.setInstance(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        final TextView txt=(TextView) toolbar.findViewById(R.id.toolbar );
        // Counts down from EXTENDTIMER milliseconds and ticks once a second; for 125000 ms left,
        // the minutes are 2 and the seconds are 125 - 120 = 5, so the toolbar shows "02:05 MINS
        // LEFT".
        times = new CountDownTimer(App_Constants.EXTENDTIMER, 1000) {
            public void onTick(long millisUntilFinished) {
                String DateDiff= String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                txt.setText(DateDiff +" MINS LEFT");
            }

            @Override
            public void onFinish() {
                // When time runs out the screen closes without any payment being made.
                txt.setText("Time is UP!");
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

        bankList=(ListView) findViewById(R.id.list_view);
        payuConfig = new PayuConfig();
        bundle = getIntent().getExtras();

        // Without extras, only a message is shown and the list stays empty.
        if(bundle != null) {
            payuConfig.setEnvironment(0);
            payuConfig = payuConfig == null ? new PayuConfig() : payuConfig;
            mPayuUtils = new PayuUtils();
            mPaymentParams = (PaymentParams) bundle.getParcelable("payment_params");
            mPayUHashes = (PayuHashes) bundle.getParcelable("payu_hashes");

            // If either the params or the hashes are missing, nothing is fetched and no message is
            // shown.
            if (mPaymentParams != null && mPayUHashes != null && payuConfig != null) {

                MerchantWebService merchantWebService = new MerchantWebService();
                merchantWebService.setKey(mPaymentParams.getKey());
                merchantWebService.setCommand("payment_related_details_for_mobile_sdk");
                // unique user id.
                String userCredentials = mPaymentParams.getUserCredentials() == null ? "default" : mPaymentParams.getUserCredentials();
                merchantWebService.setVar1(userCredentials);
                merchantWebService.setHash(mPayUHashes.getPaymentRelatedDetailsForMobileSdkHash());

                // fetched on each create, a recreated screen too: it keeps no list to restore
                MerchantWebServicePostParams postParams = new MerchantWebServicePostParams(merchantWebService);
                postData = postParams.getMerchantWebServicePostParams();
                // A code of 0 means the post body was built, and getResult holds that body; any
                // other code means getResult holds the text shown in the toast.
                if (postData.getCode() == 0) {
                    // This loading dialog is dismissed at the start of the response callback.
                    App_Constants.showDialog(Payu_saved1.this,"Loading... ");
                    payuConfig.setData(postData.getResult());
                    //make Webservice call
                    new GetPaymentRelatedDetailsTask(this).execute(payuConfig);

                } else {
                    Toast.makeText(Payu_saved1.this, postData.getResult(), Toast.LENGTH_LONG).show();
                    App_Constants.dismissDialog();
                }
            }
        }else{
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        }
  }

    @Override
    public void onPaymentRelatedDetailsResponse(PayuResponse payuResponse) {

        // Dismissed first, so the loading dialog closes on success and on failure alike.
        App_Constants.dismissDialog();
        mPayuResponse=payuResponse;
        // Success needs both an available response and a status code of 0; anything else shows the
        // server's status text.
        if(payuResponse.isResponseAvailable() && payuResponse.getResponseStatus().getCode()==0) {
                arrStorecard=new ArrayList<StoredCard>();
                arrStorecard=mPayuResponse.getStoredCards();
            // When the SDK reports no stored cards, or the list is null or empty, control falls
            // through to the "no card" message below.
            if(mPayuResponse.isStoredCardsAvailable()) {
                if (null != arrStorecard && arrStorecard.size() > 0) {
                    bankListAdapter=new BankListAdapter1(Payu_saved1.this ,arrStorecard);
                    bankList.setAdapter(bankListAdapter);
                    // The payment hash is put into the params now, so it is already there when the
                    // CVV dialog posts them.
                    mPaymentParams.setHash(mPayUHashes.getPaymentHash());

                    bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The token comes from the shared list by row index; tapping position
                            // 1, for example, selects the second stored card.
                            mPaymentParams.setCardToken(arrStorecard.get(position).getCardToken());
                            showPrompt(position);

                        }
                    });
                    // Returning here keeps the "no card" text hidden once the list has entries.
                    return;
                }
            }
          TextView txt=(TextView) findViewById(R.id.nocard);
          txt.setVisibility(View.VISIBLE);
        }else{
            Toast.makeText(this, "Something went wrong : " + payuResponse.getResponseStatus().getResult() , Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds and shows the CVV dialog; its button turns the params into card post data and opens
     * the payment page.
     */
    private void showPrompt(final int position) {
        final Dialog dialogreg=new Dialog(this);
        dialogreg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window windowreg = dialogreg.getWindow();
        dialogreg.setContentView(R.layout.dialog_custom);
        windowreg.setGravity(Gravity.CENTER);
        dialogreg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        windowreg.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogreg.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialogreg.setCancelable(true);
        TextView txttitle=(TextView)dialogreg.findViewById(R.id.admintext);
        txttitle.setText("Please enter CVV?");

        TextView txt=(TextView)dialogreg.findViewById(com.wang.avi.R.id.text) ;
        final EditText edtOtp = (EditText) dialogreg.findViewById(R.id.otp);
        edtOtp.setHint("Enter CVV");
        // The CVV field takes digits only, is masked like a password and accepts at most 4
        // characters.
        edtOtp.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtOtp.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edtOtp.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) } );
        txt.setVisibility(View.GONE);
        edtOtp.setVisibility(View.VISIBLE);
        Button btn = (Button) dialogreg.findViewById(R.id.dialog_dismiss);
        // Touching outside does not close the dialog, but back still cancels it because it is
        // cancelable.
        dialogreg.setCanceledOnTouchOutside(false);
        dialogreg.show();
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a fully empty field is rejected; the text is trimmed only after this check.
                if (    edtOtp.getText().toString().equalsIgnoreCase("") ) {
                    Toast.makeText(getApplication(), "Please Enter CVV", Toast.LENGTH_SHORT).show();
                } else {
                    final String cvvNum = edtOtp.getText().toString().trim();
                    edtOtp.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before the payment page opens.
                    imm.hideSoftInputFromWindow(edtOtp.getWindowToken(),0);

                    try {
                        mPaymentParams.setCvv(cvvNum);
                        // Builds "CC" payment post data from the params, which now hold the key,
                        // the hash, the card token and the CVV.
                        postData = new PaymentPostParams(mPaymentParams, "CC").getPaymentPostParams();

                        if (postData.getCode() == 0) {
                            payuConfig.setData(postData.getResult());
                            // Both the app-wide timer and this screen's timer are stopped, so
                            // neither can close the flow while the payment page is open.
                            App_Constants.times.cancel();
                            times.cancel();
                            Intent intent = new Intent(Payu_saved1.this, PaymentsActivity.class);
                            intent.putExtra("payuConfig", payuConfig);
                            // Request code 100; the outcome returns through onActivityResult,
                            // which ignores the code.
                            startActivityForResult(intent, 100);
                        } else {
                            Toast.makeText(Payu_saved1.this, postData.getResult(), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dialogreg.dismiss();
                }
            }
        });


    }

    @Override
    public  void onBackPressed() {
        getbackMethod();
    }

    /**
     * Cancels the countdown before finishing, so its onFinish cannot run later on a closed screen.
     */
    public  void getbackMethod(){
        times.cancel();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The transaction id is stored whatever the payment outcome is.
        Alldetails.setTransaction_ID(mPaymentParams.getTxnId());
        Log.w("result code=","request code="+requestCode);
        try {
            // The literal text "null" is passed on when no data came back or the response JSON
            // could not be read.
            String result="null";
            if(data!=null) {
                try {
                    JSONObject resultObj = new JSONObject(data.getStringExtra("payu_response"));
                    result = resultObj.getString("status");
                    Log.w("result status=",result+"payuresponse="+data.getStringExtra("payu_response"));
                } catch (Exception e) { // no readable answer counts as none: the confirmation asks the server
                    e.printStackTrace();
                }
            }
            // A "retrive" extra of "yes" sends the result to Orderconfirmation with that flag set;
            // any other value goes to Blink_Confirmation. Both paths close this screen.
            if(getIntent().getStringExtra("retrive").equalsIgnoreCase("yes")){
                Intent i=new Intent(Payu_saved1.this, Orderconfirmation.class);
                i.putExtra("retrive","yes");
                i.putExtra("payu_response",result);
                startActivity(i);
                finish();
            }else {
                Intent i=new Intent(Payu_saved1.this, Blink_Confirmation.class);
                i.putExtra("payu_response",result);
                startActivity(i);
                finish();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Adapter for the stored-card rows; it also runs card deletion and receives the delete
     * response as its listener.
     */
    public class BankListAdapter1 extends BaseAdapter implements DeleteCardApiListener {

        Context mContext;
        private List<StoredCard> savedCards;
        /**
         * Position of the card confirmed for deletion, read again when the asynchronous delete
         * response arrives.
         */
        int savedcardposition=0;
        public BankListAdapter1(Context ctx, List<StoredCard> savedcards) {
            super();
            this.savedCards = savedcards;
            this.mContext = ctx;
        }


        @Override
        public int getCount() {
            return savedCards.size();
        }

        @Override
        public Object getItem(int i) {
            return savedCards.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the item's index in the list; when entries are equal, indexOf returns the
            // first match.
            return savedCards.indexOf(getItem(i));
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder viewHolder;
            final StoredCard row_pos = savedCards.get(position);
            // A new row is inflated only when none is recycled; its ViewHolder is stored in the
            // tag so later binds skip the lookups.
            if (view == null) {
                view = inflater.inflate(R.layout.saved_card_item, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            ImageView bankImage = (ImageView) view.findViewById(R.id.bank_image);
            // Maps the card brand to a drawable resource through App_Constants.
            int bankDrawable = App_Constants.getIssuerImage(savedCards.get(position).getCardBrand());
            bankImage.setImageResource(bankDrawable);

            viewHolder.tv_cardname.setText(row_pos.getCardName());
            viewHolder.tv_cardnumber.setText(row_pos.getMaskedCardNumber());
            // The delete listener is set again on each bind, so it captures this row's position
            // and card.
            viewHolder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialogreg=new Dialog(mContext);
                    dialogreg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogreg.setContentView(R.layout.dialog_custom);
                    Window window = dialogreg.getWindow();
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.dimAmount = 0.7f;
                    wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    dialogreg.getWindow().setAttributes(wlp);
                    // Not cancelable, so only the YES or cancel button closes the confirmation.
                    dialogreg.setCancelable(false);
                    dialogreg.show();
                    TextView dialog_msg=(TextView)dialogreg.findViewById(com.wang.avi.R.id.text);
                    dialog_msg.setText("Do you want Delete the card?");

                    Button dialog_can = (Button) dialogreg.findViewById(R.id.dialog_can);
                    dialog_can.setVisibility(View.VISIBLE);

                    Button dialog_btn = (Button) dialogreg.findViewById(R.id.dialog_dismiss);
                    dialog_btn.setText("YES");
                    dialog_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The position is recorded before the asynchronous delete starts, so
                            // the callback knows which entry to remove.
                            savedcardposition=position;
                            deleteCard(row_pos);
                            dialogreg.dismiss();
                         }
                    });
                    dialog_can.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialogreg.dismiss();
                        }
                    });
                }
            });

            return view;

        }
        /**
         * Builds a delete_user_card request from the merchant key, the user credentials, the card
         * token and the delete hash from the extras, then runs it in the background with this
         * adapter as the listener.
         */
        private void deleteCard(StoredCard card) {
            MerchantWebService merchantWebService = new MerchantWebService();
            merchantWebService.setKey(mPaymentParams.getKey());
            merchantWebService.setCommand("delete_user_card");
            merchantWebService.setVar1(mPaymentParams.getUserCredentials());
            merchantWebService.setVar2(card.getCardToken());
            merchantWebService.setHash(mPayUHashes.getDeleteCardHash());

            MerchantWebServicePostParams postParams =
                    new MerchantWebServicePostParams(merchantWebService);
            PostData postData = postParams.getMerchantWebServicePostParams();

            if (postData.getCode() == 0) {
                // Overwrites the shared config's data with the delete request body.
                payuConfig.setData(postData.getResult());
                new DeleteCardTask(this).execute(payuConfig);

            } else {
                Toast.makeText(getApplicationContext(), postData.getResult(), Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        public void onDeleteCardApiResponse(PayuResponse payuResponse) {

            // Shows the server's message whenever a response is available, before the status code
            // is checked.
            if (payuResponse.isResponseAvailable()) {
                Toast.makeText(getApplicationContext(),
                        payuResponse.getResponseStatus().getResult(), Toast.LENGTH_LONG)
                        .show();
            }

            // On code 0 the card is removed from the list that this adapter shares with
            // arrStorecard, and the list view is refreshed.
            if (payuResponse.getResponseStatus().getCode() == 0) {

                savedCards.remove(arrStorecard.get(savedcardposition));
                bankListAdapter.notifyDataSetChanged();
                // After the last card is deleted, the "no card" text appears in place of the empty
                // list.
                if(savedCards.size()==0){
                    TextView txt=(TextView) findViewById(R.id.nocard);
                    txt.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(getApplicationContext(), "Error While Deleting Card",
                        Toast.LENGTH_LONG).show();
            }
        }


        /**
         * Caches a row's views once per inflated row so recycled rows can be rebound without
         * looking them up again.
         */
        class ViewHolder {

            public TextView tv_cardname, tv_cardnumber;
            public ImageView iv_del;

            public ViewHolder(View base) {
                tv_cardname = (TextView) base.findViewById(com.wang.avi.R.id.text2);

                tv_cardnumber=(TextView) base.findViewById(R.id.text1);
                iv_del = (ImageView) base.findViewById(R.id.del_img);
            }
        }
    }
}
