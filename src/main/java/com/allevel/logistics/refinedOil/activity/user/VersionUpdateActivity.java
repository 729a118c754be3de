/*
 * Update prompt screen: it reads the UpdateAppBean passed as updateApp, sends the confirm and
 * cancel buttons to this activity's onClick, and lets a tap on the background hide the keyboard.
 * Confirm sends a BROADCAST_REFRESH_DOWNLOAD broadcast and closes the screen; cancel only closes
 * it.
 */
package com.allevel.logistics.refinedOil.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.vector.update_app.UpdateAppBean;

/**
 * 版本更新提示页面
 */
public class VersionUpdateActivity extends BaseActivity2 {

    UpdateAppBean updateInfo;
    TextView okText;
    TextView noText;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_alert_version_update);
        updateInfo = (UpdateAppBean) getIntent().getSerializableExtra("updateApp");
        okText = findViewById(R.id.tv_submit_ok);
        noText = findViewById(R.id.tv_submit_no);
        // 隐藏键盘
        findViewById(R.id.activity_main).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ViewHelper.hideKeyboard(VersionUpdateActivity.this);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        // This activity serves as the click listener, so both buttons are handled by onClick
        // below.
        okText.setOnClickListener(this);
        noText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every click, before the buttons are told apart.
        ViewHelper.hideKeyboard(this);
        switch (view.getId()) {
            case R.id.tv_submit_ok:
                sendRefreshBroadcast();
                break;
            case R.id.tv_submit_no:
                finish();
                break;
            default:
                break;
        }
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("BROADCAST_REFRESH_DOWNLOAD");
        sendBroadcast(intent);
        // Finishes right after sending; the download itself is left to whichever receiver handles
        // the action.
        finish();
    }
}
