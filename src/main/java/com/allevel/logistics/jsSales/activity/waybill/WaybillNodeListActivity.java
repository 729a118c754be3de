/*
 * Shows a waybill's status history as a vertical timeline. An MVCNormalHelper loads a list of
 * WaybillNodeInfo from WaybillNodeSource, using the intent's id extra, and passes it to
 * NodeListAdapter. The adapter inflates one row per node into ll_main in reverse list order. It
 * hands each row to bindNodeItem, which sets the row's icon, text and color.
 */
package com.allevel.logistics.jsSales.activity.waybill;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.jsSales.bean.WaybillNodeInfo;
import com.allevel.logistics.jsSales.datasource.WaybillNodeSource;
import com.allevel.logistics.jsSales.util.AppStateUtil;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCNormalHelper;

import java.util.List;

public class WaybillNodeListActivity extends BaseActivity2 {

    MVCHelper<List<WaybillNodeInfo>> nodeHelper;

    View scrollView;

    @Override
    protected void initView() {
        setContentView(R.layout.sactivity_waybill_node_list);
        initStatusBar(true);

        ViewHelper.setLeftBackButton(this);
        ViewHelper.setCenterTitle(this, "运单节点状态");

        scrollView = findViewById(R.id.sv_scrollView);
        nodeHelper = new MVCNormalHelper<>(scrollView);
        nodeHelper.setDataSource(new WaybillNodeSource(getIntent().getStringExtra("id")));
        nodeHelper.setAdapter(new NodeListAdapter());
        nodeHelper.refresh();
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void setupData() {

    }

    class NodeListAdapter implements IDataAdapter<List<WaybillNodeInfo>> {
        private List<WaybillNodeInfo> nodes;

        @Override
        public List<WaybillNodeInfo> getData() {
            return getNodes();
        }

        @Override
        public void notifyDataChanged(List<WaybillNodeInfo> data, boolean hasMore) {
            bindNodes(data, hasMore);
        }

        @Override
        public boolean isEmpty() {
            // Only a null list counts as empty; an empty but non-null list does not.
            return nodes == null;
        }

        public void bindNodes(List<WaybillNodeInfo> nodes, boolean hasMore) {
            this.nodes = nodes;
            ViewGroup layout = scrollView.findViewById(R.id.ll_main);
            //添加隐藏键盘事件
            ViewHelper.bindHideKeyboard(WaybillNodeListActivity.this, scrollView);
            if (null != nodes && nodes.size() > 0) {

                // The connector lines are cut at the ends of the timeline. With three nodes, rows
                // are added for indices 2, 1 and 0: index 2, added first at the top, hides
                // tv_line_top, and index 0, added last at the bottom, hides tv_line_bottom.
                int lastIndex = nodes.size() - 1;

                // 倒序添加节点，最新的在最上面
                for (int index = nodes.size() - 1; index >= 0; index--) {
                    // Inflated with attachToRoot false so the row gets the parent's layout params,
                    // then attached explicitly by addView.
                    View item = getLayoutInflater().inflate(R.layout.sitem_waybill_node_list, layout, false);
                    View first = item.findViewById(R.id.tv_line_top);
                    View last = item.findViewById(R.id.tv_line_bottom);
                    if (index == 0) {
                        last.setVisibility(View.GONE);
                    } else if (index == lastIndex) {
                        first.setVisibility(View.GONE);
                    }
                    layout.addView(item);

                    bindNodeItem(item, nodes.get(index));
                }

            }
        }

        public List<WaybillNodeInfo> getNodes() {
            return nodes;
        }
    }

    public void bindNodeItem(View item, WaybillNodeInfo info) {
        ImageView iv_image = item.findViewById(R.id.iv_image);
        TextView tv_state = item.findViewById(R.id.tv_state);
        TextView tv_time = item.findViewById(R.id.tv_time);

        ViewHelper.setTextOrEmpty(tv_state, info.getOrderStatusDesc());
        ViewHelper.setTextOrEmpty(tv_time, info.getTime());

        // An empty time hides the time view rather than leaving a blank line.
        if (AppStateUtil.isEmpty(info.getTime())) {
            tv_time.setVisibility(View.GONE);
        }

        // Lit nodes with color 1 get the normal icon and black text; any other color value gets
        // the error icon and red text. Unlit nodes get the unlit icon and keep the layout's text
        // color.
        if (info.getLight()) {
            if (info.getColor() == 1) {
                iv_image.setImageResource(R.mipmap.sic_state_normal);
                tv_state.setTextColor(Color.parseColor("#000000"));
            } else {
                iv_image.setImageResource(R.mipmap.sic_state_err);
                tv_state.setTextColor(Color.parseColor("#FC1D1D"));
            }
        } else {
            iv_image.setImageResource(R.mipmap.ic_ydxq_state_n);
        }
    }
}
