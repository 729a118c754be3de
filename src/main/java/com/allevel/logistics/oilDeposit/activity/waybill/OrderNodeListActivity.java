/*
 * Shows the status timeline of a waybill passed as the serializable "bean" extra. One row per
 * OrderNode is inflated into a vertical container. Its connector lines are trimmed at the ends,
 * and bindNode then fills each row's text, date and state icon.
 */
package com.allevel.logistics.oilDeposit.activity.waybill;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.base.BaseActivity2;
import com.allevel.logistics.oilDeposit.bean.OrderNode;
import com.allevel.logistics.oilDeposit.bean.WaybillInfo;
import com.allevel.logistics.oilDeposit.util.HeadUtils;

import java.util.List;

public class OrderNodeListActivity extends BaseActivity2 {
    View scrollView;
    @Override
    protected void initView() {
        setContentView(R.layout.oactivity_order_node_list);
        setStatusBarTranslucent(true);
        HeadUtils.initHeadLeftBack(this);
        HeadUtils.showHeadCenterText(this, "运单节点状态");
        WaybillInfo bean = (WaybillInfo) getIntent().getSerializableExtra("bean");
        scrollView = findViewById(R.id.sv_scrollView);
        ViewGroup llMain = findViewById(R.id.ll_main);
        HeadUtils.bindBackOnClickView(this, scrollView);
        // The "bean" extra must be present, or getOrderNodes fails on null. A null or empty node
        // list leaves the container empty.
        List<OrderNode> nodeList = bean.getOrderNodes();
        if (nodeList != null && nodeList.size() > 0) {
            int count = nodeList.size();
            for (int i = 0; i < count; i++) {
                // The row is inflated with attachToRoot false, so it gets llMain's layout params
                // without being added twice. addView then attaches it.
                View view = getLayoutInflater().inflate(R.layout.oitem_order_node_list, llMain, false);
                // The first row hides its upper line and the last row its lower line. Because of
                // the else-if, a single-node list hides only the upper line.
                if (i == 0) view.findViewById(R.id.v_top).setVisibility(View.INVISIBLE);
                else if (i == count - 1) view.findViewById(R.id.v_bottom).setVisibility(View.INVISIBLE);
                llMain.addView(view);
                bindNode(view, nodeList.get(i));
            }
        }
    }

    public void bindNode(View item, OrderNode node) {
        ImageView ivImage = item.findViewById(R.id.iv_image);
        TextView tvState = item.findViewById(R.id.tv_state);
        TextView tvDate = item.findViewById(R.id.tv_date);
        HeadUtils.setTextOrEmpty(tvState, node.getStatusDesc());
        HeadUtils.setTextOrEmpty(tvDate, node.getStatusTime());
        // A missing or empty time removes the date view from the layout with GONE rather than
        // INVISIBLE, so it takes no space.
        if (node.getStatusTime() == null || "".equals(node.getStatusTime())) tvDate.setVisibility(View.GONE);
        else tvDate.setVisibility(View.VISIBLE);
        // The highlighted icon marks nodes whose getAglow is true. All others get the normal icon.
        if (node.getAglow()) ivImage.setImageResource(R.mipmap.ic_ydxq_state_s);
        else ivImage.setImageResource(R.mipmap.ic_ydxq_state_n);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

}
