package com.allevel.logistics.ui.order

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.base.BaseFragment
import com.allevel.logistics.bean.ReqVo
import com.allevel.logistics.bean.ResScrambleOderResponseChem
import com.allevel.logistics.bean.ScrambleOrdersVOChem
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.ui.home.MainActivity
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.RefreshListHelper
import com.allevel.logistics.utils.RxTransformers

/**
 * Shows one page-able list of chemical orders. The "position" argument picks the status filter
 * sent with each request.
 */
class ChemOrderListFragment : BaseFragment() {
    private var position: Int = 0

    private lateinit var rec: RefreshListHelper<ScrambleOrdersVOChem>

    override fun initView(view: View) {
        // Without arguments the fragment behaves as position 0.
        position = arguments?.getInt("position") ?: 0

        rec = RefreshListHelper(
            requireView().findViewById<RecyclerView>(R.id.recyclerView),
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout),
            R.layout.item_order
        )

        rec.setListener(object : RefreshListHelper.PageLoadListener<ScrambleOrdersVOChem> {
            override fun onItemClick(
                position: Int,
                item: ScrambleOrdersVOChem
            ) {
                // orderType 2 opens the multi-order detail screen. Every other value, including
                // null, opens the single detail. item.id is passed as both arguments.
                if (item.orderType != 2) {
                    OrderChemicalsDetailActivity.start(activity!!, item.id, item.id)
                } else {
                    OrderChemicalsDetailMultiActivity.start(activity!!, item.id, item.id)
                }
            }

            // Bound views are recycled, so every field that can differ between rows is set on each
            // bind.
            override fun onItemBind(helper: BaseViewHolder, item: ScrambleOrdersVOChem) {
                //下单时间
                helper.setText(R.id.tvTime, item.startDateTime)
                //订单号
                if (item.orderType != 2) {
                    helper.setText(R.id.tv_order_num, item.subOrderNumber)
                } else {
                    helper.setText(R.id.tv_order_num, item.orderTaskNumber)
                }
                //装货地
                helper.setText(
                    R.id.tvSendAddress,
                    item.consignorAddress + CommonUtils.nullToEmpty(item.consignorAdditionalAddress)
                )
                //卸货地
                val receiveLayout = helper.getView<LinearLayout>(R.id.ll_main)
                // A recycled holder still has the previous item's unloading rows, so they are
                // cleared before new ones are added.
                receiveLayout.removeAllViews()
                // One row is inflated for each unloading address; none when the list is missing.
                for (ui in item.subOrderAddressVOS.orEmpty()) {
                    val view = LayoutInflater.from(context)
                        .inflate(R.layout.item_order_xh, null)
                    val viewById = view.findViewById<TextView>(R.id.tvReceiveAddress)
                    viewById.text =
                        ui.consigneeAddress + CommonUtils.nullToEmpty(ui.consigneeAdditionalAddress)
                    receiveLayout.addView(view)
                }
                //运单状态
                if (item.alterStatus != 1) {
                    // The colour is set back to black because a recycled row may still show the
                    // orange "变更中" colour.
                    helper.setTextColor(R.id.tvStatus, Color.parseColor("#000000"))
                    if (item.status != null) {
                        //已完成
                        if (item.status!! >= 9) {
                            helper.setText(R.id.tvStatus, "已完成")
                        } else {
                            helper.setText(R.id.tvStatus, item.stateName)
                        }
                    } else {
                        helper.setText(R.id.tvStatus, item.stateName)
                    }
                } else {
                    helper.setText(R.id.tvStatus, "变更中")
                    helper.setTextColor(R.id.tvStatus, Color.parseColor("#FFA93A"))
                }
                //货物名称
                helper.setText(R.id.tvGoodsName, item.generateGoodsName())
                helper.itemView?.setOnClickListener {}
            }

            override fun onLoadMore() {
                loadOrders()
            }
        })
    }

    override fun initData() {}

    override fun initListener() {
        loadOrders()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_list
    }

    @SuppressLint("CheckResult")
    fun loadOrders() {
        // Each page load also refreshes the unread badge. This needs the host activity to be
        // MainActivity.
        UserApiClient.getHolder().unreadCount()
            .compose(RxTransformers.applyLoading(disposables, activity!!))
            .subscribe(object : HttpResultSubscriber<Int>() {
                override fun onSuccess(integer: Int?) {
                    if (integer != null) {
                        (activity as MainActivity).updateUnreadBadge(integer)
                    }
                }
            }, ErrorConsumer())

        val vo = ReqVo()
        vo.pageIndex = rec.page
        vo.pageSize = AppConstants.pageSize
        // Tab position 1 is sent as status 10. Other positions are sent unchanged, e.g. 0→0 and
        // 2→2.
        vo.status = if (position == 1) 10 else position
        UserApiClient.getHolder().scrambleOrders(vo)
            .compose(
                RxTransformers.applyRefresh(
                    disposables,
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                )
            )
            .subscribe(
                object : HttpResultSubscriber<ResScrambleOderResponseChem>() {
                    override fun onSuccess(chem: ResScrambleOderResponseChem?) {
                        rec.setData(chem?.content)
                    }
                },
                object : ErrorSubscriber<Throwable>() {
                    override fun onError(error: Throwable) {
                        error.printStackTrace()
                        // The loading state is ended on failure so the refresh or load-more
                        // indicator does not stay visible.
                        rec.finishLoading()
                    }
                })
    }

    fun refreshList() {
        rec.reset()
    }

    override fun onResume() {
        super.onResume()
        // The helper is reset on every resume, not only on first display.
        rec.reset()
    }

    /**
     * Errors from the unread-count request are swallowed, so a failed badge fetch shows nothing to
     * the user.
     */
    private class ErrorConsumer : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {}
    }

    companion object {
        /**
         * The position is stored under the same "position" key that initView reads.
         */
        fun newInstance(position: Int): ChemOrderListFragment {

            val args = Bundle()
            args.putInt("position", position)
            val fragment = ChemOrderListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
