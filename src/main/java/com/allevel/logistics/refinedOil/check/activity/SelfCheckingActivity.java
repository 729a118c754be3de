/*
 * Shows a paged list of check orders fetched from the server and sends each tap to a follow-up
 * screen chosen by the order's checkStep text. loadList requests page mPage and appends the reply
 * to mOrderList, which the CheckHistoryAdapter displays. Pull-to-refresh, onResume and a
 * successful abandon all reset paging and bump mListGeneration before reloading, so replies to
 * older requests are ignored. Scrolling near the end loads the next page, and mCanLoadMore blocks
 * a second request until the reply arrives. The click and long-click handlers index mOrderList by
 * row position, so they rely on the adapter showing that same array.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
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

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.adapter.CheckHistoryAdapter;
import com.allevel.logistics.refinedOil.check.adapter.SelfCheckAdapter;
import com.allevel.logistics.refinedOil.check.comm.BaseActivity;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.contract.SelfCheckView;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;
import com.allevel.logistics.refinedOil.check.net.ResultReady;
import com.allevel.logistics.refinedOil.check.presenter.CheckListPresenter;
import com.allevel.logistics.refinedOil.check.utils.OrderAbandonChecker;
import com.allevel.logistics.refinedOil.check.view.IosDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自检
 */
public class SelfCheckingActivity extends BaseActivity implements SelfCheckView {

    /**
     * Filled by SelfCheckingActivity_ViewBinding when ButterKnife.bind runs in onCreate; null
     * before that call and after unbind.
     */
    @BindView(R.id.self_checking_list)
    ListView mSelfChecking;
    @BindView(R.id.issue)
    TextView mIssue;
    /**
     * 自检 复检
     */
    private int mType;
    private CheckListPresenter mPresenter;
    private CheckHistoryAdapter mAdapter = null;
    @BindView(R.id.sl_main)
    SwipeRefreshLayout sl_main;
    /**
     * Evaluated once, when the activity object is constructed: "1" for a driver and "2" otherwise.
     * It is sent as the role segment of the list URL.
     */
    private String mUserRole = UserManager.getDriver()?"1":"2";
    /**
     * "0" for a driver and "1" otherwise. It is sent as the last path segment of the abandon
     * request.
     */
    private String mOperateType = UserManager.getDriver()?"0":"1";
    /**
     * Gates scroll-triggered paging. Each reply sets it again from the page size.
     */
    private boolean mCanLoadMore = true;
    /**
     * Zero-based page for the next request. It is incremented only when a reply carries a list.
     */
    private int mPage = 0;
    /**
     * Rows in server order across pages. A reload replaces the array instead of clearing it, so
     * handlers must read this field when the event fires rather than keep an older reference.
     */
    private JSONArray mOrderList = new JSONArray();
    /**
     * Bumped on every reload so that replies to requests sent before it are dropped.
     */
    private int mListGeneration = 0;
    /**
     * Inflated once and attached as a ListView footer only while a next-page request is pending.
     */
    private View mFooterView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_checking);
        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.footer_more, null);
        initViews();
        // The annotated fields are null until this binding runs, which is why it has to follow
        // setContentView and come before any use of mIssue, mSelfChecking or sl_main.
        ButterKnife.bind(this);
        initToolBar();
        // A missing extra yields 3, which matches neither 0 (self-check) nor 1 (recheck). The
        // title then keeps the default text, the presenter long-click is not set, and the add
        // button sends no isSelf.
        mType = getIntent().getIntExtra("types", 3);
        mPresenter = new CheckListPresenter(this, mContext);
        mTitle.setText(R.string.inspection_self_checking);
        mIssue.setText("添加");
        mIssue.setTextColor(getResources().getColor(R.color.tool_bar_text_color));
        //查询 网络请求数据加载适配器
        mAdapter = new CheckHistoryAdapter(mContext);
        mSelfChecking.setAdapter(mAdapter);
        // Starts the first load. Its successful reply installs the long-click handler, replacing
        // the presenter listener set just below for type 0.
        loadList();

        if (mType == 0) {
            mSelfChecking.setOnItemLongClickListener(mPresenter);
            mTitle.setText("自检列表");
        } else if (mType == 1) {
            mTitle.setText("复检列表");
        }
        mSelfChecking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // During a refresh mOrderList may already be a fresh empty array while the old
                // rows are still on screen, so the position could point at the wrong order.
                if (sl_main.isRefreshing()) {
                    Log.e("刷新中", "拦截点击事件");
                    return;
                }
                // Positions past the loaded data, such as the footer row, give null here.
                if (mOrderList.optJSONObject(i) == null) {
                    return;
                }
                String checkStep = mOrderList.optJSONObject(i).optString("checkStep");
                final JSONObject obj = mOrderList.optJSONObject(i);
                // Branches compare the exact step text sent by the server. Only the photo step is
                // matched by substring, and any unmatched step falls through to the mType-based
                // default at the end.
                if (checkStep.equals("复检 - 待检")) {
                    new AlertDialog.Builder(mContext).setTitle("复检").setMessage("是否受理该归检单").
                            setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // The order id is read again through position i from the current
                            // mOrderList, not from the captured obj.
                            String url = "fuse/recheck/confirm/" + mOrderList.optJSONObject(i).optString("orderId") + "/" + UserManager.getUserId() + "?a_token=" + UserManager.getToken();

                            HttpHelper.getInstance().get(url, new ResultReady() {
                                @Override
                                public void doready(JSONObject jsonObject) {
                                    if (HttpHelper.isSuccess(jsonObject)) {
                                        // The list may have been reloaded while the confirm
                                        // request was in flight, so the row is looked up again and
                                        // skipped if it is gone.
                                        if (mOrderList.optJSONObject(i) != null) {
                                            Intent intent1 = new Intent(mContext, ReCheckActivity.class);
                                            intent1.putExtra("parking", mOrderList.optJSONObject(i).optString("parking"));
                                            intent1.putExtra("vehicleId", mOrderList.optJSONObject(i).optString("vehicleId"));
                                            intent1.putExtra("orderId", mOrderList.optJSONObject(i).optString("orderId"));
                                            intent1.putExtra("title", mOrderList.optJSONObject(i).optString("vehiclePlate"));
                                            startActivity(intent1);
                                        }
                                    } else {
                                        HttpHelper.errorToast(mContext);
                                    }
                                }
                            });

                        }
                    }).create().show();
                } else if (checkStep.equals("复检 - 整改中")) {
                    new AlertDialog.Builder(mContext).setTitle("复检").setMessage("该归检单是否整改完成").
                            setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(mContext, ChangingActivity.class);
                            intent.putExtra("orderId", mOrderList.optJSONObject(i).optString("orderId"));
                            intent.putExtra("vehiclePlate", mOrderList.optJSONObject(i).optString("vehiclePlate"));
                            startActivity(intent);
                        }
                    }).create().show();
                } else if (checkStep.equals("复检 - 不合格")) {
                    Intent intent = new Intent(mContext, UpDateChangeActivity.class);
                    intent.putExtra("orderId", obj.optString("orderId"));
                    startActivity(intent);
                } else if (checkStep.equals("自检 - 待检")) {

                    Intent intent = new Intent();
                    Bundle bun = new Bundle();
                    bun.putString("vehicleId", obj.optString("vehicleId"));
                    bun.putString("returnVehId", obj.optString("returnVehId"));
                    bun.putString("parking", obj.optString("parking"));
                    bun.putString("parkId", obj.optString("parkId"));
                    bun.putString("returnMsgId", obj.optString("returnMsgId"));
                    bun.putString("vehiclePlate", obj.optString("vehiclePlate"));
                    bun.putString("orderId", obj.optString("orderId"));
                    // mType travels as a String here, but as an int extra in the default branch
                    // below.
                    bun.putString("mTypes", "" + mType);
                    bun.putInt("lishi", 1);
                    intent.putExtra("bundle", bun);
                    intent.putExtra("fromChooseAct", true);
                    intent.setClass(mContext, AddCarActivity.class);
                    startActivity(intent);

                } else if (checkStep.equals("自检 - 维修中")) {
                    final Intent intent1 = new Intent();
                    final String orderId = obj.optString("orderId");
                    intent1.putExtra("vehicleId", obj.optString("vehicleId"));
                    intent1.putExtra("vehiclePlate", obj.optString("vehiclePlate"));
                    // The fault-details reply decides which screen opens. On a failed reply
                    // nothing opens.
                    String url = "fuse/fault/details/" + obj.optString("orderId") + "?a_token=" + UserManager.getToken();
                    HttpHelper.getInstance().get(url, new ResultReady() {
                        @Override
                        public void doready(JSONObject jsonObject) {
                            if (HttpHelper.isSuccess(jsonObject)) {
                                // optString turns a JSON null into the text "null". An order with
                                // no recorded fault goes to FaultDescriptionActivity with a
                                // numeric orderId (Long.parseLong throws on non-digit ids).
                                // Otherwise SelfRepairActivity receives the id as a String.
                                if (jsonObject.optString("data").equals("null")) {
                                    intent1.putExtra("orderId", Long.parseLong(orderId));
                                    intent1.setClass(mContext, FaultDescriptionActivity.class);
                                } else {
                                    intent1.putExtra("orderId", orderId);
                                    intent1.setClass(mContext, SelfRepairActivity.class);
                                }
                                startActivity(intent1);
                            }
                        }
                    });


                } else if (checkStep.contains("待上传照片")) {
                    Intent intent1 = new Intent(mContext, LocalImgActivity.class);
                    // Combined key, for example orderId 42 with plate P gives "42-P".
                    intent1.putExtra("order", obj.optString("orderId") + "-" + obj.optString("vehiclePlate"));
                    startActivity(intent1);
                } else {
                    if (mOrderList.optJSONObject(i) != null) {
                        // Type 0 sends the ids as longs (optLong yields 0 for non-numeric text)
                        // and type 1 sends them as strings. Any other type opens nothing.
                        if (mType == 0) {
                            Intent intent = new Intent(mContext, CheckDetailsActivity.class);
                            intent.putExtra("parking", mOrderList.optJSONObject(i).optString("parking"));
                            intent.putExtra("vehicleId", mOrderList.optJSONObject(i).optLong("vehicleId"));
                            intent.putExtra("vehiclePlate", mOrderList.optJSONObject(i).optString("vehiclePlate"));
                            intent.putExtra("orderId", mOrderList.optJSONObject(i).optLong("orderId"));
                            intent.putExtra("mTypes", 1);
                            startActivity(intent);
                        } else if (mType == 1) {

                            Intent intent1 = new Intent(mContext, ReCheckActivity.class);
                            intent1.putExtra("parking", mOrderList.optJSONObject(i).optString("parking"));
                            intent1.putExtra("vehicleId", mOrderList.optJSONObject(i).optString("vehicleId"));
                            intent1.putExtra("orderId", mOrderList.optJSONObject(i).optString("orderId"));
                            intent1.putExtra("title", mOrderList.optJSONObject(i).optString("vehiclePlate"));
                            startActivity(intent1);

                        }

                    }
                }
            }
        });

        sl_main.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as onResume and abandon: restart at page 0 with a new array and a new
                // generation, so late replies for the old list are dropped.
                mCanLoadMore = true;
                mPage = 0;
                mOrderList = new JSONArray();
                mListGeneration++;
                loadList();

            }
        });


        mSelfChecking.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mCanLoadMore) {
                    // With 10 rows and no footer, totalItemCount is 10, so this fires once row 8
                    // is the last one visible.
                    if (view.getLastVisiblePosition() == totalItemCount - 2) {
                        // Cleared before the request so that further scroll callbacks don't send
                        // the same page again.
                        mCanLoadMore = false;
                        mSelfChecking.addFooterView(mFooterView);
                        loadList();
                    }
                } else {
                    Log.e("不可继续加载", "canRefresh=false");
                }
            }
        });

    }

    @Override
    public void showLoading() {
        sl_main.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        sl_main.setRefreshing(false);
    }

    private boolean mFirstLoad = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until a first successful load, so returning to this screen does not race the
        // request started in onCreate.
        if (!mFirstLoad){
            mCanLoadMore = true;
            mPage = 0;
            mOrderList = new JSONArray();
            mListGeneration++;
            // Pushing the empty array right away stops old rows from staying visible and clickable
            // against the new, empty mOrderList while the reload runs.
            mAdapter.setData(mOrderList);
            loadList();
        }
    }

    private void initViews() {

    }

    /**
     * 网络请求数据，加载
     */

    private void loadList() {
        showLoading();
        // Captured so the reply can tell whether a reload happened in between. For example, page 1
        // is requested under generation 3, then a pull-to-refresh makes it 4. The page-1 reply
        // sees 3 != 4 and returns without appending to the new list.
        final int generation = mListGeneration;
        String url = "fuse/check/list/page/" + UserManager.getUserId() + "/" + mUserRole + "/" + mPage + "?a_token=" + UserManager.getToken();
        HttpHelper.getInstance().get(url, new ResultReady() {
            @Override
            public void doready(final JSONObject jsonObject) {
                if (generation != mListGeneration) return;
                hideLoading();
                // On failure the footer and a cleared mCanLoadMore stay as they are, so further
                // paging waits for a reload that resets them.
                if (!HttpHelper.isSuccess(jsonObject))
                {
                    Toast.makeText(mContext,"网络请求失败，请刷新重试",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mSelfChecking.getFooterViewsCount()>0) {
                    mSelfChecking.removeFooterView(mFooterView);
                }
                sl_main.setRefreshing(false);
                // Only a status of exactly "SUCCESS" is read as data. Other statuses just end the
                // spinner.
                if (jsonObject.optString("status").equals("SUCCESS")) {
                    mFirstLoad = false;
                    JSONArray list = jsonObject.optJSONArray("list");
                    // A missing list on page 0 still pushes the empty array to the adapter, so old
                    // rows are not left showing. mPage is not advanced.
                    if (list == null) {
                        if (mPage == 0){
                            mAdapter.setData(mOrderList);
                        }
                        return;
                    }
                    mPage++;
                    // Pages are treated as 10 items. For example, 10 received keeps paging on,
                    // while 7 marks the end.
                    if (list.length() < 10){
                        mCanLoadMore = false;
                    } else {
                        mCanLoadMore = true;
                    }
                    for (int i = 0; i < list.length(); i++) {
                        // Each received item goes through OrderAbandonChecker.insert at the
                        // current end position, in server order.
                        OrderAbandonChecker.insert(mOrderList.length(),mOrderList,list.optJSONObject(i));
                    }
                    mAdapter.setData(mOrderList);

                    // Reinstalled after every successful page. It reads mOrderList when pressed,
                    // so it works on the rows that are current at that moment.
                    mSelfChecking.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                            if (mOrderList.optJSONObject(i) == null) {
                                return true;
                            }
                            String checkStep = mOrderList.optJSONObject(i).optString("checkStep");
                            // Only orders in a "检查中" step can be abandoned. Only their creator can
                            // do it, or anyone when createUser is a JSON null, which optString
                            // renders as "null".
                            if (checkStep.equals("复检 - 检查中") || checkStep.equals("自检 - 检查中")) {
                                Log.e("userid", mOrderList.optJSONObject(i).optString("createUser"));
                                Log.e("myUserid", UserManager.getUserId() + "");
                                if (mOrderList.optJSONObject(i).optString("createUser").equals(UserManager.getUserId() + "") ||
                                        mOrderList.optJSONObject(i).optString("createUser").equals("null")) {
                                    // When OrderAbandonChecker.isLocked reports this order id, the
                                    // press is consumed and no dialog is shown.
                                    if (OrderAbandonChecker.isLocked(mOrderList.optJSONObject(i).optString("orderId"))) {
                                        return true;
                                    }
                                    final IosDialog dialog = new IosDialog((Activity) mContext);
                                    dialog.setButtons(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.cancel();
//                                        自检界面，删除用户操作

                                            String url = "fuse/order/abandon/" + mOrderList.optJSONObject(i).optString("orderId") + "/" + UserManager.getUserId() + "/" + mOperateType + "?a_token=" + UserManager.getToken();
                                            // The abandon request carries mOperateType. On success
                                            // the list restarts from page 0 under a new
                                            // generation; on failure the server's errorMessage is
                                            // shown.
                                            HttpHelper.getInstance().get(url, new ResultReady() {
                                                @Override
                                                public void doready(JSONObject jsonObject) {
                                                    if (HttpHelper.isSuccess(jsonObject)) {
                                                        mCanLoadMore = true;
                                                        mPage = 0;
                                                        mOrderList = new JSONArray();
                                                        mListGeneration++;
                                                        loadList();
                                                    } else {
                                                        Toast.makeText(mContext, jsonObject.optString("errorMessage"), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    dialog.addContentView(LayoutInflater.from(mContext).inflate(R.layout.delete_dialog, null));
                                    dialog.show();
                                } else {
                                    Toast.makeText(mContext, "您无法删除此项", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mContext, "此状态下无法删除", Toast.LENGTH_SHORT).show();
                            }
                            // Every path returns true, so a long press never also fires the item
                            // click.
                            return true;
                        }
                    });
                }
            }
        });

    }

    @Override
    public void setAdapter(SelfCheckAdapter adapter) {
        // Replaces the list adapter, while the click and scroll handlers keep indexing mOrderList.
        mSelfChecking.setAdapter(adapter);
    }

    @Override
    public void showError(String msg) {
        // Only this exact message has an effect: it enables reloading in onResume. Every other
        // message is ignored.
        if (msg.equals("可以刷新了")) {
            mFirstLoad = false;
        }
    }


    /**
     * The "添加" toolbar label opens AddCarActivity. isSelf is true for type 0, false for type 1 and
     * absent for any other type.
     */
    @OnClick(R.id.issue)
    public void onViewClicked() {
        Intent intent = new Intent(mContext, AddCarActivity.class);
        if (mType == 0) {
            intent.putExtra("isSelf", true);
        } else if (mType == 1) {
            intent.putExtra("isSelf", false);
        }
        startActivity(intent);
    }
}
