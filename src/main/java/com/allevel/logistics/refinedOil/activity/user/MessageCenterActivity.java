/*
 * Shows the message center as two swipeable pages, one for waybill notices and one for system
 * messages. init fills the tab titles and the fragment list in matching order, installs them in
 * the ViewPager, then calls setupIndicator. setupIndicator builds a tab strip from the same titles
 * and binds it to the pager, so swiping and tapping stay in sync. The tab list, the fragment list
 * and the pager are shared fields that the indicator adapter reads later, so the tab at position i
 * must describe the fragment at position i.
 */
package com.allevel.logistics.refinedOil.activity.user;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.adapter.PagerFragmentAdapter;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.Tabbar;
import com.allevel.logistics.refinedOil.util.ViewHelper;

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

public class MessageCenterActivity extends BaseActivity2 {

    ViewPager viewPager;
    ArrayList<Fragment> fragments;

    MessageListFragment waybillFragment;
    ReceiveListFragment systemFragment;

    /**
     * Titles for the indicator, in the same order as fragments; getCount reads this list's size,
     * so it must have as many entries as fragments.
     */
    List<Tabbar> tabs = new ArrayList<>();

    @Override
    protected void init() {
        setContentView(R.layout.activity_message_center);
        setStatusBarEnabled(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "消息通知");

        // Tab 0 labels the waybill fragment and tab 1 the system fragment, matching the order the
        // fragments are added below.
        tabs.add(new Tabbar("运单通知", ""));
        tabs.add(new Tabbar("系统消息", ""));

        viewPager = findViewById(R.id.view_pager);
        fragments = new ArrayList<>();

        waybillFragment = new MessageListFragment();
        systemFragment = new ReceiveListFragment();

        fragments.add(waybillFragment);
        fragments.add(systemFragment);

        // Position i in fragments is page i, and it lines up with tabs.get(i) in the indicator.
        viewPager.setAdapter(new PagerFragmentAdapter(getSupportFragmentManager(), fragments));

        // This must run after viewPager is assigned, because the click listeners and
        // ViewPagerHelper.bind both use that field.
        setupIndicator();
    }

    @Override
    protected void onResumeView() {

    }

    @Override
    protected void onDestroyView() {

    }

    private void setupIndicator() {
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the full strip width instead of letting it scroll,
        // which suits a fixed two-tab layout.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int i) {
                // Each title is wrapped in a badge container, but no badge is set here, so only
                // the inner title shows.
                BadgePagerTitleView badgeView = new BadgePagerTitleView(context);
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(Color.parseColor("#FF333333"));
                // The selected title color matches the indicator line color in getIndicator, so
                // the active tab and its underline share one color.
                titleView.setSelectedColor(Color.parseColor("#FF0680FC"));
                titleView.setText(tabs.get(i).getName());
                titleView.setTextSize(14f);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping title i jumps the pager to page i; the indicator then follows
                        // through the binding set up in setupIndicator.
                        viewPager.setCurrentItem(i);
                    }
                });
                badgeView.setInnerPagerTitleView(titleView);
                return badgeView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#FF0680FC"));
                // In wrap-content mode the underline is as wide as the title text, not the whole
                // tab cell.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, which
        // animates the title colors and the line.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
