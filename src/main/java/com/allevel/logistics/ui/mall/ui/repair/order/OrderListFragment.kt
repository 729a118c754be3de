/*
 * Shows one tab's repair orders in a pull-to-refresh list and lets the user cancel or delete an
 * order from its row. The tab index arrives through the arguments bundle written by create and is
 * read in initView. statusOf turns that index into the status filter for every request. loadOrders
 * asks the server for the page held by the RefreshListHelper and hands the returned rows back to
 * it, and the helper calls onLoadMore when it wants more. Cancel and delete each ask for
 * confirmation first, then show a toast, call CommonUtils.broadcastSecondaryAction and reset the
 * helper. loadOrders reads rec, so initView must run before it.
 */
package com.allevel.logistics.ui.mall.ui.repair.order

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.base.BaseFragment
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.bean.OrderReqVO
import com.allevel.logistics.ui.mall.bean.ReqOrderCancelVO
import com.allevel.logistics.ui.mall.bean.repair.RepairResOrderInfo
import com.allevel.logistics.ui.mall.bean.repair.RepairResOrderListContainer
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.DialogUtils
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.RefreshListHelper
import com.allevel.logistics.utils.RegistrationManager
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import com.allevel.logistics.utils.ViewUtils
import kotlinx.android.synthetic.main.fragment_list.*

class OrderListFragment : BaseFragment() {

    companion object {
        /**
         * The index goes into the arguments bundle rather than a constructor parameter, so a
         * fragment the system recreates still finds it in initView.
         */
        fun create(pageIndex: Int): OrderListFragment {
            return OrderListFragment().apply {
                arguments = Bundle().apply { putInt("pageIndex", pageIndex) }
            }
        }
    }

    // Tab position, 0 to 4 in the hosting activity, chosen by statusOf to pick the server filter.
    private var pageIndex: Int = 0

    override fun getLayoutRes(): Int = R.layout.fragment_list

    override fun initView(view: View) {
        // With no arguments the index becomes 0, which statusOf maps to ALL.
        pageIndex = arguments?.getInt("pageIndex") ?: 0
        rec = RefreshListHelper(recyclerView, swipeRefreshLayout, R.layout.m_item_order_center_repair)
        rec.setListener(object : RefreshListHelper.PageLoadListener<RepairResOrderInfo> {
            @RequiresApi(16)
            override fun onItemBind(helper: BaseViewHolder, item: RepairResOrderInfo) {
                helper.setText(R.id.tvName, item.merchantName)
                helper.setText(R.id.tvStateName, item.orderStatusText)

                // Quantity, product name, price and logo below all come from this one item of the
                // order.
                val orderItem = item.repairOrderItem!!
                helper.setText(R.id.tvCount, orderItem.purchaseQuantity.toString())
                helper.setText(R.id.tvTotalPrice, ViewUtils.formatCents(item.totalAmount))

                helper.setText(R.id.tvProductName, orderItem.productName)
                helper.setText(R.id.tvProductPrice, ViewUtils.formatCentsString(orderItem.price))
                helper.setText(R.id.tvProductCount, orderItem.purchaseQuantity)

                Glide.with(activity)
                        .load(ImageLoader2.buildThumbnailUrl(orderItem.logo))
                        .into(helper.getView<ImageView>(R.id.ivImage))

                val llBtn = helper.getView<View>(R.id.llBtn)
                val tvCancelBtn = helper.getView<TextView>(R.id.tvCancelBtn)
                val tvBtn = helper.getView<TextView>(R.id.tvBtn)
                // Rows are recycled, so all three buttons are hidden first and each status branch
                // shows only what it needs. A status with no branch, such as FINISHED, ends with
                // no buttons, and no stale listener from another order stays visible.
                llBtn.visibility = View.GONE
                tvCancelBtn.visibility = View.GONE
                tvBtn.visibility = View.GONE

                // Action buttons depend on the order status
                when (item.repairOrderStatusEnum) {
                    "WAIT_PAY" -> {
                        llBtn.visibility = View.VISIBLE

                        tvCancelBtn.text = "取消订单"
                        tvCancelBtn.visibility = View.VISIBLE
                        tvCancelBtn.setOnClickListener { confirmCancelOrder(item.orderCode!!) }

                        tvBtn.text = "去付款"
                        tvBtn.visibility = View.VISIBLE
                        tvBtn.setOnClickListener { payOrder(item.orderCode!!) }
                    }
                    "WAIT_CONFIRM" -> {
                        // In this state the cancel action sits on tvBtn rather than tvCancelBtn,
                        // and tvCancelBtn is hidden.
                        llBtn.visibility = View.VISIBLE
                        tvCancelBtn.visibility = View.GONE
                        tvBtn.text = "取消订单"
                        tvBtn.visibility = View.VISIBLE
                        tvBtn.setOnClickListener { confirmCancelOrder(item.orderCode!!) }
                    }
                    "CANCEL" -> {
                        llBtn.visibility = View.VISIBLE
                        // A cancelled order reuses tvCancelBtn for deletion, and tvBtn stays
                        // hidden.
                        tvCancelBtn.text = "删除订单"
                        tvCancelBtn.visibility = View.VISIBLE
                        tvCancelBtn.setOnClickListener { confirmDeleteOrder(item.orderCode!!) }
                        tvBtn.visibility = View.GONE
                    }
                }
            }

            override fun onLoadMore() {
                // The helper asks for the next page here, and loadOrders reads the page number
                // from rec itself.
                loadOrders()
            }

            override fun onItemClick(position: Int, item: RepairResOrderInfo) {
                OrderInfoActivity.start(activity!!, item.orderCode!!)
            }
        })
    }

    override fun initListener() {
        loadOrders()
    }

    override fun initData() {

    }

    // Assigned in initView. Reading it before that throws UninitializedPropertyAccessException.
    private lateinit var rec: RefreshListHelper<RepairResOrderInfo>

    @SuppressLint("CheckResult")
    fun loadOrders() {
        // For example, pageIndex 2 sends status WAIT_PAY with rows set to AppConstants.pageSize
        // and page taken from the helper.
        val orderParams = OrderReqVO().apply {
            page = rec.page
            rows = AppConstants.pageSize
            status = statusOf(pageIndex)
            userId = RegistrationManager.regInfo!!.id
        }
        // No request is made unless both page and status are set.
        if (orderParams.page != null && orderParams.status != null) {
            ApiClient.apiMall.repairOrderList(orderParams)
                    .compose(RxTransformers.applyRefresh(disposables, swipeRefreshLayout))
                    .subscribe(object : HttpResultSubscriber<RepairResOrderListContainer>() {

                        override fun onSuccess(v: RepairResOrderListContainer?) {
                            // The helper gets the page's rows, or null when the response body is
                            // missing.
                            rec.setData(v?.rows)
                        }

                    }, object : ErrorSubscriber<Throwable>() {
                        override fun onError(t: Throwable) {
                            t.printStackTrace()
                            // setData is never reached on failure, so the helper's loading state
                            // is ended here instead.
                            rec.finishLoading()
                        }
                    })
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Requests added to disposables by applyRefresh and applyLoading are cleared when the
        // fragment pauses, so a response arriving later is not delivered to this fragment.
        disposables.clear()
    }

    fun confirmCancelOrder(orderCode: String) {
        DialogUtils.showConfirm(activity, "是否要取消该订单？", DialogInterface.OnClickListener { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                val reqVO = ReqOrderCancelVO()
                reqVO.orderCode = orderCode
                ApiClient.apiMall.cancelOrder(reqVO)
                        .compose(RxTransformers.applyLoading(disposables, activity!!))
                        .subscribe(object : HttpResultSubscriber<String>() {
                            override fun onSuccess(v: String?) {
                                ToastUtils.showText("操作成功")
                                CommonUtils.broadcastSecondaryAction(activity!!)
                                // After success the helper is reset so the list no longer shows
                                // the order as it was.
                                rec.reset()
                            }
                        }, CancelOrderErrorHandler())
            }
        })
    }

    fun confirmDeleteOrder(orderCode: String) {
        DialogUtils.showConfirm(activity, "是否要删除该订单？", DialogInterface.OnClickListener { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ApiClient.apiMall.deleteOrder(orderCode)
                        .compose(RxTransformers.applyLoading(disposables, activity!!))
                        .subscribe(object : HttpResultSubscriber<String>() {
                            override fun onSuccess(v: String?) {
                                ToastUtils.showText("操作成功")
                                CommonUtils.broadcastSecondaryAction(activity!!)
                                rec.reset()
                            }
                        }, DeleteOrderErrorHandler())
            }
        })
    }

    fun payOrder(orderCode: String) {
        ToastUtils.showText("去支付")
    }

    // Maps the tab index to the status filter sent to the server
    private fun statusOf(pageIndex: Int): String {
        // The indices follow the tab order of RepairOrderListActivity. For example, index 3 gives
        // FINISHED, and any index outside 0 to 4 falls back to ALL, the same as tab 0.
        return when (pageIndex) {
            0 -> "ALL"
            1 -> "WAIT_CONFIRM"
            2 -> "WAIT_PAY"
            3 -> "FINISHED"
            4 -> "CANCEL"
            else -> "ALL"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
