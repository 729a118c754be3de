/*
 * Builds the waybill home screen: a header with search, camera and signature buttons above a
 * two-page pager, with one page per plan type. onCreateView inflates the layout and calls
 * initView. initView wires the header buttons and then calls initTabs, which builds the fixed tab
 * list, creates one WaybillStatusFragment per tab, and lets initIndicator bind a MagicIndicator
 * tab strip to the pager. The tabs list and viewPager are shared state: the search button reads
 * the current page index to pick the plan type it passes on, and selecting a page tells that
 * page's fragment to refresh.
 */
package com.allevel.logistics.oilDeposit.activity.waybill;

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
import com.allevel.logistics.oilDeposit.adapter.FragmentTabAdapter;
import com.allevel.logistics.oilDeposit.activity.MainActivity;
import com.allevel.logistics.oilDeposit.bean.Tabbar;
import com.allevel.logistics.refinedOil.check.view.NoScrollViewPager;
import com.allevel.logistics.widget.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

/**
 * 运单首页
 */

@SuppressLint("InflateParams")
public class WaybillHomeFragment extends Fragment {
    /**
     * Assigned from getActivity() in initView, and the camera and signature handlers delegate to
     * it, so the host activity must be a MainActivity or the cast throws.
     */
    MainActivity mainActivity;
    private View rootView;
    NoScrollViewPager viewPager;
    ArrayList<Fragment> fragments;
    /**
     * Tab definitions in page order; index i here is also page i of viewPager and entry i of
     * fragments, which the search handler and the page listener rely on.
     */
    List<Tabbar> tabs = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //为了在 fragment 获取到要加载的 View：
        rootView = getActivity().getLayoutInflater().inflate(R.layout.ofragment_waybill_home, null);
            // initView runs only after rootView is assigned, because every view lookup in this
            // class goes through rootView.
            initView();
        return rootView;
    }


    /**
     * 初始化控件
     */
    public void initView() {

        ImageView ivSearch = rootView.findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // viewPager is only assigned inside initTabs, so this check covers a click that
                // arrives before the pager exists.
                if(viewPager != null){

                    int current = viewPager.getCurrentItem();
                    // The page index is used directly as the tabs index, e.g. page 1 selects the
                    // second Tabbar and sends its state "DAN_GOODS" as the plan type.
                    Tabbar tabbar = tabs.get(current);
                    String currentState = tabbar.getState();
                    Intent intent = new Intent(getActivity(), WaybillSearchActivity.class);
                    // WaybillSearchActivity forwards this "planType" extra unchanged to the result
                    // list.
                    intent.putExtra("planType",currentState);
                    startActivity(intent);
                }
            }
        });

        mainActivity = (MainActivity)getActivity();

        rootView.findViewById(R.id.iv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.requestCameraPermission();
            }
        });

        rootView.findViewById(R.id.iv_autograph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.openSignActivity();
            }
        });

        initTabs();

    }

    private void initTabs(){

        // Cleared first so that running initTabs again cannot append duplicate entries and push
        // the pager past two pages.
        tabs.clear();
        tabs.add(new Tabbar("普货运输", "GEN_GOODS"));
        tabs.add(new Tabbar("危货运输", "DAN_GOODS"));

        viewPager = rootView.findViewById(R.id.view_pager);
        fragments = new ArrayList<>();

        for (int i = 0; i < tabs.size(); i++) {
            WaybillStatusFragment fragment = new WaybillStatusFragment();
            // The plan type must be set before the fragment's view is created, because
            // WaybillStatusFragment sends it in the status-config request it makes during
            // onCreateView.
            fragment.setPlanType(tabs.get(i).getState());
            fragments.add(fragment);
        }
        // The child fragment manager makes the nested status pages follow this fragment's
        // lifecycle rather than the activity's.
        viewPager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), fragments));
        // With only two tabs, an offscreen limit of 1 keeps both pages created while either one is
        // shown.
        viewPager.setOffscreenPageLimit(1);

        // The indicator is set up last because its adapter reads tabs and its click handlers use
        // viewPager, and both are filled above.
        initIndicator();
    }

    private void initIndicator() {

        final MagicIndicator indicator = rootView.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the titles evenly across the strip instead of letting it scroll.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setTextSize(16);
                // Normal and selected colours are the same white, so colour does not mark the
                // selected tab; the line indicator does.
                simplePagerTitleView.setNormalColor(Color.parseColor("#FFFFFFFF"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFFFF"));
                simplePagerTitleView.setText(tabs.get(index).getName());
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured as final, so each title always jumps to its own page.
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
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });

        indicator.setNavigator(commonNavigator);
        // Passing false leaves swiping between the two plan types enabled.
        viewPager.setNoScroll(false);
        ViewPagerHelper.bind(indicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

                indicator.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {

                indicator.onPageSelected(i);
                // Each selection tells the newly shown WaybillStatusFragment to reload its current
                // list page, so switching plan types shows fresh data.
                Fragment fragment = fragments.get(i);
                if(fragment != null){
                    ((WaybillStatusFragment)fragment).refreshCurrentPage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

                indicator.onPageScrollStateChanged(i);
            }
        });

    }

}
