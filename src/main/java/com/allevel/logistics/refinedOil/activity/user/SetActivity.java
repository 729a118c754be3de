/*
 * Settings screen: shows the app version and cache size, opens the face, password, feedback and
 * share screens, clears the cache, checks for updates and asks before logging out. The activity is
 * the click listener for every row, and onClick dispatches by view id. checkVersion posts to the
 * version service and updates the red dot and the version label; type 0 (on load) stays silent
 * when there is nothing new, and type 1 (on tap) also starts the update or confirms that the app
 * is current. Logout only sends the "BROADCAST_REFRESH_LOGIN_OUT" action; the handling is left to
 * its receivers.
 */
package com.allevel.logistics.refinedOil.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.AppConstants;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IVersionData;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.FileUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.allevel.logistics.refinedOil.util.version.VersionChecker;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设置
 */
public class SetActivity extends BaseActivity2 {
    /**
     * Shown only when checkVersion finds a server version string that differs from the installed
     * one, and hidden otherwise.
     */
    View redDot;
    /**
     * Shows the size of AppConstants.cacheDir in megabytes; it is set in loadData and reset to
     * "0M" after clearing.
     */
    TextView fileSizeText;
    /**
     * Starts as "v" plus the version name and is replaced by "发现新版本" when a differing server
     * version is found.
     */
    TextView versionText;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_set);
        applyWindowStyle(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "设置");
        redDot = findViewById(R.id.v_red);
        fileSizeText = findViewById(R.id.tv_file);
        versionText = findViewById(R.id.tv_version);
    }

    @Override
    protected void bindEvents() {
        ViewHelper.bindBackClickById(this, R.id.activity_main);

        // Each row passes this activity as its listener, so every tap lands in onClick below and
        // is told apart by view id.
        findViewById(R.id.ll_mrlr).setOnClickListener(this);
        findViewById(R.id.ll_xgmm).setOnClickListener(this);
        findViewById(R.id.ll_yjfk).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        findViewById(R.id.ll_clear).setOnClickListener(this);
        findViewById(R.id.ll_upload).setOnClickListener(this);

        findViewById(R.id.tv_out).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        ((TextView) findViewById(R.id.tv_version)).setText("v" + CommonUtil.getAppVersionName(this));
        // Turns the byte count into megabytes by going through a string and dividing by 1024
        // twice; for example, 5,242,880 bytes gives 5.0 before formatMoney formats it and "M" is
        // appended.
        double size = Double.parseDouble(FileUtil.getSize(new File(AppConstants.cacheDir)) + "") / 1024.0 / 1024.0;
        ViewHelper.setTextSafe(fileSizeText, CommonUtil.formatMoney(size) + "M");

        // A silent check: type 0 updates the red dot and label but shows no "already latest" toast
        // and starts no update.
        checkVersion(0);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any action, so a screen opened from here does not start
        // with the keyboard up.
        ViewHelper.hideKeyboard(this);
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_out:// 退出
                showLogoutDialog();
                break;

            case R.id.ll_mrlr:// 人脸检测
                intent = new Intent(this, FaceDetectActivity.class);
                // The extra "type" = 1 is read by FaceDetectActivity; this screen attaches no
                // other extras.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.ll_xgmm:// 修改密码
                startActivity(new Intent(this, UpdatePwdActivity.class));
                break;
            case R.id.ll_yjfk:// 意见反馈
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.ll_share:// 分享应用
                startActivity(new Intent(this, ShareActivity.class));
                break;
            case R.id.ll_clear:// 清除缓存
                // After deleting the files the label is set to "0M" directly instead of measuring
                // the folder again.
                FileUtil.deleteFiles(AppConstants.cacheDir, true);
                DialogUtil.showToast(activity, "清除缓存成功！");
                ViewHelper.setTextSafe(fileSizeText, "0M");
                break;
            case R.id.ll_upload:// 版本更新
                checkVersion(1);
                break;
        }
    }

    private void showLogoutDialog() {
        // Nothing is sent until the dialog's listener runs sendLogoutBroadcast.
        DialogUtil.showAlertDialog(activity, "提示", "是否退出登录", new DialogInterface.OnClickListener() {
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
        // The intent has only an action, so every receiver registered for
        // "BROADCAST_REFRESH_LOGIN_OUT" gets it; UpdatePwdActivity sends the same action after a
        // password change.
        Intent intent = new Intent();
        intent.setAction("BROADCAST_REFRESH_LOGIN_OUT");
        sendBroadcast(intent);
    }

    /**
     * type 0 updates the indicator quietly, and type 1 also starts the update or shows the
     * "already latest" toast.
     */
    private void checkVersion(final int type) {

        // The request is tagged with this activity, so it can be matched to this screen through
        // the okgo tag.
        OkHttpUtil.post("http://versions.example/appVersion/latestVersion").tag(this)
                .params("appCode", "YOUR_APP_CODE")
                .params("appType", "ANDROID")
                .cacheMode(CacheMode.DEFAULT).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                // The body is parsed twice: first as BaseData for the status and message, and only
                // if that succeeds as IVersionData for the payload. An unparsable body returns
                // without any feedback.
                BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                if (baseData == null) {
                    return;
                }
                if (!baseData.isOk()) {
                    DialogUtil.showToast(activity, baseData.getMsg());
                    return;
                }
                // A null payload or a null data object skips both branches, so the dot and label
                // keep their current state.
                IVersionData iVersionData = GsonUtil.fromJson(s, IVersionData.class);
                if (iVersionData != null && iVersionData.getData() != null) {
                    String app_version = VersionChecker.getAppVersion2(activity);
                    // The comparison is plain string inequality, not ordering: installed "1.2.0"
                    // against server "1.2.1" marks an update, and so would any other differing
                    // string.
                    if (iVersionData.getData().getAppVersion() != null
                            && !app_version.equals(iVersionData.getData().getAppVersion())) {
                        redDot.setVisibility(View.VISIBLE);
                        versionText.setText("发现新版本");
                        // Only a tap on the update row goes on to VersionChecker.checkUpdate; the
                        // load-time check stops at the red dot.
                        if (type == 1) {
                            VersionChecker.checkUpdate(SetActivity.this, null);
                        }

                    } else {
                        redDot.setVisibility(View.GONE);
                        if (type == 1) {
                            DialogUtil.showToast(activity, "已经更新到最新版本");
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The failure toast is shown for both types, including the silent check run from
                // loadData.
                super.onError(call, response, e);
                DialogUtil.showToast(activity, "获取版本信息失败!");
            }
        });
    }
}
