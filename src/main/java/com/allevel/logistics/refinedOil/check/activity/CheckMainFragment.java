/*
 * Hosts the self-check screen: a header titled "self-check" whose right button opens
 * AddCarActivity, and a two-page ViewPager with a MagicIndicator tab strip. The tabs list supplies
 * the strip's titles and count, and the fragments list supplies the pages, so the two lists must
 * match by index. initView fills both lists and then calls initIndicator. initIndicator builds the
 * tab titles, which switch pages on click, and forwards the pager's scroll events so the indicator
 * follows swipes.
 */
package com.allevel.logistics.refinedOil.check.activity;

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
import android.widget.ImageView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.adapter.PagerFragmentAdapter;
import com.allevel.logistics.refinedOil.bean.Tabbar;
import com.allevel.logistics.refinedOil.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

@SuppressLint("InflateParams")
public class CheckMainFragment extends Fragment {

    private View rootView;
    /**
     * Kept as a field because the navigator adapter reads its size and names whenever it builds
     * title views.
     */
    List<Tabbar> tabs = new ArrayList<>();

    ViewPager viewPager;
    ArrayList<Fragment> fragments;

    ImageView headRightButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_check_main, container, false);
        initView();
        return rootView;
    }

    public void initView() {
        // Sets "自检" (self-check) as the centered header title.
        ViewHelper.setCenterTitle(rootView, "自检");
        headRightButton = rootView.findViewById(R.id.head_right);
        headRightButton.setImageResource(R.mipmap.ic_add_w);
        headRightButton.setVisibility(View.VISIBLE);
        // The extra isSelf=true is passed to AddCarActivity, which decides how it is used.
        headRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddCarActivity.class);
                intent.putExtra("isSelf", true);
                startActivity(intent);
            }
        });
        // tabs outlives the view, so it is cleared first to stop a recreated view from adding the
        // two titles again.
        tabs.clear();
        // The tab order is "进行中" (in progress) and then "已完成" (completed). The fragments below are
        // added in the same order.
        tabs.add(new Tabbar("进行中", ""));
        tabs.add(new Tabbar("已完成", ""));
        viewPager = rootView.findViewById(R.id.view_pager);
        fragments = new ArrayList<>();
        CheckListFragment djzListFragment = new CheckListFragment();
        fragments.add(djzListFragment);
        CheckAllListFragment fragment2 = new CheckAllListFragment();
        fragments.add(fragment2);
        // The child fragment manager is used because these pages live inside this fragment rather
        // than directly in the activity.
        viewPager.setAdapter(new PagerFragmentAdapter(this.getChildFragmentManager(), fragments));
        initIndicator();
    }

    private void initIndicator() {
        final MagicIndicator magicIndicator = rootView.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the two titles across the full width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is wrapped in a BadgePagerTitleView, which can hold a badge, but no
                // badge is set here.
                BadgePagerTitleView badgeTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#FF333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FF0680FC"));
                simplePagerTitleView.setText(tabs.get(index).getName());
                simplePagerTitleView.setTextSize(14);
                // index is final so the listener can use it. Tapping the title at index 1, for
                // example, shows the completed page.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                badgeTitleView.setInnerPagerTitleView(simplePagerTitleView);

                return badgeTitleView;
            }


            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#FF0680FC"));
                // With wrap-content mode, the underline is as wide as the selected title's text
                // rather than the whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // The indicator is not attached to the ViewPager any other way, so without this listener
        // it would not follow swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                magicIndicator.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                magicIndicator.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                magicIndicator.onPageScrollStateChanged(i);
            }
        });
    }

}
