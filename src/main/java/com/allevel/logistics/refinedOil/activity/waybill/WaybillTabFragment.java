/*
 * Builds the waybill tab screen: it asks the server for the list of waybill statuses, turns each
 * status into a Tabbar, and then creates one WaybillListFragment per tab in a ViewPager with a
 * MagicIndicator title bar. The calls run in order from onCreateView to setupHeader to
 * loadStatusConfig; setupViewPager and setupMagicIndicator run only inside the response callback,
 * so the pager is empty until the server answers. If the answer holds no statuses, or the request
 * fails, four fixed statuses are used instead. If the server reports a failure, only a toast is
 * shown and no pager is built. The shared tabs list drives both the page fragments and the title
 * views, so index i means the same status in both.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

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
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.ISelectStateType;
import com.allevel.logistics.refinedOil.bean.SelectStateType;
import com.allevel.logistics.refinedOil.bean.Tabbar;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import okhttp3.Response;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class WaybillTabFragment extends Fragment {
    private View rootView;
    ViewPager viewPager;
    ArrayList<Fragment> fragments;
    /**
     * Position i in this list matches fragments.get(i) and title i in the indicator; it is filled
     * only by the network callbacks.
     */
    List<Tabbar> tabs = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_waybill, null);
        setupHeader();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancels every request tagged with this fragment, so no callback builds pages after the
        // view is gone.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }

    public void setupHeader() {
        ViewHelper.setCenterTitle(rootView, "押运任务");
        final ImageView rightIcon = rootView.findViewById(R.id.head_right);
        rightIcon.setImageResource(R.mipmap.ic_search);
        rightIcon.setVisibility(View.VISIBLE);
        // The search icon opens WaybillSearchActivity; this needs no tab data and works before the
        // status list arrives.
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WaybillSearchActivity.class);
                startActivity(intent);
            }
        });
        // Sends the request only; the pager and indicator are set up later in its callback.
        loadStatusConfig();
    }

    private void setupViewPager() {
        viewPager = rootView.findViewById(R.id.view_pager);
        fragments = new ArrayList<>();
        // Each page gets its status before the pager can create its view, because
        // WaybillListFragment reads the state once in setupList.
        for (int i = 0; i < tabs.size(); i++) {
            WaybillListFragment fragment = new WaybillListFragment();
            fragment.setState(tabs.get(i).getState());
            fragment.setTabFragment(this);
            fragments.add(fragment);
        }
        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        viewPager.setAdapter(new PagerFragmentAdapter(getChildFragmentManager(), fragments));
        // Keeps one neighbouring page alive on each side, so a page already built is refreshed on
        // selection rather than recreated.
        viewPager.setOffscreenPageLimit(1);
        setupMagicIndicator();
    }

    private void setupMagicIndicator() {
        final MagicIndicator magicIndicator = rootView.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the titles across the bar's width instead of making the bar scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is wrapped in a badge container, but no badge is set here.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#FF333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FF0680FC"));
                simplePagerTitleView.setText(tabs.get(index).getName());
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured as final, so each title opens its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#FF0680FC"));
                indicator.setMode(1);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            // Reloads the newly selected list so its data is current each time the tab is shown.
            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                Fragment fragment = fragments.get(position);
                if (fragment != null) {
                    // The cast holds because setupViewPager fills fragments only with
                    // WaybillListFragment objects.
                    WaybillListFragment fragment1 = (WaybillListFragment) fragment;
                    fragment1.reloadData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    private void loadStatusConfig() {
        Map<String, Object> params = new HashMap<>();
        params.put("platformType", "APP_DRIVER_TOP");
        // An empty distributionType is sent, together with the fixed platformType.
        params.put("distributionType", "");
        JSONObject jsonData = CommonUtil.mapToJson(params);
        PostRequest request = OkHttpUtil
                .post("https://server.example/refined_driver/driver/waybill/queryStatusConfig")
                .tag(this)
                .upJson(jsonData)
                .cacheMode(CacheMode.DEFAULT);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String result, okhttp3.Call call, Response response) {
                // The fragment's view may already be destroyed when the callback runs; building
                // pages then would touch views that no longer exist.
                if (getView() == null) {
                    return;
                }
                parseResponse(result, call, response);
            }

            public void parseResponse(String result, okhttp3.Call call, Response response) {
                BaseData baseData = GsonUtil.fromJson(result, BaseData.class);
                // On a server-side failure the tabs are left as they are and no pager is built, so
                // the screen stays without pages.
                if (!baseData.isOk()) {
                    DialogUtil.showToast(getContext(), baseData.getMsg());
                } else {
                    // Cleared first so a repeated response cannot duplicate tabs.
                    tabs.clear();
                    ISelectStateType selectStateType = GsonUtil.fromJson(result, ISelectStateType.class);
                    // For example, a response with two statuses gives two tabs, each using its
                    // statusText as the title and its statusValue as the list state.
                    if (selectStateType != null && selectStateType.getData() != null && selectStateType.getData().size() > 0) {
                        for (SelectStateType item : selectStateType.getData()) {
                            tabs.add(new Tabbar(item.getStatusText(), item.getStatusValue()));
                        }
                        setupViewPager();
                    } else {
                        // Fallback used when the call succeeds but returns no statuses; it has the
                        // same four tabs as the error path.
                        tabs.add(new Tabbar("全部", "ALL"));
                        tabs.add(new Tabbar("进行中", "ONGOING"));
                        tabs.add(new Tabbar("已完成", "FINISHED"));
                        tabs.add(new Tabbar("待评价", "WAIT_EVALUATE"));
                        setupViewPager();
                    }
                }
            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Same guard as in onSuccess, but here the four default tabs are still built
                // whenever the view exists, whatever the error.
                if (getView() == null) {
                    return;
                }
                // 异常情况默认
                tabs.clear();
                tabs.add(new Tabbar("全部", "ALL"));
                tabs.add(new Tabbar("进行中", "ONGOING"));
                tabs.add(new Tabbar("已完成", "FINISHED"));
                tabs.add(new Tabbar("待评价", "WAIT_EVALUATE"));
                setupViewPager();
            }
        });
    }
}
