/*
 * Paged history of vehicle checks, split into this-week, this-month and all-time tabs, each with
 * its own ListView, CheckHistoryAdapter and JSONArray of rows. Choosing a tab or pulling to
 * refresh bumps listGeneration, resets that tab's page and calls its load method. Scrolling near a
 * list's end calls the load method again for the next page. Each load sends a GET carrying user
 * id, role type, current tab and page, then appends the rows and advances the page. All lists
 * share one canLoadMore flag, footer view and refresh layout. Tapping a row opens
 * CheckHistoryDetailActivity.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.adapter.CheckHistoryAdapter;
import com.allevel.logistics.refinedOil.check.adapter.ListPagerAdapter;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;
import com.allevel.logistics.refinedOil.check.net.ResultReady;
import com.allevel.logistics.refinedOil.check.view.BannerRefreshLatout;
import com.allevel.logistics.refinedOil.check.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only the selected tab holds rows: selecting any tab empties all three arrays, so the other two
 * stay empty until they are chosen.
 */
public class CheckHistoryActivity extends AppCompatActivity {
    /**
     * roleType:1-司机自检、2-复检
     */
    private String roleType = UserManager.getDriver() ? "1" : "2";
    /**
     * 当前标签:1本周、2本月、3全部
     */
    private int currentTab = 1;
    /**
     * Next page number for each tab. It starts at 0 and advances after each successful reply; for
     * example, after two full pages of week rows, weekPage is 2 and the next request asks for page
     * 2.
     */
    private int weekPage = 0;
    private int monthPage = 0;
    private int allPage = 0;

    /**
     * Rows received so far for each tab. Reloads replace the array rather than clearing it, and
     * the item click handlers index these arrays by list position.
     */
    private JSONArray weekItems = new JSONArray();
    private JSONArray monthItems = new JSONArray();
    private JSONArray allItems = new JSONArray();

    private ListPagerAdapter pagerAdapter;
    private CheckHistoryAdapter weekAdapter, monthAdapter, allAdapter;
    private List<ListView> listViews = new ArrayList<>();
    private ListView weekList, monthList, allList;
    private Context context;
    /**
     * One flag shared by all three lists. It is set false as each request goes out, so repeated
     * onScroll calls send no duplicates. It is set true again when a current reply arrives, unless
     * that reply had fewer than 10 rows or no list.
     */
    private boolean canLoadMore = true;
    /**
     * Bumped on every reload so that replies to requests sent before it are dropped.
     */
    private int listGeneration = 0;
    /**
     * A single footer instance, added to whichever list is loading more and removed when that
     * list's load succeeds.
     */
    private View footerView;

    @BindView(R.id.swipe_all)
    BannerRefreshLatout swipe_all;
    @BindView(R.id.vp_all)
    NoScrollViewPager vp_all;
    @BindView(R.id.tl_top)
    TabLayout tl_top;
    @BindView(R.id.back)
    TextView tv_back;
    @BindView(R.id.title)
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_history);
        ButterKnife.bind(this);

        // 初始化控件
        initViews();
        // 初始化监听
        initListeners();
    }

    private void initViews() {
        context = this;

        // roleType is fixed when the activity is constructed, so the title matches the role sent
        // in every request path on this screen.
        if (roleType.equals("1")) {
            tv_title.setText("自检历史");
        } else {
            tv_title.setText("复检历史");
        }

        swipe_all.setColorSchemeResources(R.color.icon_blue);
        // 脚布局显示更多
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_more, null);

        // TabLayout初始化
        tl_top.addTab(tl_top.newTab().setText("本周"));
        tl_top.addTab(tl_top.newTab().setText("本月"));
        tl_top.addTab(tl_top.newTab().setText("全部"));

        // 初始化页面数据
        weekAdapter = new CheckHistoryAdapter(context);
        monthAdapter = new CheckHistoryAdapter(context);
        allAdapter = new CheckHistoryAdapter(context);

        // 显示刷新进度
        swipe_all.setRefreshing(true);
        // 请求本周数据
        loadWeekHistory();

        // 添加ListView
        weekList = new ListView(context);
        monthList = new ListView(context);
        allList = new ListView(context);

        // 设置数据适配器
        weekList.setAdapter(weekAdapter);
        monthList.setAdapter(monthAdapter);
        allList.setAdapter(allAdapter);

        listViews.add(weekList);
        listViews.add(monthList);
        listViews.add(allList);

        pagerAdapter = new ListPagerAdapter(listViews, new String[]{"本周", "本月", "全部"});
        vp_all.setAdapter(pagerAdapter);
        // 禁止viewPager水平滑动
        vp_all.setNoScroll(true);

        // Links the tabs to the pager pages so that selecting a tab shows its list; the listener
        // added in initListeners then does the loading.
        tl_top.setupWithViewPager(vp_all);
    }

    private void initListeners() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pull to refresh reloads only the current tab, starting from page 0. The adapter keeps
        // showing the old array until the reply's setData hands it the fresh one.
        swipe_all.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Any reply still pending from before this refresh now carries an older
                // generation, and its load method drops it.
                listGeneration++;
                switch (currentTab) {
                    case 1:
                        weekPage = 0;
                        weekItems = new JSONArray();
                        // 刷新本周
                        loadWeekHistory();
                        break;
                    case 2:
                        monthPage = 0;
                        monthItems = new JSONArray();
                        // 刷新本月
                        loadMonthHistory();
                        break;
                    case 3:
                        allPage = 0;
                        allItems = new JSONArray();
                        // 刷新全部
                        loadAllHistory();
                        break;
                }
            }
        });

        // Selecting a tab empties all three arrays and adapters, resets only that tab's page, then
        // loads its first page. For example, choosing the month tab sets currentTab to 2 and
        // monthPage to 0, then requests page 0 with period 2 in the path.
        tl_top.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The spinner stays on until the new tab's first successful reply, and item clicks
                // are ignored meanwhile.
                swipe_all.setRefreshing(true);
                listGeneration++;
                switch (tab.getPosition()) {
                    case 0:
                        currentTab = 1;

                        weekPage = 0;
                        weekItems = new JSONArray();
                        weekAdapter.setData(weekItems);

                        monthItems = new JSONArray();
                        monthAdapter.setData(monthItems);

                        allItems = new JSONArray();
                        allAdapter.setData(allItems);

                        loadWeekHistory();
                        break;
                    case 1:
                        currentTab = 2;

                        monthPage = 0;
                        weekItems = new JSONArray();
                        weekAdapter.setData(weekItems);

                        monthItems = new JSONArray();
                        monthAdapter.setData(monthItems);

                        allItems = new JSONArray();
                        allAdapter.setData(allItems);

                        loadMonthHistory();
                        break;
                    case 2:
                        currentTab = 3;

                        allPage = 0;
                        weekItems = new JSONArray();
                        weekAdapter.setData(weekItems);

                        monthItems = new JSONArray();
                        monthAdapter.setData(monthItems);

                        allItems = new JSONArray();
                        allAdapter.setData(allItems);

                        loadAllHistory();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        weekList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Does two jobs on each scroll event. It enables pull to refresh only when row 0 is on
            // screen with its top at the list's top edge. It loads the next page once the last
            // visible position is within two of the total; for example, with 10 rows the load
            // starts when position 8 is visible (8 >= 10 - 2).
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0) {
                    //第一个可见的ITEM是否放第一个
                    boolean firstItem = weekList != null && weekList.getChildCount() > 0 && weekList.getFirstVisiblePosition() == 0;
                    //第一个可见的item是否完全可见
                    boolean allItemsVisible = firstItem && weekList.getChildAt(0).getTop() == 0;
                    swipe_all.setEnabled(firstItem && allItemsVisible);
                }

                //当后一个条目可见即开始加载更多
                if (view.getLastVisiblePosition() >= totalItemCount - 2 && canLoadMore) {
                    // 加载更多
                    weekList.addFooterView(footerView);
                    loadWeekHistory();
                }
            }
        });

        monthList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same as the week list's handler, using monthList and loadMonthHistory.
                if (totalItemCount > 0) {
                    //第一个可见的ITEM是否放第一个
                    boolean firstItem = monthList != null && monthList.getChildCount() > 0 && monthList.getFirstVisiblePosition() == 0;
                    //第一个可见的item是否完全可见
                    boolean allItemsVisible = firstItem && monthList.getChildAt(0).getTop() == 0;
                    swipe_all.setEnabled(firstItem && allItemsVisible);
                }

                //当后一个条目可见即开始加载更多
                if (view.getLastVisiblePosition() >= totalItemCount - 2 && canLoadMore) {
                    monthList.addFooterView(footerView);
                    loadMonthHistory();
                }
            }
        });

        allList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same as the week list's handler, using allList and loadAllHistory.
                if (totalItemCount > 0) {
                    //第一个可见的ITEM是否放第一个
                    boolean firstItem = allList != null && allList.getChildCount() > 0 && allList.getFirstVisiblePosition() == 0;
                    //第一个可见的item是否完全可见
                    boolean allItemsVisible = firstItem && allList.getChildAt(0).getTop() == 0;
                    swipe_all.setEnabled(firstItem && allItemsVisible);
                }

                //当后一个条目可见即开始加载更多
                if (view.getLastVisiblePosition() >= totalItemCount - 2 && canLoadMore) {
                    allList.addFooterView(footerView);
                    loadAllHistory();
                }
            }
        });

        weekList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps during a refresh, when the array may have just been emptied. It
                // also ignores positions with no row, such as the footer one past the last row,
                // where optJSONObject returns null.
                if (swipe_all.isRefreshing() || weekItems.optJSONObject(position) == null) {
                    return;
                }

                Intent intent = new Intent(context, CheckHistoryDetailActivity.class);
                // orderId goes into the intent as a String from optString, not as a long; the
                // plate travels under the key busId.
                intent.putExtra("orderId", weekItems.optJSONObject(position).optString("orderId"));
                intent.putExtra("vehicleId", weekItems.optJSONObject(position).optString("vehicleId"));// 车辆id
                intent.putExtra("busId", weekItems.optJSONObject(position).optString("vehiclePlate"));
                context.startActivity(intent);
            }
        });

        monthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (swipe_all.isRefreshing() || monthItems.optJSONObject(position) == null) {
                    return;
                }

                Intent intent = new Intent(context, CheckHistoryDetailActivity.class);
                intent.putExtra("orderId", monthItems.optJSONObject(position).optString("orderId"));
                intent.putExtra("vehicleId", monthItems.optJSONObject(position).optString("vehicleId"));// 车辆id
                intent.putExtra("busId", monthItems.optJSONObject(position).optString("vehiclePlate"));
                context.startActivity(intent);
            }
        });

        allList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (swipe_all.isRefreshing() || allItems.optJSONObject(position) == null) {
                    return;
                }

                Intent intent = new Intent(context, CheckHistoryDetailActivity.class);
                intent.putExtra("orderId", allItems.optJSONObject(position).optString("orderId"));
                intent.putExtra("vehicleId", allItems.optJSONObject(position).optString("vehicleId"));// 车辆id
                intent.putExtra("busId", allItems.optJSONObject(position).optString("vehiclePlate"));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Requests the week tab's next page. The path segments after the user id are roleType,
     * currentTab and weekPage, and the token goes in the query string. generation records
     * listGeneration at send time, so a reply that arrives after a tab change or refresh is
     * discarded without touching any state.
     */
    private void loadWeekHistory() {
        canLoadMore = false;
        String url = "fuse/check/history/list/" + UserManager.getUserId() + "/" + roleType
                + "/" + currentTab + "/" + weekPage + "?a_token=" + UserManager.getToken();
        final int generation = listGeneration;
        HttpHelper.getInstance().get(url, new ResultReady() {
            @Override
            public void doready(JSONObject result) {
                // A stale reply returns before canLoadMore is reset, so the flag stays false until
                // the newer request answers.
                if (generation != listGeneration) return;
                canLoadMore = true;
                if (result.optString("status").equals("SUCCESS")) {
                    // The footer is removed only on success; on any other status it remains and
                    // the toast is shown instead.
                    if (weekList.getFooterViewsCount() > 0) {
                        weekList.removeFooterView(footerView);
                    }

                    JSONArray array = result.optJSONArray("list");

                    //数据为空或不足一页时不再加载更多
                    if (array != null) {
                        // Fewer than 10 rows marks the last page. For example, a page of 7 rows is
                        // appended and canLoadMore stays false, so scrolling to its end sends no
                        // further request.
                        if (array.length() < 10) {
                            canLoadMore = false;
                        }
                        for (int i = 0; i < array.length(); i++) {
                            weekItems.put(array.optJSONObject(i));
                        }
                    } else {
                        canLoadMore = false;
                    }

                    // The page advances only after rows are appended, so each page is requested
                    // again until one reply succeeds. A failed reply leaves the page and the
                    // spinner as they were.
                    weekAdapter.setData(weekItems);
                    weekPage++;
                    swipe_all.setRefreshing(false);
                } else {
                    // A status other than SUCCESS leaves items and page unchanged with canLoadMore
                    // already true, so the next scroll near the end retries the same page.
                    Toast.makeText(context, "网络错误，请重新进入", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Month counterpart of loadWeekHistory: it fills monthItems and advances monthPage, with the
     * same generation check and 10-row page rule.
     */
    private void loadMonthHistory() {
        canLoadMore = false;
        String url = "fuse/check/history/list/" + UserManager.getUserId() + "/" + roleType
                + "/" + currentTab + "/" + monthPage + "?a_token=" + UserManager.getToken();
        final int generation = listGeneration;
        HttpHelper.getInstance().get(url, new ResultReady() {
            @Override
            public void doready(JSONObject result) {
                if (generation != listGeneration) return;
                canLoadMore = true;
                if (result.optString("status").equals("SUCCESS")) {
                    if (monthList.getFooterViewsCount() > 0) {
                        monthList.removeFooterView(footerView);
                    }

                    JSONArray array = result.optJSONArray("list");

                    //数据为空或不足一页时不再加载更多
                    if (array != null) {
                        if (array.length() < 10) {
                            canLoadMore = false;
                        }

                        for (int i = 0; i < array.length(); i++) {
                            monthItems.put(array.optJSONObject(i));
                        }
                    } else {
                        canLoadMore = false;
                    }

                    monthAdapter.setData(monthItems);
                    monthPage++;
                    swipe_all.setRefreshing(false);
                } else {
                    Toast.makeText(context, "网络错误，请重新进入", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * All-time counterpart of loadWeekHistory: it fills allItems and advances allPage, with the
     * same generation check and 10-row page rule.
     */
    private void loadAllHistory() {
        canLoadMore = false;
        String url = "fuse/check/history/list/" + UserManager.getUserId() + "/" + roleType
                + "/" + currentTab + "/" + allPage + "?a_token=" + UserManager.getToken();
        final int generation = listGeneration;
        HttpHelper.getInstance().get(url, new ResultReady() {
            @Override
            public void doready(JSONObject result) {
                // Replies to requests sent before the latest refresh or tab change are dropped
                // here.
                if (generation != listGeneration) return;
                canLoadMore = true;
                if (result.optString("status").equals("SUCCESS")) {
                    if (allList.getFooterViewsCount() > 0) {
                        allList.removeFooterView(footerView);
                    }

                    JSONArray array = result.optJSONArray("list");

                    //数据为空或不足一页时不再加载更多
                    if (array != null) {
                        if (array.length() < 10) {
                            canLoadMore = false;
                        }

                        for (int i = 0; i < array.length(); i++) {
                            allItems.put(array.optJSONObject(i));
                        }
                    } else {
                        // A reply without a list counts as the last page, but it still advances
                        // allPage and stops the spinner.
                        canLoadMore = false;
                    }

                    allAdapter.setData(allItems);
                    allPage++;
                    swipe_all.setRefreshing(false);
                } else {
                    Toast.makeText(context, "网络错误，请重新进入", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
