/*
 * Hosts a two-tab waybill details screen: a ViewPager of a base-info fragment and a check
 * fragment, with a MagicIndicator tab bar bound to it. updateStatusView turns a waybill status
 * string into visibility settings for the header menu icon and the tab bar, and refreshes the
 * check tab for check statuses. A broadcast receiver is registered in setupListeners and
 * unregistered in onDestroy; on BROADCAST_REFRESH_INFO it reloads both fragments through
 * refreshFragments. The header menu opens a popup whose report item launches
 * WaybillExceptionCreateActivity with the same id extra.
 */
package com.allevel.logistics.jsSales.activity.waybill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.adapter.FragmentPagerListAdapter;
import com.allevel.logistics.jsSales.base.BaseActivity2;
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

public class WaybillInfoActivity extends BaseActivity2 {

    ViewPager viewPager;

    /**
     * The order must match tabs: index 0 is base info and index 1 is checks, because a tab click
     * calls setCurrentItem with its own position.
     */
    ArrayList<Fragment> fragments;

    WaybillBaseInfoFragment baseInfoFragment;

    WaybillCheckFragment checkFragment;

    RefreshReceiver refreshReceiver;

    View indicatorLayout;

    /**
     * Tab titles. Their count feeds the navigator's getCount, and each position maps to the
     * fragment at the same index.
     */
    List<Tabbar> tabs = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.sactivity_waybill_info);
        initStatusBar(true);

        ViewHelper.setLeftBackButton(this);
        ViewHelper.setCenterTitle(this, "运单详情");

        tabs.add(new Tabbar("运单信息", ""));
        tabs.add(new Tabbar("检查详情", ""));

        viewPager = this.findViewById(R.id.view_pager);

        fragments = new ArrayList<>();
        baseInfoFragment = new WaybillBaseInfoFragment();
        checkFragment = new WaybillCheckFragment();
        fragments.add(baseInfoFragment);
        fragments.add(checkFragment);

        viewPager.setAdapter(new FragmentPagerListAdapter(getSupportFragmentManager(), fragments));
        // Runs after the pager adapter is set, so ViewPagerHelper.bind links the indicator to a
        // pager that already holds its pages.
        initMagicIndicator();

        // Container of the tab bar; updateStatusView shows or hides it.
        indicatorLayout = findViewById(R.id.ll_indicator);

        ImageView imageView = findViewById(R.id.head_right);
        imageView.setImageResource(R.mipmap.ic_more);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View popupView = LayoutInflater.from(mContext).inflate(R.layout.spop_layout, null);

                // Built, shown as a drop-down anchored to the tapped icon, and kept final so the
                // report click below can dismiss it.
                final com.example.zhouwei.library.CustomPopWindow customPopup = new com.example.zhouwei.library.CustomPopWindow.PopupWindowBuilder(mContext)
                        .setView(popupView).enableBackgroundDark(true).setFocusable(true)
                        .setOutsideTouchable(true)
                        .create()
                        .showAsDropDown(v, 300, 0, 8);

                popupView.findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, WaybillExceptionCreateActivity.class);
                        // Forwards the id extra this activity was started with, read from the
                        // intent at click time.
                        intent.putExtra("id", getIntent().getStringExtra("id"));
                        startActivity(intent);

                        customPopup.dissmiss();
                    }
                });

            }
        });
    }

    /**
     * Returns true only for the four oil-depot and gas-station check statuses. For example,
     * GAS_STATION_CHECK_SUCCESS shows the tab bar, refreshes checkFragment and returns true.
     * FINISHED hides both the menu icon and the tab bar and returns false.
     */
    public boolean updateStatusView(String status) {

        ImageView imageView = findViewById(R.id.head_right);
        boolean iscp = false;

        // Hides the menu icon for TO_APPOINT, APPOINT and FINISHED. Any other value, null
        // included, shows it, because the constant-first equals calls return false for null.
        if ("TO_APPOINT".equals(status) || "APPOINT".equals(status) || "FINISHED".equals(status)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }

        if ("OIL_DEPOT_CHECK_ERROR".equals(status) || "OIL_DEPOT_CHECK_SUCCESS".equals(status)) {
            indicatorLayout.setVisibility(View.VISIBLE);
            iscp = true;
            checkFragment.refresh();
        } else if ("GAS_STATION_CHECK_ERROR".equals(status) || "GAS_STATION_CHECK_SUCCESS".equals(status)) {
            indicatorLayout.setVisibility(View.VISIBLE);
            iscp = true;
            checkFragment.refresh();
        } else {
            // For any other status the tab bar is hidden; the pager and its adapter are left
            // unchanged.
            indicatorLayout.setVisibility(View.GONE);
        }

        return iscp;
    }

    /**
     * Called by RefreshReceiver; refreshes both tabs whichever one is on screen, skipping any
     * fragment that is still null.
     */
    public void refreshFragments() {
        if (baseInfoFragment != null) {
            baseInfoFragment.refreshData();
        }
        if (checkFragment != null) {
            checkFragment.refresh();
        }
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the width of the bar.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // Each title goes inside a BadgePagerTitleView container. The inner
                // ColorTransitionPagerTitleView blends between the normal and selected colors
                // while the pager is swiped.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#FF333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FF0680FC"));
                simplePagerTitleView.setText(tabs.get(position).getName());
                simplePagerTitleView.setTextSize(14);
                // Because position is final per title, each title's click switches the pager to
                // its own page.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(position);
                    }
                });

                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);

                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#FF0680FC"));
                // The underline takes the width of the title text, not of the whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected void setupData() {

    }

    @Override
    protected void setupListeners() {
        // The null check keeps a second setupListeners call from registering another receiver;
        // onDestroy unregisters the receiver and clears the field, so each registration is
        // released once.
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver();
            IntentFilter filter = new IntentFilter();
            // Priority only affects delivery order for ordered broadcasts.
            filter.setPriority(1000);
            filter.addAction("BROADCAST_REFRESH_INFO");
            registerReceiver(refreshReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    /**
     * 运单详情刷新广播
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores null intents and any action other than the one the filter registered.
            if (intent == null || !"BROADCAST_REFRESH_INFO".equals(intent.getAction())) {
                return;
            }
            refreshFragments();
        }
    }
}
