/*
 * Fills a grid of date cells from DateTimePojo items, each cell showing day, date and month text
 * in R.layout.date_grid_item. Cells are recycled through a ViewHolder kept in the view's tag, so
 * only a null convertView triggers inflation and widget lookup. The cell's background and date
 * text colour are then picked from the item's status flag and its datecolcng string.
 */
package com.pelriza.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriza.main.R;
import com.pelriza.pojos.DateTimePojo;

import java.util.List;

public class DateAdapter extends BaseAdapter {
	/*
	 * Create the public variables and pass it to the constructor and assign
	 * values.
	 */
	public Context context;
	public List<DateTimePojo> rowItem;

	
	public DateAdapter(Context context, List<DateTimePojo> rowItem) {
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
		// With equal elements in the list, indexOf returns the first match, so those cells share
		// one id.
		return rowItem.indexOf(getItem(position));
	}

	public class ViewHolder {
		TextView txtDay;
		TextView txtDate;
		TextView txtMonth;
		LinearLayout layBack;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater vi1 = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = vi1.inflate(R.layout.date_grid_item, null);
			holder = new ViewHolder();

			holder.txtDay = (TextView) convertView.findViewById(R.id.day);
			holder.txtDate = (TextView) convertView.findViewById(R.id.date);
			holder.txtMonth = (TextView) convertView.findViewById(R.id.month);
			holder.layBack = (LinearLayout) convertView.findViewById(R.id.proGridViewLinLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DateTimePojo row_pos = rowItem.get(position);

		holder.txtDay.setText(row_pos.getDay());
		holder.txtDate.setText(row_pos.getDate());
		holder.txtMonth.setText(row_pos.getMnth());
	

		// Flag "0" gives the date_em background with no colour change; flag "1" chooses between
		// selected and unselected; any other flag leaves the recycled cell's background and colour
		// as they were.
		if (row_pos.getStatusflag().equalsIgnoreCase("0")) {
			holder.layBack.setBackgroundResource(R.drawable.date_em);
		}
		else if (row_pos.getStatusflag().equalsIgnoreCase("1")) {
			// Only the exact string "true" marks the cell selected: date_sel with white date text,
			// otherwise date_un with light grey text.
			if (row_pos.getDatecolcng().equals("true")) {
				holder.layBack.setBackgroundResource(R.drawable.date_sel);
				holder.txtDate.setTextColor(Color.WHITE);
			}  else {
				holder.layBack.setBackgroundResource(R.drawable.date_un);
				holder.txtDate.setTextColor(Color.LTGRAY);
			}
		} 

		return convertView;
	}

}
