/*
 * Shows a prompt offering face entry, opened by MainActivity while the user has no face token and
 * the "faceTip" preference is not false. Submitting asks for camera and storage permissions at
 * runtime. Once they are all granted, it opens FaceDetectActivity and closes itself. If any are
 * permanently denied, a dialog leads to the system settings, and coming back repeats the request.
 * The tips link records "faceTip" as false so the prompt stops appearing, while the close button
 * leaves the preference untouched.
 */
package com.allevel.logistics.refinedOil.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.user.FaceDetectActivity;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.util.List;

public class AlertFaceActivity extends BaseActivity2 {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_alert_face);
        // Tapping the background only hides the keyboard; unlike v_close, it does not close the
        // screen.
        findViewById(R.id.activity_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.hideKeyboard(AlertFaceActivity.this);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.v_close).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.tv_tips).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ViewHelper.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.tv_submit:
                requestPermissions();
                break;
            case R.id.tv_tips:
                dismissTip();
                break;
            // Closing writes nothing to prefs, so MainActivity shows this prompt again on its next
            // initView while the user still has no face token.
            case R.id.v_close:
                finish();
                break;
        }
    }

    private void startFaceDetect() {
        Intent intent = new Intent(this, FaceDetectActivity.class);
        // Finishing right after the launch takes the prompt off the back stack, so leaving face
        // detection does not return here.
        intent.putExtra("type", 1);
        startActivity(intent);
        finish();
    }

    private void dismissTip() {
        // MainActivity checks this value with Boolean.FALSE.equals, so only a stored false stops
        // the prompt; a missing value keeps it showing.
        prefs.put("faceTip", false);
        finish();
    }

    public void requestPermissions() {
        String[] listPermissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // 用AndPermission。framework
        AndPermission.with(this)
                .runtime()
                .permission(listPermissions)
                .onGranted(new Action< List<String> >() {

                    @Override
                    public void onAction(List<String> data) {
                        startFaceDetect();
                    }
                })
                .onDenied(new Action< List<String> >() {
                    @Override
                    public void onAction(@NonNull List<String> data) {
                        // 权限被拒绝。
                        if (AndPermission.hasAlwaysDeniedPermission(mContext, data)) {
                            showPermissionDeniedDialog(mContext, data);
                        }
                    }
                })
                .start();
    }

    /**
     * 总是拒绝权限的提示
     *
     * @param context
     * @param data
     */
    public void showPermissionDeniedDialog(Context context, List<String> data) {
        DialogUtil.showGoOpenDialog(this,
                context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", Permission.transformText(context, data))),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openPermissionSettings();
                    }
                });
    }

    /**
     * Open permission settings.
     */
    private void openPermissionSettings() {
        AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        // After returning from settings the whole request runs again: a grant goes
                        // straight to face detection, and a denial that is still permanent brings
                        // the dialog back.
                        requestPermissions();
                    }
                })
                .start();
    }
}
