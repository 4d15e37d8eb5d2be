/*
 * Pager adapter for four fixed tabs. getItem builds each tab's fragment by position and records
 * that tab's title in App_Constants.CUR_TAB, and getPageTitle reads titles in the same order from
 * tabTitles.
 */
package com.pelriza.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelriza.common.App_Constants;
import com.pelriza.fragments.Coming_Fragment;
import com.pelriza.fragments.Imax_Fragment;
import com.pelriza.wallet.Wallet_BlinkFragment;

public class TabsPagerAdapter1 extends FragmentPagerAdapter {
	final int PAGE_COUNT = 4;
	private String tabTitles[] = new String[] { "NOW SHOWING", "IMAX","COMING SOON",
			"B'LINK" };


	public TabsPagerAdapter1(FragmentManager fm) {
		super(fm);

	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when a page's fragment is first created, so CUR_TAB
		// holds the last tab built, not necessarily the one on screen.
		switch (position) {
		case 0:
			App_Constants.CUR_TAB = "NOW SHOWING";
			return PageFragment.newInstance(0);
		case 1:
			App_Constants.CUR_TAB = "IMAX";
			return Imax_Fragment.newInstance(1);
		case 2:
			App_Constants.CUR_TAB = "COMING SOON";
			return Coming_Fragment.newInstance(2);
		case 3:
			App_Constants.CUR_TAB = "B'LINK";
			return Wallet_BlinkFragment.newInstance(3);
		default:
			break;
		}
		// Positions outside 0 to 3 give null; getCount keeps the pager within that range.
		return null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitles[position];
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;

	}
}
