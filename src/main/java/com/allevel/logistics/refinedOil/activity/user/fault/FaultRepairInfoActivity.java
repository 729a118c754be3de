/*
 * Shows one fault-repair record: the id from the launching Intent's "id" extra is fetched from the
 * details endpoint, and the record's fields are written into the text views. Name and phone come
 * from UserManager rather than from the fetched record.
 */
package com.allevel.logistics.refinedOil.activity.user.fault;

import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.IData.IRoadReportInfoData;
import com.allevel.logistics.refinedOil.bean.RoadReportInfoData;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

public class FaultRepairInfoActivity extends BaseActivity2 {
    TextView carText;
    TextView typeText;
    TextView contentText;
    TextView dateText;
    TextView userText;
    TextView phoneText;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fault_repair_info);
        setBackEnabled(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "报修详情");
        contentText = findViewById(R.id.tv_content);
        carText = findViewById(R.id.tv_car);
        typeText = findViewById(R.id.tv_type);
        dateText = findViewById(R.id.tv_date);
        userText = findViewById(R.id.tv_user);
        phoneText = findViewById(R.id.tv_phone);
        // The id arrives as the "id" String extra; if it is absent, String.format writes "null"
        // into the URL path.
        String id = getIntent().getStringExtra("id");
        // The load starts only after all views are looked up, because the callback writes into
        // them.
        loadDetail(id);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    private void loadDetail(String id) {
        GetRequest okGo = OkHttpUtil.get(String.format("http://api.fleet.example/examin/message/details/%s", id));
        okGo.tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        IRoadReportInfoData iRoadReportInfoData = GsonUtil.fromJson(s, IRoadReportInfoData.class);
                        // A parsed body reporting failure shows the server message; a null parse
                        // result or missing data shows the no-information toast, and the views
                        // keep their layout text.
                        if (iRoadReportInfoData != null && !iRoadReportInfoData.isOk()) {
                            DialogUtil.showToast(context, iRoadReportInfoData.getErrorMessage());
                            return;
                        }
                        if (iRoadReportInfoData != null && iRoadReportInfoData.getData() != null) {
                            showDetail(iRoadReportInfoData.getData());
                        } else {
                            DialogUtil.showToast(context, "暂无信息");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    protected void showDetail(RoadReportInfoData data) {
        // setTextSafe is used for every field; the description is first written as received and
        // then replaced with a placeholder when it is null or empty.
        ViewHelper.setTextSafe(carText, data.getVehiclePlate());
        ViewHelper.setTextSafe(typeText, data.getFaultType());
        ViewHelper.setTextSafe(contentText, data.getText());
        ViewHelper.setTextSafe(dateText, data.getReleaseDate());
        // These two come from UserManager, not from data, so they show the same values whichever
        // record is loaded.
        ViewHelper.setTextSafe(userText, UserManager.getName());
        ViewHelper.setTextSafe(phoneText, UserManager.getPhone());
        if (data.getText() == null || "".equals(data.getText()))
            ViewHelper.setTextSafe(contentText, "未进行故障描述");
    }
}
