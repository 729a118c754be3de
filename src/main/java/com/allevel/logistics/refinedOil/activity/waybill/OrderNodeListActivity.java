/*
 * Shows a waybill's node timeline as a list that grows with the data instead of fixed slots.
 * initViews starts an MVCNormalHelper over an OrderNodeDataSource for the intent's waybill id. The
 * adapter's render inflates one row per node, in list order, into the ll_main container. bindItem
 * fills each row and styles it by the node's aglow flag. render also puts the loading or unloading
 * ETA on a row where the timeline switches from unlit to lit.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity;
import com.allevel.logistics.refinedOil.bean.OrderNode;
import com.allevel.logistics.refinedOil.bean.OrderNodeInfo;
import com.allevel.logistics.refinedOil.datasource.OrderNodeDataSource;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCNormalHelper;

import java.util.List;

/**
 * 运单节点列表
 */
public class OrderNodeListActivity extends BaseActivity {

    /**
     * Set up in initViews with data source and adapter before refresh, so loaded data always
     * reaches OrderNodeListAdapter.render.
     */
    MVCHelper<OrderNodeInfo> helper;

    View scrollView; //主页面

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_order_node_list);
        initTitleBar(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "运单节点状态");
        scrollView = findViewById(R.id.sv_scrollView);
        helper = new MVCNormalHelper<>(scrollView);
        String waybillId = getIntent().getStringExtra("id");
        // The intent extra "id" is the waybill the data source loads nodes for.
        helper.setDataSource(new OrderNodeDataSource(waybillId));
        helper.setAdapter(new OrderNodeListAdapter());
        helper.refresh();
    }

    /**
     * Kept empty; the helper's refresh in initViews performs the load.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void bindListeners() {

    }

    /**
     * Keeps the latest OrderNodeInfo for the helper and builds the row list from it.
     */
    class OrderNodeListAdapter implements IDataAdapter<OrderNodeInfo> {

        private OrderNodeInfo info; //页面绑定的数据

        @Override
        public OrderNodeInfo getData() {
            return getInfo();
        }

        @Override
        public void notifyDataChanged(OrderNodeInfo orderNodeInfo, boolean isRefresh) {
            render(orderNodeInfo, isRefresh);
        }

        public void render(OrderNodeInfo orderNodeInfo, boolean isRefresh) {
            this.info = orderNodeInfo;
            ViewGroup ll_main = scrollView.findViewById(R.id.ll_main);
            ViewHelper.hideKeyboard(OrderNodeListActivity.this, scrollView);
            List<OrderNode> orderNodeVOS = orderNodeInfo.getOrderNodeVOS();
            if(orderNodeVOS != null && orderNodeVOS.size() > 0){
                int count = orderNodeVOS.size();
                View v = null;
                for (int i = 0; i < count; i++) {
                    // The first row uses the top layout, the last the bottom one and the rest the
                    // center one. With a single node only the top layout is used.
                    if(i == 0){
                        v = getLayoutInflater().inflate(R.layout.item_order_node_list_top,
                                ll_main, false);
                    }else if(i == count - 1){
                        v = getLayoutInflater().inflate(R.layout.item_order_node_list_bottom,
                                ll_main, false);
                    }else{
                        v = getLayoutInflater().inflate(R.layout.item_order_node_list_center,
                                ll_main, false);
                    }
                    // Rows are added to ll_main as they are built; ll_main is not cleared here, so
                    // each render appends to what is already there.
                    ll_main.addView(v);
                    //绑定数据
                    bindItem(v, orderNodeVOS.get(i));
                    //预计到达时间
                    if(i == count - 1 - 2){
                        // i equals count - 3, so i + 1 is always a valid index. With 9 nodes this
                        // check runs at i = 6; with fewer than 3 nodes it never runs.
                        OrderNode next = orderNodeVOS.get(i+1);
                        OrderNode now = orderNodeVOS.get(i);
                        // The loading ETA goes on this row only when the next node is lit and this
                        // one is not.
                        if(next.getAglow() && !now.getAglow()){
                            TextView tv_time = v.findViewById(R.id.tv_time);
                            if(orderNodeInfo.getLoadEta() == null
                                    || "".equals(orderNodeInfo.getLoadEta())){
                                // continue only skips the rest of this iteration, leaving the
                                // row's time as bindItem set it.
                                continue;
                            }
                            ViewHelper.setTextSafe(tv_time, "预计到达时间：" + orderNodeInfo.getLoadEta());
                            tv_time.setTextColor(Color.parseColor("#FF058BFD"));
                        }
                    }else if(i == count - 1 - 5){
                        OrderNode next = orderNodeVOS.get(i+1);
                        OrderNode now = orderNodeVOS.get(i);
                        if(next.getAglow() && !now.getAglow()){
                            TextView tv_time = v.findViewById(R.id.tv_time);
                            if(orderNodeInfo.getUnLoadEta() == null
                                    || "".equals(orderNodeInfo.getUnLoadEta())){
                                continue;
                            }
                            ViewHelper.setTextSafe(tv_time, "预计到达时间：" + orderNodeInfo.getUnLoadEta());
                            tv_time.setTextColor(Color.parseColor("#FF058BFD"));
                        }
                    }
                }
            }
        }

        public OrderNodeInfo getInfo() {
            return info;
        }

        @Override
        public boolean isEmpty() {
            return info == null;
        }

    }

    /**
     * The row's status and time come from the node; aglow picks the selected or normal spot
     * background and icon.
     */
    public void bindItem(View v, OrderNode orderNode) {
        TextView spot = v.findViewById(R.id.tv_spot);
        ImageView image = v.findViewById(R.id.iv_image);
        TextView time = v.findViewById(R.id.tv_time);
        TextView state = v.findViewById(R.id.tv_state);
        ViewHelper.setTextSafe(state, orderNode.getStatusDesc());
        ViewHelper.setTextSafe(time, orderNode.getStatusTime());
        if(orderNode.getAglow()){
            spot.setBackgroundResource(R.drawable.bg_apply_info_sp_s);
            image.setImageResource(R.mipmap.ic_ydxq_state_s);
        }else{
            spot.setBackgroundResource(R.drawable.bg_apply_info_sp_n);
            image.setImageResource(R.mipmap.ic_ydxq_state_n);
        }
    }

}
