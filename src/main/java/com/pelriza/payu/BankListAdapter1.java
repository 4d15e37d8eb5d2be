/*
 * Feeds a spinner-style list of net banking options: each PaymentDetails becomes one row whose
 * text view shows its bank name. A recycled row view is reused when Android hands one back. Row
 * ids are plain positions.
 */
package com.pelriza.payu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelriza.main.R;
import com.payu.india.Model.PaymentDetails;

import java.util.ArrayList;

/**
 * Net banking list: one row per PayU bank, showing its name.
 * The screens pick the bank by position (PaymentDetails.getBankCode()).
 */
public class BankListAdapter1 extends BaseAdapter {

    private Context mContext;
    private ArrayList<PaymentDetails> netBankingList;

    public BankListAdapter1(Context context, ArrayList<PaymentDetails> netBankingList) {
        this.mContext = context;
        this.netBankingList = netBankingList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are then never asked for a row.
        return netBankingList == null ? 0 : netBankingList.size();
    }

    @Override
    public Object getItem(int position) {
        return netBankingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with attachToRoot false, because the adapter view attaches the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, parent, false);
        }
        TextView bankName = (TextView) convertView.findViewById(R.id.spnTxt);
        bankName.setText(netBankingList.get(position).getBankName());
        return convertView;
    }
}
