/*
 * Shows the wallet's transaction statement as a list. When the view is created and the network is
 * up, it asks the backend through RestClient for the saved user's history. In the callback, each
 * row's raw fields are copied into the fields the list adapter reads. A StatusID of "1" fills the
 * list, with the empty text shown when no rows came. A StatusID of "0" shows the backend's
 * description instead. An exception while reading the answer, or a failed call, ends with a
 * "Please try again" toast.
 */
package com.pelriza.wallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.adapters.Bcard_History_Adapter;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.main.R;
import com.pelriza.pojos.Bcard_pojo;
import com.pelriza.webservice.RestClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "TRANSACTION HISTORY" tab: the wallet statement (GetWalletTransactionStatement).
 */
public class TransHistFragment extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";
    private int mPage;
    private ListView listHist;
    private TextView tvNoHist;
    /**
     * Cleared before each fill, so a repeated answer replaces the rows rather than adding to them.
     */
    private ArrayList<Bcard_pojo> mHistArr = new ArrayList<>();

    /**
     * Puts the page into the arguments bundle, which the system keeps when it recreates the
     * fragment. A fragment built with the plain constructor has null arguments, so onCreate would
     * throw at getInt.
     */
    public static TransHistFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        TransHistFragment fragment = new TransHistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trans_hist, container, false);
        listHist = view.findViewById(R.id.listHist);
        tvNoHist = view.findViewById(R.id.tvNoHist);

        // Without a network no call is made: the list stays without an adapter, and tvNoHist keeps
        // the state it has in the layout.
        if (Utils.isNetworkStatusAvialable(getActivity())) {
            callWebserviceWalletHistory();
        }
        return view;
    }

    private void callWebserviceWalletHistory() {
        // Both callbacks dismiss this dialog before anything else, so it closes even when the
        // fragment has gone meanwhile.
        App_Constants.showDialog(getActivity(), "Please wait");
        RestClient.getapiclient().getWalletHistoryResp(new WalletHistReq(Utils.getSavedUserId1(getActivity()))).enqueue(new Callback<WalletBalResp>() {
            @Override
            public void onResponse(Call<WalletBalResp> call, Response<WalletBalResp> response) {
                App_Constants.dismissDialog();
                // The answer can arrive after the fragment is detached, when there is no activity
                // to draw into, so nothing more is done.
                if (!isAdded()) {
                    return;
                }
                WalletBalResp res_modl = response.body();
                // A null body, as on an HTTP error, or a missing d or status throws
                // NullPointerException inside this try. The catch turns that into the retry toast.
                try {
                    // For example, StatusID "1" with two HISTORY rows gives two list items and
                    // hides tvNoHist. With HISTORY null, the list is set empty and tvNoHist shows.
                    if (res_modl.getD().getStatus().getStatusID().equals("1")) {
                        mHistArr.clear();
                        if (res_modl.getD().getHISTORY() != null) {
                            // Bcard_History_Adapter shows serial, datetime, amount and transType
                            for (Bcard_pojo row : res_modl.getD().getHISTORY()) {
                                row.setSerial(row.getLsTransSerialnumber());
                                row.setDatetime(row.getLsTRANSACTIONDATETIME());
                                row.setAmount(row.getLsTRANSACTIONAMOUNT());
                                row.setTransType(row.getLsTRANSACTIONTYPE());
                                mHistArr.add(row);
                            }
                        }
                        // A new adapter is set on every successful answer, over the same list
                        // object.
                        listHist.setAdapter(new Bcard_History_Adapter(getActivity(), mHistArr));
                        tvNoHist.setVisibility(mHistArr.isEmpty() ? View.VISIBLE : View.GONE);
                    } else if (res_modl.getD().getStatus().getStatusID().equals("0")) {
                        tvNoHist.setText(res_modl.getD().getStatus().getStatusDescription());
                        tvNoHist.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isAdded()) {
                        Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                    }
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
