/*
 * Hosts the violation lists as two pages under a tab bar. initView adds a search icon, then builds
 * two tab labels and two ViolationListFragments with types 1 and 2 in matching order. It puts the
 * pages in a ViewPager through the child fragment manager and calls initIndicator to bind a
 * CommonNavigator to that pager. Tab i, page i and check type i + 1 line up by index, so adding or
 * reordering a tab means changing the tabs, the fragments and the types together.
 */
package com.allevel.logistics.jsSales.activity.violation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.adapter.FragmentPagerListAdapter;
import com.allevel.logistics.jsSales.bean.Tabbar;
import com.allevel.logistics.jsSales.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

@SuppressLint("InflateParams")
public class ViolationFragment extends Fragment {
    /**
     * Assigned in initView after the search icon's listener is set; the listener reads it only
     * when tapped.
     */
    ViewPager viewPager;
    private View rootView;
    /**
     * Read by the navigator adapter for the count and for each title, so it must be filled before
     * initIndicator runs.
     */
    List<Tabbar> tabs = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the container's layout params apply
        // and the fragment system adds the view itself.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.sfragment_violation, container, false);
        initView();
        return rootView;
    }

    ArrayList<Fragment> fragments;
    public void initView() {
        // The listener is created before viewPager is assigned, and it works because it reads the
        // current page only when the icon is tapped.
        ViewHelper.setRightIcon(rootView,R.mipmap.sic_search,new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ViolationSearchListActivity.class);
                // The check type is the page index plus one: page 0 sends 1 and page 1 sends 2,
                // matching the types given to the two list fragments below.
                intent.putExtra("checkType",viewPager.getCurrentItem()+1);
                startActivity(intent);
            }
        });



        // Cleared because the field lives as long as the fragment instance, and onCreateView can
        // run again when the view is recreated; without this, the tab labels would be appended a
        // second time.
        tabs.clear();
        tabs.add(new Tabbar("库检",""));
        tabs.add(new Tabbar("站检",""));
        viewPager = rootView.findViewById(R.id.view_pager);
        fragments = new ArrayList<>();
        ViolationListFragment kc_fragment = new ViolationListFragment();
        ViolationListFragment zc_fragment = new ViolationListFragment();
        // These type numbers must match the page order, because the search icon derives the type
        // from the current page index.
        kc_fragment.setType(1);
        zc_fragment.setType(2);

        fragments.add(kc_fragment);
        fragments.add(zc_fragment);

        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentPagerListAdapter(getChildFragmentManager(), fragments));

        // Must run after viewPager is assigned, because the indicator is bound to it.
        initIndicator();

    }

    private void initIndicator() {
        MagicIndicator magicIndicator = rootView.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is wrapped in a badge container; no badge is set on it here.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#FF333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FF0680FC"));
                simplePagerTitleView.setText(tabs.get(index).getName());
                simplePagerTitleView.setTextSize(14);
                // The captured index makes a tapped title select the page at the same position.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#FF0680FC"));
                indicator.setMode(1);
                return indicator;

            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator following page swipes as well as title taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
