/*
 * Shows each CardsList item's payment method ID in R.layout.number1 through one of two TextViews,
 * so the highlighted and plain looks come from the layout. getView inflates the row and caches the
 * two views in a ViewHolder tag on first use. On every call it then hides one view and shows the
 * other according to the item's bgcolor string.
 */
package com.pelriza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriza.main.R;
import com.pelriza.pojos.CardsList;

import java.util.List;

public class NumberAdapter extends BaseAdapter {
	/*
	 * Create the public variables and pass it to the constructor and assign
	 * values.
	 */
	public Context context;
	public List<CardsList> rowItem;

	public NumberAdapter(Context context, List<CardsList> rowItem) {
		this.context = context;
		this.rowItem = rowItem;
		

	}

	@Override
	public int getCount() {
		return rowItem.size();
	}

	@Override
	public Object getItem(int position) {
		return rowItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return rowItem.indexOf(getItem(position));
	}

	public class ViewHolder {
		TextView txtDay;
		TextView txtDay1;
		TextView txtDate;
		LinearLayout layBack;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater vi1 = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = vi1.inflate(R.layout.number1, null);
			holder = new ViewHolder();

			holder.txtDay = (TextView) convertView.findViewById(R.id.emty);
			holder.txtDay1 = (TextView) convertView.findViewById(R.id.emty1);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CardsList row_pos = rowItem.get(position);
		// When bgcolor is exactly "true", the emty1 view shows the ID and emty is gone; any other
		// value reverses this. Setting both visibilities on every call keeps a recycled row from
		// showing both views at once.
		if (row_pos.getBgcolor().equals("true")) {

			holder.txtDay1.setVisibility(View.VISIBLE);
			holder.txtDay.setVisibility(View.GONE);
			holder.txtDay1.setText(row_pos.getPaymentMethodID());
		} else {
			holder.txtDay.setVisibility(View.VISIBLE);
			holder.txtDay1.setVisibility(View.GONE);
			holder.txtDay.setText(row_pos.getPaymentMethodID());
		}

		return convertView;
	}

}
