/*
 * Shows the detail screen for one mall order. loadOrder fetches the order named by the "orderCode"
 * extra, and bindOrder resets the views and then fills them, with the status string choosing which
 * icon and action buttons appear. For unpaid and shipped orders, a Handler countdown re-posts
 * itself once a second and reloads the order when it reaches zero. The cancel, delete and
 * confirm-receipt actions ask for confirmation, call the API and broadcast on success. A receiver
 * registered for the refresh action reloads the order, and onDestroy drops pending ticks and
 * unregisters that receiver.
 */
package com.allevel.logistics.ui.mall.ui.order

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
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
import com.allevel.logistics.ui.mall.bean.OrderInfoVO
import com.allevel.logistics.ui.mall.bean.ReqOrderCancelVO
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.DialogUtils
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import com.allevel.logistics.utils.formatAmount
import com.allevel.logistics.utils.formatCountDown

class OrderInfoActivity : BaseActivity2() {

    /**
     * Created only on the first registerRefreshReceiver call and reset to null in onDestroy, so
     * the null check prevents registering twice and unregistering a receiver that was never
     * registered.
     */
    private var refreshReceiver: RefreshReceiver? = null

    // 每秒递减一次倒计时（1000：自动关闭，2000：自动收货）
    private val countDownHandler = object : Handler() {
        // The message's what value picks the text template: 1000 uses order_count_down_1 and 2000
        // uses order_count_down_2. Any other value is ignored and ends the chain.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1000 -> {
                    // scheduleCountDown has already subtracted one, so this is the number to
                    // display now.
                    val second: Long = msg.data.getLong("second")
                    // Zero ends the chain because no further message is posted; loadOrder then
                    // rebinds with fresh server state, which may start a new countdown.
                    if (second == 0L) {
                        // 倒计时结束，重新加载订单
                        loadOrder()
                    } else {
                        val countDownStr = second.formatCountDown()
                        val tvCountDown = findViewById<TextView>(R.id.tvCountDown)
                        tvCountDown.text = getString(R.string.order_count_down_1, countDownStr)
                        // Passing msg.what through keeps the same template on every tick of this
                        // chain.
                        scheduleCountDown(msg.what, second)
                    }
                }
                2000 -> {
                    val second: Long = msg.data.getLong("second")
                    if (second == 0L) {
                        // 倒计时结束，重新加载订单
                        loadOrder()
                    } else {
                        val countDownStr = second.formatCountDown()
                        val tvCountDown = findViewById<TextView>(R.id.tvCountDown)
                        tvCountDown.text = getString(R.string.order_count_down_2, countDownStr)
                        scheduleCountDown(msg.what, second)
                    }
                }
            }
        }
    }

    /**
     * The caller shows lastSecond itself, and this posts lastSecond - 1 one second later. For
     * example, starting at 3 gives ticks carrying 2, 1 and then 0, and the 0 tick reloads the
     * order instead of displaying.
     */
    fun scheduleCountDown(type: Int, lastSecond: Long) {
        val message = countDownHandler.obtainMessage()
        message.what = type
        val args = Bundle()
        args.putLong("second", lastSecond - 1)
        message.data = args
        countDownHandler.sendMessageDelayed(message, 1000)
    }

    fun bindOrder(result: OrderInfoVO) {
        // Clearing pending ticks first stops a chain started by an earlier bind from running
        // alongside the one this bind may start.
        countDownHandler.removeCallbacksAndMessages(null)
        // Every optional view is hidden up front so each status branch only turns on what it
        // needs; the tracking check further down can show rlState again.
        val rlState = findViewById<LinearLayout>(R.id.rlState)
        rlState.visibility = View.GONE
        val tvCountDown = findViewById<TextView>(R.id.tvCountDown)
        tvCountDown.visibility = View.GONE
        val tvCancelBtn = findViewById<TextView>(R.id.tvCancelBtn)
        tvCancelBtn.visibility = View.GONE
        val tvWlBtn = findViewById<TextView>(R.id.tvWlBtn)
        tvWlBtn.visibility = View.GONE
        val tvBtn = findViewById<TextView>(R.id.tvBtn)
        tvBtn.visibility = View.GONE
        val tvState = findViewById<TextView>(R.id.tvState)
        tvState.text = result.orderStatusText
        // TO_DELIVER and FINISHED only change the icon, so their action bar stays hidden unless an
        // express number exists. Unlisted statuses change nothing beyond the status text.
        when (result.orderStatusEnum) {
            "WAIT_COMMENT" -> {
                val ivState = findViewById<ImageView>(R.id.ivState)
                ivState.setImageResource(R.drawable.ic_oder_state_dpj)
                rlState.visibility = View.VISIBLE
                tvCancelBtn.visibility = View.GONE
                tvBtn.text = "立即评价"
                tvBtn.visibility = View.VISIBLE
                tvBtn.setOnClickListener {
                    // The !! throws at click time if orderCode is null.
                    OrderProductEvaluateActivity.start(this, result.orderCode!!)
                }
            }
            "WAIT_PAY" -> {
                val ivState = findViewById<ImageView>(R.id.ivState)
                ivState.setImageResource(R.drawable.ic_oder_state_dfk)
                rlState.visibility = View.VISIBLE
                tvCancelBtn.text = "取消订单"
                tvCancelBtn.visibility = View.VISIBLE
                tvCancelBtn.setOnClickListener {
                    confirmCancel(result.orderCode!!)
                }
                tvBtn.text = "去付款"
                tvBtn.visibility = View.VISIBLE
                tvBtn.setOnClickListener {
                    pay(result.orderCode!!)
                }
                // Divided by 1000 as milliseconds with integer division: 90500 gives 90 seconds.
                // Anything under 1000 gives 0, so no countdown is shown.
                val autoCloseTime = result.autoCloseTime
                if (autoCloseTime != null) {
                    val second = (autoCloseTime / 1000)
                    if (second > 0) {
                        // count down
                        val countDownStr = second.formatCountDown()
                        tvCountDown.text = getString(R.string.order_count_down_1, countDownStr)
                        // Here 1000 is the message type that selects the auto-close template, not
                        // a delay.
                        scheduleCountDown(1000, second)
                        tvCountDown.visibility = View.VISIBLE
                    }
                }
            }
            "HAD_DELIVER" -> {
                val ivState = findViewById<ImageView>(R.id.ivState)
                ivState.setImageResource(R.drawable.ic_oder_state_dsh)
                rlState.visibility = View.VISIBLE
                tvCancelBtn.visibility = View.GONE
                tvBtn.text = "确认收货"
                tvBtn.visibility = View.VISIBLE
                tvBtn.setOnClickListener {
                    confirmReceive(result.orderCode!!)
                }
                // Handled the same way as autoCloseTime, but with type 2000 and the auto-receive
                // template.
                val autoSignTime = result.autoSignTime
                if (autoSignTime != null) {
                    val second = (autoSignTime / 1000)
                    if (second > 0) {
                        // count down
                        val countDownStr = second.formatCountDown()
                        tvCountDown.text = getString(R.string.order_count_down_2, countDownStr)
                        scheduleCountDown(2000, second)
                        tvCountDown.visibility = View.VISIBLE
                    }
                }
            }
            "TO_DELIVER" -> {
                val ivState = findViewById<ImageView>(R.id.ivState)
                ivState.setImageResource(R.drawable.ic_oder_state_fh)
            }
            "FINISHED" -> {
                val ivState = findViewById<ImageView>(R.id.ivState)
                ivState.setImageResource(R.drawable.ic_oder_state_wc)
            }
            "CANCEL" -> {
                val ivState = findViewById<ImageView>(R.id.ivState)
                ivState.setImageResource(R.drawable.ic_oder_state_qx)
                rlState.visibility = View.VISIBLE
                tvCancelBtn.text = "删除订单"
                tvCancelBtn.visibility = View.VISIBLE
                tvCancelBtn.setOnClickListener {
                    confirmDelete(result.orderCode!!)
                }
                tvBtn.visibility = View.GONE
            }
            else -> {

            }
        }
        // 查物流
        if (result.expressNumber != null) {
            // The tracking button depends only on expressNumber and not on status, and it also
            // shows the action bar that the status branch may have left hidden.
            rlState.visibility = View.VISIBLE
            tvWlBtn.visibility = View.VISIBLE
            tvWlBtn.setOnClickListener {
                OrderLogisticsActivity.start(this, result.expressNumber!!)
            }
        }
        // 收货人信息
        val tvUserName = findViewById<TextView>(R.id.tvUserName)
        // The consignee object must be non-null; otherwise !! throws while binding and the rest of
        // the screen is left unfilled.
        tvUserName.text = result.orderConsigneeRespVo!!.userName
        val tvPhone = findViewById<TextView>(R.id.tvPhone)
        tvPhone.text = result.orderConsigneeRespVo!!.mobile
        val tvAddress = findViewById<TextView>(R.id.tvAddress)
        // The four parts are joined with no separators.
        tvAddress.text =
            result.orderConsigneeRespVo!!.provinceName + result.orderConsigneeRespVo!!.cityName +
                    result.orderConsigneeRespVo!!.districtName + result.orderConsigneeRespVo!!.address
        // 商家名称
        val tvName = findViewById<TextView>(R.id.tvName)
        tvName.text = result.merchantName
        // 订单item
        val llCenter = findViewById<LinearLayout>(R.id.llCenter)
        // Clearing old rows keeps a reload from duplicating the product list.
        llCenter.removeAllViews()
        result.productsInfo!!.forEach {
            val view = LayoutInflater.from(this).inflate(
                R.layout.m_item_order_center_product,
                null,
                false
            )
            var ivImage = view.findViewById<ImageView>(R.id.ivImage)
            val tvProductName = view.findViewById<TextView>(R.id.tvProductName)
            val tvProductSize = view.findViewById<TextView>(R.id.tvProductSize)
            val tvProductPrice = view.findViewById<TextView>(R.id.tvProductPrice)
            val tvProductCount = view.findViewById<TextView>(R.id.tvProductCount)
            // The thumbnail URL is built from the product logo, and the launcher icon is shown
            // while loading and on failure.
            Glide.with(this).load(ImageLoader2.buildThumbnailUrl(it.logo))
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher).into(ivImage)
            tvProductName.text = it.productName
            tvProductPrice.text = it.price.formatAmount()
            // purchaseQuantity and propertyValues are asserted non-null, so an item missing either
            // throws.
            tvProductCount.text = it.purchaseQuantity!!.toString()
            // Each property adds "name：value" and three tabs. For example, two properties give
            // "Color：Red\t\t\tSize：M\t\t\t", with trailing tabs left in.
            var sizeStr = StringBuffer()
            it.propertyValues!!.forEach { propertyValue ->
                sizeStr.append("${propertyValue.propertyName}：${propertyValue.propertyValueName}\t\t\t")
            }
            tvProductSize.text = sizeStr.toString()
            llCenter.addView(view)
            val tvRefundBtn = view.findViewById<TextView>(R.id.tvRefundBtn)
            // The click parameter is named _ so that it still refers to the product item, which is
            // passed to the after-sale screen.
            tvRefundBtn.setOnClickListener { _ ->
                OrderSaleCreateActivity.start(this, it)
            }
        }
        // 合计
        val tvTotalPrice = findViewById<TextView>(R.id.tvTotalPrice)
        tvTotalPrice.text = result.totalAmount.formatAmount()
        // 购买方式
        val tvBuyType = findViewById<TextView>(R.id.tvBuyType)
        tvBuyType.text = result.orderTypeText
        // 支付方式
        val tvPayType = findViewById<TextView>(R.id.tvPayType)
        tvPayType.text = result.paymentTypeText
        // 订单编号
        val tvOrderCode = findViewById<TextView>(R.id.tvOrderCode)
        tvOrderCode.text = result.orderCode
        // 下单时间
        val tvTime = findViewById<TextView>(R.id.tvTime)
        tvTime.text = result.createTime
    }

    @SuppressLint("CheckResult")
    override fun loadOrder() {
        // This reads the extra written by Launcher.start; a missing extra makes the !! throw
        // before any request is made.
        val orderCode = intent.getStringExtra("orderCode")
        ApiClient.apiMall.getOrderDetail(orderCode!!)
            .compose(RxTransformers.applyLoading(getDisposables(), this))
            .subscribe(object : HttpResultSubscriber<OrderInfoVO>() {
                override fun onSuccess(result: OrderInfoVO?) {
                    // A null result leaves whatever was bound before on screen.
                    if (result == null) return
                    bindOrder(result)
                }
            }, object : ErrorSubscriber<Throwable>() {
                // Errors are swallowed here, so the previous content stays visible.
                override fun onError(error: Throwable) {
                }
            })
    }

    /**
     * Registers only once per instance, using the highest IntentFilter priority for the refresh
     * action.
     */
    override fun registerRefreshReceiver() {
        if (refreshReceiver == null) {
            refreshReceiver = RefreshReceiver()
            val filter = IntentFilter()
            filter.priority = IntentFilter.SYSTEM_HIGH_PRIORITY
            filter.addAction(AppConstants.refreshOrderAction)
            registerReceiver(refreshReceiver, filter)
        }
    }

    inner class RefreshReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Every refresh broadcast triggers a full request and rebind, and that rebind also
            // restarts any countdown.
            loadOrder()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending ticks would otherwise fire after destruction and call loadOrder and findViewById
        // on a finished activity.
        countDownHandler.removeCallbacksAndMessages(null)
        if (refreshReceiver != null) {
            this.unregisterReceiver(refreshReceiver)
            refreshReceiver = null
        }
    }

    /**
     * Only the positive button sends the request; other buttons dismiss the dialog and do nothing.
     */
    fun confirmCancel(orderCode: String) {
        DialogUtils.showConfirm(this, "是否要取消该订单？") { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                val vo = ReqOrderCancelVO()
                vo.orderCode = orderCode
                ApiClient.apiMall.cancelOrder(vo)
                    .compose(RxTransformers.applyLoading(getDisposables(), this))
                    .subscribe(object : HttpResultSubscriber<String>() {
                        override fun onSuccess(result: String?) {
                            ToastUtils.showText("操作成功")
                            // On success it shows a toast and broadcasts, but it does not rebind
                            // this screen; the displayed status changes only when loadOrder runs
                            // again.
                            CommonUtils.broadcastPrimaryAction(this@OrderInfoActivity)
                        }
                    }, object : ErrorSubscriber<Throwable>() {
                        override fun onError(error: Throwable) {
                        }
                    })
            }
        }
    }

    /**
     * Same confirm-then-request flow as confirmCancel, but it sends the bare order code instead of
     * a request object.
     */
    fun confirmDelete(orderCode: String) {
        DialogUtils.showConfirm(this, "是否要删除该订单？") { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ApiClient.apiMall.deleteOrder(orderCode)
                    .compose(RxTransformers.applyLoading(getDisposables(), this))
                    .subscribe(object : HttpResultSubscriber<String>() {
                        override fun onSuccess(result: String?) {
                            ToastUtils.showText("操作成功")
                            CommonUtils.broadcastPrimaryAction(this@OrderInfoActivity)
                        }
                    }, object : ErrorSubscriber<Throwable>() {
                        override fun onError(error: Throwable) {
                        }
                    })
            }
        }
    }

    /**
     * Same confirm-then-request flow, calling confirmOrder with the bare order code.
     */
    fun confirmReceive(orderCode: String) {
        DialogUtils.showConfirm(this, "是否确认收货") { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ApiClient.apiMall.confirmOrder(orderCode)
                    .compose(RxTransformers.applyLoading(getDisposables(), this))
                    .subscribe(object : HttpResultSubscriber<String>() {
                        override fun onSuccess(result: String?) {
                            ToastUtils.showText("操作成功")
                            CommonUtils.broadcastPrimaryAction(this@OrderInfoActivity)
                        }
                    }, object : ErrorSubscriber<Throwable>() {
                        override fun onError(error: Throwable) {
                        }
                    })
            }
        }
    }

    fun pay(orderCode: String) {
        ToastUtils.showText("去支付")
    }

    override fun initViews() {
    }

    override fun isBackEnabled() = true

    override fun getLayoutId() = R.layout.m_activity_order_info

    override fun getTitleRes() = R.string.mOrderInfo

    /**
     * start stores the code under the same "orderCode" key that loadOrder reads back.
     */
    companion object Launcher {
        fun start(ctx: Context, orderCode: String) {
            val intent = Intent(ctx, OrderInfoActivity::class.java)
            intent.putExtra("orderCode", orderCode)
            ctx.startActivity(intent)
        }
    }
}
