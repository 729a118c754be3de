/*
 * Lets the user search for a departure or receiving point and returns the chosen point's id to the
 * screen that opened it. initData turns the incoming type extra into pointType and fetches the
 * last point used for that type. That point's name goes into the search box and is searched for,
 * and after that each non-blank edit of the box starts searchPoints again. Each non-empty search
 * result replaces the data of the shared PointListAdapter and clears its selection, and submit
 * reads the selected id back from that adapter.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.adapter.PointListAdapter;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IPointData;
import com.allevel.logistics.refinedOil.bean.IData.IPointDataList;
import com.allevel.logistics.refinedOil.bean.PointData;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AlertPointActivity extends BaseActivity2 {

    TextView titleView;
    ImageView closeView;
    EditText searchEdit;
    TextView submitView;

    PointListAdapter adapter;
    ListView listView;
    int pointType;
    /**
     * Starting backing list handed to the adapter; search results reach the adapter later through
     * setPoints, not through this field.
     */
    List<PointData> points = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_alert_point);
        titleView = findViewById(R.id.tv_title);
        closeView = findViewById(R.id.iv_close);
        searchEdit = findViewById(R.id.et_search);
        submitView = findViewById(R.id.tv_submit);
        // Tapping the root layout outside the controls dismisses the soft keyboard.
        findViewById(R.id.activity_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.hideKeyboard(AlertPointActivity.this);
            }
        });
        adapter = new PointListAdapter(this, points);
        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The caller's type extra is 0-based and the server's pointType is 1-based: type 0, or a
        // missing extra, becomes 1 and shows the departure-point labels, while any other value,
        // such as 1 becoming 2, shows the receiving-point labels.
        pointType = getIntent().getIntExtra("type", 0) + 1;
        if (pointType == 1) {
            titleView.setText("发车点");
            searchEdit.setHint("请输入发车点");
        } else {
            titleView.setText("收车点");
            searchEdit.setHint("请输入收车点");
        }
        // Must run after pointType is set, because the request URL is built from it.
        loadLastPoint();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //ListView AutoComplete
                if (s.length() > 0 && !"".equals(s.toString().trim())) {
                    // Only non-blank text starts a search, so clearing the box or typing only
                    // spaces leaves the previous results on screen.
                    searchPoints(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before the clicked view is handled, whichever view it is.
        ViewHelper.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
            default:
                break;
        }
    }


    /**
     * 提交发货或到货点
     */
    private void submit() {
        // A null id is treated as nothing selected; each non-empty search result resets the
        // adapter's selection to -1, so a new search needs a new pick.
        String id = adapter.getSelectedId();
        if (id == null) {
            DialogUtil.showToast(context, "请选择");
        } else {
            // Reuses the launching intent, so its extras, including type, go back together with
            // pointId under result code 101.
            Intent intent = getIntent();
            intent.putExtra("pointId", id);
            setResult(101, intent);
            finish();
        }
    }


    /**
     * 加载上次选择的站点，并以其名称搜索
     */
    private void loadLastPoint() {

        // The reply is parsed twice: first as the generic BaseData envelope to check its status,
        // then as IPointData for the point itself.
        StringBuilder sb = new StringBuilder("https://api.example/refined_driver/driver/waybill/lastPoint");
        sb.append("?");
        sb.append("pointType=");
        sb.append(pointType);


        OkHttpUtil.post(sb.toString())//
                .tag(this)//
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                        if (!baseData.isOk()) {
                            DialogUtil.showToast(context, baseData.getMsg());
                            return;
                        }
                        // If no last point name comes back, the search box stays empty and no
                        // search runs.
                        IPointData iPointData = GsonUtil.fromJson(s, IPointData.class);
                        if (iPointData != null && iPointData.getData() != null && iPointData.getData().getPointName()!=null) {
                            // setText also fires the text watcher, which starts its own search for
                            // the same name.
                            searchEdit.setText(iPointData.getData().getPointName());
                            searchPoints(iPointData.getData().getPointName());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogUtil.showToast(context, e.getMessage());
                    }
                });

    }


    /**
     * 加载搜索数据，获取站点信息，构造关键字字符串
     */
    private void searchPoints(String s) {

        // The current pointType restricts results to departure or receiving points, and every
        // qualifying keystroke sends one such request tagged with this activity.
        StringBuilder sb = new StringBuilder("https://api.example/refined_driver/driver/waybill/pointSelectList");
        sb.append("?");
        sb.append("pointType=");
        sb.append(pointType);
        sb.append("&");
        sb.append("pointName=");
        sb.append(s);

        OkHttpUtil.post(sb.toString())//
                .tag(this)//
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {//
                        BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                        if (!baseData.isOk()) {
                            DialogUtil.showToast(context, baseData.getMsg());

                        } else {
                            IPointDataList iPointDataList = GsonUtil.fromJson(s, IPointDataList.class);
                            // A missing or empty list returns early, so the old rows and the old
                            // selection stay as they were.
                            if (iPointDataList == null || iPointDataList.getData() == null || iPointDataList.getData().size() <= 0) return;
                            // The selection is cleared before the data is swapped so that an old
                            // position is not applied to the new rows.
                            adapter.setSelectedPosition(-1);
                            adapter.setPoints(iPointDataList.getData());
                            adapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The toast shows the exception's own message text.
                        DialogUtil.showToast(context, e.getMessage());
                    }
                });

    }
}
