/*
 * Binds a list of MoviePojo entries to cells showing the movie name, language, a colour-coded
 * rating tag and a poster loaded with Picasso. getView reuses recycled cells through a ViewHolder
 * kept as the view's tag. Tapping a poster with play flag "0" opens Videoview with the movie id
 * and the current tab label. Any other flag opens Play_back when Utils reports a logged-in user,
 * and otherwise shows a toast.
 */
package com.pelriza.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.main.Play_back;
import com.pelriza.main.R;
import com.pelriza.main.Videoview;
import com.pelriza.pojos.MoviePojo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AllMovie_Adapter extends BaseAdapter {
	/*
	 * Create the public variables and pass it to the constructor and assign
	 * values.
	 */
	public Context context;
	public List<MoviePojo> rowItem;

	/**
	 * The list is kept by reference, not copied, so getCount, getItem and getView always read the
	 * caller's current list.
	 */
	public AllMovie_Adapter(Context context, List<MoviePojo> rowItem) {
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
		// indexOf returns the first element equal to this one, so if MoviePojo.equals matches two
		// entries, the later one gets the earlier one's index as its id.
		return rowItem.indexOf(getItem(position));
	}

	/**
	 * Caches the four child views of one inflated cell so a recycled cell skips the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		ImageView imgView;
		TextView txtMov_nm, txtMov_typ, txtMov_sens;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater vi1 = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Only a fresh cell is inflated and looked up; a recycled convertView already carries its
		// holder as its tag.
		if (convertView == null) {
			convertView = vi1.inflate(R.layout.allmovie_frag_adapt, null);
			holder = new ViewHolder();
			holder.imgView = (ImageView) convertView
					.findViewById(R.id.allmov_img);
			holder.txtMov_nm = (TextView) convertView
					.findViewById(R.id.movi_nam);
			holder.txtMov_sens = (TextView) convertView
					.findViewById(R.id.sensor);
			holder.txtMov_typ = (TextView) convertView.findViewById(R.id.type);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			final MoviePojo row_pos = rowItem.get(position);
			holder.txtMov_nm.setSelected(true);
			holder.txtMov_nm.setText(row_pos.getMovieName());
			holder.txtMov_typ.setText(row_pos.getMovLang());

			// Rating colour is matched ignoring case: "U" is green, "A" red, "U/A" yellow and
			// anything else white; for example "u/a" shows as "[u/a]" in yellow, while a null or
			// empty rating clears the text.
			if (!TextUtils.isEmpty(row_pos.getMovSensor())) {
				if (row_pos.getMovSensor().equalsIgnoreCase("U")) {
					holder.txtMov_sens.setTextColor(Color.GREEN);
				} else if (row_pos.getMovSensor().equalsIgnoreCase("A")) {
					holder.txtMov_sens.setTextColor(Color.RED);
				} else if (row_pos.getMovSensor().equalsIgnoreCase("U/A")) {
					holder.txtMov_sens.setTextColor(Color.YELLOW);
				} else {
					holder.txtMov_sens.setTextColor(Color.WHITE);
				}
				if (!TextUtils.isEmpty(row_pos.getMovSensor()))
					holder.txtMov_sens.setText("[" + row_pos.getMovSensor()
							+ "]");
			} else {
				holder.txtMov_sens.setText("");
			}

			// Picasso fetches the poster asynchronously into the image view; with no URL, the logo
			// resource is set as the background instead.
			if (!TextUtils.isEmpty(row_pos.getMovieurl())) {

				Picasso.with(context)
						.load(row_pos.getMovieurl())
						.into(holder.imgView);
			} else {
				holder.imgView
						.setBackgroundResource(R.mipmap.jazzlogo);
			}

			// The listener captures the final local row_pos, so each click acts on the movie bound
			// by this getView call until the cell is rebound.
			holder.imgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The "now/com" extra carries App_Constants.CUR_TAB, which PageFragment sets
					// to "NOW SHOWING" when it becomes visible.
					if (row_pos.getPlayFlag().equalsIgnoreCase("0")) {
						Intent intent = new Intent(context,
								Videoview.class);
						intent.putExtra("movieid", row_pos.getMovId());
						intent.putExtra("now/com", App_Constants.CUR_TAB);

						context.startActivity(intent);

					} else {
						if (Utils.isAlreadyLoggedIn()) {
							Intent intent = new Intent(context,
									Play_back.class);
							context.startActivity(intent);
						} else {
							Toast.makeText(context,
									"Please Log in to continue", Toast.LENGTH_SHORT).show();
						}
					}

				}
			});
		} catch (Exception e) {
		}
		return convertView;
	}
}
