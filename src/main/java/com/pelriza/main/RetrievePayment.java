/*
 * Shows a retrieved booking parsed from the stored App_Constants.JSON_RESPONSE string, lets the
 * user choose how to pay, and hands off to the matching flow before a six-minute countdown closes
 * the screen. initView fills the summary and the card list and wires the listeners. onClick then
 * checks login, amount, selected method and the terms switch, and routes to one of four paths: the
 * LazyPay eligibility call, the PayU token call that feeds card_saved_netbank_act, the wallet OTP
 * steps, or voucher payment. otpAsynTsask runs one numbered server step per execution on a
 * background thread and acts on its result on the UI thread. Fields such as strBnkTyp, strTotalAmt
 * and the card strings are shared state, written by the parser, the click handlers and async
 * results, and read by whichever step runs next.
 */
package com.pelriza.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <h>RetrievePayment</h>
 * Payment screen for a retrieved booking: shows the booking details and pays
 * by PayU (card, net banking, saved card), LazyPay, Blink card or voucher.
 */
public class RetrievePayment extends BaseActivity1 implements View.OnClickListener {
    private ListView mCardsList;
    private RadioButton mPlus;
    private EditText edtVoucher;
    private SwitchCompat mAccept;
    private Button mProceed, btnVoucher;
    /**
     * Scratch holder reused for each parsed payment card; after parsing it just points at the last
     * entry added.
     */
    private CardsList cardspojo;
    private AdapterCardList madapter;
    /**
     * Both PayU holders are created once in onCreate, filled from a successful token response, and
     * passed as intent extras to the chosen PayU screen.
     */
    private PayuHashes payuHashes;
    private PaymentParams mPaymentParams;
    /**
     * strBnkTyp is the id of the chosen payment method, either a list row's PaymentCardId or
     * strCardid for the card radio. Empty means nothing is chosen, which blocks proceed when an
     * amount is due. strVoucher is the trimmed code last entered.
     */
    private String strBnkTyp = "", strVoucher;
    private LinearLayout mBlinkDetialsLayout;
    private RelativeLayout blnk_rdo;
    //payment card list
    private ArrayList<CardsList> mCardsArr = new ArrayList<>();
    private Toolbar toolbar;
    private String strImg;
    private ImageView mMovieImg;
    private LinearLayout lay_food_chrg,voucherVisible;
    /**
     * strTotalAmt is the amount still to pay: a validated voucher replaces it with the balance,
     * and a status "0" result restores it from strValidVouchAmt. strValidVouchAmt always keeps the
     * booking's original total. strTotAmt, strDisChrg, strSetOtp and strApproval come from the OTP
     * send response, and strOTP holds what is sent back.
     */
    private String strTotalAmt, strCardBal, strCardMsg, strCardid, strCardName, strOTP,
            strApproval, strSetOtp, strTotAmt, strDisChrg, strThreed_amt, strValidVouchAmt;
    /**
     * Because this starts at 0, clearing the highlight before any row is tapped touches the first
     * row.
     */
    private int selPos = 0;//selected Position of Items
    private String strVouchDisp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the PayU holders are built here; everything the screen shows is set up by initView.
        payuHashes = new PayuHashes();
        mPaymentParams = new PaymentParams();
        initView();
    }

    private void initView() {
        // Clearing the flag means the first wallet proceed on this screen always asks the server
        // to send an OTP, instead of reopening the OTP dialog.
        App_Constants.WALLETOTP = false;
        LinearLayout threed_layout = findViewById(R.id.threed_layout);
        voucherVisible = findViewById(R.id.lay_voucher);
        lay_food_chrg = findViewById(R.id.lay_food_chrg);
        toolbar =  findViewById(R.id.toolbar_home);
        final TextView txttit =  toolbar.findViewById(R.id.toolbar);
        // Runs for 6 × 60 × 1000 = 360000 ms with a tick every 1000 ms. It is stored statically so
        // getbackMethod, lazypayMethod and the payment success branches can cancel it. When it
        // runs out, the activity closes.
        App_Constants.times = new CountDownTimer(6 * 60 * 1000, 1000) {//CountDown timer
            public void onTick(long millisUntilFinished) {

                // Splits the remaining time into minutes and leftover seconds. For example, 185000
                // ms gives toMinutes 3 and 185 − 180 = 5 seconds, shown as "03:05".
                String hms = String.format("%02d:%02d"
                        , TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                        , TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                txttit.setText(hms + " MINS LEFT");
                // Publishes the remaining milliseconds to a static field on every tick.
                App_Constants.EXTENDTIMER = millisUntilFinished;
            }

            public void onFinish() {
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
        //json parsing
        if (App_Constants.JSON_RESPONSE != null) {
            // Any missing key makes getString throw JSONException, which skips the rest of this
            // block. Fields set after that point stay null, and the check below then sends the
            // user back.
            try {
                JSONObject mainObj = new JSONObject(App_Constants.JSON_RESPONSE);
                JSONObject retrieve_bookingObj = mainObj.getJSONObject("d");
                JSONObject statusObj = retrieve_bookingObj.getJSONObject("status");
                // The views are filled only when the response's StatusID equals
                // App_Constants.STSID. Any other status leaves strTotalAmt null.
                if (statusObj.getString("StatusID").equals(App_Constants.STSID)) {
                    TextView movie_name_retrieve = (TextView) findViewById(R.id.movie_name);
                    movie_name_retrieve.setText(retrieve_bookingObj.getString("lsMovieName") + " [" + retrieve_bookingObj.getString("lsLanguage") + "] [" + retrieve_bookingObj.getString("lsStrSensor") + "]");

                    TextView date = (TextView) findViewById(R.id.date);
                    date.setText(retrieve_bookingObj.getString("lsSessionDate"));
                    TextView time = (TextView) findViewById(R.id.time);
                    time.setText(retrieve_bookingObj.getString("lsSessionTime"));
                    TextView seats = (TextView) findViewById(R.id.seats);
                    seats.setText(retrieve_bookingObj.getString("lsSeatNos"));
                    TextView no_of_tic = (TextView) findViewById(R.id.no_of_tic);
                    no_of_tic.setText(retrieve_bookingObj.getString("lsNoofTickets"));
                    TextView cinema_exp = (TextView) findViewById(R.id.cinema_exp);
                    cinema_exp.setText(retrieve_bookingObj.getString("lsCinemaName"));
                    TextView screen = findViewById(R.id.screen);
                    screen.setText(retrieve_bookingObj.getString("lsScreenName"));

                    TextView ticket = (TextView) findViewById(R.id.ticket);
                    ticket.setText(getString(R.string.rs) + retrieve_bookingObj.getString("lsTicketCost"));
                    TextView booking_chart = findViewById(R.id.booking_chart);
                    booking_chart.setText(getString(R.string.rs) + retrieve_bookingObj.getString("lsBookingCharge"));

                    // The transaction id stored here is what every later server request and the
                    // PayU parameters use.
                    Alldetails.setTransaction_ID(retrieve_bookingObj.getString("lsRetriveTransactionId"));
                    TextView amount = findViewById(R.id.amount);
                    amount.setText(getString(R.string.rs) + retrieve_bookingObj.getString("lsTotalAmount"));

                    strThreed_amt = retrieve_bookingObj.getString("ls3DCharge");
                    strTotalAmt = retrieve_bookingObj.getString("lsTotalAmount");
                    // Both amounts start equal. Only strTotalAmt changes when a voucher is
                    // validated, so strValidVouchAmt can restore it.
                    strValidVouchAmt = retrieve_bookingObj.getString("lsTotalAmount");

                    strImg = retrieve_bookingObj.getString("lsImageUrl");
                    strVouchDisp = retrieve_bookingObj.getString("lsVoucherDisplay");

                    // An alert appears only when the server sends a non-empty voucher message.
                    if (!TextUtils.isEmpty(retrieve_bookingObj.getString("lsVoucherAlertMessage")))
                        Utils.alerts(this, retrieve_bookingObj.getString("lsVoucherAlertMessage"));
                    //Blink card details from Json
                    strCardBal = retrieve_bookingObj.getJSONArray("BlinkCardDetails").getJSONObject(0).getString("CardBalance");
                    // Like the line above, this reads only element 0 of BlinkCardDetails. An empty
                    // array throws at the first read and ends the parsing.
                    strCardid = retrieve_bookingObj.getJSONArray("BlinkCardDetails").getJSONObject(0).getString("CardId");
                    strCardMsg = retrieve_bookingObj.getJSONArray("BlinkCardDetails").getJSONObject(0).getString("CardMessage");
                    strCardName = retrieve_bookingObj.getJSONArray("BlinkCardDetails").getJSONObject(0).getString("CardShowText");

                    //FB details
                    if (Double.valueOf(retrieve_bookingObj.getString("lsFBCost")) > 0) {
                        // The food rows are shown only when lsFBCost parses above zero; otherwise
                        // they keep the visibility set in the layout.
                        lay_food_chrg.setVisibility(View.VISIBLE);
                        TextView fandb = (TextView) findViewById(R.id.fandb);
                        fandb.setText(getString(R.string.rs) + retrieve_bookingObj.getString("lsFBCost"));
                        TextView fandbchrg = (TextView) findViewById(R.id.fandbchrg);
                        fandbchrg.setText(getString(R.string.rs) + retrieve_bookingObj.getString("lsFBServiceCharge"));
                    }

                    // The GST row and its label come from lsFBGSTText and are shown only when
                    // lsFBGST parses above zero.
                    if (Double.valueOf(retrieve_bookingObj.getString("lsFBGST")) > 0) {
                        LinearLayout layGst = (LinearLayout) findViewById(R.id.layGst);
                        layGst.setVisibility(View.VISIBLE);
                        TextView fandbgstTxt = (TextView) findViewById(R.id.gstText);
                        fandbgstTxt.setText(retrieve_bookingObj.getString("lsFBGSTText"));
                        TextView fandbgst = (TextView) findViewById(R.id.fandbgst);
                        fandbgst.setText(getString(R.string.rs) + retrieve_bookingObj.getString("lsFBGST"));
                    }

                    //ThreeD Charges
                    if (Double.valueOf(strThreed_amt) > 0) {
                        // The 3D charge row is shown only for a positive ls3DCharge, for example
                        // "30" shows ₹30.
                        threed_layout.setVisibility(View.VISIBLE);
                        TextView threed_charge = (TextView) findViewById(R.id.threed_charge);
                        threed_charge.setText(getString(R.string.rs) + strThreed_amt);
                    }

                    //Payment Card details from Json
                    JSONArray paymentArray = retrieve_bookingObj.getJSONArray("PaymentCardDetails");
                    // Each entry becomes one list row with the highlight flag "false". The adapter
                    // draws mCardsArr directly, so the order here is the on-screen order.
                    for (int i = 0; i < paymentArray.length(); i++) {
                        JSONObject obj = paymentArray.getJSONObject(i);
                        cardspojo = new CardsList();
                        cardspojo.setDisplayName(obj.getString("PaymentCardName"));
                        cardspojo.setPaymentMethodID(obj.getString("PaymentCardId"));
                        cardspojo.setBgcolor("false");
                        mCardsArr.add(cardspojo);
                    }

                    TextView blink = findViewById(R.id.blink);
                    // CardShowText goes through Html.fromHtml so that any markup in it is rendered
                    // rather than shown as tags.
                    blink.setText(Html.fromHtml(strCardName));
                    TextView available = findViewById(R.id.available);
                    available.setText("[" + getString(R.string.rs) + strCardBal + "]");

                    // The voucher box stays visible only when lsVoucherDisplay is "Y", in any
                    // letter case.
                    if (!strVouchDisp.equalsIgnoreCase("Y")) {
                        voucherVisible.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (strTotalAmt == null || strCardMsg == null) { // no booking to pay was handed over (none stored, or not OK)
            Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
            getbackMethod();
        }

        mMovieImg = (ImageView) findViewById(R.id.movie_img);
        // Picasso loads the poster only when a URL was parsed; otherwise the view keeps its layout
        // image.
        if (!TextUtils.isEmpty(strImg))
            Picasso.with(RetrievePayment.this).load(strImg).into(mMovieImg);

        //get the references
        edtVoucher = findViewById(R.id.edt_voucher);
        btnVoucher = findViewById(R.id.voucher_go);
        mAccept = findViewById(R.id.accept_terms);
        mProceed = findViewById(R.id.proceed_pay);
        mPlus = findViewById(R.id.plus_icon);
        blnk_rdo = findViewById(R.id.blnk_rdo);
        mBlinkDetialsLayout = findViewById(R.id.blink_details_layout);
        mCardsList = findViewById(R.id.cards_list);

        //set listeners
        btnVoucher.setOnClickListener(this);
        // All five views share this activity's onClick, which tells them apart by view id.
        mPlus.setOnClickListener(this);
        mAccept.setOnClickListener(this);
        mProceed.setOnClickListener(this);
        blnk_rdo.setOnClickListener(this);

        //set the list view adapter
        madapter = new AdapterCardList(this, mCardsArr);
        // The adapter holds the same mCardsArr list, so later edits to it show after
        // notifyDataSetChanged.
        mCardsList.setAdapter(madapter);
        // Choosing a row unchecks the card radio so only one method is selected, stores that row's
        // id, and highlights only that row. For example, tapping index 2 of four rows sets rows 0,
        // 1 and 3 to "false" and row 2 to "true".
        mCardsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selPos = i;
                if (mPlus.isChecked())
                    mPlus.setChecked(false);

                strBnkTyp = mCardsArr.get(i).getPaymentMethodID();
                //Change the Card Color
                for (int j = 0; j < mCardsArr.size(); j++) {
                    if (j == i)
                        mCardsArr.get(j).setBgcolor("true");
                    else
                        mCardsArr.get(j).setBgcolor("false");
                }
                madapter.notifyDataSetChanged();
            }
        });

        // The keyboard's Done action runs the same check as the Go button. Returning false leaves
        // the event unconsumed, so default handling still runs.
        edtVoucher.setOnEditorActionListener(new TextView.OnEditorActionListener() {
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
     * Applying a voucher drops a card-radio choice by unchecking it and clearing strBnkTyp. A
     * list-row choice is kept. An empty code only raises an alert, and the server check runs only
     * when the network is available.
     */
    public void paymentVoucher(){
        if (mPlus.isChecked()) {
            mPlus.setChecked(false);
            strBnkTyp = "";
        }
        strVoucher = edtVoucher.getText().toString().trim();
        if (strVoucher.equals("")) {
            Utils.alerts(RetrievePayment.this, "Please enter voucher code");
            edtVoucher.requestFocus();
        } else if (Utils.isNetworkStatusAvialable(RetrievePayment.this)) {
            new otpAsynTsask().execute("4");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the card row does nothing if the radio is already checked. When CardMessage
            // is "OK" it selects the card id, clears the highlight on the last tapped row and
            // checks the radio. Any other message is shown in a dialog.
            case R.id.blnk_rdo:
                if (!mPlus.isChecked()) {
                    if (strCardMsg.equalsIgnoreCase("OK")) {
                        strBnkTyp = strCardid;
                        // Clearing only selPos is enough because the list handler keeps at most
                        // one row highlighted.
                        mCardsArr.get(selPos).setBgcolor("false");
                        madapter.notifyDataSetChanged();
                        mPlus.setChecked(true);
                    }
                    else popup();
                }
                break;
            // The radio is already toggled by the time this runs, so a message other than "OK"
            // unchecks it again and explains why.
            case R.id.plus_icon:
                if (strCardMsg.equalsIgnoreCase("OK")) {
                    strBnkTyp = strCardid;
                    mCardsArr.get(selPos).setBgcolor("false");
                    madapter.notifyDataSetChanged();
                }else{
                    mPlus.setChecked(false);
                    popup();
                }
                break;
            case R.id.voucher_go:
                paymentVoucher();
                break;
            case R.id.proceed_pay:
                // Checks run in this order: login, a zero amount, a selected method, the terms
                // switch, then the path for that method. A missing or empty user id sends the user
                // to Login with loginflag set and closes this screen.
                if (Utils.getSavedUserId() == null || TextUtils.isEmpty(Utils.getSavedUserId())) {
                    App_Constants.loginflag = true;
                    startActivity(new Intent(RetrievePayment.this, Login.class));
                    finish();
                } else {
                    // A voucher covering the whole amount leaves strTotalAmt at a zero value. For
                    // example, a balance of "0.00" parses to 0.0 and goes to voucher payment,
                    // which needs only the terms switch and not a selected method.
                    if (Double.parseDouble(strTotalAmt) == 0) {
                        if (!mAccept.isChecked()) {
                            Toast.makeText(getApplication(), "Accept the Terms and Conditions", Toast.LENGTH_SHORT).show();
                        } else {
                            if (Utils.isNetworkStatusAvialable(RetrievePayment.this)) {
                                new otpAsynTsask().execute("5");
                            }
                        }
                    } else if (TextUtils.isEmpty(strBnkTyp))
                        Toast.makeText(getApplication(), "Please select a payment method", Toast.LENGTH_SHORT).show();
                    else if (!mAccept.isChecked()) {
                        Toast.makeText(getApplication(), "Accept the Terms and Conditions", Toast.LENGTH_SHORT).show();
                    } else if (strBnkTyp.equals("5")) {
                        if (Utils.isNetworkStatusAvialable(this))
                            call_lazyEligible_webservice();
                    } else {
                        if (mPlus.isChecked()) {
                            // The SMS receiver is started before the OTP request so a code can
                            // arrive while the dialog is open. Once an OTP has been sent from this
                            // screen (WALLETOTP is true), the dialog reopens without asking for a
                            // new one.
                            App_Constants.ReceivedOTP="PaymentRetrive";
                            startSMSRetriever();
                            if (App_Constants.WALLETOTP)
                                popup1();
                            else {
                                new otpAsynTsask().execute("1");
                            }
                        } else
                            call_payutoken_webservice();
                    }
                }
                break;
        }

    }

    /**
     * Shows the card's CardMessage in a dialog that the back key can close but an outside touch
     * cannot; the close text also dismisses it.
     */
    public void popup() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        dialog.setContentView(R.layout.popupdialog);
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        TextView title = (TextView) dialog.findViewById(R.id.popup_text);
        title.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        TextView close = (TextView) dialog.findViewById(R.id.close);
        title.setText(strCardMsg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the transaction id, current amount, user id and platform. The progress dialog shown
     * here is dismissed first in both callbacks, which Retrofit delivers on the main thread.
     */
    private void call_lazyEligible_webservice() {
        App_Constants.showDialog(RetrievePayment.this, "Please wait");
        LazyEligibleReq request = new LazyEligibleReq(Alldetails.getTransaction_ID(), strTotalAmt, Utils.getSavedUserId(),App_Constants.ANDROID);
        Call<LazyEligibleResp> call = RestClient.getapiclient().getLazzyResp(request);
        call.enqueue(new Callback<LazyEligibleResp>() {
            @Override
            public void onResponse(Call<LazyEligibleResp> call, Response<LazyEligibleResp> response) {
                App_Constants.dismissDialog();
                LazyEligibleResp resp = response.body();
                try {
                    // StatusID "1" means eligible. A StatusDescription of "1" asks for
                    // confirmation first, because the payment runs without an OTP; any other
                    // description goes straight to LazyPay.
                    if (resp.getD().getStatusID().equals("1")) {
                        if (resp.getD().getStatusDescription().equals("1")) {
                            popuplazypay("This transaction will be processed without an OTP. Shall we proceed?");
                        } else
                            lazypayMethod();
                    } else {
                        // When not eligible, rows named "LAZYPAY" are removed, selPos goes back to
                        // 0, the list is redrawn, and the server's description is shown.
                        for (int i=0;i<mCardsArr.size();i++){
                            selPos=0;
                            if (mCardsArr.get(i).getDisplayName().equals("LAZYPAY"))
                                mCardsArr.remove(i);
                        }
                        madapter.notifyDataSetChanged();
                        Utils.alerts(RetrievePayment.this, resp.getD().getStatusDescription());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RetrievePayment.this, "Please try again", Toast.LENGTH_SHORT).show(); // e.g. an error status left no body
                }
            }

            @Override
            public void onFailure(Call<LazyEligibleResp> call, Throwable t) {
                App_Constants.dismissDialog();
                Toast.makeText(RetrievePayment.this, "Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void lazypayMethod() {
        // The timer is cancelled because this screen finishes right after starting LazyPay.
        App_Constants.times.cancel();
        // Builds the query string added to the lazypayurl resource. For example, amount "250",
        // method "5", transaction "T1" and user "U1" give
        // "amount=250&isrecharge=null&lsPaymentType=5&platform=6&productInfo=RET&txnId=T1&userId=U1".
        String msg = "amount=" + strTotalAmt + "&isrecharge=null&lsPaymentType=" + strBnkTyp + "&platform=6&productInfo=RET&txnId="+Alldetails.getTransaction_ID()+"&userId="+Utils.getSavedUserId();
        Intent intent = new Intent(RetrievePayment.this, LazyPay.class);
        intent.putExtra("lazyurl",getString(R.string.lazypayurl)+msg);
        intent.putExtra("paymentVia", "RET");
        startActivity(intent);
        finish();
    }

    /**
     * Confirmation dialog that cannot be cancelled. YES starts LazyPay, and CANCEL clears the
     * chosen method and the highlight on the last tapped row so the user must choose again.
     */
    public void popuplazypay(String str) {
        final Dialog dialog = new Dialog(RetrievePayment.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.dimAmount = 0.7f;
        // Assigning flags replaces any already set with FLAG_DIM_BEHIND alone, which the 0.7
        // dimAmount needs in order to take effect.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setAttributes(wlp);
        dialog.setCancelable(false);
        dialog.show();
        TextView title = (TextView) dialog.findViewById(R.id.text);
        title.setText(str);

        final Button can = (Button) dialog.findViewById(R.id.dialog_can);
        can.setVisibility(View.VISIBLE);
        can.setText("CANCEL");

        final Button dismiss = (Button) dialog.findViewById(R.id.dialog_dismiss);
        dismiss.setText("YES");
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lazypayMethod();
                dialog.dismiss();
            }
        });

        can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strBnkTyp = "";
                mCardsArr.get(selPos).setBgcolor("false");
                madapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    /**
     * OTP dialog for the wallet path; it cannot be cancelled. CANCEL clears the method and
     * unchecks the card radio. Submitting a non-empty value stores it trimmed in strOTP and runs
     * step 2.
     */
    public void popup1() {
       final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        dialog.setContentView(R.layout.dialog_custom);
        window.setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setCancelable(false);
        TextView title = (TextView) dialog.findViewById(R.id.text);
        TextView dis_amt=(TextView) dialog.findViewById(R.id.text_Dis);
        TextView total_amt=(TextView) dialog.findViewById(R.id.text_Amt);
        // The field is stored in the static edtOtp so it can be reached without this dialog.
        edtOtp = (EditText) dialog.findViewById(R.id.otp);
        title.setVisibility(View.GONE);
        edtOtp.setVisibility(View.VISIBLE);

        // strDisChrg and strTotAmt are written by a successful step 1 response. A discount of "0"
        // hides both amount lines; any other value shows the discount and the total.
        if(strDisChrg.equals("0")){
            total_amt.setVisibility(View.GONE);
            dis_amt.setVisibility(View.GONE);
        }else {
            total_amt.setVisibility(View.VISIBLE );
            dis_amt.setVisibility(View.VISIBLE );
            total_amt.setText("Discount Amount " + getString(R.string.rs) +strDisChrg);
            dis_amt.setText("Total Amount " + getString(R.string.rs) + strTotAmt);
        }

        final Button can = (Button) dialog.findViewById(R.id.dialog_can);
        can.setVisibility(View.VISIBLE);
        can.setText("CANCEL");
        can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strBnkTyp = "";
                mPlus.setChecked(false);
                dialog.dismiss();
            }
        });
        final Button dismiss = (Button) dialog.findViewById(R.id.dialog_dismiss);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // READSMS is emptied in startSMSRetriever before each wallet proceed, so the field starts
        // blank unless that static was set after that.
        edtOtp.setText(App_Constants.READSMS);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check uses the untrimmed text, so input of only spaces passes here and is
                // sent trimmed to empty.
                if (edtOtp.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplication(), "Please Enter OTP", Toast.LENGTH_SHORT).show();
                } else {
                    strOTP = edtOtp.getText().toString().trim();
                    new otpAsynTsask().execute("2");
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Goes through getbackMethod so that the back key also stops the countdown.
        getbackMethod();
    }

    public void getbackMethod() {
        // Cancelling first stops the static timer from ticking on, and later calling finish, after
        // the screen closes.
        App_Constants.times.cancel();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 restarts this screen with its own launching intent and finishes the
        // current one, so initView parses the booking again.
        if (requestCode == 3) {
          //refresh the page
            Intent rfsh=getIntent();
            startActivity(rfsh);
            finish();
        }
    }

    //TERMS AND CONDITIONS
    public void terms_cond(View view) {
        // Shows the terms text from the terms_cond string resource through Utils.terms.
        Utils.terms(RetrievePayment.this, getResources().getString(R.string.terms_cond));
    }

   // Making Payu Token web service call
    private void call_payutoken_webservice() {
        // Sends user id, transaction id, current amount, product "RETRIVE", platform, the chosen
        // method and the literal string "null". On StatusID "1" the hashes and URL fields are
        // copied into the PayU holders and the matching screen opens; any other status shows a
        // toast.
        App_Constants.showDialog(RetrievePayment.this, "Please wait");
      //Creating payu token request model
        Payu_token request = new Payu_token(Utils.getSavedUserId(), Alldetails.getTransaction_ID(), strTotalAmt,
                "RETRIVE", App_Constants.ANDROID, strBnkTyp, "null");
        Call<Payu_token_res> call = RestClient.getapiclient().getPayutoken_res(request);
        call.enqueue(new Callback<Payu_token_res>() {
            @Override
            public void onResponse(Call<Payu_token_res> call, Response<Payu_token_res> response) {
                App_Constants.dismissDialog();
                Payu_token_res payu_token_res = response.body();
                try {
                    if (payu_token_res.d.getStatus().getStatusID().equals("1")) {

                        payuHashes.setPaymentHash(payu_token_res.d.getPaymentHash().getPayment_hash());
                        payuHashes.setPaymentRelatedDetailsForMobileSdkHash(payu_token_res.d.getPaymentHash().getPayment_related_details_for_mobile_sdk());
                        payuHashes.setDeleteCardHash(payu_token_res.d.getPaymentHash().getDelete_user_card());

                        mPaymentParams.setKey(payu_token_res.d.getPaymentUrl().getKey());
                        mPaymentParams.setSurl(payu_token_res.d.getPaymentUrl().getSurl());
                        mPaymentParams.setFurl(payu_token_res.d.getPaymentUrl().getFurl());

                        mPaymentParams.setUdf1(payu_token_res.d.getPaymentUrl().getUdf1());
                        mPaymentParams.setUdf2(payu_token_res.d.getPaymentUrl().getUdf2());
                        mPaymentParams.setUdf3(payu_token_res.d.getPaymentUrl().getUdf3());
                        mPaymentParams.setUdf4(payu_token_res.d.getPaymentUrl().getUdf4());
                        mPaymentParams.setUdf5(payu_token_res.d.getPaymentUrl().getUdf5());
                        // Credentials take the form "key:email". For example, key "K" and email
                        // "a@b" give "K:a@b".
                        mPaymentParams.setUserCredentials(payu_token_res.d.getPaymentUrl().getKey() + ":" + Utils.getUsrEmail());
                        // The name is sent as first name, a space, then last name.
                        mPaymentParams.setFirstName(payu_token_res.d.getPaymentUrl().getFirstName() + " " + payu_token_res.d.getPaymentUrl().getLastName());
                        mPaymentParams.setEmail(Utils.getUsrEmail());

                        mPaymentParams.setTxnId(Alldetails.getTransaction_ID());
                        mPaymentParams.setProductInfo("RETRIVE");
                        // The amount comes from the token response, not from strTotalAmt.
                        mPaymentParams.setAmount(payu_token_res.d.getPaymentUrl().getPayAmount());

                        card_saved_netbank_act();
                    } else {
                        Toast.makeText(RetrievePayment.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RetrievePayment.this, "Please try again", Toast.LENGTH_SHORT).show(); // e.g. an error status left no body
                }
            }

            @Override
            public void onFailure(Call<Payu_token_res> call, Throwable t) {
                App_Constants.dismissDialog();
                Toast.makeText(RetrievePayment.this, "Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //Payment Activities based on Payment Type
    private void card_saved_netbank_act() {
        // Only ids "2", "3" and "4" open a PayU screen; any other id does nothing. This activity
        // is not finished, so it and its countdown stay behind the PayU screen. Each intent also
        // carries "retrive" = "yes".
        if (strBnkTyp.equals("2")) {//for Credit/Debit card payments
            Intent intent = new Intent(this, Payu_card1.class);
            intent.putExtra("payment_params", mPaymentParams);
            intent.putExtra("payu_hashes", payuHashes);
            intent.putExtra("retrive", "yes");
            startActivity(intent);
        } else if (strBnkTyp.equals("3")) { //for Net Banking Payments
            Intent intent = new Intent(this, Payu_netbanking1.class);
            intent.putExtra("payment_params", mPaymentParams);
            intent.putExtra("payu_hashes", payuHashes);
            intent.putExtra("retrive", "yes");
            startActivity(intent);
        }
        else if (strBnkTyp.equals("4")) { //for Saved Card Payments
            Intent intent = new Intent(this, Payu_saved1.class);
            intent.putExtra("payment_params", mPaymentParams);
            intent.putExtra("payu_hashes", payuHashes);
            intent.putExtra("retrive", "yes");
            startActivity(intent);
        }
    }

    /**
     * Being static, this is reachable as RetrievePayment.edtOtp without an instance. It keeps
     * pointing at the field of the latest OTP dialog.
     */
    public static EditText edtOtp;

    /**
     * As an inner class it reads and writes the activity's fields directly, and each execution
     * runs the one step named by its string argument. Results reach onPostExecute through statusid
     * and status rather than the return value. statusid starts as "", so a failed parse ends in
     * the generic toast.
     */
    public class otpAsynTsask extends AsyncTask<String, String, String> {
        private Dialog dialog;
        private WebserviceJson webService;
        private String response;
        String sendResp;
        String status;
        String statusid = "";
        String strPayDsec="";
        Integer intcase;

        /**
         * Runs on the UI thread before the background work and shows a progress dialog that cannot
         * be cancelled, so steps cannot overlap from repeated taps.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(RetrievePayment.this);
            dialog.setContentView(R.layout.progress_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCancelable(false);
            dialog.show();

            webService = new WebserviceJson(RetrievePayment.this);

        }

        /**
         * Each case posts JSON to baseurl plus an endpoint, reads object "d", stores its StatusID
         * in statusid and its StatusDescription in status. A JSONException stops the case where it
         * happens, and statusid keeps whatever was set before.
         */
        protected String doInBackground(String... params) {
            intcase = Integer.parseInt(params[0]);
            try {
                switch (intcase) {

                    // Step 1 asks the server to send an OTP for this transaction and user. On
                    // success it keeps the total, discount, lsOTP and approval text, and sets
                    // WALLETOTP so the next proceed reopens the dialog without a new request.
                    case 1:
                        JSONObject otporder = new JSONObject();
                        try {
                            otporder.put("lsTransId", Alldetails.getTransaction_ID());
                            otporder.put("lsUserId", Utils.getSavedUserId());
                            otporder.put("dataFrom", App_Constants.ANDROID);
                            Log.w("json otp", otporder.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.otp_send), otporder.toString());
                        Log.w("response", "response for otp = " + response);
                        JSONObject retreive_bookings = new JSONObject(response);
                        JSONObject otpstatus = retreive_bookings.getJSONObject("d");
                        statusid = otpstatus.getJSONObject("status").getString("StatusID");
                        if (otpstatus.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            strTotAmt = otpstatus.getString("lsTotalAmount");
                            strDisChrg = otpstatus.getString("lsDiscountCharge");
                            strSetOtp = otpstatus.getString("lsOTP");
                            App_Constants.WALLETOTP = true;
                            strApproval = otpstatus.getJSONObject("status").getString("StatusDescription");
                            status = otpstatus.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status = otpstatus.getJSONObject("status").getString("StatusDescription");
                        }
                        break;

                    case 2:
                        // Step 2 sends the entered OTP together with strTotAmt and strApproval
                        // from step 1, so it relies on step 1 having succeeded.
                        String preapproval = webService.jsonForOtpPreApproval(Alldetails.getTransaction_ID(), Utils.getSavedUserId(), strOTP, strTotAmt, strApproval);
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.retreivebooking), preapproval);
                        Log.w("response", "response for retrievebooking = " + response);
                        sendResp = response;
                        JSONObject retrievebook = new JSONObject(sendResp);
                        JSONObject rtvstatus = retrievebook.getJSONObject("d");
                        statusid = rtvstatus.getJSONObject("status").getString("StatusID");
                        if (rtvstatus.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            status = rtvstatus.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status = rtvstatus.getJSONObject("status").getString("StatusDescription");
                        }
                        break;
                    case 4:
                        //json for validate Voucher
                        String voucherOrder = webService.jsonVoucher(Alldetails.getTransaction_ID(), Utils.getSavedUserId(), strVoucher, strValidVouchAmt,"RET","");
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + "GetVoucherBalance", voucherOrder);
                        Log.w("response", "response for voucher = " + response);
                        JSONObject voucherStatus = new JSONObject(response);
                        JSONObject jsonstatus = voucherStatus.getJSONObject("d");
                        statusid = jsonstatus.getJSONObject("status").getString("StatusID");
                        strCardBal = jsonstatus.getJSONArray("BlinkCardDetails").getJSONObject(0).getString("CardBalance");
                        strCardid = jsonstatus.getJSONArray("BlinkCardDetails").getJSONObject(0).getString("CardId");
                        strCardMsg = jsonstatus.getJSONArray("BlinkCardDetails").getJSONObject(0).getString("CardMessage");
                        strCardName = jsonstatus.getJSONArray("BlinkCardDetails").getJSONObject(0).getString("CardShowText");
                        if (jsonstatus.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            // On success the amount due becomes the voucher balance, which proceed
                            // uses to pick voucher payment when it is zero.
                            strTotalAmt=jsonstatus.getString("lsBalanceAmount");
                            strPayDsec = jsonstatus.getString("lsVoucherDescription");
                            status=jsonstatus.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status = jsonstatus.getJSONObject("status").getString("StatusDescription");
                        }
                        break;
                    case 5:
                        //json to pay the booking by voucher
                        String payForVoch = webService.jsonVoucherpay(Alldetails.getTransaction_ID(),"RET","",Utils.getSavedUserId());
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + "TicketConfirmation_ByVoucher", payForVoch);
                        Log.w("response", "response for voucher pay = " + response);
                        JSONObject res = new JSONObject(response);
                        JSONObject st = res.getJSONObject("d");
                        statusid = st.getJSONObject("status").getString("StatusID");
                        if (st.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            status = st.getJSONObject("status").getString("StatusDescription");
                        }
                        else  status = st.getJSONObject("status").getString("StatusDescription");
                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before any result handling, including the failure
            // paths.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (statusid != null && statusid.equalsIgnoreCase(App_Constants.STSID)) {

               if (intcase == 1) {
                    // An lsOTP of "0" skips the dialog and runs step 2 at once with "0" as the
                    // OTP; any other value opens the OTP dialog.
                    if (strSetOtp.equals("0")){
                        strOTP=strSetOtp;
                       new otpAsynTsask().execute("2");
                       }
                   else
                    popup1();
                } else if (intcase == 2) {//confirm payment order
                    // A confirmed payment cancels the countdown, opens Orderconfirmation and
                    // closes this screen. Step 5 below does the same.
                    App_Constants.times.cancel();
                    Intent r = new Intent(RetrievePayment.this, Orderconfirmation.class);
                    startActivity(r);
                    finish();
                }
               else if (intcase == 4) {//voucher validated
                   // Shows the voucher description returned by step 4 under the voucher box.
                   TextView voucher_textview = findViewById(R.id.voch_amt_topay);
                   voucher_textview.setVisibility(View.VISIBLE);
                   voucher_textview.setText(strPayDsec);

                } else if (intcase == 5) {//to pay booking via Voucher
                    App_Constants.times.cancel();
                    Intent r = new Intent(RetrievePayment.this, Orderconfirmation.class);
                    startActivity(r);
                    finish();
                }
            } else if (statusid != null && statusid.equalsIgnoreCase("0")) {
                // A status of "0" from any step hides the voucher line, restores the original
                // amount, and shows the server's message. Any other status, or none, gives a retry
                // toast.
                TextView voucher_textview = findViewById(R.id.voch_amt_topay);
                voucher_textview.setVisibility(View.GONE);
                strTotalAmt=strValidVouchAmt;
                Utils.alerts(RetrievePayment.this, status);
            }else
                Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutResource() {
        // Layout id returned through BaseActivity1's getLayoutResource hook.
        return R.layout.activity_payment_gateway;
    }

    @Override
    protected Context getMyActivityContext() {
        return RetrievePayment.this;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "Retrieve Booking";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A receiver exists only if a wallet proceed called startSMSRetriever, so screens that
        // never reached that path skip the unregister.
        if (mSmsBroadcastReceiver != null) {
            unregisterReceiver(mSmsBroadcastReceiver);
        }
    }

    //--------------------------------------SMS Retriever----------------------------------
    private SMSBroadcastReceiver mSmsBroadcastReceiver;

    private void startSMSRetriever() {
        // Emptying READSMS keeps an older code from prefilling the next OTP dialog.
        App_Constants.READSMS = "";
        // A repeated proceed would otherwise leave the earlier receiver registered next to the new
        // one.
        if (mSmsBroadcastReceiver != null) {
            unregisterReceiver(mSmsBroadcastReceiver); // the one an earlier proceed registered
        }
        mSmsBroadcastReceiver = new SMSBroadcastReceiver();
        // The success and failure listeners only log, and the receiver below is registered
        // whatever the task's outcome.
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
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        // The receiver is registered only for SmsRetriever.SMS_RETRIEVED_ACTION and stays
        // registered until the next proceed or onDestroy.
        this.registerReceiver(mSmsBroadcastReceiver, intentFilter);
    }

}
