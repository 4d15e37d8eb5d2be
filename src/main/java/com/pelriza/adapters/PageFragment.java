/*
 * Shows a page with an animated quick-book button and a nested tab host of four movie fragments
 * (ALL, TAMIL, ENGLISH, REGIONAL). When the page becomes visible, it sets App_Constants.CUR_TAB
 * and, if the network is up, runs Top3_Asynctask. The task fills the shared static
 * App_Constants.movieArrNow from a web service, but only when that list is null or empty. On an
 * "OK" status it switches the tab host to tab 1 and back to tab 0, which detaches and reattaches
 * the ALL tab's fragment. On any other status it shows a retry toast.
 */
package com.pelriza.adapters;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.fragments.All_Fragment;
import com.pelriza.fragments.English_Fragment;
import com.pelriza.fragments.Regional_Fragment;
import com.pelriza.fragments.Tamil_fragment;
import com.pelriza.main.QuickBook;
import com.pelriza.main.R;
import com.pelriza.pojos.MoviePojo;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageFragment extends Fragment {

	public static final String ARG_PAGE = "ARG_PAGE";
	ImageView imgTabQuick;
	TextView textclick;
	FragmentTabHost mTabHost;
	private int mPage;
	MoviePojo allpojo;
	GridView grid;

	/**
	 * The page number goes into the arguments bundle, which onCreate reads back, so the fragment
	 * must be built here rather than with the bare constructor.
	 */
	public static PageFragment newInstance(int page) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		PageFragment fragment = new PageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPage = getArguments().getInt(ARG_PAGE);

		Log.w("PageFragment", "tabposistion" + mPage);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_page_layout, container,
				false);

		imgTabQuick = (ImageView) view.findViewById(R.id.tab_quick1);

		imgTabQuick.setVisibility(View.VISIBLE);
		try {
			// The background must be an AnimationDrawable for the cast in the posted runnable.
			// Starting it is deferred with post so it runs after the view is attached to a window.
			imgTabQuick.setBackgroundResource(R.drawable.anim);
			imgTabQuick.post(new Runnable() {
				@Override
				public void run() {
					AnimationDrawable frameAnimation = (AnimationDrawable) imgTabQuick
							.getBackground();

					frameAnimation.start();

				}
			});

			imgTabQuick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getActivity(), QuickBook.class);
					// Clears the movie id stored in Alldetails before QuickBook opens.
					Alldetails.setMovieId("");
					startActivity(intent);

				}
			});

			mTabHost = (FragmentTabHost) view
					.findViewById(android.R.id.tabhost);
			// setup must come before addTab. The child fragment manager nests the tab fragments
			// inside this fragment.
			mTabHost.setup(getActivity(), getChildFragmentManager(),
					android.R.id.tabcontent);

			mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("ALL",
					null), All_Fragment.class, null);
			mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("TAMIL",
					null), Tamil_fragment.class, null);
			mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator("ENGLISH",
					null), English_Fragment.class, null);
			mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator("REGIONAL",
					null), Regional_Fragment.class, null);

			mTabHost.setBackgroundColor(Color.WHITE);
			// Each tab is set to 35 dp in pixels, for example 70 px at density 2.0, and its title
			// gets the custom colour and a text size of 9.
			for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
				View tab = mTabHost.getTabWidget().getChildAt(i);
				mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) (35 * getResources()
						.getDisplayMetrics().density);

				TextView tv = (TextView) tab
						.findViewById(android.R.id.title);
				tv.setTextColor(0xffd6144b);
				tv.setTextSize(9);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Work happens only when the page turns visible. If no activity is attached yet, dummy is
		// retried once after 500 ms without checking the activity again.
		if (isVisibleToUser) {
			App_Constants.CUR_TAB = "NOW SHOWING";

			if (getActivity() != null) {
				dummy();
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						dummy();
					}
				}, 500L);
			}
		}
	}

	public void dummy() {
		try {
			if (Utils.isNetworkStatusAvialable(getActivity())) {
				new Top3_Asynctask().execute();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onPreExecute runs on the UI thread and shows a non-cancelable dialog. The network call and
	 * parsing run in doInBackground. onPostExecute refreshes the tabs or shows a toast, then
	 * dismisses the dialog.
	 */
	public class Top3_Asynctask extends AsyncTask<String, String, String> {
		private WebserviceJson webService;
		private String response;
		ProgressDialog dialog;
		String status = "";
		String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setCancelable(false);
			dialog.show();
			// setContentView follows show() because ProgressDialog installs its own layout when
			// first shown, which would replace a layout set earlier.
			dialog.setContentView(R.layout.progress_dialog);

			webService = new WebserviceJson(getActivity());
			url = getString(R.string.nowshowing_service);
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// A non-empty cached list skips the request and forces status "OK". After a fetch,
				// status holds the server's StatusDescription, so the tabs refresh only if that
				// text equals "OK", ignoring case.
				if (App_Constants.movieArrNow == null
						|| App_Constants.movieArrNow.size() == 0) {
					App_Constants.movieArrNow = new ArrayList<MoviePojo>();
					App_Constants.movieArrNow.clear();
					// The request body is built by WebserviceJson from Utils.CINE_ID() and the
					// code "ns", then posted to the now-showing URL.
					String res = webService.jsonForNow(Utils.CINE_ID(), "ns");

					response = AppHttpRequest
							.postData(
									url,
									res);
					Log.w("response", "response for now show = " + response);

					// The expected response shape is
					// {"d":{"status":{"StatusID","StatusDescription"},"MovieInfoItem":[...]}}. A
					// missing key throws JSONException, which leaves status "" so the toast shows;
					// items added before the failure stay in movieArrNow.
					JSONObject objinside = new JSONObject(response)
							.getJSONObject("d");
					
					if (objinside.getJSONObject("status")
							.getString("StatusID")
							.equals(App_Constants.STSID)) {
						JSONArray jarryinside = objinside
								.getJSONArray("MovieInfoItem");
						for (int j = 0; j < jarryinside.length(); j++) {
							JSONObject jobjinside = jarryinside
									.getJSONObject(j);
							// Each array element gets a new MoviePojo filled field by field.
							// getString throws if any listed key is absent.
							allpojo = new MoviePojo();

						
							allpojo.setMovieurl(jobjinside
									.getString("imageUrl"));
							allpojo.setMovieName(jobjinside
									.getString("Movie_strName"));
							allpojo.setMovLang(jobjinside
									.getString("Movie_strLanguage"));
							allpojo.setMovSensor(jobjinside
									.getString("Movie_strRating"));
							allpojo.setMovId(jobjinside
									.getString("Movie_strId"));
							allpojo.setMovieSubtit(jobjinside
									.getString("Movie_strCategory"));
							allpojo.setMovieType(jobjinside
									.getString("lsEffect1"));
							allpojo.setMovEffect(jobjinside.getString("lsEffect2"));
							allpojo.setPlayFlag(jobjinside.getString("lsPlayBackFlag"));
							App_Constants.movieArrNow.add(allpojo);
						}
						status = objinside.getJSONObject("status").getString(
								"StatusDescription");

					} else {
						status = "not ok";
					}
				} else {
					status = "OK";
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (status.equalsIgnoreCase("OK")) {
				try {
					// Switching away and back makes FragmentTabHost detach and reattach the ALL
					// tab's fragment, so its view is created again after the data arrives.
					mTabHost.setCurrentTab(1);
					mTabHost.setCurrentTab(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (getActivity() != null) {
				Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
			}
			// The dialog is dismissed on both the success and failure paths.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

		}
	}

}
