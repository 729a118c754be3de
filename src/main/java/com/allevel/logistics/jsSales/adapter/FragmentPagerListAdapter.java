/*
 * Pages a ViewPager through a fixed, caller-supplied list of fragments: position i returns the
 * i-th fragment, and the page count is the list size.
 */
package com.allevel.logistics.jsSales.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentPagerListAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    /**
     * The list is held by reference, so it must not be null and should not change size while the
     * pager is showing.
     */
    public FragmentPagerListAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
