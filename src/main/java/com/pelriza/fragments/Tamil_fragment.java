/*
 * Fills a grid with the Tamil-language movies from the shared list chosen by
 * App_Constants.CUR_TAB. After onCreateView binds the grid, the "no movies" text and the swipe
 * container, dummy copies matching movies into a new list, then sets an AllMovie_Adapter or shows
 * the text when nothing matches.
 */
package com.pelriza.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pelriza.adapters.AllMovie_Adapter;
import com.pelriza.common.App_Constants;
import com.pelriza.main.R;
import com.pelriza.pojos.MoviePojo;

import java.util.ArrayList;

public class Tamil_fragment extends Fragment {
	

	public static final String ARG_PAGE = "ARG_PAGE";

	GridView all_grid;
	MoviePojo allpojo;
	SwipeRefreshLayout mSwipeRefreshLayout;
	TextView txt_movis;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.allmoview_tabs, container, false);

		all_grid=(GridView) view.findViewById(R.id.grid_tab);
		txt_movis=(TextView) view.findViewById(R.id.txt_movie_found);
		mSwipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

		
		// Called last because dummy dereferences all three views bound above.
		dummy();

		return view;
	}
	/**
	 * Aliases one of the App_Constants lists after dummy runs; if CUR_TAB names none of them it
	 * remains this empty list.
	 */
	ArrayList<MoviePojo> allMovieArr1 = new ArrayList<MoviePojo>();
	AllMovie_Adapter engMovie_adapter=null;
	

	public void dummy() {

		ArrayList<MoviePojo> allTamilArr = new ArrayList<MoviePojo>();
		
		allTamilArr.clear();

		// Case-insensitive, so "coming soon" picks the same list as "COMING SOON".
		if (App_Constants.CUR_TAB.equalsIgnoreCase("NOW SHOWING")) {
			allMovieArr1=App_Constants.movieArrNow;
		} else if (App_Constants.CUR_TAB.equalsIgnoreCase("COMING SOON")) {
			allMovieArr1=App_Constants.movieArrComing;
		}else if (App_Constants.CUR_TAB.equalsIgnoreCase("IMAX")) {
			allMovieArr1=App_Constants.movieArrImax;
		}

		try {

			if (allMovieArr1 != null) {
				for (int i = 0; i < allMovieArr1.size(); i++) {
					// A movie whose language is "TAMIL" also matches; one with a null language
					// throws, and the catch skips both the adapter and the empty text.
					if (allMovieArr1.get(i).getMovLang()
							.equalsIgnoreCase("Tamil")) {
						allTamilArr.add(allMovieArr1.get(i));
					}
				}
			}
			if (allTamilArr.size() > 0) {
				engMovie_adapter= new AllMovie_Adapter(getActivity(), allTamilArr);
				all_grid.setAdapter(engMovie_adapter);
			}else {
				txt_movis.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refreshItems();
			}
		});


	}
	void refreshItems() {
		// Load complete
		onItemsLoadComplete();
	}

	/**
	 * Pulling to refresh ends here without rebuilding the grid, so only the spinner changes.
	 */
	void onItemsLoadComplete() {
		// Stop refresh animation
		mSwipeRefreshLayout.setRefreshing(false);
	}

}
