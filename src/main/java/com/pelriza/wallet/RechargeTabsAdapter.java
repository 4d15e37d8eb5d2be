/*
 * Supplies the pager's pages: positions 0, 1 and 2 give the recharge, send-money and history
 * fragments, each created with its own position, titled by tabTitles at that index.
 */
package com.pelriza.wallet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class RechargeTabsAdapter extends FragmentPagerAdapter {
    /**
     * Must equal the tabTitles length and the number of getItem cases, since getPageTitle indexes
     * the array directly.
     */
    final int PAGE_COUNT = 3;
    private String tabTitles[] = new String[] { "RECHARGE", "SEND MONEY", "TRANSACTION HISTORY" };
    public RechargeTabsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return RechargeFragment.newInstance(0);
            case 1:
                return SendMoneyFragment.newInstance(1);
            case 2:
                return TransHistFragment.newInstance(2);
            default:
                // Reached only for positions outside getCount.
                return null;
        }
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
