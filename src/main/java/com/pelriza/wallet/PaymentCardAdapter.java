/*
 * Shows the payment options as a RecyclerView list, one row per CardsList with its name and a
 * radio button. One index field tracks the selected row. Each bind checks a button only where the
 * position equals that index, so at most one row shows as checked.
 */
package com.pelriza.wallet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelriza.main.R;
import com.pelriza.pojos.CardsList;

import java.util.ArrayList;

/**
 * Payment options of the wallet screens; the selected row has its radio button checked.
 */
public class PaymentCardAdapter extends RecyclerView.Adapter<PaymentCardAdapter.ViewHolder> {
    private ArrayList<CardsList> mCardsList;
    private Context mContext;
    /**
     * Starts at -1, which no position equals, so no row is checked at first.
     */
    private int mSelectedIndex = -1;

    public PaymentCardAdapter(ArrayList<CardsList> cardsList, Context context) {
        mCardsList = cardsList;
        mContext = context;
    }

    /** Selects the row at index; -1 clears the selection. */
    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
        // Redraws all rows, so the old selection's button is cleared as well as the new one set.
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mCards;
        RadioButton mCardsbtn;

        ViewHolder(View itemView) {
            super(itemView);
            mCards = (TextView) itemView.findViewById(R.id.city_list_text);
            mCardsbtn = (RadioButton) itemView.findViewById(R.id.cards_btn);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_cards, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CardsList cl = mCardsList.get(position);
        holder.mCards.setText(cl.getPaymentCardName());
        // Set on every bind, not only when true, so a recycled view never keeps the checked state
        // of the row it showed before.
        holder.mCardsbtn.setChecked(position == mSelectedIndex);
    }

    @Override
    public int getItemCount() {
        return mCardsList == null ? 0 : mCardsList.size();
    }
}
