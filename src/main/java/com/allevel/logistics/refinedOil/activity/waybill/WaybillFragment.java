/*
 * Hosts the waybill task screen: a tab strip over a list pager, a merge toggle and search icon in
 * the header, and a status button (submitView) driven by the server. loadTabs fetches the tab
 * configuration, and initPager runs only in its callback, so viewPager and fragments stay null
 * until a reply or error arrives. requestDepartStatus decides whether submitView shows and what it
 * says. Tapping it confirms, opens AlertPointActivity for a result, and onActivityResult passes
 * that result to submitPoint. A successful submit schedules a new status check one second later
 * through the handler.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.MainActivity;
import com.allevel.logistics.refinedOil.adapter.PagerFragmentAdapter;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IDepartStatus;
import com.allevel.logistics.refinedOil.bean.IData.ISelectStateType;
import com.allevel.logistics.refinedOil.bean.SelectStateType;
import com.allevel.logistics.refinedOil.bean.Tabbar;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.SoundPlayer;
import com.allevel.logistics.refinedOil.util.ViewHelper;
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
public class WaybillFragment extends Fragment {
    //创建一个View
    private View rootView;

    //fragment集合
    ArrayList<Fragment> fragments;

    NoScrollViewPager viewPager;

    /**
     * Its visibility is set from three places: the swipe listener, the depart-status reply, and
     * updateSubmitVisibility.
     */
    public TextView submitView;

    /**
     * Filled by loadTabs and read by initPager, the indicator adapter and selectTab, so it must be
     * filled before initPager runs.
     */
    List<Tabbar> tabs = new ArrayList<>();


    //创建 onCreateView 返回一个连接fragment布局文件view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 初始化rootView
        rootView = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_waybill, null);
        // initViews only starts the asynchronous tab request; the pager does not exist yet when
        // this returns.
        initViews();
        //return 返回
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancels the infinite pulse so it stops animating a view that is being torn down.
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Switches the current tab's list between merge mode and normal mode, keyed on the header
     * text: "合并" means merge mode is currently off. Entering merge mode calls
     * MainActivity.setBhVisibility(true), locks swiping, and hides the tab strip and search icon;
     * the other branch reverses each step. Swiping stays locked while merging, so the same page
     * that entered merge mode also leaves it.
     */
    public void toggleMerge() {
        TextView mergeTx = rootView.findViewById(R.id.head_left);
        if (viewPager==null || fragments.get(viewPager.getCurrentItem()) == null) {
            return;
        }

        // Every page built in initPager is a WaybillListFragment2, so this cast holds for any
        // current index.
        WaybillListFragment2 fragment = (WaybillListFragment2) fragments.get(viewPager.getCurrentItem());
        MagicIndicator magicIndicator = rootView.findViewById(R.id.magic_indicator);

        if ("合并".equals(mergeTx.getText().toString())) {
            ((MainActivity)getActivity()).setBhVisibility(true);
            mergeTx.setText("取消");
            viewPager.setNoScroll(true);
            fragment.setMergeMode(true);
            magicIndicator.setVisibility(View.GONE);
            rootView.findViewById(R.id.head_right).setVisibility(View.GONE);
        } else {
            ((MainActivity)getActivity()).setBhVisibility(false);
            viewPager.setNoScroll(false);
            mergeTx.setText("合并");
            fragment.setMergeMode(false);
            magicIndicator.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.head_right).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sets up the header controls and then requests tabs; pager creation waits for that network
     * callback.
     */
    public void initViews() {
        ViewHelper.setCenterTitle(rootView, "运单任务");
        submitView = rootView.findViewById(R.id.tv_submit);
        TextView mergeTx = rootView.findViewById(R.id.head_left);
        mergeTx.setVisibility(View.VISIBLE);
        mergeTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMerge();
            }
        });
        ImageView searchIco = rootView.findViewById(R.id.head_right);
        searchIco.setImageResource(R.mipmap.ic_search);
        searchIco.setVisibility(View.VISIBLE);
        searchIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WaybillSearchActivity.class);
                startActivity(intent);
            }
        });
        loadTabs();
    }

    /**
     * Builds one list fragment per tab, in tabs order, giving each its state string and a
     * reference to this fragment. Each call replaces the earlier fragments and adapter.
     */
    private void initPager() {
        viewPager = rootView.findViewById(R.id.view_pager);
        fragments = new ArrayList<Fragment>();
        for (int i=0; i<tabs.size(); i++) {
            WaybillListFragment2 fragment = new WaybillListFragment2();
            fragment.setState(tabs.get(i).getState());
            fragment.setWaybillFragment(this);
            fragments.add(fragment);
        }

        //给viewpager设置适配器 传参 getChildFragmentManager
        viewPager.setAdapter(new PagerFragmentAdapter(getChildFragmentManager(), fragments));
        viewPager.setOffscreenPageLimit(0);
        initIndicator();
    }

    private void initIndicator() {
        MagicIndicator indicator = rootView.findViewById(R.id.magic_indicator);
        CommonNavigator navigator = new CommonNavigator(getActivity());
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads tabs live, so the count matches the list that initPager built its
                // fragments from.
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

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
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#FF0680FC"));
                indicator.setMode(1);
                return indicator;
            }
        });
        indicator.setNavigator(navigator);
        viewPager.setNoScroll(false);
        ViewPagerHelper.bind(indicator,viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int offPx) {

                indicator.onPageScrolled(i,v,offPx);
                // offPx is non-zero while a page sits between positions. So the status button
                // hides during a swipe and returns once the pager settles, after which
                // updateSubmitVisibility hides it again for non-drivers.
                if (offPx != 0 ) {
                    submitView.setVisibility(View.GONE);
                } else {
                    submitView.setVisibility(View.VISIBLE);
                }
                updateSubmitVisibility();
            }

            @Override
            public void onPageSelected(int i) {
                indicator.onPageSelected(i);
                // Tells the newly selected list, through onSelected, that it is now the current
                // page.
                Fragment fragment = fragments.get(i);
                if (fragment != null) {
                    WaybillListFragment2 waybillFragment = (WaybillListFragment2) fragment;
                    waybillFragment.onSelected();
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                indicator.onPageScrollStateChanged(i);
            }
        });
    }

    /**
     * Moves to the tab whose state equals the given value. If no tab matches, the current page
     * stays as it is.
     */
    public void selectTab(String state) {
        for (int i=0; i<tabs.size(); i++) {
            if (tabs.get(i).getState().equals(state)) {
                viewPager.setCurrentItem(i);
            }
        }
    }


    /**
     * Debounces status checks by removing any pending message 500 before posting a new one. For
     * example, calls at 0 ms and 600 ms yield one requestDepartStatus, at about 1600 ms.
     */
    public void scheduleStatusCheck() {

        handler.removeMessages(500);
        handler.sendEmptyMessageDelayed(500,1000);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * requestDepartStatus starts on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    requestDepartStatus();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts an empty JSON body to the depart-status endpoint and configures submitView from the
     * reply.
     */
    public void requestDepartStatus() {
        PostRequest request = OkHttpUtil.post("https://api.example/refined_driver/driver/waybill/departStatus")
                .tag(this)
                .upJson(new JSONObject())
                .cacheMode(CacheMode.DEFAULT);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                handleResponse(s, call, response);
            }

            @Override
            public void onError(Call call, Response response, Exception e2) {
                super.onError(call, response, e2);
            }

            public void handleResponse(String json, Call call, Response response) {

                final BaseData data = GsonUtil.fromJson(json, BaseData.class);
                // The reply is parsed twice: as BaseData for the ok flag and message, then as
                // IDepartStatus for the payload.
                if (data.isOk()) {

                    // Any running pulse stops before the button is reconfigured, so only the new
                    // reply decides whether it pulses.
                    if (blinkAnimator != null) {
                        blinkAnimator.cancel();
                    }
                    final IDepartStatus departStatus = GsonUtil.fromJson(json, IDepartStatus.class);
                    if (submitView==null || departStatus==null || departStatus.getData() ==null) {
                        submitView.setVisibility(View.GONE);
                    } else if (departStatus.getData().getShowStatus() == null || !departStatus.getData().getShowStatus()) {
                        submitView.setVisibility(View.GONE);
                    } else {
                        submitView.setVisibility(View.VISIBLE);
                        ViewHelper.setTextSafe(submitView, departStatus.getData().getStatusText());
                        // When aglow is true, a tap asks for confirmation with the status text,
                        // then opens AlertPointActivity for a result, passing the status as both
                        // type and status. The button also pulses after a 100 ms delay until it is
                        // cancelled.
                        if (departStatus.getData().getAglow()) {
                            submitView.setBackgroundResource(R.mipmap.ic_home_state_n);
                            submitView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String message = "确认进行"+departStatus.getData().getStatusText()+"？";
                                    DialogUtil.showConfirmDialog(getActivity(), "提示", message,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    int status = departStatus.getData().getStatus();
                                                    Intent i = new Intent(getActivity(), AlertPointActivity.class);
                                                    i.putExtra("type", status);
                                                    i.putExtra("status", status);
                                                    // onActivityResult checks only the result code, not
                                                    // this request code of 1.
                                                    startActivityForResult(i, 1);
                                                }
                                            });
                                }
                            });
                            blinkAnimator = createPulseAnimator(submitView);
                            blinkAnimator.setStartDelay(100);
                            blinkAnimator.start();
                        } else {
                            // When aglow is false, a tap only shows the message from this reply.
                            submitView.setBackgroundResource(R.mipmap.ic_home_state_n);
                            submitView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.showToast(getContext(), data.getMsg());
                                }
                            });
                        }
                    }
                } else {
                    DialogUtil.showToast(getContext(), data.getMsg());
                    return;
                }
                // Runs after each ok reply, so a non-driver never sees the button even when the
                // server asks for it. A non-ok reply returns before reaching this line.
                updateSubmitVisibility();
            }
        });
    }

    /**
     * Kept as a field so later replies and onDestroyView can cancel the running pulse.
     */
    AnimatorSet blinkAnimator;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 is acted on. A missing status defaults to 0, which selects the
        // dispatch URL in submitPoint.
        if (resultCode == 101) {
            int status = data.getIntExtra("status", 0);
            String pointId = data.getStringExtra("pointId");
            submitPoint(status, pointId);
        }
    }
    /**
     * The endpoint depends on status: 0 is dispatch, 1 is return. Location query parameters are
     * appended next, then pointId is joined with & or ? depending on whether a query string
     * exists. If getLocationQuery returned "?lat=1", pointId 7 becomes "?lat=1&pointId=7"; if it
     * returned "", it becomes "?pointId=7".
     */
    private void submitPoint(final Integer status, String pointId) {
        String URL = "";

        if (status==0) {
            URL = "https://api.example/refined_driver/driver/waybill/handleDispatch";
        } else if (status==1) {
            URL = "https://api.example/refined_driver/driver/waybill/handleReturn";
        }
        URL += CommonUtil.getLocationQuery();
        // append the point id only when one was chosen
        if (com.raizlabs.android.dbflow.StringUtils.isNotNullOrEmpty(pointId)) {
            if (URL.indexOf("?") != -1) {
                URL += "&pointId=" + pointId;
            } else {
                URL += "?pointId=" + pointId;
            }
        }

        PostRequest request = OkHttpUtil.post(URL)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                handleResponse(s, call, response);
            }

            @Override
            public void onError(Call call, Response response, Exception e2) {
                super.onError(call, response, e2);

            }

            public void handleResponse(String json, Call call, Response response) {
                final BaseData data = GsonUtil.fromJson(json, BaseData.class);
                if (data.isOk()) {
                    SoundPlayer player = new SoundPlayer();
                    // Plays the sound keyed by the status as a string, e.g. "0" after a dispatch,
                    // then schedules a fresh status check so the button shows the new state.
                    player.playSound(getContext(), ""+String.valueOf(status));
                    scheduleStatusCheck();
                } else {
                    DialogUtil.showToast(getContext(), data.getMsg());
                }
            }
        });
    }

    /**
     * Scales the view between 85% and 100% on both axes together. The set's 400 ms duration
     * applies to each child, and each child repeats forever in reverse, so one shrink or grow
     * takes 400 ms and a full cycle 800 ms. The set never ends by itself and must be cancelled.
     */
    private AnimatorSet createPulseAnimator(View target) {
        final float SCALE_MIN = 0.85f, SCALE_MAX = 1.0f;

        ObjectAnimator pulseScaleXAnimator, pulseScaleYAnimator;
        AnimatorSet set = new AnimatorSet();

        pulseScaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", SCALE_MIN, SCALE_MAX);
        pulseScaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", SCALE_MIN, SCALE_MAX);

        int mPulseDuration = 400;
        set.setDuration(mPulseDuration);

        pulseScaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        pulseScaleXAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        pulseScaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        pulseScaleYAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        set.setInterpolator(new LinearInterpolator());
        set.play(pulseScaleXAnimator).with(pulseScaleYAnimator);
        return set;
    }



    /**
     * Requests the tab list for platformType APP_DRIVER_TOP. An ok reply with entries turns each
     * statusText/statusValue into a tab. An ok reply with an empty or missing list, or a network
     * error, falls back to four built-in tabs: ALL, ONGOING, FINISHED, WAIT_EVALUATE. A non-ok
     * reply only shows the message and never builds the pager.
     */
    private void loadTabs() {

        Map<String, Object> map = new HashMap<>();
        map.put("platformType", "APP_DRIVER_TOP");
        map.put("distributionType", "");

        final JSONObject json = CommonUtil.mapToJson(map);


        PostRequest request = OkHttpUtil.post("https://api.example/refined_driver/driver/waybill/queryStatusConfig")
                .tag(this)
                .upJson(json)
                .cacheMode(CacheMode.DEFAULT);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                handleResponse(s, call, response);
            }

            @Override
            public void onError(Call call, Response response, Exception e2) {
                super.onError(call, response, e2);
                // The callback may arrive after the view is gone. A null getView() means building
                // the pager would touch views that no longer exist.
                if (getView() == null) {
                    return;
                }
                // Cleared first so the list holds only the fallback entries.
                tabs.clear();
                tabs.add(new Tabbar("全部", "ALL"));
                tabs.add(new Tabbar("进行中", "ONGOING"));
                tabs.add(new Tabbar("已完成", "FINISHED"));
                tabs.add(new Tabbar("待评价", "WAIT_EVALUATE"));
                initPager();
            }

            public void handleResponse(String json, Call call, Response response) {
                if (getView() == null) {
                    return;
                }
                final BaseData data = GsonUtil.fromJson(json, BaseData.class);
                if (data.isOk()) {
                    tabs.clear();
                    // Tabs keep the server's order, and that order fixes the page indices used by
                    // the indicator and selectTab.
                    ISelectStateType selectState = GsonUtil.fromJson(json, ISelectStateType.class);
                    if (selectState!=null && selectState.getData()!=null) {
                        if (selectState.getData().size()>0) {
                            for (SelectStateType state : selectState.getData()) {
                                tabs.add(new Tabbar(state.getStatusText(), state.getStatusValue()));
                            }
                            initPager();
                        } else {
                            tabs.add(new Tabbar("全部", "ALL"));
                            tabs.add(new Tabbar("进行中", "ONGOING"));
                            tabs.add(new Tabbar("已完成", "FINISHED"));
                            tabs.add(new Tabbar("待评价", "WAIT_EVALUATE"));
                            initPager();
                        }
                    } else {
                        tabs.add(new Tabbar("全部", "ALL"));
                        tabs.add(new Tabbar("进行中", "ONGOING"));
                        tabs.add(new Tabbar("已完成", "FINISHED"));
                        tabs.add(new Tabbar("待评价", "WAIT_EVALUATE"));
                        initPager();
                    }
                } else {
                    DialogUtil.showToast(getContext(), data.getMsg());
                }
            }
        });



    }
    /**
     * Refreshes only the visible list and needs the pager to be built.
     */
    public void refreshCurrentPage() {
        if (fragments.get(viewPager.getCurrentItem()) == null) {
            return;
        }

        WaybillListFragment2 fragment = (WaybillListFragment2) fragments.get(viewPager.getCurrentItem());
        fragment.refresh();
    }

    /**
     * This method only ever hides the button; for drivers it leaves visibility unchanged. That is
     * why it runs after each place that can show the button.
     */
    public void updateSubmitVisibility() {
        if (!CommonUtil.isDriver()) {
            submitView.setVisibility(View.GONE);
        }
    }
}
