/*
 * Settings screen that shows the app version and cache size, clears the cache folder, checks for
 * updates and starts logout. initData fills the labels and runs a silent version check. onClick
 * dispatches the three rows, and the update row runs the same check in a mode that reports its
 * result. Logout is only a broadcast sent after a confirm dialog, so whichever receiver listens
 * for that action performs the sign-out.
 */
package com.allevel.logistics.oilDeposit.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.base.AppConstants;
import com.allevel.logistics.oilDeposit.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.oilDeposit.bean.IData.IVersionData;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.oilDeposit.util.CommonUtil;
import com.allevel.logistics.oilDeposit.util.FileUtil;
import com.allevel.logistics.oilDeposit.util.GsonUtil;
import com.allevel.logistics.oilDeposit.util.HeadUtils;
import com.allevel.logistics.oilDeposit.util.UiUtil;
import com.allevel.logistics.oilDeposit.util.update.AppUpdater;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设置
 */
public class SetActivity extends BaseActivity2 {

    /**
     * 界面元素
     */
    TextView versionView, cacheSizeView;
    /**
     * Update indicator that checkVersion shows or hides.
     */
    View redDot;

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        setContentView(R.layout.oactivity_set);
        setStatusBarTranslucent(true);
        HeadUtils.initHeadLeftBack(this);
        HeadUtils.showHeadCenterText(this, "设置");

        redDot = findViewById(R.id.v_red);
        cacheSizeView = findViewById(R.id.tv_file);
        versionView = findViewById(R.id.tv_version);
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListener() {
        HeadUtils.bindBackOnClickId(this, R.id.activity_main);
        findViewById(R.id.ll_clear).setOnClickListener(this);
        findViewById(R.id.ll_upload).setOnClickListener(this);
        findViewById(R.id.tv_out).setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_version)).setText("v" + CommonUtil.getVersionName(this));

        //获取缓存大小
        String cacheSize = CommonUtil.formatMoney(Double.parseDouble("" + FileUtil.getFolderSize(new File(AppConstants.CACHE_PATH))) / 1024d / 1024d) + "M";
        // cacheSize is the cache folder size converted from bytes to megabytes. For example,
        // 5,242,880 bytes / 1024 / 1024 = 5.0, which formatMoney formats before M is appended.
        HeadUtils.setTextOrEmpty(cacheSizeView, cacheSize);

        //检查版本
        checkVersion(0);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        HeadUtils.hideSoftInput(this);
        switch (view.getId()) {
            case R.id.ll_clear:
                // Deletes the folder contents. The label is then set to 0M directly rather than
                // measured again.
                FileUtil.deleteFolderFile(AppConstants.CACHE_PATH, true);
                UiUtil.showShortToast(context, "清除缓存成功！");
                HeadUtils.setTextOrEmpty(cacheSizeView, "0M");
                break;

            case R.id.ll_upload:
                //检查版本
                checkVersion(1);
                break;

            case R.id.tv_out:
                //退出登录
                showLogoutDialog();
                break;
        }
    }

    /**
     * 退出登录
     */
    private void showLogoutDialog() {
        // The logout broadcast is sent only when the dialog's confirm button is pressed.
        UiUtil.showConfirmDialog(context, "提示", "是否退出登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendLogoutBroadcast();
            }
        });
    }

    /**
     * 发送退出登录广播
     */
    private void sendLogoutBroadcast() {
        Intent intent = new Intent();
        intent.setAction("BROADCAST_REFRESH_LOGIN_OUT");
        sendBroadcast(intent);
    }

    /**
     * 检查版本更新
     */
    private void checkVersion(final int from) {
        // from is 0 for the silent check in initData and 1 when the user taps the update row. Only
        // mode 1 starts the updater or shows the up-to-date toast.
        String url = "http://203.0.113.1:7001/api/app-driver/app/latest?type=ANDROID";
        PostRequest request = OkHttpUtil.post(OkHttpUtil.initParams(url))
                .tag(this)
                .cacheMode(CacheMode.DEFAULT);

        //版本检验
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                // The body is parsed twice: first as BaseData for the status check, then as
                // IVersionData for the version payload.
                BaseData baseData = GsonUtil.fromJson(body, BaseData.class);
                if (baseData == null) {
                    return;
                }
                if (!baseData.isOk()) {
                    UiUtil.showShortToast(context, baseData.getMsg());
                    return;
                }

                IVersionData versionData = GsonUtil.fromJson(body, IVersionData.class);
                if (versionData != null && versionData.getData() != null) {
                    // Version names become integers by dropping the dots. A local 1.2.3 becomes
                    // 123 and a server 1.3.0 becomes 130, which is larger and so counts as newer.
                    int versionCodeLocal = Integer.parseInt(AppUpdater.getVersionName(context).replace(".", ""));

                    //比较服务器版本号
                    if (versionData.getData().getVersion() != null && versionCodeLocal < Integer.parseInt(versionData.getData().getVersion().replace(".", ""))) {
                        redDot.setVisibility(View.VISIBLE);
                        // versionView is the same tv_version label filled in initData, so its
                        // v-prefixed version text is replaced here.
                        versionView.setText("发现新版本");
                        if (from == 1) {
                            AppUpdater.checkUpdate(SetActivity.this, null);
                        }
                    } else {
                        redDot.setVisibility(View.GONE);
                        if (from == 1) {
                            UiUtil.showShortToast(context, "已经更新到最新版本");
                        }
                    }
                    return;
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Shown in both modes, including the silent check started on load.
                UiUtil.showShortToast(context, "获取版本信息失败!");
            }
        });
    }
}
