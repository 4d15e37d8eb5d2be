/*
 * Renders history rows from Bcard_pojo items into R.layout.bcard_hist_item, showing serial,
 * date-time, amount and transaction type. getView reuses a recycled row when one is offered,
 * reading its cached TextViews back from the view's tag, and otherwise inflates a new row and
 * stores a fresh ViewHolder there before filling it from the item at that position.
 */
package com.pelriza.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriza.main.R;
import com.pelriza.pojos.Bcard_pojo;

import java.util.List;

public class Bcard_History_Adapter extends BaseAdapter {
	/*
	 * Create the public variables and pass it to the constructor and assign
	 * values.
	 */
	public Context context;
	public List<Bcard_pojo> rowItem;
	public Bcard_History_Adapter(Context context, List<Bcard_pojo> rowItem) {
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
		// With equal elements in the list, indexOf yields the index of the first match, so those
		// rows share one id.
		return rowItem.indexOf(getItem(position));
	}

	public class ViewHolder {
	  TextView txtSerial,txtDate,txtamt,txttrans;
	  ImageView imgView;
		

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater vi1 = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (convertView == null) {
			convertView = vi1.inflate(R.layout.bcard_hist_item, null);
			holder = new ViewHolder();
		   holder.txtSerial = (TextView) convertView.findViewById(R.id.seril);
		   holder.txtDate = (TextView) convertView.findViewById(R.id.datetime);
		   holder.txtamt = (TextView) convertView.findViewById(R.id.amt);
		   holder.txttrans = (TextView) convertView.findViewById(R.id.trans_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any exception while reading the item or filling the row is caught, and the row is
		// returned with whatever was set before it.
		try {
			final Bcard_pojo row_pos = rowItem.get(position);			
			
			 // The serial gets a trailing ". ", so "3" shows as "3. "; a null or empty serial
			 // skips the set, since TextUtils.isEmpty is true for both.
			 if(!TextUtils.isEmpty(row_pos.getSerial()))
			   holder.txtSerial.setText(row_pos.getSerial()+". ");
		   
		   holder.txtDate.setText(row_pos.getDatetime());
		   
		   // The amount is shown after the R.string.rs text and is skipped when null or empty.
		   if(!TextUtils.isEmpty(row_pos.getAmount()))
		   holder.txtamt.setText(context.getString(R.string.rs)+row_pos.getAmount());
		   
		   holder.txttrans.setText(row_pos.getTransType());
		   
		} catch (Exception e) {
			
		}
		return convertView;
	}

}
