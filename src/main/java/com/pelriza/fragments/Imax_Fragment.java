/*
 * Shows an "IMAX" page with the same four nested language tabs and the same fetch flow, backed by
 * App_Constants.movieArrImax. On becoming visible, it sets CUR_TAB to "IMAX" and, when the network
 * check passes, starts an AsyncTask. That task posts a request with the "imax" code and parses
 * "d.MovieInfoItem" into the shared list. The request is skipped while that list already has
 * items. On success the tabs are flipped to rebuild the children; otherwise a toast asks the user
 * to try again.
 */
package com.pelriza.fragments;

import android.app.ProgressDialog;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.main.R;
import com.pelriza.pojos.MoviePojo;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Imax_Fragment  extends Fragment {

	/**
	 * Key under which newInstance stores the page number, read back in onCreate.
	 */
	public static final String ARG_PAGE = "ARG_PAGE";

    private int mPage;

    /**
     * Use this factory: onCreate reads the page from the arguments bundle and expects it to be
     * set.
     */
    public static Imax_Fragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        Imax_Fragment fragment = new Imax_Fragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Created in onCreateView; onPostExecute switches its tabs, so the view must exist when the
     * task completes.
     */
    FragmentTabHost mTabHost1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPage = getArguments().getInt(ARG_PAGE);

    }

    /**
     * CUR_TAB is set before fetching so the child fragments read movieArrImax. When the fragment
     * is detached, one retry is posted after 500 ms. Unlike the coming-soon page, nothing here is
     * wrapped in try/catch.
     */
    @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Regional_Fragment and the other children match this text, ignoring case, to pick the
			// IMAX list.
			App_Constants.CUR_TAB="IMAX";
			if (getActivity() != null) {
				imax();

			} else {
				// Not attached yet; try again shortly
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						imax();
					}
				}, 500);
			}
		}
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	View view=inflater.inflate(R.layout.fragment_page_layout, container, false);
    	mTabHost1=(FragmentTabHost)view.findViewById(android.R.id.tabhost);
    	// Uses the child fragment manager so the nested tab fragments belong to this page.
    	mTabHost1.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
    	mTabHost1.addTab(mTabHost1.newTabSpec("tab1").setIndicator("ALL",null),All_Fragment.class, null);
    	mTabHost1.addTab(mTabHost1.newTabSpec("tab2").setIndicator("TAMIL",null),Tamil_fragment.class, null);
    	mTabHost1.addTab(mTabHost1.newTabSpec("tab3").setIndicator("ENGLISH",null),English_Fragment.class, null);
    	mTabHost1.addTab(mTabHost1.newTabSpec("tab4").setIndicator("REGIONAL",null),Regional_Fragment.class, null);

        mTabHost1.setBackgroundColor(Color.WHITE);
        // Each tab is set to 35 dp in pixels (density 3.0 gives 105 px), with 9 sp title text in a
        // fixed colour.
        for(int i=0;i<mTabHost1.getTabWidget().getChildCount();i++)
        {
            View tabw = mTabHost1.getTabWidget().getChildAt(i);
            mTabHost1.getTabWidget().getChildAt(i).getLayoutParams().height=(int)(35 * this.getResources().getDisplayMetrics().density);
            TextView title = (TextView) tabw.findViewById(android.R.id.title);
			title.setTextColor(0xffd6144b);
            title.setTextSize(9);
        }
        return view;
    }
    /**
     * Runs a new task only when the network check passes; otherwise it returns silently.
     */
    public void imax() {
		try {
			if (Utils.isNetworkStatusAvialable(getActivity())) {
				new imax_Asynctask().execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    
    MoviePojo allpojo;

	/**
	 * The dialog is shown in onPreExecute, the fetch and parse run in doInBackground, and
	 * onPostExecute refreshes the tabs and closes the dialog, with the status field passing the
	 * result between them.
	 */
	public class imax_Asynctask extends AsyncTask<String, String, String> {
		private ProgressDialog dialog;

		private String response;

		private WebserviceJson webService;

		/**
		 * Starts as an empty string, so status.equalsIgnoreCase in onPostExecute still runs when
		 * parsing throws, and that case is treated as a failure.
		 */
		String status="";

		String url;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			// The background is made transparent so only the custom layout appears. That layout is
			// applied after show, once the dialog has built its default content.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setCancelable(false);
			dialog.show();
			dialog.setContentView(R.layout.progress_dialog);
			webService = new WebserviceJson(getActivity());
			url = getString(R.string.nowshowing_service);

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Fetches only when the shared list is null or empty; otherwise the cached items
				// are reused.
				if (null == App_Constants.movieArrImax || App_Constants.movieArrImax.size() == 0) {
					App_Constants.movieArrImax = new ArrayList<MoviePojo>();
					App_Constants.movieArrImax.clear();
					String data = webService.jsonForNow(Utils.CINE_ID(),"imax");
					response = AppHttpRequest.postData(
							url, data);
					Log.w("response", "response for now show = " + response);

					// Needs the keys d, status, StatusID and MovieInfoItem. A missing key throws
					// JSONException, which is caught below, leaving status empty.
					JSONObject json = new JSONObject(response);
					JSONObject jsonObject = json.getJSONObject("d");

					JSONObject statusJson = jsonObject
							.getJSONObject("status");
					String stsID = statusJson.getString("StatusID");

					// The items and StatusDescription are read only when StatusID matches
					// App_Constants.STSID. A refresh follows only if that description equals "OK"
					// ignoring case.
					if (stsID.equals(App_Constants.STSID)) {
						JSONArray moviDetailsArray = jsonObject.getJSONArray("MovieInfoItem");

						for (int i = 0; i < moviDetailsArray.length(); i++) {
							JSONObject addJson = moviDetailsArray.getJSONObject(i);
							allpojo = new MoviePojo();

							// All nine keys are required per item. A missing one ends the loop,
							// with earlier items kept in the shared list.
							allpojo.setMovieurl(addJson.getString("imageUrl"));
							allpojo.setMovieName(addJson.getString("Movie_strName"));
							allpojo.setMovLang(addJson.getString("Movie_strLanguage"));
							allpojo.setMovSensor(addJson.getString("Movie_strRating"));
							allpojo.setMovId(addJson.getString("Movie_strId"));
							allpojo.setMovieSubtit(addJson.getString("Movie_strCategory"));
							allpojo.setMovieType(addJson.getString("lsEffect1"));
							allpojo.setMovEffect(addJson.getString("lsEffect2"));
							allpojo.setPlayFlag(addJson.getString("lsPlayBackFlag"));
							App_Constants.movieArrImax.add(allpojo);
						}
						status = statusJson.getString("StatusDescription");

					} else {
						status = "not ok";
					}
				}else{
					// An already filled list is reported as success, so the tabs refresh without a
					// request.
					status="OK";
				}
				

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// Unlike the coming-soon page, these tab switches are not wrapped in try/catch.
			if (status.equalsIgnoreCase("OK")) {
				// Switch tabs to force the child list to reload
				mTabHost1.setCurrentTab(1);
				mTabHost1.setCurrentTab(0);

			} else if (getActivity() != null) {
				Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
			}
			// The dialog is closed whatever the outcome.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();

				}
			}

		}
	}


}
