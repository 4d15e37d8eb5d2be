/*
 * Shows a grid of the English-language movies from the shared list that App_Constants.CUR_TAB
 * picks. onCreateView binds the grid, the empty-state text and the swipe container, then dummy
 * filters the list and either attaches an AllMovie_Adapter or reveals the empty text.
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

public class English_Fragment extends  Fragment {

	GridView all_grid;

	public static final String ARG_PAGE = "ARG_PAGE";

	TextView txt_movis;
	SwipeRefreshLayout mSwipeRefreshLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.allmoview_tabs, container, false);
		mSwipeRefreshLayout =(SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		all_grid=(GridView) view.findViewById(R.id.grid_tab);
		txt_movis=(TextView) view.findViewById(R.id.txt_movie_found);
		// dummy uses the three views found above, so it must run after they are bound.
		dummy();
		return view;
	}

	/**
	 * Once dummy picks a list, this points at the shared App_Constants list itself; it stays this
	 * empty list if CUR_TAB matches none of the three names.
	 */
	ArrayList<MoviePojo> allMovieArr = new ArrayList<MoviePojo>();
	
	AllMovie_Adapter engMovie_adapter=null;
	

	public void dummy() {

		ArrayList<MoviePojo> allTamilArr = new ArrayList<MoviePojo>();
		
		allTamilArr.clear();
		
		if (App_Constants.CUR_TAB.equalsIgnoreCase("NOW SHOWING")) {
			allMovieArr=App_Constants.movieArrNow;
		} else if (App_Constants.CUR_TAB.equalsIgnoreCase("COMING SOON")) {
			allMovieArr=App_Constants.movieArrComing;
		}else if (App_Constants.CUR_TAB.equalsIgnoreCase("IMAX")) {
			allMovieArr=App_Constants.movieArrImax;
		}

		try {

			if (allMovieArr != null) {
				for (int i = 0; i < allMovieArr.size(); i++) {
					// Movies with languages "english", "Tamil" and "ENGLISH" keep two; a null
					// language throws, the catch below swallows it, and no adapter is set.
					if (allMovieArr.get(i).getMovLang().equalsIgnoreCase("English")) {
						allTamilArr.add(allMovieArr.get(i));
					}
				}
			}

			
			if (allTamilArr.size() > 0) {
				engMovie_adapter= new AllMovie_Adapter(getActivity(), allTamilArr);
				all_grid.setAdapter(engMovie_adapter);
			} else {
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
	 * refreshItems comes straight here, so a pull only stops the spinner and never re-reads the
	 * lists.
	 */
	void onItemsLoadComplete() {
		// Stop refresh animation
		mSwipeRefreshLayout.setRefreshing(false);
	}
	

}
