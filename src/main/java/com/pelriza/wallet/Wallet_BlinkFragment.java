/*
 * Shows a wallet tab. When its view is built, it asks the server for the user's wallet balance,
 * but only if a network is available. The reply then reveals one of two layouts: the existing-card
 * layout, with a coloured balance and card images, or the new-user layout. The reply also fills
 * the know-more URL used by two links, and writes card type, amount and status into shared static
 * holders. Taps open the purchase screen or RechargeSendHistory, whose mode is picked by the
 * string sent under the "selecet" extra.
 */
package com.pelriza.wallet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.main.R;
import com.pelriza.webservice.RestClient;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Wallet_BlinkFragment extends Fragment implements View.OnClickListener {

    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Page index read back from the arguments bundle in onCreate.
     */
    private int mPage;
    private RelativeLayout layNew,layExisting;
    private ImageView ivWallet,ivBackground,ivWallet1;
    private TextView tvWalletAmt,tvWhyBlink,tvGetBlink,tvReview,tvTrans,tvSendMoney,tvRecharge;
    /**
     * Both are set only inside the balance callback, so strBlnkDescUrl stays null until a
     * successful reply arrives.
     */
    private String strMessage,strBlnkDescUrl;


    /**
     * The page goes into the arguments bundle rather than a field so that it survives the fragment
     * being recreated by the system; onCreate reads it back from there.
     */
    public static Wallet_BlinkFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);

        Wallet_BlinkFragment fragment = new Wallet_BlinkFragment();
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

        // Only becoming visible updates the shared tab marker; hiding the tab leaves it as it was.
        if (isVisibleToUser)
        {
            App_Constants.CUR_TAB ="Blink";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wallet_blink_fragment, container, false);
        initialize(view);

        return view;
    }

    private void initialize(View view)
    {
        // Reset on every view creation, so it is written each time the tab's view is rebuilt.
        App_Constants.HISTORY_FOOD="FALSE";
        layNew=view.findViewById(R.id.layNew);
        layExisting=view.findViewById(R.id.layExisting);
        ivBackground=view.findViewById(R.id.ivBackground);
        ivWallet=view.findViewById(R.id.ivWallet);
        tvWalletAmt=view.findViewById(R.id.tvWalletAmt);
        tvWhyBlink=view.findViewById(R.id.tvWhyBlink);
        tvWhyBlink.setOnClickListener(this);
        tvGetBlink=view.findViewById(R.id.tvGetBlink);
        tvGetBlink.setOnClickListener(this);
        tvReview=view.findViewById(R.id.tvReview);
        tvReview.setOnClickListener(this);
        tvTrans=view.findViewById(R.id.tvTrans);
        tvTrans.setOnClickListener(this);
        tvSendMoney=view.findViewById(R.id.tvSendMoney);
        tvSendMoney.setOnClickListener(this);
        tvRecharge=view.findViewById(R.id.tvRecharge);
        tvRecharge.setOnClickListener(this);
        ivWallet1=view.findViewById(R.id.ivWallet1);

        // With no network no request is made, and both layouts keep whatever visibility the layout
        // file gives them.
        if (Utils.isNetworkStatusAvialable(getActivity()))
        {
            callWebserviceWalletBalance();
        }
    }
    private void callWebserviceWalletBalance() {
        // The progress dialog is shown before the call is queued, and each callback dismisses it
        // first, so it closes on success, on an error reply and on failure alike.
        App_Constants.showDialog(getActivity(), "Please wait");
        WalletBalReq walletBalReq = new WalletBalReq(Utils.getSavedUserId());
        RestClient.getapiclient().getWalletBalanceResp(walletBalReq).enqueue(new Callback<WalletBalResp>() {
            @Override
            public void onResponse(Call<WalletBalResp> call, Response<WalletBalResp> response) {
                App_Constants.dismissDialog();
                WalletBalResp walletBalResp = response.body();
                // Any exception while reading the reply, such as a missing body or field, falls
                // into the catch and shows the retry toast instead of crashing.
                try {
                    strBlnkDescUrl=walletBalResp.getD().getLsKnowMoreUrl();
                    strMessage = walletBalResp.getD().getMessage();

                    // The status ID is handed to Utils.preCard and the card type and amount are
                    // stored before branching, so these shared values are set whichever layout is
                    // shown.
                    Utils.preCard(walletBalResp.getD().getStatus().getStatusID());
                    Alldetails.setWALLETCARDTYPE(walletBalResp.getD().getCardType());
                    Alldetails.setAmt(walletBalResp.getD().getRegisterAmount());
                    // Status "1" means an existing card and "0" a new user; any other status makes
                    // neither layout visible.
                    if (walletBalResp.getD().getStatus().getStatusID().equals("1")) {
                        layExisting.setVisibility(View.VISIBLE);
                        String blinkBal;
                        // Card type "1" shows the balance in #ED194C and keeps the default button
                        // backgrounds. Other types use #1DA0A7 and switch three buttons to
                        // wallet_drawa. A balance of 250 gives the rs string, then 250 wrapped in
                        // a font tag.
                        if (walletBalResp.getD().getCardType().equals("1")) {
                            blinkBal = "Blink Wallet Balance "+getString(R.string.rs) + "<font color='#ED194C'>" + walletBalResp.getD().getCardBalance() + "</font>";
                        } else {
                            blinkBal = "Blink Wallet Balance "+getString(R.string.rs) + "<font color='#1DA0A7'>" + walletBalResp.getD().getCardBalance() + "</font>";
                            tvSendMoney.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.wallet_drawa));
                            tvRecharge.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.wallet_drawa));
                            tvTrans.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.wallet_drawa));
                        }
                        // fromHtml turns the font tag into coloured text rather than showing it
                        // literally.
                        tvWalletAmt.setText(Utils.fromHtml(blinkBal));

                        Picasso.with(getActivity()).load(walletBalResp.getD().getBackgroundUrl()).into(ivBackground);
                        Picasso.with(getActivity()).load(walletBalResp.getD().getCardIcon()).into(ivWallet1);

                    }
                    else if (walletBalResp.getD().getStatus().getStatusID().equals("0")) {
                        layNew.setVisibility(View.VISIBLE);
                        Picasso.with(getActivity()).load(walletBalResp.getD().getRedBackgroundUrl()).into(ivBackground);
                        Picasso.with(getActivity()).load(walletBalResp.getD().getCardWhiteIcon()).into(ivWallet);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The callback can arrive after the fragment is detached, when getActivity
                    // returns null; isAdded guards the toast against that.
                    if (isAdded()) {
                        Toast.makeText(getActivity(),"Please try again",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<WalletBalResp> call, Throwable t) {
                App_Constants.dismissDialog();
                if (isAdded()) {
                    Toast.makeText(getActivity(),"Please try again",Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // This link and tvReview both open the know-more URL taken from the balance reply.
            case R.id.tvWhyBlink:
                Utils.terms(getContext(),strBlnkDescUrl);
                break;
            case R.id.tvGetBlink:
                startActivity(new Intent(getActivity(),WalletPurchase.class));
                break;
            case R.id.tvReview:
                Utils.terms(getContext(),strBlnkDescUrl);
                break;

            // Mode strings: "2" opens transactions and "1" opens send money; the recharge case
            // below sends "0".
            case R.id.tvTrans:
                rch_trans_send("2");
                break;
            case R.id.tvSendMoney:
                rch_trans_send("1");
                break;
            case R.id.tvRecharge:
            {
                Intent intent = new Intent(getActivity(), RechargeSendHistory.class);
                intent.putExtra("selecet","0");
                startActivity(intent);
                break;
            }
        }

    }

    /**
     * Builds a non-cancelable chooser. Amount and Voucher each store a recharge type and payment
     * URL in Alldetails before opening the history screen in mode "0".
     */
    private void popupVoucherORAmount()
    {
        final CharSequence[] items = {  "Amount","Voucher","Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Choose your wallet purchase");
        builder.setCancelable(false);
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int item)
            {
                // The choice is matched by label text, so renaming an entry in items means
                // changing these checks too.
                if (items[item].equals("Amount"))
                {
                    Alldetails.setRECHARGETYPE("AMOUNT");
                    Alldetails.setWALLETPAYURL(getString(R.string.walletrecharge));
                    rch_trans_send("0");
                }
                else if (items[item].equals("Voucher"))
                {
                    Alldetails.setRECHARGETYPE("VOUCHER");
                    Alldetails.setWALLETPAYURL(getString(R.string.walletvoucherrecharge));
                    rch_trans_send("0");
                }

                else if (items[item].equals("Cancel"))
                {
                    dialog.dismiss();
                }
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
        // The white window background is set after show().
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Opens RechargeSendHistory with the mode string under the "selecet" key, which the history
     * screen reads to pick its view.
     */
    private void rch_trans_send(String select)
    {
        Intent intent = new Intent(getActivity(), RechargeSendHistory.class);
        intent.putExtra("selecet",select);
        startActivity(intent);
    }
}
