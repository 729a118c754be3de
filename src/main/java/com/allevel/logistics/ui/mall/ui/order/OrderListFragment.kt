/*
 * Shows one tab of a user's mall orders as a pull-to-refresh, paged list and lets the user act on
 * individual orders. The tab index goes from newInstance through the fragment arguments into
 * initView, where statusForTab turns it into a status filter. initView also wires a
 * RefreshListHelper, whose listener binds each order row, opens order details and asks loadOrders
 * for further pages. loadOrders sends the helper's page, the page size, the status and the user id
 * to the mall API and hands the rows back to the helper. Row buttons lead through a confirmation
 * dialog to the cancel, delete or confirm-receipt calls, and every request shares the fragment's
 * disposables, which onPause clears.
 */
package com.allevel.logistics.ui.mall.ui.order

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.allevel.logistics.ui.mall.bean.ResOrderList
import com.allevel.logistics.ui.mall.bean.ResOrderListContainer
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.DialogUtils
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.RefreshListHelper
import com.allevel.logistics.utils.RegistrationManager
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import com.allevel.logistics.utils.ViewUtils

class OrderListFragment : BaseFragment() {
    companion object Factory {
        /**
         * Stores the tab position under the "pageIndex" key; initView reads the same key, so both
         * strings must stay identical.
         */
        fun newInstance(index: Int): OrderListFragment {
            var fragment = OrderListFragment()
            var bundle = Bundle()
            bundle.putInt("pageIndex", index)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_list
    }

    /**
     * Tab position taken from the arguments; only 0 to 4 select a specific filter in statusForTab,
     * and any other value behaves like 0.
     */
    private var pageIndex = 0

    override fun initView(view: View) {
        // A missing bundle or key falls back to tab 0, which requests the "ALL" filter.
        pageIndex = arguments?.getInt("pageIndex") ?: 0
        var recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        var swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The helper owns the adapter, the swipe layout and the page counter read by loadOrders;
        // recycler is lateinit, so loadOrders throws if it runs before this assignment.
        recycler = RefreshListHelper(recyclerView, swipeRefreshLayout, R.layout.m_item_order_center)
        recycler.setListener(object : RefreshListHelper.PageLoadListener<ResOrderList> {
            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
            override fun onItemBind(helper: BaseViewHolder, item: ResOrderList) {
                helper.setText(R.id.tvName, item.partnerName)
                helper.setText(R.id.tvStateName, item.orderStatusText)
                // Shows the number of product lines in the order, not the sum of their quantities;
                // orderItem must be non-null here and in the loop below, or binding throws.
                helper.setText(R.id.tvCount, item.orderItem!!.size.toString())
                helper.setText(R.id.tvTotalPrice, ViewUtils.formatCents(item.totalAmount))

                val llCenter = helper.getView<LinearLayout>(R.id.llCenter)
                // Holders are recycled, so product views left from the order previously bound to
                // this holder are removed before the current products are added.
                llCenter.removeAllViews()
                for (vo in item.orderItem!!) {
                    // Inflated without a parent, so the layout params of the product layout's root
                    // are ignored and addView gives it the LinearLayout's defaults.
                    var v = LayoutInflater.from(context).inflate(R.layout.m_item_order_center_product, null, false)
                    val ivImage = v.findViewById<ImageView>(R.id.ivImage)
                    val tvProductName = v.findViewById<TextView>(R.id.tvProductName)
                    val tvProductSize = v.findViewById<TextView>(R.id.tvProductSize)
                    val tvProductPrice = v.findViewById<TextView>(R.id.tvProductPrice)
                    val tvProductCount = v.findViewById<TextView>(R.id.tvProductCount)

                    Glide.with(activity).load(ImageLoader2.buildThumbnailUrl(vo.logo))
                            .into(ivImage)
                    tvProductName.text = vo.productName
                    tvProductPrice.text = ViewUtils.formatCents(vo.price)
                    tvProductCount.text = vo.quantity.toString()

                    // Joins the product's properties into one line: each entry becomes name, a
                    // full-width colon, value and three tabs, so properties A=x and B=y give
                    // "A：x\t\t\tB：y\t\t\t" before formatText; propertyValues must be non-null.
                    val se = StringBuffer()
                    for (vo in vo.propertyValues!!) {
                        se.append(vo.propertyName + "：" + vo.propertyValueName + "\t\t\t")
                    }
                    tvProductSize.text = ViewUtils.formatText(se.toString())

                    llCenter.addView(v)
                }

                val llBtn = helper.getView<View>(R.id.llBtn)
                val tvCancelBtn = helper.getView<TextView>(R.id.tvCancelBtn)
                val tvBtn = helper.getView<TextView>(R.id.tvBtn)
                // All buttons are hidden first because a recycled holder may still show the
                // buttons of the order bound to it before; the branches below reveal only what the
                // current status needs.
                llBtn.visibility = View.GONE
                tvCancelBtn.visibility = View.GONE
                tvBtn.visibility = View.GONE

                // Statuses without a branch here, such as TO_DELIVER, leave the whole button row
                // hidden.
                when (item.orderStatusEnum) {
                //待支付
                    "WAIT_PAY" -> {
                        llBtn.visibility = View.VISIBLE
                        tvCancelBtn.text = "取消订单"
                        tvCancelBtn.visibility = View.VISIBLE
                        tvCancelBtn.setOnClickListener {
                            // Each binding replaces the click listener with a lambda capturing the
                            // current item, so a recycled button always acts on the order it now
                            // shows.
                            cancelOrder(item.orderCode!!)
                        }
                        tvBtn.text = "去付款"
                        tvBtn.visibility = View.VISIBLE
                        tvBtn.setOnClickListener {
                            payOrder(item.orderCode!!)
                        }
                    }
                    "HAD_DELIVER" -> {
                        llBtn.visibility = View.VISIBLE
                        tvCancelBtn.visibility = View.GONE
                        tvBtn.text = "确认收货"
                        tvBtn.visibility = View.VISIBLE
                        tvBtn.setOnClickListener {
                            confirmReceipt(item.orderCode!!)
                        }
                    }
                    "WAIT_COMMENT" -> {
                        llBtn.visibility = View.VISIBLE
                        tvCancelBtn.visibility = View.GONE
                        tvBtn.text = "立即评价"
                        tvBtn.visibility = View.VISIBLE
                        tvBtn.setOnClickListener {
                            OrderProductEvaluateActivity.start(activity!!, item.orderCode!!)
                        }
                    }
                    "CANCEL" -> {
                        llBtn.visibility = View.VISIBLE
                        tvCancelBtn.text = "删除订单"
                        tvCancelBtn.visibility = View.VISIBLE
                        tvCancelBtn.setOnClickListener {
                            deleteOrder(item.orderCode!!)
                        }
                        tvBtn.visibility = View.GONE
                    }
                }
            }

            // Opens the detail screen for the tapped order; orderCode must be non-null.
            override fun onItemClick(position: Int, item: ResOrderList) {
                OrderInfoActivity.start(activity!!, item.orderCode!!)
            }

            override fun onLoadMore() {
                // The helper keeps the page counter; loadOrders only reads it when building the
                // request.
                loadOrders()
            }

        })
    }

    private lateinit var recycler: RefreshListHelper<ResOrderList>

    /**
     * Requests one page of orders for this tab; on success the rows, null when the container is
     * null, go to recycler.setData, and on error the stack trace is printed and
     * recycler.finishLoading is called instead.
     */
    @SuppressLint("CheckResult")
    fun loadOrders() {
        var vo = OrderReqVO()
        vo.page = recycler.page
        vo.rows = AppConstants.pageSize
        vo.status = statusForTab(pageIndex)
        vo.userId = RegistrationManager.userId
        // No request is sent when the helper reports no current page.
        if (vo.page == null || vo.status == null) {
            return
        }
        ApiClient.getApiMall().orderList(vo)
                .compose(RxTransformers.applyRefresh(disposables, view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)))
                .subscribe(object : HttpResultSubscriber<ResOrderListContainer>() {
                    override fun onSuccess(container: ResOrderListContainer?) {
                        recycler.setData(container?.rows)
                    }

                }, object : ErrorSubscriber<Throwable>() {
                    override fun onError(error: Throwable) {
                        error.printStackTrace()
                        recycler.finishLoading()
                    }
                })
    }

    override fun initData() {
    }

    override fun initListener() {
        // The first page is requested here; initData is left empty.
        loadOrders()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Clears the disposables that the list request and all three order actions pass to their
        // transformers.
        disposables.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sends the cancel request only after the positive dialog button; on success it shows a toast
     * and calls CommonUtils.broadcastPrimaryAction, and this method itself does not reload the
     * list. activity is dereferenced with !! both when the button is pressed and when the response
     * arrives, so the fragment must still be attached.
     */
    fun cancelOrder(orderCode: String) {
        DialogUtils.showConfirm(activity, "是否要取消该订单？", DialogInterface.OnClickListener { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) { //业务
                var vo = ReqOrderCancelVO()
                vo.orderCode = orderCode
                var h = ApiClient.getApiMall().cancelOrder(vo)
                h.compose(RxTransformers.applyLoading(disposables, activity!!))
                        .subscribe(object : HttpResultSubscriber<String>() {
                            override fun onSuccess(s: String?) {
                                ToastUtils.showText("操作成功")
                                CommonUtils.broadcastPrimaryAction(activity!!)
                            }
                        }, object : ErrorSubscriber<Throwable>() {
                    override fun onError(error: Throwable) {
                    }
                })
            }
        })
    }

    /**
     * Follows the same confirm, request and success steps as cancelOrder, but passes the order
     * code directly instead of wrapping it in a request object.
     */
    fun deleteOrder(orderCode: String) {
        DialogUtils.showConfirm(activity, "是否要删除该订单？", DialogInterface.OnClickListener { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) { //业务
                var h = ApiClient.getApiMall().deleteOrder(orderCode)
                h.compose(RxTransformers.applyLoading(disposables, activity!!))
                        .subscribe(object : HttpResultSubscriber<String>() {
                            override fun onSuccess(s: String?) {
                                ToastUtils.showText("操作成功")
                                CommonUtils.broadcastPrimaryAction(activity!!)
                            }
                        }, object : ErrorSubscriber<Throwable>() {
                    override fun onError(error: Throwable) {
                    }
                })
            }
        })
    }

    /**
     * Follows the same flow as deleteOrder against the confirm-receipt endpoint; the button for it
     * appears only on HAD_DELIVER rows.
     */
    fun confirmReceipt(orderCode: String) {
        DialogUtils.showConfirm(activity, "是否确认收货？", DialogInterface.OnClickListener { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) { //业务
                var h = ApiClient.getApiMall().confirmReceipt(orderCode)
                h.compose(RxTransformers.applyLoading(disposables, activity!!))
                        .subscribe(object : HttpResultSubscriber<String>() {
                            override fun onSuccess(s: String?) {
                                ToastUtils.showText("操作成功")
                                CommonUtils.broadcastPrimaryAction(activity!!)
                            }
                        }, object : ErrorSubscriber<Throwable>() {
                    override fun onError(error: Throwable) {
                    }
                })
            }
        })
    }

    fun payOrder(orderCode: String) {
        ToastUtils.showText("去支付")
    }

    /**
     * Maps the tab position to the status sent with the list request: 0 ALL, 1 WAIT_PAY, 2
     * TO_DELIVER, 3 HAD_DELIVER, 4 WAIT_COMMENT; any other index, e.g. 7, falls through to ALL.
     */
    private fun statusForTab(index: Int): String {
        when (index) {
            0 -> return "ALL"
            1 -> return "WAIT_PAY"
            2 -> return "TO_DELIVER"
            3 -> return "HAD_DELIVER"
            4 -> return "WAIT_COMMENT"
        }
        return "ALL"
    }
}
