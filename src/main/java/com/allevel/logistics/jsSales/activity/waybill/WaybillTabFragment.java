/*
 * Hosts two waybill lists in a ViewPager, one built with list type 0 under the first tab and one
 * with list type 1 under the second, and drives a MagicIndicator tab strip from the same tabs
 * list. A search icon opens WaybillSearchListActivity with the current page index. Each time the
 * fragment resumes, it posts a notice request and shows or hides the notice bar from the reply.
 * tabs and fragments are filled in the same order, so a tab index and its page index match.
 */
package com.allevel.logistics.jsSales.activity.waybill;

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
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.jsSales.bean.IData.IString;
import com.allevel.logistics.jsSales.bean.Tabbar;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.jsSales.util.JsonUtil;
import com.allevel.logistics.jsSales.util.ToastUtil;
import com.allevel.logistics.jsSales.util.ViewHelper;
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

/**
 * 运单
 */
@SuppressLint("InflateParams")
public class WaybillTabFragment extends Fragment {
    private View rootView;
    ViewPager viewPager;

    List<Tabbar> tabs = new ArrayList<Tabbar>();
    ArrayList<Fragment> fragments;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(
                R.layout.sfragment_waybill, container, false);
        initView();
        return rootView;

    }

    public void initView() {
        ViewHelper.setRightIcon(rootView, R.mipmap.sic_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WaybillSearchListActivity.class);
                // pageType is the ViewPager index: 0 for the first list and 1 for the second.
                intent.putExtra("pageType", viewPager.getCurrentItem());
                startActivity(intent);
            }
        });
        // Cleared first because initView runs on every onCreateView, and tabs is a field that
        // outlives the view.
        tabs.clear();
        tabs.add(new Tabbar("驾驶员", ""));
        tabs.add(new Tabbar("押运员", ""));


        viewPager = rootView.findViewById(R.id.view_pager);
        fragments = new ArrayList<>();
        WaybillListFragment driverFragment = new WaybillListFragment();
        WaybillListFragment securityFragment = new WaybillListFragment();

        driverFragment.setListType(0);
        securityFragment.setListType(1);
        fragments.add(driverFragment);
        fragments.add(securityFragment);

        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new FragmentPagerListAdapter(
                getChildFragmentManager(), fragments));

        initIndicator();
    }

    private void initIndicator() {
        MagicIndicator magicIndicator = rootView.findViewById(R.id.magic_indicator);
        final CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the titles across the full width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The title count comes from tabs, which needs as many entries as fragments for
                // every tab to have a page.
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is a colour-changing text view wrapped in a badge container; tapping
                // it moves the pager to that index.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#FF333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FF0680FC"));
                simplePagerTitleView.setText(tabs.get(index).getName());
                simplePagerTitleView.setTextSize(14);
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
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setColors(Color.parseColor("#FF0680FC"));
                linePagerIndicator.setMode(1);
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes pager swipes move the indicator, while the title listeners handle the
        // other direction.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The notice is fetched again on every resume, so it reflects changes made while the
        // screen was hidden.
        loadNotice();
    }

    private void loadNotice(){
        String url = "https://api.example/refined-js/app-driver/notice/noticeInfo";
        // The request is tagged with this fragment and uses the library's default cache mode.
        OkHttpUtil.post(url).tag(this)
                .cacheMode(CacheMode.DEFAULT).execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                handleResponse(body, call, response);
            }
            public void handleResponse(String body, Call call, Response response){
                BaseData data = JsonUtil.fromJson(body,BaseData.class);
                // A reply that is not ok shows its message as a toast and leaves the notice bar as
                // it was. An ok reply is parsed again as IString: non-null data is shown in the
                // bar, and null data hides it.
                if( !data.isOk()) {
                    ToastUtil.show( getActivity(), data.getMsg());
                }else{
                    IString info = JsonUtil.fromJson(body, IString.class);
                    if( info != null && info.getData() != null){
                        rootView.findViewById(R.id.ll_notice).setVisibility(View.VISIBLE);;
                        ViewHelper.setTextById(rootView, R.id.tv_notice, info.getData());;
                    }else{
                        rootView.findViewById(R.id.ll_notice).setVisibility(View.GONE);;
                    }
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

}
