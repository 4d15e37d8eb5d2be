/*
 * Binds a list of CardsList items into rows of R.layout.adapter_cards, each showing the item's
 * display name beside a radio button. getView inflates a row only when no recycled view is
 * offered, caching its two widgets in a ViewHolder stored as the view's tag, and otherwise reads
 * that holder back. It then refills the widgets from the item at that position, and the radio's
 * checked state follows the item's bgcolor string.
 */
package com.pelriza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelriza.main.R;
import com.pelriza.pojos.CardsList;

import java.util.ArrayList;

public class AdapterCardList extends BaseAdapter{

	Context mContext;
	ArrayList<CardsList> mcardsList;
	public AdapterCardList(Context context,
			ArrayList<CardsList> cardsLists) {
		mContext=context;
		mcardsList=cardsLists;
	}

	public class ViewHolder {
		TextView mCards;
		RadioButton mCardsbtn;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater vi1 = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = vi1.inflate(R.layout.adapter_cards, null);
			holder = new ViewHolder();
			holder.mCards = (TextView) convertView
					.findViewById(R.id.city_list_text);
			holder.mCardsbtn = (RadioButton) convertView
					.findViewById(R.id.cards_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CardsList cl=mcardsList.get(position);
		holder.mCards.setText(cl.getDisplayName());
		// Only the exact string "true" checks the button; both branches set the state because a
		// recycled row may still carry the previous item's checked state.
		if(cl.getBgcolor().equals("true")){
			holder.mCardsbtn.setChecked(true);
		}else{
			holder.mCardsbtn.setChecked(false);
		}
		return convertView;
	}
	@Override
	public int getCount() {
		return mcardsList.size();
	}

	@Override
	
	public Object getItem(int position) {
		return mcardsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mcardsList.indexOf(getItem(position));
	}
}
