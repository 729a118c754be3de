/*
 * Shows one repair order, chosen by the "orderCode" extra: loadOrderInfo fetches it from the mall
 * API and bindOrderInfo renders it, first hiding the status-dependent views and then showing those
 * that fit the order's status. Cancel and delete open a confirmation dialog, and after the server
 * accepts they send a broadcast through CommonUtils. A receiver registered for the repair-order
 * refresh action reloads the screen. A Handler ticks a one-second countdown once sendCountDown
 * starts it, and reloads the order when the count reaches zero. Views are looked up through a
 * per-activity cache, so repeated binds skip repeated findViewById calls.
 */
package com.allevel.logistics.ui.mall.ui.repair.order

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.allevel.logistics.R
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.bean.ReqOrderCancelVO
import com.allevel.logistics.ui.mall.bean.repair.RepairOrderInfoVO
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.DialogUtils
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import com.allevel.logistics.utils.ViewUtils
import java.util.HashMap

class OrderInfoActivity : BaseActivity2() {

    companion object Launcher {
        /**
         * The order code is stored under the "orderCode" key that loadOrderInfo reads back, so the
         * two keys must stay identical.
         */
        fun start(ctx: Context, orderCode: String) {
            val intent: Intent = Intent(ctx, OrderInfoActivity::class.java)
            intent.putExtra("orderCode", orderCode)
            ctx.startActivity(intent)
        }
    }

    /**
     * The handler is built while the activity is constructed, so the no-argument Handler binds to
     * that thread's looper, the main thread, and handleMessage can touch views.
     */
    private val handler: Handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            // The what codes 1000 and 2000 differ only in which countdown string they show. Each
            // tick reposts itself with one second less. A message carrying 0 reloads the order
            // instead, so server state takes over. For example, sendCountDown(1000, 3) posts 2,
            // then 1, then 0, and the reload happens about three seconds later.
            when (msg.what) {
                1000 -> {
                    // A message with no "second" entry reads as 0 and triggers a reload rather
                    // than a tick.
                    val time = msg.data.getLong("second", 0)
                    if (time == 0L) {
                        loadOrderInfo()
                    } else {
                        val s = ViewUtils.formatCountDown(time)
                        findViewCached<TextView>(R.id.tvCountDown)!!.text = getString(R.string.order_count_down_1, s)
                        // The what code is passed on unchanged, so a countdown keeps its own
                        // string until it ends.
                        sendCountDown(1000, time)
                    }
                }
                2000 -> {
                    val time = msg.data.getLong("second", 0)
                    if (time == 0L) {
                        loadOrderInfo()
                    } else {
                        val s = ViewUtils.formatCountDown(time)
                        findViewCached<TextView>(R.id.tvCountDown)!!.text = getString(R.string.order_count_down_2, s)
                        sendCountDown(2000, time)
                    }
                }
            }
        }
    }

    /**
     * The value is decremented before posting, so the message carries the seconds left when it
     * arrives one second later.
     */
    fun sendCountDown(what: Int, time: Long) {
        val msg = handler.obtainMessage()
        msg.what = what
        val bundle = Bundle()
        bundle.putLong("second", time - 1)
        msg.data = bundle
        handler.sendMessageDelayed(msg, 1000)
    }

    fun bindOrderInfo(info: RepairOrderInfoVO) {
        // Every state-dependent view is hidden first, so a rebind after a status change does not
        // leave the previous state's buttons showing.
        findViewCached<LinearLayout>(R.id.rlState)!!.visibility = View.GONE
        findViewCached<TextView>(R.id.tvCountDown)!!.visibility = View.GONE
        findViewCached<TextView>(R.id.tvCancelBtn)!!.visibility = View.GONE
        findViewCached<TextView>(R.id.tvWlBtn)!!.visibility = View.GONE
        findViewCached<TextView>(R.id.tvBtn)!!.visibility = View.GONE

        //处理通用状态
        findViewCached<TextView>(R.id.tvState)!!.text = info.orderStatusText
        // WAIT_CONFIRM and CLOSE only swap the icon. A status not listed here keeps the action row
        // hidden and leaves the icon as it was, though the status text above is still updated.
        when (info.repairOrderStatusEnum) {
            "WAIT_PAY" -> {//待付款
                findViewCached<ImageView>(R.id.ivState)!!.setImageResource(R.drawable.ic_oder_state_dfk)

                findViewCached<LinearLayout>(R.id.rlState)!!.visibility = View.VISIBLE

                findViewCached<TextView>(R.id.tvCancelBtn)!!.text = "取消订单"
                findViewCached<TextView>(R.id.tvCancelBtn)!!.visibility = View.VISIBLE
                // The !! on orderCode runs only when the button is clicked, so a missing code
                // throws at click time, not during binding.
                findViewCached<TextView>(R.id.tvCancelBtn)!!.setOnClickListener { confirmCancelOrder(info.orderCode!!) }

                findViewCached<TextView>(R.id.tvBtn)!!.text = "去付款"
                findViewCached<TextView>(R.id.tvBtn)!!.visibility = View.VISIBLE
                findViewCached<TextView>(R.id.tvBtn)!!.setOnClickListener { payOrder(info.orderCode!!) }

                // llConfirmTime, llCancelTime, llCancelReason and tv1 to tv3 are not in the reset
                // at the top of the method, so once shown they stay visible on later binds.
                findViewCached<LinearLayout>(R.id.llConfirmTime)!!.visibility = View.VISIBLE
                findViewCached<TextView>(R.id.tv1)!!.visibility = View.VISIBLE
            }
            "WAIT_CONFIRM" -> {
                findViewCached<ImageView>(R.id.ivState)!!.setImageResource(R.drawable.ic_oder_state_fh)
            }
            "FINISHED" -> {//已完成
                findViewCached<ImageView>(R.id.ivState)!!.setImageResource(R.drawable.ic_oder_state_dsh)

                findViewCached<LinearLayout>(R.id.rlState)!!.visibility = View.VISIBLE

                findViewCached<TextView>(R.id.tvCancelBtn)!!.visibility = View.GONE

                // The button gets a label but stays hidden, and so does the cancel button, so the
                // state row appears with no actions.
                findViewCached<TextView>(R.id.tvBtn)!!.text = "确认收货"
                findViewCached<TextView>(R.id.tvBtn)!!.visibility = View.GONE

                findViewCached<LinearLayout>(R.id.llConfirmTime)!!.visibility = View.VISIBLE
                findViewCached<TextView>(R.id.tv1)!!.visibility = View.VISIBLE
            }
            "CLOSE" -> {//已关闭
                findViewCached<ImageView>(R.id.ivState)!!.setImageResource(R.drawable.ic_oder_state_wc)
            }
            "CANCEL" -> {
                findViewCached<ImageView>(R.id.ivState)!!.setImageResource(R.drawable.ic_oder_state_qx)

                findViewCached<LinearLayout>(R.id.rlState)!!.visibility = View.VISIBLE

                findViewCached<TextView>(R.id.tvCancelBtn)!!.text = "删除订单"
                findViewCached<TextView>(R.id.tvCancelBtn)!!.visibility = View.VISIBLE
                findViewCached<TextView>(R.id.tvCancelBtn)!!.setOnClickListener { confirmDeleteOrder(info.orderCode!!) }

                findViewCached<TextView>(R.id.tvBtn)!!.visibility = View.GONE

                findViewCached<LinearLayout>(R.id.llCancelTime)!!.visibility = View.VISIBLE
                findViewCached<LinearLayout>(R.id.llCancelReason)!!.visibility = View.VISIBLE
                findViewCached<TextView>(R.id.tv2)!!.visibility = View.VISIBLE
                findViewCached<TextView>(R.id.tv3)!!.visibility = View.VISIBLE
            }
        }

        findViewCached<TextView>(R.id.tv_shop_name)!!.text = info.merchantName
        // Any null among productsInfo, price and the view ids throws NullPointerException and
        // stops binding, leaving the fields below unset.
        Glide.with(this).load(ImageLoader2.buildImageUrl(info.productsInfo!!.logo)).centerCrop().dontAnimate().into(findViewCached<ImageView>(R.id.img_icon)!!)
        findViewCached<TextView>(R.id.tv_good_name)!!.text = info.productsInfo!!.productName
        // The price is divided by 100 and rendered with Double.toString, so 1250 shows as "¥12.5"
        // and 1200 as "¥12.0". The totals below go through ViewUtils.formatCents instead.
        findViewCached<TextView>(R.id.tv_price)!!.text = "¥" + (info.productsInfo!!.price!!.toDouble() / 100).toString()
        findViewCached<TextView>(R.id.tv_count)!!.text = "x" + info.productsInfo!!.purchaseQuantity
        findViewCached<TextView>(R.id.tvTotalPrice)!!.text = ViewUtils.formatCents(info.userAmount)
        findViewCached<TextView>(R.id.tvFactPrice)!!.text = ViewUtils.formatCents(info.payAmount)
        findViewCached<TextView>(R.id.tvShopKeeper)!!.text = info.merchantUserName
        findViewCached<TextView>(R.id.tvMobile)!!.text = info.merchantMobile
        findViewCached<TextView>(R.id.tvShopAddress)!!.text = info.detailAddress
        findViewCached<TextView>(R.id.tvOrderCode)!!.text = info.orderCode
        findViewCached<TextView>(R.id.tvTime)!!.text = info.createTime
        findViewCached<TextView>(R.id.tvTimeConfirm)!!.text = info.orderConfirmTime
        findViewCached<TextView>(R.id.tvTimeCancle)!!.text = info.cancelTime
        findViewCached<TextView>(R.id.tvCancelReason)!!.text = info.cancelReason
    }

    @SuppressLint("CheckResult")
    override fun loadOrderInfo() {
        // The code is read from the intent on every call, including reloads from the countdown and
        // the receiver.
        val orderCode = intent.getStringExtra("orderCode")
        ApiClient.getApiMall()
                .getRepairOrderDetail(orderCode)
                .compose(RxTransformers.applyLoading(getDisposables(), this))
                .subscribe(object : HttpResultSubscriber<RepairOrderInfoVO>() {
                    override fun onSuccess(vo: RepairOrderInfoVO?) {
                        // An empty result is ignored, so the previously bound data stays on
                        // screen.
                        if (vo == null) {
                            return
                        }
                        bindOrderInfo(vo)
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    // Errors are swallowed here, so a failed reload also leaves the current
                    // content in place.
                    override fun onError(error: Throwable) {
                    }
                })
    }

    /**
     * As an inner class it can call loadOrderInfo on this activity instance.
     */
    inner class OrderRefreshReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadOrderInfo()
        }
    }

    private var refreshReceiver: OrderRefreshReceiver? = null

    override fun registerRefreshReceiver() {
        // The null check keeps repeated calls from registering a second receiver.
        if (refreshReceiver == null) {
            refreshReceiver = OrderRefreshReceiver()
            val intentFilter = IntentFilter()
            // The priority only affects ordering when the refresh action is sent as an ordered
            // broadcast.
            intentFilter.priority = IntentFilter.SYSTEM_HIGH_PRIORITY
            intentFilter.addAction(AppConstants.refreshRepairOrderAction)
            registerReceiver(refreshReceiver, intentFilter)
        }
    }

    override fun isToolbarEnabled() = true

    override fun getTitleRes() = R.string.mOrderInfo

    override fun getLayoutRes() = R.layout.m_activity_order_info_repair

    override fun onPostCreateHook() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering and clearing the field keeps a destroyed activity from receiving
        // broadcasts and allows a fresh registration.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver)
            refreshReceiver = null
        }
    }

    fun confirmCancelOrder(orderCode: String) {
        DialogUtils.showConfirmDialog(this, "是否要取消该订单？", DialogInterface.OnClickListener { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {

                // Cancel sends a request object that carries the order code, while delete below
                // passes the code directly.
                val vo = ReqOrderCancelVO()
                vo.orderCode = orderCode

                ApiClient.getApiMall()
                        .cancelRepairOrder(vo)
                        .compose(RxTransformers.applyLoading(getDisposables(), this))
                        .subscribe(object : HttpResultSubscriber<String>() {
                            override fun onSuccess(t: String?) {
                                ToastUtils.showText("操作成功")
                                // The screen is not rebound directly. Any refresh depends on this
                                // broadcast reaching a registered receiver.
                                CommonUtils.broadcastSecondaryAction(this@OrderInfoActivity)
                            }
                        }, object : ErrorSubscriber<Throwable>() {
                            override fun onError(error: Throwable) {
                            }
                        })
            }
        })
    }

    fun confirmDeleteOrder(orderCode: String) {
        DialogUtils.showConfirmDialog(this, "是否要删除该订单？", DialogInterface.OnClickListener { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ApiClient.getApiMall()
                        .deleteRepairOrder(orderCode)
                        .compose(RxTransformers.applyLoading(getDisposables(), this))
                        .subscribe(object : HttpResultSubscriber<String>() {
                            // On success the same toast and broadcast follow as for cancel, so
                            // other screens react to a delete the same way.
                            override fun onSuccess(t: String?) {
                                ToastUtils.showText("操作成功")
                                CommonUtils.broadcastSecondaryAction(this@OrderInfoActivity)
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
     * The cache is created on first lookup and keyed by view id. It lives as long as the activity.
     */
    private var viewCache: HashMap<Int, View>? = null

    override fun <T : View?> findViewCached(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // HashMap returns null both for a missing key and for a stored null, so an id that
        // findViewById could not resolve is looked up again on every call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        // The cast is unchecked. Asking for the wrong view type fails with ClassCastException
        // where the caller uses the result as T, not here.
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }
}
