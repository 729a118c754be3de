/*
 * Shows one plan type's waybills, split into status tabs that are loaded from the server.
 * onCreateView inflates the layout, and initView requests the status configuration for planType.
 * On success the tabs list is rebuilt from the response, initViewPager creates one
 * WaybillListFragment per status, and initIndicator binds the tab strip. planType must be set
 * through setPlanType before the view is created, because the first request sends it.
 * WaybillHomeFragment and the page listener call refreshList on the visible list fragment, and
 * tapping the error view sends the request again.
 */
package com.allevel.logistics.oilDeposit.activity.waybill;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.adapter.FragmentTabAdapter;
import com.allevel.logistics.oilDeposit.activity.MainActivity;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.oilDeposit.bean.IData.ISelectStateType;
import com.allevel.logistics.oilDeposit.bean.SelectStateType;
import com.allevel.logistics.oilDeposit.bean.Tabbar;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.oilDeposit.util.CommonUtil;
import com.allevel.logistics.oilDeposit.util.GsonUtil;
import com.allevel.logistics.oilDeposit.util.UiUtil;
import com.allevel.logistics.refinedOil.check.view.NoScrollViewPager;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class WaybillStatusFragment extends Fragment {

    /**
     * The host activity is cast from getActivity(); the loading dialog and the network-error flag
     * used by the request callbacks live on it.
     */
    MainActivity mainActivity;

    NoScrollViewPager viewPager;
    private View rootView;
    /**
     * 网络视图
     */
    private View networkErrorView;
    /**
     * Tapping this view sends the status-config request again.
     */
    private View errorView;
    ArrayList<Fragment> fragments;
    /**
     * Rebuilt from the server response on each successful load; page order follows the order of
     * the response entries.
     */
    List<Tabbar> tabs = new ArrayList<>();
    /**
     * Set by the parent through setPlanType before the view is created; it stays null otherwise.
     */
    String planType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //为了在 fragment 获取到要加载的 View：
        rootView = getActivity().getLayoutInflater().inflate(R.layout.ofragment_waybill, null);
        initView();
        return rootView;
    }


    /**
     * 初始化控件
     */
    public void initView() {

        // Must be assigned before loadStatusConfig runs, because the request shows the host's
        // loading dialog.
        mainActivity = (MainActivity) getActivity();
        this.networkErrorView = rootView.findViewById(R.id.ll_err_network);
        this.errorView = rootView.findViewById(R.id.tv_err);
        this.errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStatusConfig();
            }
        });

        // The pager and indicator are not built here; they are built only when the request
        // succeeds with at least one status.
        loadStatusConfig();
    }

    private void initViewPager(){

        viewPager = rootView.findViewById(R.id.view_pager);
        fragments = new ArrayList<>();

        // Each list page gets its tab's status value through setKeyword and this fragment's plan
        // type through setStatus, e.g. three statuses give three pages sharing one plan type.
        for (int i = 0; i < tabs.size(); i++) {
            WaybillListFragment fragment = new WaybillListFragment();
            fragment.setKeyword(tabs.get(i).getState());
            fragment.setStatus(planType);
            fragments.add(fragment);
        }
        // A new adapter and fragments list are created on each successful load, replacing pages
        // from any earlier load.
        viewPager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), fragments));
        viewPager.setOffscreenPageLimit(1);

        initIndicator();
    }

    private void initIndicator() {

        final MagicIndicator indicator = rootView.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the status titles evenly across the strip instead of scrolling them.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // Titles use grey when not selected and blue when selected, matching the blue line
                // indicator below.
                simplePagerTitleView.setNormalColor(Color.parseColor("#FF333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FF0680FC"));
                simplePagerTitleView.setText(tabs.get(index).getName());
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // index is final, so each title always opens its own status page.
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
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });

        indicator.setNavigator(commonNavigator);
        viewPager.setNoScroll(false);
        ViewPagerHelper.bind(indicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

                indicator.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {

                // Selecting a page makes its list fragment reload, so returning to a status shows
                // current data.
                indicator.onPageSelected(i);
                Fragment fragment = fragments.get(i);
                if(fragment != null){
                    ((WaybillListFragment)fragment).refreshList();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

                indicator.onPageScrollStateChanged(i);
            }
        });

    }


    /**
     * Called by WaybillHomeFragment when this plan type's page is selected; it does nothing until
     * a successful load has created viewPager.
     */
    public void refreshCurrentPage() {
        NoScrollViewPager viewPager = this.viewPager;
        if(viewPager != null){

            // The current page index is also the fragments index, since both come from the same
            // loop over tabs.
            int i = viewPager.getCurrentItem();
            Fragment fragment = fragments.get(i);
            if(fragment != null){
                ((WaybillListFragment)fragment).refreshList();
            }
        }
    }

    private void loadStatusConfig(){

        Map<String, Object> params = new HashMap<>();
        // The request body pairs a fixed orderType with this fragment's plan type; the response
        // decides which status tabs appear.
        params.put("orderType", 1);
        params.put("planType", planType);
        // Shown here and dismissed first thing in both callbacks, so every outcome closes it.
        mainActivity.loadingDialog.showLoading("加载中...");
        JSONObject jsonObject = CommonUtil.toJsonObject(params);
       PostRequest request = OkHttpUtil.post("http://203.0.113.10:7001/api/app-driver/app/order/queryStatusConfig").tag(this)
                .upJson(jsonObject)
                .cacheMode(CacheMode.DEFAULT);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s,
                                  Call call,
                                  Response response) {

                // A reply arrived, so any earlier network error view is hidden before the body is
                // checked.
                mainActivity.loadingDialog.dismissLoading();
                networkErrorView.setVisibility(View.GONE);
                BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                // On a server-reported failure, the message is shown and the existing tabs and
                // pages are left as they were.
                if(!baseData.isOk()){
                    UiUtil.showShortToast(getContext(), baseData.getMsg());
                    return;
                }

                // tabs is cleared before parsing, so a reply with no statuses leaves it empty and
                // does not rebuild the pager.
                tabs.clear();
                // The same body is parsed twice: once as BaseData for the status check, and once
                // as ISelectStateType for the status list.
                ISelectStateType stateType = GsonUtil.fromJson(s, ISelectStateType.class);
                if(stateType != null && stateType.getData() != null && stateType.getData().size() > 0){

                    for(SelectStateType type:stateType.getData()){
                        tabs.add(new Tabbar(type.getStatusText(), type.getStatusValue()));
                    }
                    initViewPager();
                }
                else {
                    UiUtil.showShortToast(getContext(), "菜单信息获取失败");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mainActivity.loadingDialog.dismissLoading();

                // Only errors whose message contains this connection-failure text show the network
                // error view and set the host's flag; other errors just close the loading dialog.
                if(e.getMessage().contains("ailed to connect")){
                    networkErrorView.setVisibility(View.VISIBLE);
                    mainActivity.setNetworkErrorVisible(true);
                }
            }
        });
    }


    /**
     * Must be called before the fragment's view is created, because onCreateView sends the request
     * with this value.
     */
    public void setPlanType(String planType) {
        this.planType = planType;
    }
}
