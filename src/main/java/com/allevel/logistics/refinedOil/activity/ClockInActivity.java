/*
 * Shows a short message passed in the launching intent and closes itself after three seconds or
 * when the outer area is tapped. Its button either opens the waybill detail screen or broadcasts a
 * status refresh, depending on the "type" extra, and then closes.
 */
package com.allevel.logistics.refinedOil.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillInfoActivity;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.util.ViewHelper;

public class ClockInActivity extends BaseActivity2 {

    TextView tvInfo;
    TextView tvBtn;
    /**
     * Status from the intent, sent back only in the broadcast branch.
     */
    String status;
    /**
     * Defaults to 0 when the extra is absent, which selects the waybill-detail branch.
     */
    int type;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_clock_in);
        tvInfo = findViewById(R.id.tv_info);
        tvBtn = findViewById(R.id.tv_btn);
        // Tapping the outer layout hides the keyboard and dismisses the screen.
        findViewById(R.id.activity_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.hideKeyboard(ClockInActivity.this);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        String msg = getIntent().getStringExtra("msg");
        status = getIntent().getStringExtra("status");
        type = getIntent().getIntExtra("type", 0);
        ViewHelper.setTextSafe(tvInfo, msg);
        // 短暂显示后自动关闭
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    finish();
                } catch (Exception e) {
                }
            }
        }.start();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.ll_main).setOnClickListener(this);
        tvBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ViewHelper.hideKeyboard(this);
        int id = v.getId();
        if (id == R.id.tv_btn) {
            if (type == 0) {
                Intent intent = new Intent(this, WaybillInfoActivity.class);
                // The same "id" extra fills both waybillNo and projectNo.
                intent.putExtra("waybillNo", getIntent().getStringExtra("id"));
                intent.putExtra("projectNo", getIntent().getStringExtra("id"));
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("status", status);
                // Receivers registered for this action get the status value.
                intent.setAction("BROADCAST_REFRESH_STATUS");
                sendBroadcast(intent);
            }
            // Closes the screen after either branch.
            finish();
        }
    }


}
