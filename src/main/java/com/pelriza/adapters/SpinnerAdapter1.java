/*
 * Spinner adapter that shows each city's name as a white label. Each row view keeps its TextView
 * in a holder stored as the view's tag, so a recycled row skips the lookup.
 */
package com.pelriza.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelriza.main.R;
import com.pelriza.pojos.CityPojo;

import java.util.List;

public class SpinnerAdapter1 extends BaseAdapter {

	public Context context;
	public List<CityPojo> rowItem;

	public SpinnerAdapter1(Context context, List<CityPojo> rowItem) {
		this.context = context;
		this.rowItem = rowItem;
	}

	/* view holder class */
	public class ViewHolder {
		TextView txtDay;
		
	}
	
	/**
	 * Inflates spinner_item only when no recycled view is passed in, saves the holder as the
	 * view's tag, then binds the row's city name. BaseAdapter's default dropdown rows also come
	 * from this method.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.spinner_item, null);
			holder = new ViewHolder();
			holder.txtDay = (TextView) convertView.findViewById(R.id.spnTxt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CityPojo row_pos = rowItem.get(position);
		holder.txtDay.setText(row_pos.getCityName());
		holder.txtDay.setTextColor(ContextCompat.getColor(context,R.color.white));
		return convertView;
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
		// Returns the first index of an equal item, so the id matches the position unless an
		// earlier entry is equal.
		return rowItem.indexOf(getItem(position));
	}

}
