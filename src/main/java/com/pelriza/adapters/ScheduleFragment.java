/*
 * Tab page fragment that stores its page index in the arguments bundle via newInstance, reads it
 * back in onCreate, and inflates the allmoview_tabs layout without attaching it to the container.
 */
package com.pelriza.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pelriza.main.R;

public class ScheduleFragment extends Fragment {
	public static final String ARG_PAGE = "ARG_PAGE";
	private int mPage;
	GridView grid ;

	public static ScheduleFragment newInstance(int page) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		ScheduleFragment fragment = new ScheduleFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the index that newInstance stored; getArguments() returns null if the fragment was
		// built some other way.
		mPage = getArguments().getInt(ARG_PAGE);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView =inflater.inflate(R.layout.allmoview_tabs, container, false);
		return rootView;
	}
}
