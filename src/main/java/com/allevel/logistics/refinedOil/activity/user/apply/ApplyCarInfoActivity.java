/*
 * Shows one vehicle-use application. initView sets the layout, the back arrow and the title.
 * BaseActivity's onCreate then calls initData, which requests the details for the id in the extra
 * and passes the parsed record to showDetail. showDetail fills fixed text views. An error reply or
 * a reply without a record shows a toast, and the screen stays empty.
 */
package com.allevel.logistics.refinedOil.activity.user.apply;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.ApplyCarInfo;
import com.allevel.logistics.refinedOil.bean.IData.IApplyCarInfoData;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Read-only details of one vehicle-use application, fetched by the id in the extra "id".
 */
public class ApplyCarInfoActivity extends BaseActivity2 {

    @Override
    protected void initView() {
        // This runs among the view hooks, before initData. So the text views that showDetail fills
        // exist before the request can answer.
        setContentView(R.layout.activity_apply_car_info);
        setBackEnabled(true);
        ViewHelper.setActivityTitle(this, "申请详情");
    }

    @Override
    protected void initData() {
        // A missing extra gives null, and String.format writes it into the path as the text
        // "null".
        String id = getIntent().getStringExtra("id");
        // The request is tagged with this activity. Only onSuccess is overridden, so a failed
        // request shows nothing at all.
        OkHttpUtil.get(String.format("http://exam.logistics.example/examin/vehicle/use/details/%s", id)).tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        IApplyCarInfoData data = GsonUtil.fromJson(s, IApplyCarInfoData.class);
                        // An error reply shows the server's message and stops here. This check
                        // comes first so that a reply that parsed but is not ok never reaches the
                        // generic no-data toast below.
                        if (data != null && !data.isOk()) {
                            DialogUtil.showToast(context, data.getErrorMessage());
                            return;
                        }
                        // This covers a null parse result and an ok reply with no record. Both end
                        // in the same fixed toast.
                        if (data == null || data.getData() == null) {
                            DialogUtil.showToast(context, "暂无信息");
                            return;
                        }
                        showDetail(data.getData());
                    }
                });
    }

    /**
     * Copies seven text fields of the record into views looked up by id. The id field is not
     * shown.
     */
    private void showDetail(ApplyCarInfo info) {
        ViewHelper.setTextById(this, R.id.tv_type, info.getUseTypeName());
        ViewHelper.setTextById(this, R.id.tv_start, info.getStartingPlace());
        ViewHelper.setTextById(this, R.id.tv_end, info.getDestination());
        ViewHelper.setTextById(this, R.id.tv_begin_time, info.getBeginTime());
        ViewHelper.setTextById(this, R.id.tv_end_time, info.getEndTime());
        ViewHelper.setTextById(this, R.id.tv_content, info.getReason());
        ViewHelper.setTextById(this, R.id.tv_date, info.getCreateTime());
    }
}
