/*
 * Shows a waybill's transport nodes as a fixed seven-step timeline. The static start method wraps
 * a list of TransportNodeRespVO in a Nodes holder and passes it as the "nodes" extra, and initView
 * reads that extra back and fills one row of views per list entry. Rows are bound by list
 * position, not by any field of the node, so the first entry lands in row one with its own icon,
 * the second in row two, and so on. Rows without a matching entry keep what the layout gives them,
 * and initData and initListener do nothing.
 */
package com.allevel.logistics.ui.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.annotation.RequiresApi
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.Nodes
import com.allevel.logistics.bean.TransportNodeRespVO
import com.allevel.logistics.utils.ViewUtils
import kotlinx.android.synthetic.main.activity_gas_info_waybill_node.*

class GasInfoWaybillNodeActivity : BaseActivity2() {
    override fun getLayoutRes(): Int = R.layout.activity_gas_info_waybill_node

    override fun getTitleRes(): Int = R.string.order_gas_info_ydxxjd

    @RequiresApi(16)
    override fun initData() {

    }

    override fun initView() {
        // With no "nodes" extra, for example when the activity is opened without going through
        // start, the method returns and every row keeps its layout state.
        if (null == intent.getSerializableExtra("nodes")) {
            return
        }
        // The extra is read a second time and cast, which relies on it having been put as the
        // Nodes object that start builds.
        val node = intent.getSerializableExtra("nodes") as Nodes
        // A null list inside the holder is treated like a missing extra, so nothing is filled.
        if (node.nodes != null) {
            val nodes = node.nodes!!
            val nodesLength = nodes.size
            // Each block below fills row i+1 only when the list has more than i entries, so a list
            // of 3 fills rows 1 to 3 and leaves rows 4 to 7 untouched; entries after the seventh
            // are never shown.
            if (nodesLength > 0) {
                // The node time is split with ViewUtils.getTimePart: part 0 goes to the upper time
                // view and part 1 to the lower one.
                val node1t = nodes[0].nodeTime
                ViewUtils.setText(tv_time_t1, ViewUtils.getTimePart(node1t, 0))
                ViewUtils.setText(tv_time_b1, ViewUtils.getTimePart(node1t, 1))
                ViewUtils.setText(tv_state1, nodes[0].nodeName)
                ViewUtils.setText(tv_state_info1, nodes[0].nodeDesc)
                // A reached row is marked by black state text, the step's selected icon and the
                // selected spot background. The icon for each row is fixed, so the list order must
                // match the step order of the layout.
                tv_state1.setTextColor(Color.parseColor("#000000"))
                iv_image1.setImageResource(R.mipmap.ic_state_ydyfp_s)
                tv_spot_1.setBackgroundResource(R.drawable.bg_apply_info_sp_s)
            }
            if (nodesLength > 1) {
                val node1t = nodes[1].nodeTime
                ViewUtils.setText(tv_time_t2, ViewUtils.getTimePart(node1t, 0))
                ViewUtils.setText(tv_time_b2, ViewUtils.getTimePart(node1t, 1))
                ViewUtils.setText(tv_state2, nodes[1].nodeName)
                ViewUtils.setText(tv_state_info2, nodes[1].nodeDesc)
                tv_state2.setTextColor(Color.parseColor("#000000"))
                iv_image2.setImageResource(R.mipmap.ic_state_yjd_s)
                tv_spot_2.setBackgroundResource(R.drawable.bg_apply_info_sp_s)
            }
            if (nodesLength > 2) {
                val node1t = nodes[2].nodeTime
                ViewUtils.setText(tv_time_t3, ViewUtils.getTimePart(node1t, 0))
                ViewUtils.setText(tv_time_b3, ViewUtils.getTimePart(node1t, 1))
                ViewUtils.setText(tv_state3, nodes[2].nodeName)
                ViewUtils.setText(tv_state_info3, nodes[2].nodeDesc)
                tv_state3.setTextColor(Color.parseColor("#000000"))
                iv_image3.setImageResource(R.mipmap.ic_state_yddzcd_s)
                tv_spot_3.setBackgroundResource(R.drawable.bg_apply_info_sp_s)
            }
            if (nodesLength > 3) {
                val node1t = nodes[3].nodeTime
                ViewUtils.setText(tv_time_t4, ViewUtils.getTimePart(node1t, 0))
                ViewUtils.setText(tv_time_b4, ViewUtils.getTimePart(node1t, 1))
                ViewUtils.setText(tv_state4, nodes[3].nodeName)
                ViewUtils.setText(tv_state_info4, nodes[3].nodeDesc)
                tv_state4.setTextColor(Color.parseColor("#000000"))
                iv_image4.setImageResource(R.mipmap.ic_state_yzc_s)
                tv_spot_4.setBackgroundResource(R.drawable.bg_apply_info_sp_s)
            }
            if (nodesLength > 4) {
                val node1t = nodes[4].nodeTime
                ViewUtils.setText(tv_time_t5, ViewUtils.getTimePart(node1t, 0))
                ViewUtils.setText(tv_time_b5, ViewUtils.getTimePart(node1t, 1))
                ViewUtils.setText(tv_state5, nodes[4].nodeName)
                ViewUtils.setText(tv_state_info5, nodes[4].nodeDesc)
                tv_state5.setTextColor(Color.parseColor("#000000"))
                iv_image5.setImageResource(R.mipmap.ic_state_yddxcd_s)
                tv_spot_5.setBackgroundResource(R.drawable.bg_apply_info_sp_s)
            }
            if (nodesLength > 5) {
                val node1t = nodes[5].nodeTime
                ViewUtils.setText(tv_time_t6, ViewUtils.getTimePart(node1t, 0))
                ViewUtils.setText(tv_time_b6, ViewUtils.getTimePart(node1t, 1))
                ViewUtils.setText(tv_state6, nodes[5].nodeName)
                ViewUtils.setText(tv_state_info6, nodes[5].nodeDesc)
                tv_state6.setTextColor(Color.parseColor("#000000"))
                iv_image6.setImageResource(R.mipmap.ic_state_yxc_s)
                tv_spot_6.setBackgroundResource(R.drawable.bg_apply_info_sp_s)
            }
            if (nodesLength > 6) {
                val node1t = nodes[6].nodeTime
                ViewUtils.setText(tv_time_t7, ViewUtils.getTimePart(node1t, 0))
                ViewUtils.setText(tv_time_b7, ViewUtils.getTimePart(node1t, 1))
                ViewUtils.setText(tv_state7, nodes[6].nodeName)
                ViewUtils.setText(tv_state_info7, nodes[6].nodeDesc)
                tv_state7.setTextColor(Color.parseColor("#000000"))
                iv_image7.setImageResource(R.mipmap.ic_state_yqd_s)
                tv_spot_7.setBackgroundResource(R.drawable.bg_apply_info_sp_s)
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun initListener() {
    }

    companion object {
        /**
         * Wraps the list so it travels as the single "nodes" extra that initView reads. An empty
         * list opens the screen with no row filled.
         */
        fun start(ctx: Activity, list: List<TransportNodeRespVO>) {
            val nodes = Nodes()
            nodes.nodes = list
            val intent = Intent(ctx, GasInfoWaybillNodeActivity::class.java)
                    .putExtra("nodes", nodes)
            ctx.startActivity(intent)
        }
    }


}
