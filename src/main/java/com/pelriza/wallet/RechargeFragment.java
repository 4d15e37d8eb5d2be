/*
 * Runs a two-step wallet top-up. The user first picks an amount or a voucher code. A voucher is
 * redeemed straight away. An amount is registered with the server, which returns a list of payment
 * methods to choose from. The picked method id (strBnkTyp), the server amount (strAmt) and the
 * transaction id kept in Alldetails are shared state that later calls read, so the amount step
 * must succeed before the payment step. Method "5" goes through an eligibility call that opens
 * LazyPay or removes that option, while other ids fetch hashes and parameters and open a PayU
 * screen; a balance call at view creation stores the card type that picks the alternate styling.
 */
package com.pelriza.wallet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.pelriza.webservice.RestClient;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuHashes;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RechargeFragment extends Fragment implements View.OnClickListener {
    /**
     * strBnkTyp holds the payment card id tapped in the list, and empty means nothing is chosen.
     * strAmt holds the transaction amount from the amount reply, not the typed text, and it is the
     * value the payment calls send.
     */
    String strBnkTyp = "",strAmt="";
    private EditText edAmt;
    private Button btnAmtProceed,btnPaymentProceed;
    private RecyclerView rclPayment;
    private RelativeLayout layPayment,layRechAmt;
    private TextView tvAmount, tvTerms;
    private String strCardType ;
    /**
     * Argument key under which newInstance stores the page number for onCreate to read back.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    private PaymentCardAdapter madapter;
    private int mPage;
    /**
     * Payment options from the last successful amount call; a failed LazyPay eligibility check
     * removes LAZYPAY entries from it before the adapter is refreshed.
     */
    private ArrayList<CardsList> mCardsArr = new ArrayList<>();
    /**
     * Both objects are created fresh in onCreateView, filled by the token reply and passed
     * unchanged as intent extras to the PayU screen.
     */
    PaymentParams mPaymentParams;
    PayuHashes payuHashes;
    private SwitchCompat switchCompat;
    /**
     * Kept so the next successful amount call can detach the previous listener before attaching a
     * new one, leaving exactly one active.
     */
    private RecyclerItemClickListener mPaymentClick;

    /**
     * Storing the page in the arguments bundle lets it survive fragment recreation; onCreate
     * relies on the fragment having been built here, because it reads the arguments without a null
     * check.
     */
    public static RechargeFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        RechargeFragment fragment = new RechargeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            try {
                if (getActivity() != null) {

                    popupVoucherORAmount();
                } else {
                    // Activity not attached yet; retry shortly
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) { // the user may have left the tab meanwhile
                                popupVoucherORAmount();
                            }
                        }
                    }, 500);
                }

            } catch (Exception e) {
                // Any exception while showing the dialog is only printed, and the tab stays as it
                // was.
                e.printStackTrace();
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recharge_fragment, container, false);
        // PayU hashes and parameters start empty here and are populated only by a successful token
        // call.
        payuHashes = new PayuHashes();

        mPaymentParams = new PaymentParams();

        edAmt=(EditText)view.findViewById(R.id.edAmt);
        btnAmtProceed=(Button)view.findViewById(R.id.btnProceed);
        btnPaymentProceed=(Button)view.findViewById(R.id.proceed_pay);

        btnAmtProceed.setOnClickListener(this);
        btnPaymentProceed.setOnClickListener(this);
        rclPayment=(RecyclerView)view.findViewById(R.id.rclPayment);
        layPayment=(RelativeLayout)view.findViewById(R.id.layPayment);
        layRechAmt=(RelativeLayout)view.findViewById(R.id.layRechAmt);

        tvTerms=(TextView)view.findViewById(R.id.tvTerms);

        tvAmount=(TextView)view.findViewById(R.id.rchamt);
        tvTerms.setOnClickListener(this);
        switchCompat=(SwitchCompat)view.findViewById(R.id.accept_terms) ;
        // Applies the alternate drawables at once if an earlier balance call already stored card
        // type "2"; the balance reply below repeats this when it arrives.
        if (Alldetails.getWALLETCARDTYPE().equals("2"))
        {
            edAmt.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.blueborder));
            btnAmtProceed.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.wallet_drawa));
            btnPaymentProceed.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.wallet_drawa));
            switchCompat.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track));
            switchCompat.setThumbDrawable(getResources().getDrawable(R.drawable.customswitchselector));
        }

        // Without a network connection no balance is requested, and the styling depends only on
        // what Alldetails already held.
        if (Utils.isNetworkStatusAvialable(getActivity())) {
            callWebserviceWalletBalance();
        }

        return view;
    }
    /**
     * Clears the amount label, selected method and input, hides the payment list and shows a
     * choice dialog. The choice writes RECHARGETYPE and WALLETPAYURL into Alldetails, which
     * onClick reads to pick voucher or amount validation. It also sets the input limits: five
     * numeric characters for an amount, ten text characters for a voucher.
     */
    private void popupVoucherORAmount() {
        layRechAmt.setVisibility(View.VISIBLE);
        tvAmount.setText("");
        strBnkTyp="";
        layPayment.setVisibility(View.GONE);
        edAmt.setText("");
        final CharSequence options[] = new CharSequence[ ] {"Amount", "Voucher"};
        AlertDialog.Builder builder =  new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Choose your wallet purchase");
        // The dialog cannot be dismissed without a choice, so RECHARGETYPE is always set for this
        // visit before the proceed button is used.
        builder.setCancelable(false);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The branch compares the tapped label text, so these strings must stay identical
                // to the entries in options.
                if (options[i].equals("Amount"))
                {
                    Alldetails.setRECHARGETYPE("AMOUNT");
                    Alldetails.setWALLETPAYURL(getString(R.string.walletrecharge));
                    edAmt.setHint("Enter Recharge Amount");
                    // Five characters allow up to 99999; the 100 to 10000 range is enforced only
                    // when proceed is pressed.
                    edAmt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
                    edAmt.setInputType(InputType.TYPE_CLASS_NUMBER);

                }else if (options[i].equals("Voucher"))
                {
                    Alldetails.setRECHARGETYPE("VOUCHER");
                    Alldetails.setWALLETPAYURL(getString(R.string.walletvoucherrecharge));
                    edAmt.setHint("Enter Voucher code");
                    edAmt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
                    edAmt.setInputType(InputType.TYPE_CLASS_TEXT);

                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The white background is set on the window after show(), once the dialog window has been
        // created.
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.WHITE ) );
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnProceed:
                // With no network the proceed button does nothing and shows no message.
                if (Utils.isNetworkStatusAvialable(getActivity())) {

                if (Alldetails.getRECHARGETYPE().equals("VOUCHER"))
                {
                    // A blank or whitespace-only code shows an inline error and no request is
                    // sent.
                    if (TextUtils.isEmpty(edAmt.getText().toString().trim())) {
                        edAmt.setError("Please enter voucher code");
                    }else{

                        InputMethodManager inputManager = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(edAmt.getWindowToken(), 0);
                        // The keyboard is hidden before the request starts, and the trimmed code
                        // is sent.
                        callVoucherWebservice(edAmt.getText().toString().trim());
                    }
                }else {
                    if (TextUtils.isEmpty(edAmt.getText().toString().trim())) {
                        edAmt.setError("Please enter recharge amount");
                    } else if (Integer.parseInt(edAmt.getText().toString().trim()) < 100) {
                        edAmt.setError("Please enter an amount between " + getString(R.string.rs) + "100 - " + getString(R.string.rs) + "10000");

                    } else if (Integer.parseInt(edAmt.getText().toString().trim()) > 10000) {
                        edAmt.setError("Please enter an amount between " + getString(R.string.rs) + "100 - " + getString(R.string.rs) + "10000");
                    } else {
                        InputMethodManager inputManager = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(edAmt.getWindowToken(), 0);
                        // The request reads the amount again from edAmt rather than taking it as a
                        // parameter.
                        callWebserviceAmtProceed();
                    }
                }
                }
                break;
            case R.id.proceed_pay:

                 // strBnkTyp is empty until a row is tapped, and it is cleared again by each
                 // reset, each failed eligibility check and the CANCEL button of the LazyPay
                 // dialog.
                 if (TextUtils.isEmpty(strBnkTyp)){
                        Toast.makeText(getActivity(), "Please select a payment method", Toast.LENGTH_SHORT).show();
                }else{
                     // The terms switch must be on before any payment request is made.
                     if (!switchCompat.isChecked())
                     {
                         Toast.makeText(getActivity(), "Accept the Terms and Conditions", Toast.LENGTH_SHORT).show();

                     }else {
                         // Id "5" goes through the eligibility check first. Every other id
                         // requests a token, but card_saved_netbank_act opens a screen only for
                         // "2", "3" or "4".
                         if (strBnkTyp.equals("5")) {
                             call_lazyEligible_webservice();
                         } else {
                          call_payutoken_webservice();
                         }
                     }
                }
                break;
            case R.id.tvTerms:
                // Shows the terms text from the terms_cond string resource.
                Utils. terms(getActivity(), getResources().getString(R.string.terms_cond));
                break;
        }

    }

    /**
     * Sends the user id, the voucher code (the strAmt parameter hides the field of the same name),
     * the platform constant and the device id. Status "1" opens VoucherConfirm with the server
     * description and finishes the host activity. Status "0" shows the description, and any other
     * status does nothing.
     */
    private void callVoucherWebservice(String strAmt) {
      App_Constants.showDialog(getActivity(), "Please wait");
        RestClient.getapiclient().getVoucherVerifyResp(new VoucherVerifyReq
                (Utils.getSavedUserId1(getActivity()),
                        strAmt,
                        App_Constants.ANDROID,Utils.getDeviceid()
                )).enqueue(new Callback<SendmoneyOtpVerification>() {
            @Override
            public void onResponse(Call<SendmoneyOtpVerification> call, Response<SendmoneyOtpVerification> response) {
                // The progress dialog is dismissed before the reply is read, so it closes whatever
                // the outcome.
                App_Constants.dismissDialog();
                SendmoneyOtpVerification res_modl = response.body();
                // Any exception while reading the reply is caught and printed, and the screen
                // stays unchanged.
                try {

                    if (res_modl.getD().getStatusID().equals("1")) {
                        Intent intent = new Intent(getActivity(), VoucherConfirm.class);
                        intent.putExtra("desc",res_modl.getD().getStatusDescription());
                        startActivity(intent);
                        getActivity().finish();
                    }else if (res_modl.getD().getStatusID().equals("0")) {
                        Utils.alerts(getActivity(), res_modl.getD().getStatusDescription());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<SendmoneyOtpVerification> call, Throwable t) {
                App_Constants.dismissDialog();
                // The toast is shown only while the fragment is still attached, because
                // getActivity() is null after detaching.
                if (isAdded()) {
                    Toast.makeText(getActivity(),"Please try again",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the user id, the typed amount and the prepaid value from Utils. On status "1" it swaps
     * the amount layout for the payment layout and records the server amount and transaction id
     * for the later payment calls. It then builds the card list from the reply.
     */
    private void callWebserviceAmtProceed() {
        App_Constants.showDialog(getActivity(), "Please wait");
        RestClient.getapiclient().getRchAmtResp(new RechargeReq(Utils.getSavedUserId1(getActivity()),edAmt.getText().toString().trim(),
                Utils.getprepaid1(getActivity()),App_Constants.ANDROID)).enqueue(new Callback<RechargeResp>() {
            @Override
            public void onResponse(Call<RechargeResp> call, Response<RechargeResp> response) {
                App_Constants.dismissDialog();
                final RechargeResp res_modl = response.body();
                try {

                    if (res_modl.getD().getStatus().getStatusID().equals("1")) {
                        layRechAmt.setVisibility(View.GONE);

                        tvAmount.setText("Recharge Amount - "+getString(R.string.rs)+edAmt.getText().toString().trim());
                        // Later payment requests send this server value, not the digits the user
                        // typed.
                        strAmt =res_modl.getD().getLstransactionamount();
                        // Stored in Alldetails because the eligibility, LazyPay and token calls
                        // all read the transaction id from there.
                        Alldetails.setTransaction_ID(res_modl.getD().getTransid());
                        mCardsArr=res_modl.getD().getPaymentCardDetails();
                        layPayment.setVisibility(View.VISIBLE);
                        // The layout manager, adapter and touch listener are replaced on every
                        // successful call, so the list always reflects the latest reply.
                        rclPayment.setLayoutManager(new LinearLayoutManager(getActivity()));
                        madapter=new PaymentCardAdapter(mCardsArr,getActivity());
                        rclPayment.setAdapter(madapter);
                        rclPayment.removeOnItemTouchListener(mPaymentClick); // the last amount's list only
                        rclPayment.addOnItemTouchListener(mPaymentClick = new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                madapter.setSelectedIndex(position);
                                // The id comes from the reply's card list at the tapped index, and
                                // the adapter highlights that row.
                                strBnkTyp=res_modl.getD().getPaymentCardDetails().get(position).getPaymentCardId();
                            }
                        }));
                    }else  if (res_modl.getD().getStatus().getStatusID().equals("0")) {
                        Utils.alerts(getActivity(), res_modl.getD().getStatus().getStatusDescription());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<RechargeResp> call, Throwable t) {
                App_Constants.dismissDialog();
                if (isAdded()) {
                    Toast.makeText(getActivity(),"Please try again",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the transaction id, strAmt, user id and platform. On status "1" a description of "1"
     * asks for confirmation before LazyPay, and any other description opens LazyPay directly. Any
     * other status removes the LAZYPAY option, clears the selection and shows the server
     * description.
     */
    private void call_lazyEligible_webservice() {
        App_Constants.showDialog(getActivity(), "Please wait");
        RestClient.getapiclient().getLazzyResp(new LazyEligibleReq(Alldetails.getTransaction_ID(), strAmt,
                Utils.getSavedUserId1(getActivity()),App_Constants.ANDROID)).enqueue(new Callback<LazyEligibleResp>() {
            @Override
            public void onResponse(Call<LazyEligibleResp> call, Response<LazyEligibleResp> response) {
                App_Constants.dismissDialog();
                final LazyEligibleResp res_modl = response.body();
                try {
                    if (res_modl.getD().getStatusID().equals("1")) {
                       // The status description doubles as a flag here; only the exact text "1"
                       // routes through the confirmation dialog.
                       if (res_modl.getD().getStatusDescription().equals("1"))
                       {
                         popuplazypay(0,"This transaction will be processed without an OTP. Shall we proceed?");
                       }
                       else {
                           lazypayMethod();
                       }

                    } else {
                        // Not eligible: drop LazyPay from the payment options
                        for (int i=0;i<mCardsArr.size();i++)
                        {
                            // Matching is by card name, not by the "5" id used to start this
                            // check.
                            if (mCardsArr.get(i).getPaymentCardName().equals("LAZYPAY"))
                            {
                                mCardsArr.remove(i);
                            }

                        }
                        // Clearing the selection means the proceed button demands a new choice
                        // before any payment call.
                        strBnkTyp = "";
                        madapter.setSelectedIndex(-1);
                        madapter.notifyDataSetChanged();
                        Utils.alerts(getActivity(), res_modl.getD().getStatusDescription());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LazyEligibleResp> call, Throwable t) {
                App_Constants.dismissDialog();
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void lazypayMethod() {
        // Builds the query from strAmt, the prepaid value, the selected id, a fixed platform value
        // of 6, a fixed product info, the transaction id and the user id, in that order. For
        // example, an amount of 500 gives a query beginning "amount=500&isrecharge=".
        String  strQueryParm= "amount="+strAmt+"&isrecharge="+Utils.getprepaid1(getActivity())+"&lsPaymentType="+strBnkTyp+"&platform=6"+
                "&productInfo="+"BLINK"+"&txnId="+Alldetails.getTransaction_ID()+"&userId="+Utils.getSavedUserId1(getActivity());
        Intent intent =new Intent(getActivity(), LazyPay.class);
        // The full LazyPay URL is the lazypayurl string resource followed directly by the query.
        intent.putExtra("lazyurl",getString(R.string.lazypayurl)+strQueryParm);
        intent.putExtra("paymentVia","BLINK");
        startActivity(intent);
    }

    /**
     * Shows a full-width, non-cancelable dialog with the given message. YES runs lazypayMethod and
     * closes the dialog, and CANCEL clears the selected method so another one must be picked. The
     * int parameter is not read.
     */
    public void popuplazypay(int i,String strMsg){
        final Dialog aboutDioalog = new Dialog(getActivity());
        aboutDioalog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        aboutDioalog.setContentView(R.layout.dialog_custom);
        Window window = aboutDioalog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.7f;
        // Assigning flags replaces all previous window flags with FLAG_DIM_BEHIND, which makes the
        // 0.7 dimAmount take effect.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        aboutDioalog.getWindow().setAttributes(lp);
        aboutDioalog.setCancelable(false);
        aboutDioalog.show();

        TextView txt_avi = (TextView) aboutDioalog.findViewById(R.id.text);
        txt_avi.setText(strMsg);
        Button cbtnNo = (Button) aboutDioalog.findViewById(R.id.dialog_can);
        // The cancel button is made visible here because the shared dialog layout may hide it.
        cbtnNo.setVisibility(View.VISIBLE);
        cbtnNo.setText("CANCEL");
        Button dialogButton = (Button) aboutDioalog.findViewById(R.id.dialog_dismiss);
        dialogButton.setText("YES");
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lazypayMethod();
                aboutDioalog.dismiss();
            }
        });
        cbtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strBnkTyp = "";
                    madapter.setSelectedIndex(-1);
                madapter.notifyDataSetChanged();
                aboutDioalog.dismiss();
            }
        });
    }

    /**
     * Sends the user id, transaction id, strAmt, product info, platform, selected id and prepaid
     * value. On status "1" it copies three hashes into payuHashes and the payment URL fields into
     * mPaymentParams, then opens the screen for the selected type.
     */
    private void call_payutoken_webservice() {
        App_Constants.showDialog(getActivity(), "Please wait");
        RestClient.getapiclient().getPayutoken_res(new Payu_token(Utils.getSavedUserId1(getActivity()),
                Alldetails.getTransaction_ID(), strAmt,
                "BLINK", App_Constants.ANDROID, strBnkTyp, Utils.getprepaid1(getActivity()))).enqueue(new Callback<Payu_token_res>() {
            @Override
            public void onResponse(Call<Payu_token_res> call, Response<Payu_token_res> response) {
                App_Constants.dismissDialog();
                Payu_token_res res_modl = response.body();
                try {
                    if (res_modl.d.getStatus().getStatusID().equals("1")) {

                        // Only the payment, mobile-SDK details and delete-card hashes are copied;
                        // payuHashes has no other fields set anywhere here.
                        payuHashes.setPaymentHash(res_modl.d.getPaymentHash().getPayment_hash());
                        payuHashes.setPaymentRelatedDetailsForMobileSdkHash(res_modl.d.getPaymentHash().getPayment_related_details_for_mobile_sdk());
                        payuHashes.setDeleteCardHash(res_modl.d.getPaymentHash().getDelete_user_card());

                        mPaymentParams.setKey(res_modl.d.getPaymentUrl().getKey());
                        mPaymentParams.setSurl(res_modl.d.getPaymentUrl().getSurl());
                        mPaymentParams.setFurl(res_modl.d.getPaymentUrl().getFurl());
                        mPaymentParams.setUdf1(res_modl.d.getPaymentUrl().getUdf1());
                        mPaymentParams.setUdf2(res_modl.d.getPaymentUrl().getUdf2());
                        mPaymentParams.setUdf3(res_modl.d.getPaymentUrl().getUdf3());
                        mPaymentParams.setUdf4(res_modl.d.getPaymentUrl().getUdf4());
                        mPaymentParams.setUdf5(res_modl.d.getPaymentUrl().getUdf5());
                        mPaymentParams.setUserCredentials(res_modl.d.getPaymentUrl().getKey() + ":" + Utils.getUsrEmail1(getActivity()));
                        // The first-name field carries the first and last names joined by a single
                        // space.
                        mPaymentParams.setFirstName(res_modl.d.getPaymentUrl().getFirstName() + " " + res_modl.d.getPaymentUrl().getLastName());
                        mPaymentParams.setEmail((Utils.getUsrEmail1(getActivity())));
                        mPaymentParams.setTxnId(res_modl.d.getPaymentUrl().getTxnId());
                        mPaymentParams.setProductInfo("BLINK");
                        // The amount sent to PayU is the pay amount from this reply, not strAmt.
                        mPaymentParams.setAmount(res_modl.d.getPaymentUrl().getPayAmount());

                        card_saved_netbank_act();

                    } else {
                        // Any status other than "1" shows a generic retry toast and opens no
                        // screen.
                        Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Payu_token_res> call, Throwable t) {
                App_Constants.dismissDialog();
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Opens the PayU screen for the selected type: 2 card, 3 net banking, 4 saved cards
    private void card_saved_netbank_act() {

        // Each branch passes the same three extras, with "retrive" set to an empty string. Any id
        // other than these three returns without opening a screen.
        if (strBnkTyp.equals("2")) {

            Intent intent = new Intent(getActivity(), Payu_cardRch.class);
            intent.putExtra("payment_params", mPaymentParams);
            intent.putExtra("payu_hashes", payuHashes);
            intent.putExtra("retrive", "");
            startActivity(intent);


        } else if (strBnkTyp.equals("3")) {

            Intent intent = new Intent(getActivity(), Payu_netbankingRch.class);
            intent.putExtra("payment_params", mPaymentParams);
            intent.putExtra("payu_hashes", payuHashes);
            intent.putExtra("retrive", "");

            startActivity(intent);


        } else if (strBnkTyp.equals("4")) {

            Intent intent = new Intent(getActivity(), Payu_savedRch.class);
            intent.putExtra("payment_params", mPaymentParams);
            intent.putExtra("payu_hashes", payuHashes);
            intent.putExtra("retrive", "");
            startActivity(intent);
        }
    }

    /**
     * Requests the balance using the no-argument saved user id. On status "1" it stores the card
     * type and restyles the views when that type is "2". On status "0" it toasts the server
     * description.
     */
    private void callWebserviceWalletBalance() {
        App_Constants.showDialog(getActivity(), "Please wait");
        RestClient.getapiclient().getWalletBalanceResp(new WalletBalReq(Utils.getSavedUserId())).enqueue(new Callback<WalletBalResp>() {
            @Override
            public void onResponse(Call<WalletBalResp> call, Response<WalletBalResp> response) {
                App_Constants.dismissDialog();
                final WalletBalResp res_modl = response.body();
                try {
                    if (res_modl.getD().getStatus().getStatusID().equals("1")) {

                        // Stored in Alldetails so that the next onCreateView applies the matching
                        // styling before this call returns.
                        Alldetails.setWALLETCARDTYPE(res_modl.getD().getCardType());
                        if (res_modl.getD().getCardType().equals("2"))
                        {
                            edAmt.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blueborder));
                            btnAmtProceed.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.wallet_drawa));
                            btnPaymentProceed.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.wallet_drawa));
                            switchCompat.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track));
                            switchCompat.setThumbDrawable(getResources().getDrawable(R.drawable.customswitchselector));
                        }



                    }else if (res_modl.getD().getStatus().getStatusID().equals("0")) {
                        Toast.makeText(getActivity(), res_modl.getD().getStatus().getStatusDescription(), Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<WalletBalResp> call, Throwable t) {
                App_Constants.dismissDialog();
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

}
