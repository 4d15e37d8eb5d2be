/*
 * Lists MoviePojo entries from R.layout.polling_item, each row showing the movie name with its
 * language and either a radio button or a poll percentage. getView recycles rows through a
 * ViewHolder held in the view's tag. It then formats the title as HTML and chooses between the
 * radio and the percent view from the item's poll percent.
 */
package com.pelriza.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelriza.main.R;
import com.pelriza.pojos.MoviePojo;

import java.util.List;

public class PollingAdapter extends BaseAdapter {
	/*
	 * Create the public variables and pass it to the constructor and assign
	 * values.
	 */
	public Context context;

	public List<MoviePojo> rowItem;

	public PollingAdapter(Context context, List<MoviePojo> rowItem) {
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

		TextView txtMovie, txtPercent, txtLang;
		RadioButton rdo;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater vi1 = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = vi1.inflate(R.layout.polling_item, null);
			holder = new ViewHolder();
			holder.txtMovie = (TextView) convertView
					.findViewById(R.id.txt_moive);
			holder.txtPercent = (TextView) convertView
					.findViewById(R.id.txt_percent);
			holder.rdo = (RadioButton) convertView.findViewById(R.id.rdio);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MoviePojo row_pos = rowItem.get(position);

		// The title is built as HTML so only the language is coloured: name "Movie" with language
		// "EN" renders as "Movie [EN]", with the bracketed part in #707271.
		String checked = row_pos.getMovieName()
				+ "<font color='#707271'> [" + row_pos.getMovLang()
				+ "]</font>";
		holder.txtMovie.setSelected(true);
		holder.txtMovie.setText(Html.fromHtml(checked));

		// A percent that is neither the literal "null" nor empty, such as "45", hides the radio
		// and shows "45%"; otherwise the radio shows and the percent hides.
		if (!row_pos.getPollPercent().equalsIgnoreCase("null")
				&& !TextUtils.isEmpty(row_pos.getPollPercent())) {
			holder.rdo.setVisibility(View.GONE);
			holder.txtPercent.setVisibility(View.VISIBLE);
			holder.txtPercent.setText(row_pos.getPollPercent() + "%");
		} else {
			holder.rdo.setVisibility(View.VISIBLE);
			holder.txtPercent.setVisibility(View.GONE);
		}

		// The radio is checked only when rdocol is exactly "true", and this is set even while the
		// radio is hidden.
		if (row_pos.getRdocol().equals("true")) {
			holder.rdo.setChecked(true);
		} else {
			holder.rdo.setChecked(false);
		}
		return convertView;
	}
}
