/*
 * Shows one message passed in by the caller as a serialized "bean" extra, with its time and
 * content. If the message type is WAYBILL_MISSION, a link appears that opens the waybill detail
 * screen for that message's project and waybill numbers; otherwise the link is hidden.
 */
package com.allevel.logistics.refinedOil.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillInfoActivity;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.MessageSysData;
import com.allevel.logistics.refinedOil.util.ViewHelper;

public class MessageInfoActivity extends BaseActivity2 {

    TextView dateView;
    TextView contentView;
    TextView infoView;

    @Override
    protected void init() {
        setContentView(R.layout.activity_message_info);
        setStatusBarEnabled(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "消息详情");

        dateView = findViewById(R.id.tv_date);
        contentView = findViewById(R.id.tv_content);
        infoView = findViewById(R.id.tv_info);

        // The caller must put a MessageSysData under the key "bean"; the cast and the getters
        // below depend on it.
        MessageSysData data = (MessageSysData) getIntent().getSerializableExtra("bean");
        ViewHelper.setTextSafe(dateView, data.getTime());
        ViewHelper.setTextSafe(contentView, data.getContent());

        // Only waybill-mission messages point at a waybill, so only they get the link to the
        // detail screen.
        if ("WAYBILL_MISSION".equals(data.getMessageType())) {
            infoView.setVisibility(View.VISIBLE);
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WaybillInfoActivity.class);
                    // The waybill screen reads these two extras to find the waybill, using this
                    // message's project number and waybill number.
                    intent.putExtra("projectNo", data.getProjectNo());
                    intent.putExtra("waybillNo", data.getWaybillNum());
                    startActivity(intent);
                }
            });
        } else {
            // Other message types have no target screen, so the link is removed from the layout
            // entirely.
            infoView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResumeView() {

    }

    @Override
    protected void onDestroyView() {

    }
}
