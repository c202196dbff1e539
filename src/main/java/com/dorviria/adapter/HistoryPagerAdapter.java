/*
 * Supplies two history pages to a ViewPager: position 0 builds a new RewardHistoryFragment, any
 * other position a RedeemHistoryFragment, and TITLES sets both the page count and the tab labels,
 * so the two must stay in step.
 */
package com.dorviria.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorviria.fragment.RedeemHistoryFragment;
import com.dorviria.fragment.RewardHistoryFragment;

/**
 * The two history pages: offer rewards ("Penawaran") and redeemed credit ("Pulsa").
 */
public class HistoryPagerAdapter extends FragmentStatePagerAdapter {

    private static final String[] TITLES = {"Penawaran", "Pulsa"};

    public HistoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new RewardHistoryFragment();
        }
        return new RedeemHistoryFragment();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only 0 and 1 are valid; any other position throws ArrayIndexOutOfBoundsException.
        return TITLES[position];
    }
}
