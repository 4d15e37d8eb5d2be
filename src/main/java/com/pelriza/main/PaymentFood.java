/*
 * Runs the checkout screen for a food-and-beverage order or a gift voucher. It reads the pending
 * order from App_Constants.JSON_RESPONSE, shows the wallet card balance and a list of payment
 * methods, and sends Proceed down one of several paths: voucher-only payment, wallet payment with
 * an OTP, a LazyPay eligibility check, or a gateway token fetch. The user's choice is kept in
 * strBnkTyp. The inner otpAsynTsask runs the numbered server steps off the main thread, and its
 * onPostExecute chains the next step or opens the confirmation screen. A six-minute toolbar
 * countdown, stored in App_Constants.times, closes the screen when it runs out; the back, LazyPay
 * and confirmation paths cancel it first.
 */
package com.pelriza.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.pelriza.adapters.AdapterCardList;
import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.SMSBroadcastReceiver;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for the wallet row, the wallet radio, the voucher Go button, the
 * terms switch and Proceed. BaseActivity1 gets the layout, context and title from the three
 * overrides near the end.
 */
public class PaymentFood extends BaseActivity1 implements OnClickListener {
    private SwitchCompat switchCompat;
    /**
     * Both objects are created empty in onCreate, filled by call_payutoken_webservice, and then
     * passed as extras to the gateway screen that card_saved_netbank_act opens.
     */
    PaymentParams mPaymentParams;
    PayuHashes payuHashes;
    private Toolbar toolbar;
    /**
     * Holds the selected payment method id, or empty for none. It takes the wallet card id
     * (strCardid) from the wallet row or radio, or a row's PaymentCardId from the list. Applying a
     * voucher or cancelling a dialog clears it. Proceed branches on it: "5" goes to LazyPay, and
     * "2"/"3"/"4" pick the gateway screen.
     */
    private String strBnkTyp = "";
    private EditText edtVoucher;
    private Button btnVoucher;
    private SwitchCompat mAccept;
    private Button mProceed;
    private RadioButton mPlus;
    private RelativeLayout blnk_rdo;
    private LinearLayout mBlinkDetialsLayout;
    private ListView mCardsList;
    /**
     * The card fields come from the first BlinkCardDetails entry, first in initView and again
     * after each voucher check (case 4). strCardMsg must equal "OK" (ignoring case) before the
     * wallet can be chosen. strVoucher is the typed code, and strOTP is the code sent in case 2.
     */
    private String strCardBal, strCardid, strCardMsg, strCardName, strVoucher = "", strimageurl, strOTP;
    private ImageView mGiftImage;
    private CardsList cardspojo;
    /**
     * Static so that the OK listener in popup1 can read it as PaymentFood.edtOtp. Each popup1 call
     * points it at the new dialog's field.
     */
    public static EditText edtOtp;
    /**
     * Backing list that the adapter shows directly, so any change to it must be followed by
     * notifyDataSetChanged. Bgcolor "true" marks the one highlighted row, and every other row
     * holds "false".
     */
    private ArrayList<CardsList> mCardsArr = new ArrayList<>();
    AdapterCardList madapter;
    /**
     * strTotalAmt is the amount still due. strValidVouchAmt keeps the original order total, so it
     * can be sent with voucher and OTP requests and restore strTotalAmt after a failure.
     * strSetOtp, strApproval and strDisChrg come from the OTP request (case 1).
     */
    private String strTotalAmt, strSetOtp, strApproval, strValidVouchAmt, strThreed_amt, strDisChrg;
    /**
     * Index of the last tapped list row. It starts at 0, so choosing the wallet before any tap
     * clears row 0's highlight, which is already "false".
     */
    private int selPos = 0;
    /**
     * payusagetype is sent to the gateways as product info; blinkservicetype is the endpoint name
     * that case 2 posts to. initView sets both.
     */
    private String payusagetype = "", blinkservicetype = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh PaymentParams and PayuHashes are made for each screen instance, so no gateway
        // data carries over from an earlier order.
        payuHashes = new PayuHashes();
        mPaymentParams = new PaymentParams();
        // Utils.APP_CONTEXT points at this activity from here on; it is set before initView runs.
        Utils.APP_CONTEXT = this;
        initView();
    }

    public void initView() {
        mGiftImage = (ImageView) findViewById(R.id.gift_image);
        // Gift mode hides the order summary and the voucher entry, shows the gift image, and uses
        // the VOUCHER product and the voucher confirmation endpoint. Every other mode uses FB and
        // the wallet F&B endpoint. Both branches reset WALLETOTP to false, so the first wallet
        // payment on this screen always asks the server for an OTP.
        if (App_Constants.giftfood.equalsIgnoreCase("gift")) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.top_layout);
            layout.setVisibility(View.GONE);
            LinearLayout llvoucher = (LinearLayout) findViewById(R.id.lay_voucher);
            llvoucher.setVisibility(View.GONE);
            mGiftImage.setVisibility(View.VISIBLE);
            payusagetype = "VOUCHER";
            App_Constants.WALLETOTP = false;
            App_Constants.HISTORY_FOOD = "VOUCHER";
            blinkservicetype = "BlinkVoucherConfirmation";
        } else {
            mGiftImage.setVisibility(View.GONE);
            payusagetype = "FB";
            App_Constants.WALLETOTP = false;
            App_Constants.HISTORY_FOOD = "TRUE";
            blinkservicetype = "WalletFBConfirmation";
        }
        switchCompat = (SwitchCompat) findViewById(R.id.accept_terms);
        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        final TextView txttit=(TextView)toolbar.findViewById(R.id.toolbar);
        // 360000 ms is six minutes, ticking once a second. The timer is kept in
        // App_Constants.times so that getbackMethod, lazypayMethod and the confirmation steps can
        // cancel it before leaving.
        App_Constants.times = new CountDownTimer(360000L, 1000L) {

            public void onTick(long millisUntilFinished) {

                // Splits the remaining time into minutes and leftover seconds. For 125000 ms,
                // toMinutes gives 2 and toSeconds gives 125 - 120 = 5, so the toolbar reads "02:05
                // MINS LEFT". EXTENDTIMER holds the raw remaining milliseconds in shared static
                // state.
                String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                txttit.setText(hms + " MINS LEFT");
                App_Constants.EXTENDTIMER = millisUntilFinished;
            }

            public void onFinish() {
                // When the countdown reaches zero the screen closes without any payment step.
                finish();
            }
        }.start();
        //setting to toolbar
        toolbar.setNavigationIcon(R.mipmap.back);
        // The toolbar back arrow goes through the same path as the hardware back key, so the timer
        // is cancelled either way.
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getbackMethod();
            }
        });

        // Expects an object whose "d" holds a status, BlinkCardDetails, PaymentCardDetails and the
        // order amounts. Only the first BlinkCardDetails entry is read. A JSONException part way
        // through leaves the later fields null, which the check after this block catches.
        if (App_Constants.JSON_RESPONSE != null) {
            try {
                JSONObject jsonObject = new JSONObject(App_Constants.JSON_RESPONSE);
                JSONObject result = jsonObject.getJSONObject("d");
                if (result.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                    strCardBal = result.getJSONArray("BlinkCardDetails").getJSONObject(0).getString("CardBalance");
                    strCardid = result.getJSONArray("BlinkCardDetails").getJSONObject(0).getString("CardId");
                    strCardMsg = result.getJSONArray("BlinkCardDetails").getJSONObject(0).getString("CardMessage");
                    strCardName = result.getJSONArray("BlinkCardDetails").getJSONObject(0).getString("CardShowText");
                    strimageurl = result.getString("lsVoucherImageUrl");
                    // The gift image is requested only when the server gives a non-empty URL.
                    if (strimageurl != null && !strimageurl.equalsIgnoreCase("")) {
                        Picasso.with(this).load(strimageurl).into(mGiftImage);
                    }
                    // Both amounts start from the same total. strTotalAmt can later drop after a
                    // voucher, while strValidVouchAmt stays the original figure.
                    strTotalAmt = result.getString("lsFBTotalAmount");
                    strValidVouchAmt = result.getString("lsFBTotalAmount");
                    // The transaction id kept in Alldetails is what every later request on this
                    // screen uses: LazyPay, the token, the OTP, the voucher and the confirmation.
                    Alldetails.setTransaction_ID(result.getString("lsTransactionId"));
                    // An order from history gets the full movie summary. Only the F&B cost, the
                    // F&B service charge and, when present, GST are shown; the ticket and
                    // booking-charge rows are hidden.
                    if (App_Constants.giftfood.equalsIgnoreCase("historyfood")) {
                        ImageView movieimg = (ImageView) findViewById(R.id.movie_img);
                        Picasso.with(this).load(result.getString("lsImageUrl")).into(movieimg);
                        TextView mVName = (TextView) findViewById(R.id.movie_name);
                        mVName.setText(result.getString("lsMovieName") + " [" + result.getString("lsLanguage") + "] [" + result.getString("lsStrSensor") + "]");
                        TextView mDate = (TextView) findViewById(R.id.date);
                        mDate.setText(result.getString("lsSessionDate"));
                        TextView mTime = (TextView) findViewById(R.id.time);
                        mTime.setText(result.getString("lsSessionTime"));
                        TextView mSeats = (TextView) findViewById(R.id.seats);
                        mSeats.setText(result.getString("lsSeatNos"));
                        TextView mCineas = (TextView) findViewById(R.id.cinema_exp);
                        mCineas.setText(result.getString("lsCinemaName"));
                        TextView mScreen = (TextView) findViewById(R.id.screen);
                        mScreen.setText(result.getString("lsScreenName"));
                        TextView mTcks = (TextView) findViewById(R.id.no_of_tic);
                        mTcks.setText(result.getString("lsNoofTickets"));
                        LinearLayout layFoodchrg = (LinearLayout) findViewById(R.id.lay_food_chrg);
                        layFoodchrg.setVisibility(View.VISIBLE);
                        TextView mFandB = (TextView) findViewById(R.id.fandb);
                        mFandB.setText(getString(R.string.rs) + result.getString("lsFBCost"));
                        TextView mfschrge = (TextView) findViewById(R.id.fandbchrg);
                        mfschrge.setText(getString(R.string.rs) + result.getString("lsFBServiceCharge"));
                        // The GST row appears only when lsFBGST parses to a number greater than
                        // zero. Otherwise the layout's default visibility is left as it is.
                        if (Double.valueOf(result.getString("lsFBGST")) > 0) {
                            LinearLayout laygst = (LinearLayout) findViewById(R.id.layGst);
                            laygst.setVisibility(View.VISIBLE);
                            TextView tvgsttext = (TextView) findViewById(R.id.gstText);
                            tvgsttext.setText(result.getString("lsFBGSTText"));
                            TextView mfGstchrge = (TextView) findViewById(R.id.fandbgst);
                            mfGstchrge.setText(getString(R.string.rs) + result.getString("lsFBGST"));
                        }

                        LinearLayout layticchrg = (LinearLayout) findViewById(R.id.tic_lay);
                        layticchrg.setVisibility(View.GONE);
                        LinearLayout laybookchg = (LinearLayout) findViewById(R.id.bookchrg_lay);
                        laybookchg.setVisibility(View.GONE);
                        TextView totAmt = (TextView) findViewById(R.id.amount);
                        totAmt.setText(getString(R.string.rs) + strTotalAmt);
                    }
                    // Each PaymentCardDetails entry becomes one unhighlighted list row holding its
                    // display name, method id and auto-debit flag.
                    JSONArray paymentCardDetails = result.getJSONArray("PaymentCardDetails");
                    for (int i = 0; i < paymentCardDetails.length(); i++) {
                        JSONObject mobj = paymentCardDetails.getJSONObject(i);
                        cardspojo = new CardsList();
                        cardspojo.setDisplayName(mobj.getString("PaymentCardName"));
                        cardspojo.setPaymentMethodID(mobj.getString("PaymentCardId"));
                        cardspojo.setIsAutoDebit(mobj.getString("IsAutoDebit"));
                        cardspojo.setBgcolor("false");
                        mCardsArr.add(cardspojo);
                    }
                    TextView mBlinkname = (TextView) findViewById(R.id.blink);
                    // The card's display text can carry HTML markup, so it is rendered through
                    // Html.fromHtml instead of being set as plain text.
                    mBlinkname.setText(Html.fromHtml(strCardName));
                    TextView mAvailAmt = (TextView) findViewById(R.id.available);
                    mAvailAmt.setText("[" + getString(R.string.rs) + strCardBal + "]");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (strTotalAmt == null || strCardMsg == null) { // no order to pay was handed over (none stored, or not OK)
            Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
            getbackMethod();
        }
        edtVoucher = (EditText) findViewById(R.id.edt_voucher);
        btnVoucher = (Button) findViewById(R.id.voucher_go);
        mAccept = (SwitchCompat) findViewById(R.id.accept_terms);
        mProceed = (Button) findViewById(R.id.proceed_pay);
        mPlus = (RadioButton) findViewById(R.id.plus_icon);
        blnk_rdo = (RelativeLayout) findViewById(R.id.blnk_rdo);
        mBlinkDetialsLayout = (LinearLayout) findViewById(R.id.blink_details_layout);
        mCardsList = (ListView) findViewById(R.id.cards_list);
        btnVoucher.setOnClickListener(this);
        mPlus.setOnClickListener(this);
        mAccept.setOnClickListener(this);
        mProceed.setOnClickListener(this);
        blnk_rdo.setOnClickListener(this);
        // The adapter wraps mCardsArr itself. The row click handler, the wallet handlers and the
        // LazyPay removal all change this list and then call notifyDataSetChanged.
        madapter = new AdapterCardList(PaymentFood.this, mCardsArr);
        mCardsList.setAdapter(madapter);
        // A row tap makes that row's PaymentCardId the selection, unchecks the wallet radio, and
        // highlights only the tapped row. For example, with three rows, tapping row 1 sets the
        // flags to false, true, false and sets selPos to 1.
        mCardsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selPos = position;
                if (mPlus.isChecked()) {
                    mPlus.setChecked(false);
                }
                strBnkTyp = mCardsArr.get(position).getPaymentMethodID();
                for (int i = 0; i < mCardsArr.size(); i++) {
                    if (i == position) {
                        mCardsArr.get(i).setBgcolor("true");
                    } else {
                        mCardsArr.get(i).setBgcolor("false");
                    }
                }
                madapter.notifyDataSetChanged();
            }
        });

        // The keyboard Done action runs the same voucher check as the Go button. Returning false
        // lets the editor's default handling of the action still run.
        edtVoucher.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    paymentVoucher();
                }

                return false;
            }
        });


    }

    /**
     * Applying a voucher drops any wallet selection, because the voucher check reloads the wallet
     * card fields and can change the amount due. An empty code shows an alert and refocuses the
     * field. With no network, nothing is sent and no message is shown here.
     */
    public void paymentVoucher() {
        if (mPlus.isChecked()) {
            mPlus.setChecked(false);
            strBnkTyp = "";
        }
        strVoucher = edtVoucher.getText().toString().trim();
        if (strVoucher.equals("")) {
            Utils.alerts(this, "Please enter voucher code");
            edtVoucher.requestFocus();
            return;
        } else if (Utils.isNetworkStatusAvialable(this)) {
            new otpAsynTsask().execute("4");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tapping the wallet row acts only while the radio is unchecked. When the card message
            // is "OK", it selects the wallet: strBnkTyp becomes the card id, the last tapped list
            // row loses its highlight, and the radio is checked. Otherwise popup shows the card
            // message.
            case R.id.blnk_rdo:
                if (!mPlus.isChecked()) {
                    if (strCardMsg.equalsIgnoreCase("OK")) {
                        strBnkTyp = strCardid;
                        mCardsArr.get(selPos).setBgcolor("false");
                        madapter.notifyDataSetChanged();
                        mPlus.setChecked(true);
                    } else {
                        popup();
                    }
                }
                break;
            // The RadioButton has already checked itself by the time this runs. This branch only
            // sets the selection and clears the row highlight, or unchecks it again and explains
            // why when the card is not usable.
            case R.id.plus_icon:
                if (strCardMsg.equalsIgnoreCase("OK")) {
                    strBnkTyp = strCardid;
                    mCardsArr.get(selPos).setBgcolor("false");
                    madapter.notifyDataSetChanged();
                } else {
                    mPlus.setChecked(false);

                    popup();
                }
                break;
            case R.id.voucher_go:
                paymentVoucher();
                break;
            // Proceed first requires a saved user id. Without one it sets loginflag, opens Login
            // and closes this screen, and no other check runs.
            case R.id.proceed_pay:
                if (Utils.getSavedUserId() == null || TextUtils.isEmpty(Utils.getSavedUserId())) {
                    App_Constants.loginflag = true;
                    Intent intent = new Intent(this, Login.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                // A total of zero, for example after a voucher left lsBalanceAmount at "0", needs
                // no payment method. Once the terms are accepted, the voucher-only confirmation
                // (case 5) is sent. Double.valueOf makes "0.00" count as zero too.
                if (Double.valueOf(strTotalAmt) == 0) {
                    if (!mAccept.isChecked()) {
                        Toast.makeText(getApplication(), "Accept the Terms and Conditions", Toast.LENGTH_SHORT).show();
                    } else {
                        if (Utils.isNetworkStatusAvialable(this)) {
                            new otpAsynTsask().execute("5");
                        }
                    }
                } else if (TextUtils.isEmpty(strBnkTyp)) {
                    Toast.makeText(getApplication(), "Please select a payment method", Toast.LENGTH_SHORT).show();
                } else {
                    if (!mAccept.isChecked()) {
                        Toast.makeText(getApplication(), "Accept the Terms and Conditions", Toast.LENGTH_SHORT).show();
                    } else {
                        // Method id "5" goes through the LazyPay eligibility check. With the
                        // wallet radio checked, the wallet OTP path runs. Any other selected id
                        // fetches a gateway token.
                        if (strBnkTyp.equals("5")) {
                            if (Utils.isNetworkStatusAvialable(this)) {
                                call_lazyEligible_webservice();
                            }
                        } else if (mPlus.isChecked()) {
                            // The ReceivedOTP tag and the SMS retriever are set up before the OTP
                            // request, so the code can be read into App_Constants.READSMS by the
                            // time popup1 prefills its field.
                            App_Constants.ReceivedOTP = "Paymentfood";
                            startSMSRetriever();
                            // When WALLETOTP is already set, for example by an earlier successful
                            // case 1 on this screen, the OTP entry dialog opens straight away.
                            // Otherwise case 1 asks the server for an OTP first.
                            if (App_Constants.WALLETOTP) {
                                popup1();
                            } else {
                                new otpAsynTsask().execute("1");
                            }
                        } else {
                            call_payutoken_webservice();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sends the transaction id, the amount due, the user id and the platform. On StatusID "1", a
     * StatusDescription of "1" first asks for a no-OTP confirmation, and any other description
     * opens LazyPay at once. Any exception while reading the reply, such as a missing body, ends
     * in a retry toast.
     */
    private void call_lazyEligible_webservice() {
        App_Constants.showDialog(this, "Please wait");
        Call<LazyEligibleResp> call = RestClient.getapiclient().getLazzyResp(new LazyEligibleReq(Alldetails.getTransaction_ID(), strTotalAmt, Utils.getSavedUserId(), App_Constants.ANDROID));
        call.enqueue(new retrofit2.Callback<LazyEligibleResp>() {
            @Override
            public void onResponse(Call<LazyEligibleResp> call, Response<LazyEligibleResp> response) {
                App_Constants.dismissDialog();
                LazyEligibleResp apiresponse = response.body();
                try {
                    if (apiresponse.getD().getStatusID().equals("1")) {
                        if (apiresponse.getD().getStatusDescription().equals("1")) {
                            //open dialog without Otp call lazy
                            popuplazypay(0, "This transaction will be processed without an OTP. Shall we proceed?");
                        } else {
                            lazypayMethod();
                        }
                    } else {
                        //reset arar remove lazypay
                        for (int i = 0; i < mCardsArr.size(); i++) {
                            selPos = 0;
                            if (mCardsArr.get(i).getDisplayName().equals("LAZYPAY")) {
                                mCardsArr.remove(i);
                            }
                        }
                        madapter.notifyDataSetChanged();
                        Utils.alerts(PaymentFood.this, apiresponse.getD().getStatusDescription());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PaymentFood.this, "Please try again", Toast.LENGTH_SHORT).show(); // e.g. an error status left no body
                }

            }

            @Override
            public void onFailure(Call<LazyEligibleResp> call, Throwable t) {
                App_Constants.dismissDialog();
                Toast.makeText(PaymentFood.this, "Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Leaving for LazyPay ends this screen, so the timer is cancelled first. The query is appended
     * to R.string.lazypayurl, for example
     * amount=250&isrecharge=null&lsPaymentType=5&platform=6&productInfo=FB&txnId=…&userId=….
     * finish keeps this checkout out of the back stack.
     */
    private void lazypayMethod() {
        App_Constants.times.cancel();
        String request = "amount=" + strTotalAmt + "&isrecharge=null&lsPaymentType=" + strBnkTyp + "&platform=6&productInfo=" + payusagetype + "&txnId=" + Alldetails.getTransaction_ID() + "&userId=" + Utils.getSavedUserId();
        Intent intent = new Intent(this, LazyPay.class);
        intent.putExtra("lazyurl", getString(R.string.lazypayurl) + request);
        intent.putExtra("paymentVia", payusagetype);
        startActivity(intent);
        finish();
    }

    /**
     * Shows strCardMsg, the server's reason the wallet card cannot be used. Only the close text
     * dismisses the dialog, because a touch outside is ignored.
     */
    public void popup() {
        final Dialog dialog = new Dialog(PaymentFood.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = dialog.getWindow();
        dialog.setContentView(R.layout.popupdialog);
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        final TextView popup_text = (TextView) dialog.findViewById(R.id.popup_text);
        popup_text.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        TextView close = (TextView) dialog.findViewById(R.id.close);
        popup_text.setText(strCardMsg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the OTP entry dialog, which cannot be cancelled by back or by touching outside. The
     * discount and total lines appear only when strDisChrg, set by case 1, is not "0". The field
     * is prefilled from READSMS after the dialog is shown.
     */
    public void popup1() {
        final Dialog dialog = new Dialog(PaymentFood.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = dialog.getWindow();
        dialog.setContentView(R.layout.dialog_custom);
        window.setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setCancelable(false);
        //set main
        TextView mMessage = (TextView) dialog.findViewById(R.id.text);
        TextView mDiscount = (TextView) dialog.findViewById(R.id.text_Dis);
        TextView mDisAmount = (TextView) dialog.findViewById(R.id.text_Amt);
        edtOtp = (EditText) dialog.findViewById(R.id.otp);
        mMessage.setVisibility(View.GONE);
        edtOtp.setVisibility(View.VISIBLE);
        if (strDisChrg.equals("0")) {
            mDisAmount.setVisibility(View.GONE);
            mDiscount.setVisibility(View.GONE);
        } else {
            mDisAmount.setVisibility(View.VISIBLE);
            mDiscount.setVisibility(View.VISIBLE);
            mDisAmount.setText("Discount Amount " + getString(R.string.rs) + strDisChrg);
            mDiscount.setText("Total Amount " + getString(R.string.rs) + strTotalAmt);
        }
        //set extra button
        Button dialogcancel = (Button) dialog.findViewById(R.id.dialog_can);
        dialogcancel.setVisibility(View.VISIBLE);
        dialogcancel.setText("CANCEL");
        dialogcancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the OTP entry drops the wallet selection, so Proceed asks for a
                // payment method again.
                strBnkTyp = "";
                mPlus.setChecked(false);
                dialog.dismiss();
            }
        });
        //ok button
        Button dialogDismiss = (Button) dialog.findViewById(R.id.dialog_dismiss);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        edtOtp.setText(App_Constants.READSMS);

        dialogDismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check runs on the untrimmed text. The trimmed code is then stored in
                // strOTP and sent by case 2, and the dialog closes before the reply arrives.
                if (PaymentFood.edtOtp.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplication(), "Please Enter OTP", Toast.LENGTH_SHORT).show();
                } else {
                    strOTP = PaymentFood.edtOtp.getText().toString().trim();
                    new otpAsynTsask().execute("2");
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The hardware back key also cancels the timer before closing.
        getbackMethod();
    }

    /**
     * Cancelling first stops the countdown from calling finish again on a screen that is already
     * closed.
     */
    public void getbackMethod() {
        App_Constants.times.cancel();
        finish();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_payment_gateway;
    }

    @Override
    protected Context getMyActivityContext() {
        return PaymentFood.this;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "PAYMENT";
    }

    //cancel case 0
    public void popuplazypay(final int autoDebit_cancel, String message) {
        final Dialog dialog = new Dialog(PaymentFood.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.dimAmount = 0.7f;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setAttributes(wlp);
        dialog.setCancelable(false);
        dialog.show();
        TextView mMessage = (TextView) dialog.findViewById(R.id.text);
        mMessage.setText(message);
        Button dialogcancel = (Button) dialog.findViewById(R.id.dialog_can);
        dialogcancel.setVisibility(View.VISIBLE);
        dialogcancel.setText("CANCEL");
        Button dialogDismiss = (Button) dialog.findViewById(R.id.dialog_dismiss);
        dialogDismiss.setText("YES");
        dialogDismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lazypayMethod();
                dialog.dismiss();

            }
        });
        dialogcancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoDebit_cancel == 0) {
                    strBnkTyp = "";
                    mCardsArr.get(selPos).setBgcolor("false");
                    madapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Takes a View so it has the form of a layout click handler, and shows R.string.terms_cond
     * through Utils.terms.
     */
    public void terms_cond(View view) {
        Utils.terms(this, getResources().getString(R.string.terms_cond));
    }

    /**
     * Runs one numbered server step per instance: 1 requests a wallet OTP, 2 confirms with the
     * OTP, 4 checks a voucher, and 5 confirms a voucher-only payment. An AsyncTask runs only once,
     * so each chained step makes a new instance. doInBackground leaves its results in the fields
     * below and in the activity's fields, and onPostExecute reads them there.
     */
    public class otpAsynTsask extends AsyncTask<String, String, String> {
        private Dialog dialog;
        String sendResp, status, strPayDsec = "";
        private WebserviceJson webService;
        String statusid = "";
        private String response;
        Integer intcase;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancellable progress dialog blocks input until onPostExecute dismisses it.
            dialog = new Dialog(PaymentFood.this);
            dialog.setContentView(R.layout.progress_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.show();
            webService = new WebserviceJson(PaymentFood.this);
        }

        @Override
        protected String doInBackground(String... params) {
            // The number passed to execute chooses the step. Any other number reaches no case, so
            // statusid stays "" and the result is a retry toast.
            intcase = Integer.parseInt(params[0]);
            try {
                switch (intcase) {
                    case 1:
                        JSONObject otpJson = new JSONObject();
                        try {
                            otpJson.put("lsTransId", Alldetails.getTransaction_ID());
                            otpJson.put("lsUserId", Utils.getSavedUserId());
                            otpJson.put("lsTotalAmount", strValidVouchAmt);
                            otpJson.put("dataFrom", App_Constants.ANDROID);
                            Log.w("json otp", otpJson.toString());


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // This is a blocking post, allowed here because doInBackground runs off
                        // the main thread. On a status matching STSID, the discount, the OTP flag
                        // and the approval description are stored. An lsOTP of "0" later skips the
                        // entry dialog, and strApproval goes back to the server in case 2.
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.fbotpwallet), otpJson.toString());
                        Log.w("response", "response for otp = " + response);
                        JSONObject jsonOtpObject = new JSONObject(response);
                        JSONObject otpObj_d = jsonOtpObject.getJSONObject("d");
                        statusid = otpObj_d.getJSONObject("status").getString("StatusID");
                        if (otpObj_d.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            strDisChrg = otpObj_d.getString("lsDiscountCharge");
                            strSetOtp = otpObj_d.getString("lsOTP");
                            App_Constants.WALLETOTP = true;
                            strApproval = otpObj_d.getJSONObject("status").getString("StatusDescription");
                            status = otpObj_d.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status = "not ok";
                        }
                        break;
                    case 2:
                        // Sends the OTP, the total due and the approval from case 1 to the
                        // endpoint picked in initView. Both status branches keep the server's
                        // description for a possible alert.
                        String js2 = webService.jsonForOtpPreApproval(Alldetails.getTransaction_ID(), Utils.getSavedUserId(), strOTP, strTotalAmt, strApproval);
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + blinkservicetype, js2);
                        Log.w("response", "response for seatbolck = " + response);
                        sendResp = response;

                        JSONObject jsonObjectlock = new JSONObject(sendResp);
                        JSONObject lockObj_d = jsonObjectlock.getJSONObject("d");
                        statusid = lockObj_d.getJSONObject("status").getString("StatusID");
                        if (lockObj_d.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            status = lockObj_d.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status = lockObj_d.getJSONObject("status").getString("StatusDescription");
                        }

                        break;
                    case 4:
                        // Checks the voucher against the original total, not the current one. The
                        // wallet card fields are overwritten before the status is checked. On
                        // success, strTotalAmt becomes the remaining balance: for example, a 500
                        // order with a voucher worth 500 leaves "0", so Proceed takes the
                        // voucher-only path.
                        String js4 = webService.jsonVoucher(Alldetails.getTransaction_ID(), Utils.getSavedUserId(), strVoucher, strValidVouchAmt, "FB", "");
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + "GetVoucherBalance", js4);
                        Log.w("response", "response for voucher = " + response);
                        JSONObject mJsonvoucher = new JSONObject(response);
                        JSONObject voObj_d = mJsonvoucher.getJSONObject("d");
                        statusid = voObj_d.getJSONObject("status").getString("StatusID");
                        strCardBal = voObj_d.getJSONArray("BlinkCardDetails").getJSONObject(0).getString("CardBalance");
                        strCardid = voObj_d.getJSONArray("BlinkCardDetails").getJSONObject(0).getString("CardId");

                        strCardMsg = voObj_d.getJSONArray("BlinkCardDetails").getJSONObject(0).getString("CardMessage");
                        strCardName = voObj_d.getJSONArray("BlinkCardDetails").getJSONObject(0).getString("CardShowText");
                        if (voObj_d.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            strTotalAmt = voObj_d.getString("lsBalanceAmount");
                            strPayDsec = voObj_d.getString("lsVoucherDescription");
                            status = voObj_d.getJSONObject("status").getString("StatusDescription");

                        } else {
                            status = voObj_d.getJSONObject("status").getString("StatusDescription");
                        }
                        break;
                    case 5:
                        // Confirms the order paid wholly by voucher. It needs no OTP or amount,
                        // only the transaction, product and user.
                        String js5 = webService.jsonVoucherpay(Alldetails.getTransaction_ID(), "FB", "", Utils.getSavedUserId());
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + "TicketConfirmation_ByVoucher", js5);
                        Log.w("response", "response for voucher pay = " + response);
                        JSONObject resJson = new JSONObject(response);
                        JSONObject lockObj_dv = resJson.getJSONObject("d");
                        statusid = lockObj_dv.getJSONObject("status").getString("StatusID");
                        if (lockObj_dv.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            status = lockObj_dv.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status = lockObj_dv.getJSONObject("status").getString("StatusDescription");
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The return value is not read, because onPostExecute works from the fields set above.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // When the status matches STSID, the next move depends on the step: case 1 goes on to
            // the OTP, cases 2 and 5 open the confirmation screen, and case 4 shows what the
            // voucher covers.
            if (statusid != null && statusid.equalsIgnoreCase(App_Constants.STSID)) {
                if (intcase == 1) {
                    // A server OTP of "0" means no code needs typing. Case 2 is sent at once with
                    // "0" as the OTP.
                    if (strSetOtp.equals("0")) {
                        strOTP = strSetOtp;
                        new otpAsynTsask().execute("2");
                    } else {
                        popup1();
                    }
                } else if (intcase == 2) {
                    // A confirmed payment leaves this screen for good, so the countdown is stopped
                    // first.
                    App_Constants.times.cancel();
                    Intent nextScreen = new Intent(PaymentFood.this, Blink_Confirmation.class);
                    startActivity(nextScreen);
                    finish();
                } else if (intcase == 4) {
                    TextView topay = (TextView) findViewById(R.id.voch_amt_topay);
                    topay.setVisibility(View.VISIBLE);
                    topay.setText(strPayDsec);
                } else if (intcase == 5) {
                    App_Constants.times.cancel();
                    Intent nextScreen = new Intent(PaymentFood.this, Blink_Confirmation.class);
                    startActivity(nextScreen);
                    finish();
                }
            } else if (statusid != null && statusid.equalsIgnoreCase("0")) {
                TextView topay = (TextView) findViewById(R.id.voch_amt_topay);
                topay.setVisibility(View.GONE);
                strTotalAmt = strValidVouchAmt;
                Utils.alerts(PaymentFood.this, status);

            } else {
                // Any other status, or none at all, only shows a retry toast and keeps the current
                // state.
                Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the user, the transaction, the amount due, the product type, the platform and the
     * selected method. On StatusID "1", the response fills the three hashes and the payment
     * params. The amount comes from the server's PayAmount, and the user credentials are the key
     * and the saved email joined by ":".
     */
    private void call_payutoken_webservice() {
        App_Constants.showDialog(this, "Please wait");
        Call<Payu_token_res> call = RestClient.getapiclient().getPayutoken_res(new Payu_token(Utils.getSavedUserId(), Alldetails.getTransaction_ID(), strTotalAmt, payusagetype, App_Constants.ANDROID, strBnkTyp, "null"));
        call.enqueue(new retrofit2.Callback<Payu_token_res>() {
            @Override
            public void onResponse(Call<Payu_token_res> call, Response<Payu_token_res> response) {
                App_Constants.dismissDialog();
                Payu_token_res apiresponse = response.body();
                try {
                    if (apiresponse.d.getStatus().getStatusID().equals("1")) {
                        payuHashes.setPaymentHash(apiresponse.d.getPaymentHash().getPayment_hash());
                        payuHashes.setPaymentRelatedDetailsForMobileSdkHash(apiresponse.d.getPaymentHash().getPayment_related_details_for_mobile_sdk());
                        payuHashes.setDeleteCardHash(apiresponse.d.getPaymentHash().getDelete_user_card());
                        mPaymentParams.setKey(apiresponse.d.getPaymentUrl().getKey());
                        mPaymentParams.setSurl(apiresponse.d.getPaymentUrl().getSurl());
                        mPaymentParams.setFurl(apiresponse.d.getPaymentUrl().getFurl());
                        mPaymentParams.setUdf1(apiresponse.d.getPaymentUrl().getUdf1());
                        mPaymentParams.setUdf2(apiresponse.d.getPaymentUrl().getUdf2());
                        mPaymentParams.setUdf3(apiresponse.d.getPaymentUrl().getUdf3());
                        mPaymentParams.setUdf4(apiresponse.d.getPaymentUrl().getUdf4());
                        mPaymentParams.setUdf5(apiresponse.d.getPaymentUrl().getUdf5());
                        mPaymentParams.setUserCredentials(apiresponse.d.getPaymentUrl().getKey() + ":" + Utils.getUsrEmail());
                        mPaymentParams.setFirstName(apiresponse.d.getPaymentUrl().getFirstName() + " " + apiresponse.d.getPaymentUrl().getLastName());
                        mPaymentParams.setEmail(Utils.getUsrEmail());
                        mPaymentParams.setTxnId(Alldetails.getTransaction_ID());
                        mPaymentParams.setProductInfo(payusagetype);
                        mPaymentParams.setAmount(apiresponse.d.getPaymentUrl().getPayAmount());
                        // The gateway screen opens only after both objects are filled from the
                        // same response.
                        card_saved_netbank_act();
                    } else {
                        Toast.makeText(PaymentFood.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PaymentFood.this, "Please try again", Toast.LENGTH_SHORT).show(); // e.g. an error status left no body
                }

            }

            @Override
            public void onFailure(Call<Payu_token_res> call, Throwable t) {
                App_Constants.dismissDialog();
                Toast.makeText(PaymentFood.this, "Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps the method id to a gateway screen: "2" card, "3" net banking, "4" saved cards; any
     * other id opens nothing. This screen is not finished here and the countdown keeps running, so
     * it is still there when the user comes back.
     */
    private void card_saved_netbank_act() {
        if (strBnkTyp.equals("2")) {
            Intent intent = new Intent(this, Payu_card1.class);
            intent.putExtra("payment_params", mPaymentParams);
            intent.putExtra("payu_hashes", payuHashes);
            intent.putExtra("retrive", "1");
            startActivity(intent);
        } else if (strBnkTyp.equals("3")) {
            Intent intent = new Intent(this, Payu_netbanking1.class);
            intent.putExtra("payment_params", mPaymentParams);
            intent.putExtra("payu_hashes", payuHashes);
            intent.putExtra("retrive", "1");
            startActivity(intent);
        } else if (strBnkTyp.equals("4")) {
            Intent intent = new Intent(this, Payu_saved1.class);
            intent.putExtra("payment_params", mPaymentParams);
            intent.putExtra("payu_hashes", payuHashes);
            intent.putExtra("retrive", "1");
            startActivity(intent);
        }
    }
    /**
     * READSMS is cleared first so that popup1 never prefills a code from an earlier request. The
     * Play services SMS retriever listens for a matching message for about five minutes. Success
     * and failure to start are only logged, so a manual OTP entry still works either way.
     */
    private void startSMSRetriever() {
        App_Constants.READSMS = "";
        new SMSBroadcastReceiver();
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                Log.d("Jazz", "Smsretriver started");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("Jazz", "Smsretriver failed to start " + e.getMessage());
                e.printStackTrace();
            }
        });
    }
}
