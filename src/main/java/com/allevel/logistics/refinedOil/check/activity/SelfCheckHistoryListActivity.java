/*
 * Shows the signed-in user's check history as a paged list, filtered by current week, current
 * month or all time. initView wires pull-to-refresh and scroll paging, then loadHistory fetches
 * one page per call and appends it to historyList, which the adapter renders. Filter taps, refresh
 * and scrolling share pageIndex, hasMore and listGeneration. Any reload clears the list, resets
 * the page and bumps the generation so that older replies are ignored. Item taps read the tapped
 * row back out of historyList to open its detail screen.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.adapter.CheckHistoryAdapter;
import com.allevel.logistics.refinedOil.check.comm.BaseActivity;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;
import com.allevel.logistics.refinedOil.check.net.ResultReady;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfCheckHistoryListActivity extends BaseActivity {
    @BindView(R.id.tv_cur_week_schl)
    TextView tvCurWeek;
    @BindView(R.id.tv_cur_month_schl)
    TextView tvCurMonth;
    @BindView(R.id.tv_all_schl)
    TextView tvAll;
    @BindView(R.id.sr_self_schl)
    SwipeRefreshLayout slSelfCheck;
    @BindView(R.id.lv_self_schl)
    ListView lvSelfCheck;

    /**
     * Gates scroll paging: it is cleared while a page is in flight and set again only when the
     * last page came back full.
     */
    private boolean hasMore = true;
    private View footerView;
    private CheckHistoryAdapter adapter = null;
    /**
     * Accumulates every page received for the current filter, and its positions match the list
     * rows, which openDetail relies on.
     */
    private JSONArray historyList = new JSONArray();
    /**
     * Evaluated once when the activity is constructed, so it is "1" for a driver and "2" otherwise
     * for the activity's whole lifetime.
     */
    private String roleType = UserManager.getDriver() ? "1" : "2";
    private String dateRange = "1"; //1-当前周 2-当前月 3-所有
    /**
     * Zero-based page number sent in the request path; it is reset to 0 on each reload and
     * incremented by the scroll listener.
     */
    private int pageIndex = 0;
    /**
     * Bumped on every reload so that replies to requests sent before it are dropped.
     */
    private int listGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_check_history_list);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @OnClick({R.id.tv_back_schl, R.id.tv_cur_week_schl, R.id.tv_cur_month_schl, R.id.tv_all_schl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back_schl:
                onBackPressed();
                break;
            case R.id.tv_cur_week_schl:
                selectFilter((TextView)view, "1");
                break;
            case R.id.tv_cur_month_schl:
                selectFilter((TextView)view, "2");
                break;
            case R.id.tv_all_schl:
                selectFilter((TextView)view, "3");
                break;
        }
    }

    @OnItemClick({R.id.lv_self_schl})
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is bound only to this list, so the id check guards the single case.
        if (parent.getId() == R.id.lv_self_schl) openDetail(position);
    }

    /*--------------------------------私有方法----------------------------------*/
    //初始化界面
    private void initView() {
        slSelfCheck.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reacts only to a swipe that actually started the spinner; resetting hasMore here
                // re-enables scroll paging after a short last page.
                if (!slSelfCheck.isRefreshing()) return;
                hasMore = true;
                historyList = new JSONArray();
                pageIndex = 0;
                listGeneration++;
                loadHistory();
            }
        });

        // Inflated once, then added or removed as the loading indicator for the next page.
        footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_more, null);
        adapter = new CheckHistoryAdapter(mContext);
        lvSelfCheck.setAdapter(adapter);
        lvSelfCheck.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the second-to-last row becomes the last visible one, e.g. position 8
                // with 10 rows; clearing hasMore first keeps further scroll events from requesting
                // the same page twice.
                if (hasMore && view.getLastVisiblePosition() == totalItemCount - 2) {
                    hasMore = false;
                    lvSelfCheck.addFooterView(footerView);
                    pageIndex++;
                    loadHistory();
                }
            }
        });

        // Loads page 0 of the current week on start.
        loadHistory();
    }

    //过滤查询条件
    private void selectFilter(TextView view, String range) {
        // Tapping the filter that is already selected does nothing, so it causes no duplicate
        // reload.
        if (dateRange.equals(range)) return;
        dateRange = range;
        // Resets all three tabs to the plain style, then highlights only the tapped one.
        tvCurWeek.setBackgroundResource(R.drawable.layout_shape);
        tvCurWeek.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvCurMonth.setBackgroundResource(R.drawable.layout_shape);
        tvCurMonth.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvAll.setBackgroundResource(R.drawable.layout_shape);
        tvAll.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        view.setBackgroundResource(R.drawable.view_shape);
        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        historyList = new JSONArray();
        pageIndex = 0;
        listGeneration++;
        loadHistory();
    }

    //加载巡检记录
    private void loadHistory() {
        slSelfCheck.setRefreshing(true);
        // Captures the generation at send time; a reply carrying an older value belongs to a list
        // that has since been cleared.
        final int generation = listGeneration;

        // For example, a driver with user id 42 viewing the current month, page 0, requests
        // fuse/check/history/list/42/1/2/0 followed by the token parameter.
        String path = "fuse/check/history/list/" + UserManager.getUserId() + "/" + roleType + "/" + dateRange + "/" + pageIndex + "?a_token=" + UserManager.getToken();
        HttpHelper.getInstance().get(path, new ResultReady() {
            @Override
            public void doready(JSONObject json) {
                // Stale replies return before touching the spinner or the list, so they cannot
                // append rows from another filter or an old page.
                if (generation != listGeneration) return;
                // The spinner stops on every current response, failed or not.
                slSelfCheck.setRefreshing(false);
                if (!HttpHelper.isSuccess(json)) {
                    Toast.makeText(mContext, "网络请求失败，请刷新重试", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The paging footer is removed only after a successful reply.
                if (lvSelfCheck.getFooterViewsCount()>0) lvSelfCheck.removeFooterView(footerView);
                JSONArray data = json.optJSONArray("list");
                if (data == null) return;
                // A page of 10 or more rows means more may follow; e.g. a page of 7 rows ends
                // paging until the next reload.
                hasMore = data.length() >= 10;
                // Appends rather than replaces, then hands the whole accumulated array to the
                // adapter.
                for (int i = 0; i < data.length(); i++) historyList.put(data.optJSONObject(i));
                adapter.setData(historyList);
            }
        });
    }

    //查看巡检详情
    private void openDetail(int position) {
        // Ignores taps while a load is running, since historyList may be cleared or mid-update.
        if (slSelfCheck.isRefreshing()) return;
        JSONObject item = historyList.optJSONObject(position);
        // A tap on the footer or past the data yields no object and is ignored.
        if (item == null) return;
        Intent intent = new Intent(mContext, CheckHistoryDetailActivity.class);
        // busId carries the vehicle plate, not an id.
        intent.putExtra("orderId", item.optString("orderId"));
        intent.putExtra("busId", item.optString("vehiclePlate"));
        intent.putExtra("vehicleId", item.optString("vehicleId"));
        startActivity(intent);
    }
}
