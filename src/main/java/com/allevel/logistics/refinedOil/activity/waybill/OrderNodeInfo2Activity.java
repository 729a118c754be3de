/*
 * Shows the status timeline of one waybill on a fixed layout of ten node slots. initViews reads
 * the waybill id from the intent, hands an OrderNodeDataSource and the inner adapter to an
 * MVCNormalHelper, and calls refresh. The loaded OrderNodeInfo comes back through
 * notifyDataChanged to render. render stores it and calls bindNode once per slot, in slot order,
 * with the node list read back to front. bindNode marks each slot as reached and fills its status
 * and time. On some slots it also fills rating labels, a pending-receipt note or an arrival
 * estimate.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

import android.graphics.Color;
import android.view.View;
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
 * 运单节点详情
 */
public class OrderNodeInfo2Activity extends BaseActivity {

    /**
     * Built on scrollView in initViews and given its data source and adapter before refresh is
     * called, so the first load already has both.
     */
    MVCHelper<OrderNodeInfo> helper;

    View scrollView; //主页面

    /**
     * The four id arrays are parallel: entry i points at the layout views numbered i+2, so a
     * bindNode index must stay within 0..9, and a new slot needs an entry in all four arrays plus
     * the matching layout views.
     */
    int[] spotIds = new int[]{
            R.id.tv_spot_2,
            R.id.tv_spot_3,
            R.id.tv_spot_4,
            R.id.tv_spot_5,
            R.id.tv_spot_6,
            R.id.tv_spot_7,
            R.id.tv_spot_8,
            R.id.tv_spot_9,
            R.id.tv_spot_10,
            R.id.tv_spot_11,
    };

    int[] imageIds = new int[]{
            R.id.iv_image2,
            R.id.iv_image3,
            R.id.iv_image4,
            R.id.iv_image5,
            R.id.iv_image6,
            R.id.iv_image7,
            R.id.iv_image8,
            R.id.iv_image9,
            R.id.iv_image10,
            R.id.iv_image11,
    };

    int[] timeIds = new int[]{
            R.id.tv_time2,
            R.id.tv_time3,
            R.id.tv_time4,
            R.id.tv_time5,
            R.id.tv_time6,
            R.id.tv_time7,
            R.id.tv_time8,
            R.id.tv_time9,
            R.id.tv_time10,
            R.id.tv_time11,
    };

    int[] stateIds = new int[]{
            R.id.tv_state2,
            R.id.tv_state3,
            R.id.tv_state4,
            R.id.tv_state5,
            R.id.tv_state6,
            R.id.tv_state7,
            R.id.tv_state8,
            R.id.tv_state9,
            R.id.tv_state10,
            R.id.tv_state11,
    };

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_order_node_info2);
        initTitleBar(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "运单节点状态");
        scrollView = findViewById(R.id.sv_scrollView);
        helper = new MVCNormalHelper<>(scrollView);
        // The extra "id" is passed unchecked to OrderNodeDataSource, which carries it into every
        // load the helper starts.
        String waybillId = getIntent().getStringExtra("id");
        helper.setDataSource(new OrderNodeDataSource(waybillId));
        helper.setAdapter(new OrderNodeInfo2Adapter());
        helper.refresh();
    }

    /**
     * Left empty because initViews already starts the load through helper.refresh.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void bindListeners() {

    }

    /**
     * Bridges the helper and the screen: it keeps the last rendered OrderNodeInfo so getData and
     * isEmpty can report it.
     */
    class OrderNodeInfo2Adapter implements IDataAdapter<OrderNodeInfo>{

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
            ViewHelper.hideKeyboard(OrderNodeInfo2Activity.this, scrollView);
            List<OrderNode> orderNodeVOS = orderNodeInfo.getOrderNodeVOS();
            if(orderNodeVOS != null && orderNodeVOS.size() > 0){
                // The list is capped at ten, one node per slot; with 12 nodes count is 10 and only
                // list items 0..9 are shown.
                int count = orderNodeVOS.size() <= 10 ? orderNodeVOS.size() : 10; //最多10个节点
                for (int i = 0; i < count; i++) {
                    // Slots are filled from the end of the capped list: with 3 nodes, slot 0 gets
                    // item 2, slot 1 gets item 1 and slot 2 gets item 0. bindNode therefore runs
                    // with index 0, 1, 2… in that order.
                    bindNode(i, orderNodeInfo, orderNodeVOS.get(count - 1 - i));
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
     * index selects the slot through the id arrays. Every slot it reaches gets the selected spot
     * background and icon, so slots not passed here keep the layout's default look.
     */
    public void bindNode(int index, OrderNodeInfo orderNodeInfo, OrderNode orderNode) {
        TextView spot = scrollView.findViewById(spotIds[index]);
        ImageView image = scrollView.findViewById(imageIds[index]);
        TextView time = scrollView.findViewById(timeIds[index]);
        TextView state = scrollView.findViewById(stateIds[index]);
        spot.setBackgroundResource(R.drawable.bg_apply_info_sp_s);
        image.setImageResource(R.mipmap.ic_ydxq_state_s);
        ViewHelper.setTextSafe(state, orderNode.getStatusDesc());
        ViewHelper.setTextSafe(time, orderNode.getStatusTime());
        // Slot 4 holds the loading point. Each of its two rating labels reads as done, in black,
        // only when its counter is non-null and non-zero; null or 0 leaves it pending, in grey.
        if(index == 4){ //装货点
            TextView text = scrollView.findViewById(R.id.tv_zhd_pj);
            if(orderNodeInfo.getLoadLocalAndDriver() != null
                    && orderNodeInfo.getLoadLocalAndDriver() != 0){
                text.setText("装货点已评价");
                text.setTextColor(Color.parseColor("#FF000000"));
            }else{
                text.setText("待装货点评价");
                text.setTextColor(Color.parseColor("#FF808080"));
            }
            text = scrollView.findViewById(R.id.tv_pj_zhd);
            if(orderNodeInfo.getDriverAndLoadLocal() != null
                    && orderNodeInfo.getDriverAndLoadLocal() != 0){
                text.setText("已评价装货点");
                text.setTextColor(Color.parseColor("#FF000000"));
            }else{
                text.setText("待评价装货点");
                text.setTextColor(Color.parseColor("#FF808080"));
            }
        }
        // Slot 7 holds the unloading point, with the same non-null, non-zero rule applied to the
        // two unload rating counters.
        if(index == 7){ //卸货点
            TextView text = scrollView.findViewById(R.id.tv_xhd_pj);
            if(orderNodeInfo.getUnLoadAndDriver() != null
                    && orderNodeInfo.getUnLoadAndDriver() != 0){
                text.setText("装卸点已评价");
                text.setTextColor(Color.parseColor("#FF000000"));
            }else{
                text.setTextColor(Color.parseColor("#FF808080"));
                text.setText("待卸货点评价");
            }
            text = scrollView.findViewById(R.id.tv_pj_xhd);
            if(orderNodeInfo.getDriverAndUnLoad() != null
                    && orderNodeInfo.getDriverAndUnLoad() != 0){
                text.setText("已评价卸货点");
                text.setTextColor(Color.parseColor("#FF000000"));
            }else{
                text.setText("待评价卸货点");
                text.setTextColor(Color.parseColor("#FF808080"));
            }
        }
        // When slot 7's node has status CONFIRM_CAR, the note goes into slot 8's state view. Since
        // slots are bound in ascending order, a ninth node makes bindNode(8) pass its own status
        // to setTextSafe for that same view afterwards.
        if(index == 7 && "CONFIRM_CAR".equals(orderNode.getOrderStatusEnum())){ //待收货节点
            state = scrollView.findViewById(stateIds[8]);
            state.setText("待确认收货"); //下一节点显示待确认收货
        }

        // The test uses the full list size, not the capped count. With exactly one node only slot
        // 0 is bound, so slot 1's time view is free to show the loading ETA.
        if(index == 0 && orderNodeInfo.getOrderNodeVOS().size() == 1){ //当只有一个节点时，显示装货点预计到达时间
            TextView eta = scrollView.findViewById(timeIds[1]);
            // A null or blank ETA leaves slot 1's time view untouched; returning here skips
            // nothing else, since this is the last step.
            if(orderNodeInfo.getLoadEta() == null || "".equals(orderNodeInfo.getLoadEta())){
                return;
            }
            eta.setText("预计到达时间：" + orderNodeInfo.getLoadEta());
            eta.setTextColor(Color.parseColor("#FF058BFD"));
        }else if(index == 3 && orderNodeInfo.getOrderNodeVOS().size() == 4){ //当只有四个节点时，显示卸货点预计到达时间
            TextView eta = scrollView.findViewById(timeIds[4]);
            if(orderNodeInfo.getUnLoadEta() == null || "".equals(orderNodeInfo.getUnLoadEta())){
                return;
            }
            eta.setText("预计到达时间：" + orderNodeInfo.getUnLoadEta());
            eta.setTextColor(Color.parseColor("#FF058BFD"));
        }
    }

}
