/*
 * Shows one waybill as two swipeable pages, a waybill-info fragment and a load/unload-handling
 * fragment, with a tab strip kept in step with the pager. The info fragment is reloaded on every
 * resume and whenever a BROADCAST_REFRESH_INFO broadcast arrives, while BROADCAST_REFRESH_STATUS
 * closes the screen. A bottom submit bar is shown or hidden through setBottomVisible. Its button
 * opens ReceiptAlertActivity with the order code and the token stored in CommonUtil. When no token
 * is stored yet, it first fetches a tip from the server, stores that tip's content as the token
 * and then retries the submit.
 */
package com.allevel.logistics.oilDeposit.activity.waybill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.adapter.FragmentTabAdapter;
import com.allevel.logistics.oilDeposit.activity.receipt.ReceiptAlertActivity;
import com.allevel.logistics.oilDeposit.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.oilDeposit.bean.IData.ITipData;
import com.allevel.logistics.oilDeposit.bean.Tabbar;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.oilDeposit.util.CommonUtil;
import com.allevel.logistics.oilDeposit.util.GsonUtil;
import com.allevel.logistics.oilDeposit.util.HeadUtils;
import com.allevel.logistics.oilDeposit.util.UiUtil;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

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

import okhttp3.Call;
import okhttp3.Response;

/***
 * 运单信息
 */
public class WaybillInfoActivity extends BaseActivity2 {

    /**
     * Shared by the fragment adapter, the tab click listeners and ViewPagerHelper.bind, so it must
     * be assigned before initMagicIndicator1 runs.
     */
    ViewPager viewPager;
    ArrayList<Fragment> fragments;
    WaybillInfoFragment infoFragment;
    WaybillHandlingFragment ctrlFragment;
    /**
     * Read from the "orderCode" intent extra and null when the extra is absent; setBottomVisible's
     * submit button passes it on to ReceiptAlertActivity.
     */
    private String orderCode;

    /**
     * Supplies the tab titles and the tab count. Tabs and pages are matched by index, so this list
     * and fragments must hold entries in the same order and number.
     */
    List<Tabbar> tabs = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.oactivity_waybill_info);
        initStatusBar( true);
        HeadUtils.initHeadLeftBack(this);

        orderCode = getIntent().getStringExtra("orderCode");

        // Title 0 belongs to infoFragment and title 1 to ctrlFragment, matching the order in which
        // they are added below.
        tabs.add(new Tabbar("运单信息",""));
        tabs.add(new Tabbar("装卸信息",""));

        viewPager = findViewById(R.id.view_pager);
        fragments = new ArrayList<>();
        // 运单信息
        infoFragment = new WaybillInfoFragment();
        ctrlFragment = new WaybillHandlingFragment();

        fragments.add(infoFragment);
        fragments.add(ctrlFragment);

        // The adapter serves fragments by position, so page 0 is the info fragment and page 1 is
        // the handling fragment.
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));

        // Called last because it binds the indicator to the viewPager assigned above.
        initMagicIndicator1();

    }

    /**
     * Reloads only the info page; the handling fragment is not refreshed here. The null check
     * covers calls made before initView has created the fragment.
     */
    public void refreshInfo() {
        if (infoFragment != null) {
            infoFragment.refreshData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, for example after
        // ReceiptAlertActivity closes, so the info page shows current data.
        refreshInfo();
    }

    private void initMagicIndicator1() {
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the full width, so each of the two tabs takes
        // half.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is wrapped in a badge container, although no badge is set here.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // Normal and selected colours are equal, so the colour transition shows no change;
                // the underline indicator alone marks the current tab.
                simplePagerTitleView.setNormalColor(Color.parseColor("#FFFFFFFF"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFFFF"));
                simplePagerTitleView.setText(tabs.get(index).getName());
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so tapping title 1 jumps to page 1.
                        viewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);

                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#FFFFFFFF"));
                // Wrap-content mode sizes the underline to the title text rather than the whole
                // tab cell.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, keeping the
        // underline aligned while swiping.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


    @Override
    protected void initReceiver() {
        // The null guard prevents the receiver from being registered twice if this method runs
        // again.
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver();
            IntentFilter filter = new IntentFilter();
            // The priority only affects delivery order for ordered broadcasts.
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            filter.addAction("BROADCAST_REFRESH_INFO");
            filter.addAction("BROADCAST_REFRESH_STATUS");
            registerReceiver(refreshReceiver, filter);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters and clears the field so the guard in initReceiver stays consistent.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    RefreshReceiver refreshReceiver;


    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && "BROADCAST_REFRESH_INFO".equals(intent.getAction())) {
                refreshInfo();
            } else if (intent != null && "BROADCAST_REFRESH_STATUS".equals(intent.getAction())) {
                // A status change ends this screen rather than refreshing it.
                finish();
            }
        }
    }

    /**
     * Each call with true installs a new listener on the submit button, replacing the previous
     * one. The listener reads orderCode when the button is tapped.
     */
    public void setBottomVisible(boolean visible) {

        View view = findViewById(R.id.ll_bottom);
        if (visible) {
            view.setVisibility(View.VISIBLE);

            View tvSubmit = view.findViewById(R.id.tv_submit);
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitOrder(orderCode);
                }
            });
        } else {
            view.setVisibility(View.GONE);
        }

    }

    private void submitOrder(String orderCode) {
        // With no stored token, the fetch runs and calls back into this method after storing the
        // content. That second call opens the receipt screen only if getToken no longer returns
        // null.
        if (CommonUtil.getToken() == null) {
            fetchTips(orderCode);
            return;
        }

        Intent intent = new Intent(this, ReceiptAlertActivity.class);
        intent.putExtra("orderCode", orderCode);
        intent.putExtra("content", CommonUtil.getToken());
        startActivity(intent);
    }

    private void fetchTips(final String serverId) {

        // The loading dialog is dismissed in both onSuccess and onError.
        loadingDialog.showLoading("加载中...");
        OkHttpUtil.post("http://203.0.113.10:7001/api/app-driver/tips/byKey?key=KEY_1")
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        ResponseData(s, call, response);
                    }

                    public void ResponseData(String data, Call call, Response response) {

                        loadingDialog.dismissLoading();

                        // The response is parsed twice: first as BaseData to check the status and
                        // message, then as ITipData to read the payload.
                        BaseData baseData = GsonUtil.fromJson(data, BaseData.class);
                        if (!baseData.isOk()) {
                            // A failed status shows the server message, and nothing is stored.
                            UiUtil.showShortToast(WaybillInfoActivity.this.context, baseData.getMsg());
                        } else {
                            ITipData tipData = GsonUtil.fromJson(data, ITipData.class);
                            // If the payload, its data or its content is missing, nothing follows:
                            // no toast and no navigation.
                            if (tipData != null && tipData.getData() != null
                                    && tipData.getData().getContent() != null) {
                                // Stores the tip content as the token, so later taps open the
                                // receipt screen without another request.
                                CommonUtil.setToken(tipData.getData().getContent());
                                // serverId is the order code that submitOrder received.
                                submitOrder(serverId);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Errors only close the loading dialog; the user gets no message and the
                        // submit is not retried.
                        super.onError(call, response, e);
                        loadingDialog.dismissLoading();
                    }

                });
    }

}
