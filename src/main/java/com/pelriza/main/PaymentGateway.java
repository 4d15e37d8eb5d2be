/*
 * Collects a ticket payment from the food_block answer passed as "resp". onCreate reads the total,
 * the payment methods, the food charges and the B'Link card from it, and the user picks one
 * method, whose id is stored in strBnkTyp. proceed() checks login, selection, terms and network,
 * then routes by amount and strBnkTyp. A zero total confirms by voucher, "5" goes to the LazyPay
 * eligibility check, and the B'Link card runs PayTask's OTP steps; anything else fetches PayU
 * hashes and opens a PayU screen. A voucher check replaces strTotalAmt with the remaining balance,
 * so every later step charges that figure. The back, order-confirmation and LazyPay exits stop the
 * inherited counter and clear flag before finishing.
 */
package com.pelriza.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.adapters.AdapterCardList;
import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.payu.LazyPay;
import com.pelriza.payu.Payu_card;
import com.pelriza.payu.Payu_netbanking;
import com.pelriza.payu.Payu_saved;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Ticket (+food) payment of the SeatLayout -> FoodActivity flow (extra "resp": the food_block answer).
 * The ticket counterpart of PaymentFood: B'Link card with OTP, voucher, LazyPay and PayU
 * (card "2", net banking "3", saved card "4" through Payu_card / Payu_netbanking / Payu_saved).
 */
public class PaymentGateway extends BaseActivity1 implements View.OnClickListener {

    // product / lsPayFor / paymentVia of a ticket payment
    private static final String TICKET = "TICKET";

    /**
     * OTP box of the most recent OTP popup. It is public static, so it can be reached without an
     * instance, and each otpPopup call replaces it.
     */
    public static EditText edtOtp1;

    /**
     * strBnkTyp holds the chosen method id, and "" means none is chosen; the B'Link card uses
     * strCardId. strTotalAmt is the amount still to pay, and strValidVouchAmt keeps the original
     * total so a refused voucher can restore it. strCardMsg must be "OK" for the B'Link card to be
     * selectable.
     */
    private String strResp, strBnkTyp = "", strTotalAmt, strValidVouchAmt, strCardId, strCardMsg;
    /**
     * strVoucher comes from the voucher box. strOTP, strOtpAmt and strDisChrg are filled by the
     * OTP request (case "1"); strOTP and strOtpAmt are sent back with the confirmation (case "2"),
     * and strDisChrg is only shown in the popup.
     */
    private String strVoucher, strOTP, strOtpAmt, strDisChrg;
    private RadioButton mPlus;
    private SwitchCompat mAccept;
    private EditText edtVoucher;
    /**
     * Payment methods from PaymentCardDetails. Bgcolor "true" marks the highlighted row, and rows
     * with id "5" are removed when LazyPay is not eligible.
     */
    private ArrayList<CardsList> mCardsArr = new ArrayList<>();
    private AdapterCardList madapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.APP_CONTEXT = this;
        // The food_block JSON string; it is parsed below and forwarded unchanged to the PayU
        // screens as "jsons".
        strResp = getIntent().getStringExtra("resp");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit as the back key.
                getbackMethod();
            }
        });
        findViewById(R.id.gift_image).setVisibility(View.GONE);
        findViewById(R.id.bookchrg_lay).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.movie_name)).setText(Alldetails.getMovie_name());
        ((TextView) findViewById(R.id.date)).setText(Alldetails.getMov_Date());
        ((TextView) findViewById(R.id.time)).setText(Alldetails.getTime());
        ((TextView) findViewById(R.id.seats)).setText(Alldetails.getSeatNo());
        ((TextView) findViewById(R.id.screen)).setText(Alldetails.getScreen());
        ((TextView) findViewById(R.id.no_of_tic)).setText(Alldetails.getTicket_Cnt());
        ((TextView) findViewById(R.id.ticket)).setText(Alldetails.getAmt());

        // A parse failure is only printed. strTotalAmt then stays null, so proceed answers "Please
        // try again", and the method list may be partly filled.
        try {
            JSONObject result = new JSONObject(strResp).getJSONObject("d");
            strTotalAmt = result.getString("lsTotalAmount");
            // Kept so that a refused voucher can put the full total back into strTotalAmt.
            strValidVouchAmt = strTotalAmt;
            ((TextView) findViewById(R.id.amount)).setText(getString(R.string.rs) + strTotalAmt);
            JSONArray paymentCards = result.getJSONArray("PaymentCardDetails");
            for (int i = 0; i < paymentCards.length(); i++) {
                CardsList cardsList = new CardsList();
                cardsList.setDisplayName(paymentCards.getJSONObject(i).getString("PaymentCardName"));
                cardsList.setPaymentMethodID(paymentCards.getJSONObject(i).getString("PaymentCardId"));
                // Every row starts unhighlighted.
                cardsList.setBgcolor("false");
                mCardsArr.add(cardsList);
            }
            // The food rows are made visible only for a positive lsFBCost; for example, "0.00"
            // parses to 0 and they are left as they are.
            if (Double.valueOf(result.getString("lsFBCost")) > 0) {
                findViewById(R.id.lay_food_chrg).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.fandb)).setText(getString(R.string.rs) + result.getString("lsFBCost"));
                ((TextView) findViewById(R.id.fandbchrg)).setText(getString(R.string.rs) + result.getString("lsFBServiceCharge"));
            }
            // Only the first B'Link card is used, and its CardMessage later decides whether the
            // card can be picked.
            JSONObject card = result.getJSONArray("BlinkCardDetails").getJSONObject(0);
            strCardId = card.getString("CardId");
            strCardMsg = card.getString("CardMessage");
            ((TextView) findViewById(R.id.blink)).setText(Html.fromHtml(card.getString("CardShowText")));
            ((TextView) findViewById(R.id.available)).setText("[" + getString(R.string.rs) + card.getString("CardBalance") + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }

        edtVoucher = (EditText) findViewById(R.id.edt_voucher);
        mAccept = (SwitchCompat) findViewById(R.id.accept_terms);
        mPlus = (RadioButton) findViewById(R.id.plus_icon);
        findViewById(R.id.voucher_go).setOnClickListener(this);
        findViewById(R.id.proceed_pay).setOnClickListener(this);
        findViewById(R.id.blnk_rdo).setOnClickListener(this);
        mPlus.setOnClickListener(this);

        ListView mCardsList = (ListView) findViewById(R.id.cards_list);
        madapter = new AdapterCardList(this, mCardsArr);
        mCardsList.setAdapter(madapter);
        mCardsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a list method drops the B'Link choice, so a single method id is held at
                // a time.
                mPlus.setChecked(false);
                strBnkTyp = mCardsArr.get(position).getPaymentMethodID();
                selectCard(position);
            }
        });
    }

    /**
     * Highlights the row at position and clears the rest. Passing -1 matches no row, so it clears
     * every highlight.
     */
    private void selectCard(int position) {
        for (int i = 0; i < mCardsArr.size(); i++)
            mCardsArr.get(i).setBgcolor(i == position ? "true" : "false");
        madapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the card row and its radio button select the B'Link card, but only when
            // CardMessage is "OK" in any letter case. Otherwise the message is shown and the radio
            // stays unchecked.
            case R.id.blnk_rdo:
            case R.id.plus_icon:
                if ("OK".equalsIgnoreCase(strCardMsg)) {
                    strBnkTyp = strCardId;
                    // Clears the list highlight, because the B'Link card replaces any list choice.
                    selectCard(-1);
                    mPlus.setChecked(true);
                } else {
                    mPlus.setChecked(false);
                    Utils.alerts(this, strCardMsg);
                }
                break;
            case R.id.voucher_go:
                // Applying a voucher drops the B'Link selection and its method id; a list
                // selection is kept.
                if (mPlus.isChecked()) {
                    mPlus.setChecked(false);
                    strBnkTyp = "";
                }
                strVoucher = edtVoucher.getText().toString().trim();
                // An empty code is refused before any network call. Otherwise, when the network
                // check passes, case "4" asks the server for the voucher balance.
                if (strVoucher.equals(""))
                    Utils.alerts(this, "Please enter voucher code");
                else if (Utils.isNetworkStatusAvialable(this))
                    new PayTask().execute("4");
                break;
            case R.id.proceed_pay:
                proceed();
                break;
        }
    }

    /**
     * The checks run top to bottom, and the first one that fails ends the call. A method is
     * demanded only when the total is above zero. The zero-total branch comes before the method
     * branches, so once a voucher leaves 0 to pay, the booking confirms by voucher (case "5")
     * whatever method is selected.
     */
    private void proceed() {
        // With no saved user id, the user is sent to Login with loginflag set, and this screen
        // closes.
        if (TextUtils.isEmpty(Utils.getSavedUserId())) {
            App_Constants.loginflag = true;
            startActivity(new Intent(this, Login.class));
            finish();
        } else if (strTotalAmt == null) {
            Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
        } else if (Double.valueOf(strTotalAmt) > 0 && TextUtils.isEmpty(strBnkTyp)) {
            Toast.makeText(getApplication(), "Please select a payment method", Toast.LENGTH_SHORT).show();
        } else if (!mAccept.isChecked()) {
            Toast.makeText(getApplication(), "Accept the Terms and Conditions", Toast.LENGTH_SHORT).show();
        } else if (!Utils.isNetworkStatusAvialable(this)) {
            return;
        } else if (Double.valueOf(strTotalAmt) == 0) {
            new PayTask().execute("5");
        } else if (strBnkTyp.equals("5")) {
            // Method id "5" goes through the LazyPay eligibility check before any payment screen.
            lazyEligible();
        } else if (mPlus.isChecked()) {
            // Tags the OTP as a payment OTP. Profile switches this to "Profile" during its updates
            // and puts "Payment" back when it is destroyed.
            App_Constants.ReceivedOTP = "Payment";
            new PayTask().execute("1");
        } else {
            // Every other method goes to PayU, but only "2", "3" and "4" open a PayU screen.
            payuHashes();
        }
    }

    // B'Link card: OTP (lsOTP "0" = none needed), voucher check (4) and voucher payment (5)
    private class PayTask extends AsyncTask<String, String, String> {
        /**
         * Results of one run. statusId stays "" if the request or parsing fails, and onPostExecute
         * treats that as a retry case.
         */
        String intcase, statusId = "", status = "", strPayDesc = "";

        @Override
        protected void onPreExecute() {
            App_Constants.showDialog(PaymentGateway.this, "Please wait");
        }

        @Override
        protected String doInBackground(String... params) {
            // Case codes: "1" sends the OTP, "2" confirms with the OTP, "4" checks the voucher,
            // and any other code confirms the voucher payment.
            intcase = params[0];
            WebserviceJson webService = new WebserviceJson(PaymentGateway.this);
            String url, body;
            if (intcase.equals("1")) {
                JSONObject otpJson = new JSONObject();
                try {
                    otpJson.put("lsTransId", Alldetails.getTransaction_ID());
                    otpJson.put("lsUserId", Utils.getSavedUserId());
                    otpJson.put("dataFrom", App_Constants.ANDROID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                url = getString(R.string.otp_send);
                body = otpJson.toString();
            } else if (intcase.equals("2")) {
                url = getString(R.string.ticket_blink_confirm);
                // Sends back the OTP and the amount returned by case "1".
                body = webService.jsonForOtpSuccess(Alldetails.getTransaction_ID(), Utils.getSavedUserId(), strOTP, strOtpAmt);
            } else if (intcase.equals("4")) {
                url = "GetVoucherBalance";
                // The original total is checked, not the current balance, so applying a voucher
                // again starts from the full amount.
                body = webService.jsonVoucher(Alldetails.getTransaction_ID(), Utils.getSavedUserId(), strVoucher, strValidVouchAmt, TICKET, "");
            } else {
                url = "TicketConfirmation_ByVoucher";
                body = webService.jsonVoucherpay(Alldetails.getTransaction_ID(), TICKET, "", Utils.getSavedUserId());
            }
            try {
                // Every case expects a d object carrying status.StatusID and
                // status.StatusDescription.
                JSONObject d = new JSONObject(AppHttpRequest.postData(getString(R.string.baseurl) + url, body)).getJSONObject("d");
                statusId = d.getJSONObject("status").getString("StatusID");
                status = d.getJSONObject("status").getString("StatusDescription");
                // Extra fields are read only for a successful OTP request or voucher check; the
                // other cases need only the status.
                if (statusId.equals(App_Constants.STSID) && intcase.equals("1")) {
                    strOtpAmt = d.getString("lsTotalAmount");
                    strDisChrg = d.getString("lsDiscountCharge");
                    strOTP = d.getString("lsOTP");
                } else if (statusId.equals(App_Constants.STSID) && intcase.equals("4")) {
                    // The returned balance becomes the amount to pay. If the server answers 100,
                    // proceed charges 100; if it answers 0, proceed confirms by voucher.
                    strTotalAmt = d.getString("lsBalanceAmount");
                    strPayDesc = d.getString("lsVoucherDescription");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            App_Constants.dismissDialog();
            TextView topay = (TextView) findViewById(R.id.voch_amt_topay);
            if (statusId.equals(App_Constants.STSID)) {
                if (intcase.equals("1")) {
                    // lsOTP "0" means no OTP is needed, so the confirmation is sent at once with
                    // "0" as the OTP.
                    if (strOTP.equals("0"))
                        new PayTask().execute("2");
                    else
                        otpPopup();
                } else if (intcase.equals("4")) {
                    topay.setVisibility(View.VISIBLE);
                    topay.setText(strPayDesc);
                } else {
                    // Cases "2" and "5" have completed the booking, so the inherited counter is
                    // stopped and flag cleared before the confirmation screen opens.
                    counter.cancel();
                    flag = false;
                    startActivity(new Intent(PaymentGateway.this, Orderconfirmation.class));
                    finish();
                }
            } else if (statusId.equals("0")) {
                if (intcase.equals("4")) {
                    topay.setVisibility(View.GONE);
                    strTotalAmt = strValidVouchAmt;
                }
                Utils.alerts(PaymentGateway.this, status);
            } else {
                Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the shared dialog: no title, full width and not cancellable, with the text line
     * hidden when message is null. CANCEL clears the whole payment choice (method id, B'Link radio
     * and list highlight), so the user must choose again.
     */
    private Dialog customDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setCancelable(false);
        TextView text = (TextView) dialog.findViewById(R.id.text);
        if (message == null)
            text.setVisibility(View.GONE);
        else
            text.setText(message);
        Button cancel = (Button) dialog.findViewById(R.id.dialog_can);
        cancel.setVisibility(View.VISIBLE);
        cancel.setText("CANCEL");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strBnkTyp = "";
                mPlus.setChecked(false);
                selectCard(-1);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Shows the OTP entry with the amounts from case "1". The confirm button demands a non-empty
     * OTP, then runs case "2" and closes the dialog.
     */
    private void otpPopup() {
        final Dialog dialog = customDialog(null);
        edtOtp1 = (EditText) dialog.findViewById(R.id.otp);
        edtOtp1.setVisibility(View.VISIBLE);
        TextView mDisAmount = (TextView) dialog.findViewById(R.id.text_Amt);
        TextView mTotal = (TextView) dialog.findViewById(R.id.text_Dis);
        // A discount of "0" hides both amount lines together.
        int discount = strDisChrg.equals("0") ? View.GONE : View.VISIBLE;
        mDisAmount.setVisibility(discount);
        mTotal.setVisibility(discount);
        mDisAmount.setText("Discount Amount " + getString(R.string.rs) + strDisChrg);
        mTotal.setText("Total Amount " + getString(R.string.rs) + strOtpAmt);
        dialog.findViewById(R.id.dialog_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtOtp1.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplication(), "Please Enter OTP", Toast.LENGTH_SHORT).show();
                } else {
                    strOTP = edtOtp1.getText().toString().trim();
                    new PayTask().execute("2");
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Asks the server whether LazyPay may take strTotalAmt for this transaction.
     */
    private void lazyEligible() {
        App_Constants.showDialog(this, "Please wait");
        RestClient.getapiclient().getLazzyResp(new LazyEligibleReq(Alldetails.getTransaction_ID(), strTotalAmt, Utils.getSavedUserId(), App_Constants.ANDROID))
                .enqueue(new Callback<LazyEligibleResp>() {
            @Override
            public void onResponse(Call<LazyEligibleResp> call, Response<LazyEligibleResp> response) {
                App_Constants.dismissDialog();
                try {
                    LazyEligibleResp resp = response.body();
                    // StatusID "1" means eligible. A StatusDescription of "1" means the payment
                    // runs without an OTP, so the user confirms first; any other description goes
                    // straight to lazyPay.
                    if (resp.getD().getStatusID().equals("1")) {
                        if (resp.getD().getStatusDescription().equals("1")) {
                            final Dialog dialog = customDialog("This transaction will be processed without an OTP. Shall we proceed?");
                            Button yes = (Button) dialog.findViewById(R.id.dialog_dismiss);
                            yes.setText("YES");
                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    lazyPay();
                                }
                            });
                            dialog.show();
                        } else {
                            lazyPay();
                        }
                    } else {
                        // Not eligible: every row with id "5" is removed. The loop walks backward
                        // so a removal does not shift rows not yet visited; then the selection is
                        // cleared.
                        for (int i = mCardsArr.size() - 1; i >= 0; i--)
                            if (mCardsArr.get(i).getPaymentMethodID().equals("5"))
                                mCardsArr.remove(i);
                        strBnkTyp = "";
                        madapter.notifyDataSetChanged();
                        Utils.alerts(PaymentGateway.this, resp.getD().getStatusDescription());
                    }
                } catch (Exception e) {
                    // A null body or a missing field lands here.
                    e.printStackTrace();
                    Toast.makeText(PaymentGateway.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LazyEligibleResp> call, Throwable t) {
                App_Constants.dismissDialog();
                Toast.makeText(PaymentGateway.this, "Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ends this screen and hands the payment to LazyPay. lazypayurl is followed by a query such as
     * amount=250&isrecharge=null&lsPaymentType=5&platform=6&productInfo=TICKET&txnId=T1&userId=U1,
     * where amount is the total after any voucher.
     */
    private void lazyPay() {
        counter.cancel();
        flag = false;
        String query = "amount=" + strTotalAmt + "&isrecharge=null&lsPaymentType=" + strBnkTyp + "&platform=6&productInfo=" + TICKET
                + "&txnId=" + Alldetails.getTransaction_ID() + "&userId=" + Utils.getSavedUserId();
        Intent intent = new Intent(this, LazyPay.class);
        intent.putExtra("lazyurl", getString(R.string.lazypayurl) + query);
        intent.putExtra("paymentVia", TICKET);
        startActivity(intent);
        finish();
    }

    // PayU: hashes and params from PayuBizGetHashes, then the card / net banking / saved card screen
    private void payuHashes() {
        App_Constants.showDialog(this, "Please wait");
        RestClient.getapiclient().getPayutoken_res(new Payu_token(Utils.getSavedUserId(), Alldetails.getTransaction_ID(), strTotalAmt, TICKET, App_Constants.ANDROID, strBnkTyp, "null"))
                .enqueue(new Callback<Payu_token_res>() {
            @Override
            public void onResponse(Call<Payu_token_res> call, Response<Payu_token_res> response) {
                App_Constants.dismissDialog();
                try {
                    Payu_token_res res = response.body();
                    // Any StatusID other than "1" stops here with a retry message.
                    if (!res.d.getStatus().getStatusID().equals("1")) {
                        Toast.makeText(PaymentGateway.this, "Please try again", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // All three SDK hashes come from the server response.
                    PayuHashes payuHashes = new PayuHashes();
                    payuHashes.setPaymentHash(res.d.getPaymentHash().getPayment_hash());
                    payuHashes.setPaymentRelatedDetailsForMobileSdkHash(res.d.getPaymentHash().getPayment_related_details_for_mobile_sdk());
                    payuHashes.setDeleteCardHash(res.d.getPaymentHash().getDelete_user_card());
                    PaymentParams mPaymentParams = new PaymentParams();
                    mPaymentParams.setKey(res.d.getPaymentUrl().getKey());
                    mPaymentParams.setSurl(res.d.getPaymentUrl().getSurl());
                    mPaymentParams.setFurl(res.d.getPaymentUrl().getFurl());
                    mPaymentParams.setUdf1(res.d.getPaymentUrl().getUdf1());
                    mPaymentParams.setUdf2(res.d.getPaymentUrl().getUdf2());
                    mPaymentParams.setUdf3(res.d.getPaymentUrl().getUdf3());
                    mPaymentParams.setUdf4(res.d.getPaymentUrl().getUdf4());
                    mPaymentParams.setUdf5(res.d.getPaymentUrl().getUdf5());
                    // The credentials join the merchant key and the saved email with a colon.
                    mPaymentParams.setUserCredentials(res.d.getPaymentUrl().getKey() + ":" + Utils.getUsrEmail());
                    // First and last name are joined with one space into the first-name field.
                    mPaymentParams.setFirstName(res.d.getPaymentUrl().getFirstName() + " " + res.d.getPaymentUrl().getLastName());
                    mPaymentParams.setEmail(Utils.getUsrEmail());
                    mPaymentParams.setTxnId(Alldetails.getTransaction_ID());
                    mPaymentParams.setProductInfo(TICKET);
                    // The amount charged is the server's PayAmount, not strTotalAmt.
                    mPaymentParams.setAmount(res.d.getPaymentUrl().getPayAmount());

                    // "2" opens card entry, "3" net banking and "4" saved cards. Any other id
                    // opens nothing, and the user stays here with the wait dialog gone.
                    Class<?> screen = strBnkTyp.equals("2") ? Payu_card.class
                            : strBnkTyp.equals("3") ? Payu_netbanking.class
                            : strBnkTyp.equals("4") ? Payu_saved.class : null;
                    if (screen != null) {
                        Intent intent = new Intent(PaymentGateway.this, screen);
                        intent.putExtra("payment_params", mPaymentParams);
                        intent.putExtra("payu_hashes", payuHashes);
                        intent.putExtra("jsons", strResp);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PaymentGateway.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Payu_token_res> call, Throwable t) {
                App_Constants.dismissDialog();
                Toast.makeText(PaymentGateway.this, "Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the terms_cond text through Utils.terms.
     */
    public void terms_cond(View view) {
        Utils.terms(this, getString(R.string.terms_cond));
    }

    @Override
    public void onBackPressed() {
        getbackMethod();
    }

    /**
     * Shared exit for the toolbar arrow and the back key.
     */
    public void getbackMethod() {
        counter.cancel();
        flag = false;
        finish();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_payment_gateway;
    }

    @Override
    protected Context getMyActivityContext() {
        return PaymentGateway.this;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "FOOD";
    }
}
