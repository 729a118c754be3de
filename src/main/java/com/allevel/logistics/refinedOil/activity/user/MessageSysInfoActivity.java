/*
 * Shows a received system message fetched from the server by id. init sets the title from the
 * "title" extra, finds the four text views, then passes the "id" extra to loadDetails. loadDetails
 * issues a GET request, parses the JSON response and, when the result is usable, hands the data to
 * showDetails, which fills the views. The views must be looked up before the request is sent,
 * since the callback writes into them.
 */
package com.allevel.logistics.refinedOil.activity.user;

import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.IData.IReceiveDetails;
import com.allevel.logistics.refinedOil.bean.ReceiveDetails;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class MessageSysInfoActivity extends BaseActivity2 {

    TextView contentView;
    TextView dateView;
    TextView userView;
    TextView phoneView;

    @Override
    protected void init() {
        setContentView(R.layout.activity_message_info_sys);
        setStatusBarEnabled(true);
        ViewHelper.showLeftBack(this);
        // The title comes from the caller rather than being fixed, so the same screen can serve
        // different message kinds.
        ViewHelper.setActivityTitle(this, getIntent().getStringExtra("title"));

        contentView = findViewById(R.id.tv_content);
        dateView = findViewById(R.id.tv_date);
        userView = findViewById(R.id.tv_user);
        phoneView = findViewById(R.id.tv_phone);

        // The caller must supply the message id as the "id" extra; it becomes the last path
        // segment of the request.
        loadDetails(getIntent().getStringExtra("id"));
    }

    @Override
    protected void onResumeView() {

    }

    @Override
    protected void onDestroyView() {

    }

    /**
     * The request is tagged with this activity and uses the default cache mode, and the result
     * arrives through the StringCallback below.
     */
    private void loadDetails(String id) {
        OkHttpUtil
                .get(String.format("http://api.example/examin/message/details/receiver/%s", id))
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        IReceiveDetails details = GsonUtil.fromJson(s, IReceiveDetails.class);
                        // A response that parses but reports failure shows the server's own error
                        // text and stops before showDetails.
                        if (details != null && !details.isOk()) {
                            DialogUtil.showToast(mContext, details.getErrorMessage());
                            return;
                        }
                        // A response that fails to parse or carries no data shows a fixed toast
                        // instead, so showDetails only ever receives a non-null ReceiveDetails.
                        if (details == null || details.getData() == null) {
                            DialogUtil.showToast(mContext, "暂无路况信息");
                            return;
                        }
                        showDetails(details.getData());
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Errors are passed to the superclass unchanged, so this screen shows no
                        // message of its own and the views stay empty.
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * Fills each view through setTextSafe with the message text, release date, sender name and
     * phone from the parsed details.
     */
    protected void showDetails(ReceiveDetails details) {
        ViewHelper.setTextSafe(contentView, details.getText());
        ViewHelper.setTextSafe(dateView, details.getReleaseDate());
        ViewHelper.setTextSafe(userView, details.getName());
        ViewHelper.setTextSafe(phoneView, details.getPhone());
    }
}
