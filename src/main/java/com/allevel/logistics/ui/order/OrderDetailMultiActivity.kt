/*
 * Shows the detail of a main order that has several unload points. Each time the screen resumes,
 * it fetches the order by the id in the launching intent and stores it in `order`. It then fills
 * the page from the response and from the first entry of its sub-order list. `updateGrabButton`
 * and the operation popup read the stored `order` and `orderId`, so they only work as shown after
 * a successful fetch. For order type 2, one inflated row per sub-order is appended to `multiLL`.
 * The `init` hooks are empty, so all loading and binding happens in `onResume`.
 */
package com.allevel.logistics.ui.order

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.allevel.logistics.App
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.MainOrderResponse
import com.allevel.logistics.bean.Message
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.ui.error.AddErrorActivity
import com.allevel.logistics.ui.error.ViewErrorActivity
import com.allevel.logistics.ui.me.im.ChatActivity
import com.allevel.logistics.ui.msg.MessageHomeActivity
import com.allevel.logistics.ui.share.ShareDialogFragment
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.PrefsUtils
import com.allevel.logistics.utils.RxTransformers
import kotlinx.android.synthetic.main.activity_order_detail_multi.*

@SuppressLint("CheckResult")
class OrderDetailMultiActivity : BaseActivity2() {

    // Id of the main order, read from the intent on each resume. It is used for the detail request
    // and is passed on to the loading, add-error, view-error and share screens.
    private var orderId: String? = null

    // Last successfully fetched order. It is null until the first response arrives and is replaced
    // on every later successful load.
    private var order: MainOrderResponse? = null

    companion object {
        /**
         * Puts both values into the intent as extras. `onResume` loads nothing when `orderNumber`
         * is null, so callers must pass a non-null `orderNumber`; `orderId` must then also be
         * non-null, because the request asserts it.
         */
        fun start(ctx: Context, orderNumber: String?, orderId: String?) {
            ctx.startActivity(
                Intent(ctx, OrderDetailMultiActivity::class.java).putExtra(
                    "orderNumber",
                    orderNumber
                ).putExtra("orderId", orderId)
            )
        }
    }

    override fun getTitleRes(): Int {
        return R.string.order_detail
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_order_detail_multi
    }

    // Left empty because every view is bound in `onSuccess` once the order has loaded.
    override fun initView() {

    }

    override fun initListener() {

    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun initData() {

    }

    // Enables the grab button only when a stored order has `alterStatus` equal to 0; otherwise it
    // removes the listener and sets the disabled background. It is called from `onSuccess` right
    // after `order` is assigned. In the enabled case the listener checks status 4 at tap time, so
    // for any other status a tap does nothing. The background is not reset in the enabled branch,
    // so it keeps whatever the layout or an earlier call set.
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    fun updateGrabButton() {
        if (order != null && order!!.alterStatus != null && order!!.alterStatus == 0) {
            tvGrab.setOnClickListener {
                if (order!!.status == 4) {
                    // Passes `orderId` for both parameters. `finish` then closes this screen, so
                    // going back from the loading screen skips past this detail page.
                    MultiLoadGoodsActivity.start(
                        this@OrderDetailMultiActivity,
                        orderId,
                        orderId
                    )
                    finish()
                }
            }
        } else {
            // Clearing the listener matters because a listener set by an earlier load stays
            // attached to the view.
            tvGrab.setOnClickListener(null)
            tvGrab.background = resources.getDrawable(R.drawable.bg_btn_disable)
        }
    }


    // Builds a dropdown with message, add-error, view-error and share entries, anchored under the
    // operation icon. `status` is the first sub-order's status, bound in `onSuccess`. Any value of
    // 7 or more hides add-error: for example, 6 keeps the entry and 9 hides it. A null status
    // throws at the assertion below.
    private fun showOperationPopupWindow(status: Int?) {
        val contentView = LayoutInflater.from(this).inflate(R.layout.error_operation_popup_window, null)
        // The last argument makes the popup focusable, so it receives touches and the back key
        // before the activity does.
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val llMessage = contentView.findViewById<LinearLayout>(R.id.llMessage)
        val unReadMsg = contentView.findViewById<View>(R.id.tv_unread_msg)
        val llAddError = contentView.findViewById<LinearLayout>(R.id.llAddError)
        val llViewError = contentView.findViewById<LinearLayout>(R.id.llViewError)
        val llShare = contentView.findViewById<LinearLayout>(R.id.llShare)
        if (status!! >= 7) {
            llAddError.visibility = View.GONE
        }
        llAddError.setOnClickListener {
            popupWindow.dismiss()
            startActivity(Intent(this, AddErrorActivity::class.java).putExtra("orderId", orderId))
        }
        llMessage.setOnClickListener {
            popupWindow.dismiss()
            MessageHomeActivity.start(this)
        }
        // The unread dot shows only when the stored preference equals the string "true". A missing
        // key or any other value hides it.
        if (PrefsUtils.getInstance(App.instance).get("HAS_SYS_MSG") != null
            && PrefsUtils.getInstance(App.instance).get("HAS_SYS_MSG") == "true"
        ) {
            unReadMsg.visibility = View.VISIBLE
        } else {
            unReadMsg.visibility = View.GONE
        }
        // Reads `order` at tap time for the task number. Type 0 is passed as is to the error list
        // screen.
        llViewError.setOnClickListener {
            popupWindow.dismiss()
            startActivity(
                Intent(this, ViewErrorActivity::class.java)
                    .putExtra("orderId", orderId)
                    .putExtra("orderNo", order!!.orderTaskNumber)
                    .putExtra("type", 0)
            )
        }
        llShare.setOnClickListener {
            popupWindow.dismiss()
            // Copies `orderId` into a local, which shadows the `order` field inside this block, so
            // the dialog arguments carry the id as it is at tap time.
            val order = orderId
            ShareDialogFragment().apply {
                arguments = Bundle().also {
                    it.putString("id", order)
                }
            }.show(fragmentManager, "dialogFragment")

        }
        // Outside-touchable together with a non-null background drawable lets a tap outside the
        // popup dismiss it. The `ColorDrawable` created with no color is transparent.
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.showAsDropDown(findViewById<View>(R.id.ivOperation))
    }


    // Maps a zero-based row index to a fixed label for the first five unload points. Any index of
    // 5 or more yields null, so that row's label shows no text.
    private fun getUnloadPointName(index: Int) = when (index) {
        0 -> "卸货点一"
        1 -> "卸货点二"
        2 -> "卸货点三"
        3 -> "卸货点四"
        4 -> "卸货点五"
        else -> null
    }

    // Runs on every resume, so returning from any screen opened from here fetches the order again
    // and rebinds the whole page.
    override fun onResume() {
        super.onResume()
        // Without an `orderNumber` extra the method returns and the page keeps its layout
        // defaults. The value itself is not used after this check.
        intent.getStringExtra("orderNumber") ?: return
        orderId = intent.getStringExtra("orderId")
        // The transformer is given `disposables` and this activity for the request's loading
        // handling. A success goes to `onSuccess`, and any failure goes to the error subscriber
        // below.
        UserApiClient.holder.api.getMainOrderDetail(orderId!!)
            .compose(RxTransformers.applyLoading<MainOrderResponse>(disposables, this))
            .subscribe(object : HttpResultSubscriber<MainOrderResponse>() {
                @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
                override fun onSuccess(response: MainOrderResponse?) {
                    // A null body leaves every view unchanged.
                    response ?: return
                    // Must be assigned before `updateGrabButton`, which reads `order`.
                    order = response
                    updateGrabButton()
                    // Content becomes visible and the empty hint is hidden only once data has
                    // arrived.
                    scrollView.visibility = View.VISIBLE
                    tvEmpty.visibility = View.GONE
                    // The first sub-order supplies the loading details, remark, timestamps and
                    // popup status for the whole page. The list must therefore be non-null and
                    // hold at least one entry.
                    val detail = response.subAndAddressVOList!!.get(0)
                    // The listener captures this first sub-order's status when it is bound. The
                    // next resume rebinds it with fresh data.
                    ivOperation.setOnClickListener {
                        showOperationPopupWindow(detail.subOrderStatus)
                    }
                    when {
                        // `when` checks its branches in order, so `alterStatus` 1 takes precedence
                        // over any status. A status not listed leaves the header as the layout or
                        // a previous load set it. Statuses 6 and 7 share one display, and 9, 10
                        // and 20 share another.
                        response.alterStatus == 1 -> {
                            ivOrderStatus.setImageResource(R.drawable.icon_view_change)
                            tvOrderStatus.text = "变更中"
                            tvOrderStatus.setTextColor(Color.parseColor("#049dfb"))
                            tvOrderStatusHint.visibility = View.VISIBLE
                            tvOrderStatusHint.text = "订单正在变更中暂时无法进行下一步操作"
                            tvOrderStatusHint.setTextColor(Color.parseColor("#ff1414"))
                        }
                        // Only this branch relabels the grab button and makes it visible; no
                        // branch hides it again. This matches the listener from
                        // `updateGrabButton`, which acts only on status 4.
                        response.status == 4 -> {
                            tvGrab.text = "确认装货"
                            tvGrab.visibility = View.VISIBLE
                            ivOrderStatus.setImageResource(R.drawable.icon_wait_load)
                            tvOrderStatus.text = "待装货"
                            tvOrderStatusHint.text = "请尽快完成装货"
                            tvOrderStatus.setTextColor(Color.parseColor("#fc8f02"))
                        }
                        response.status == 5 -> {
                            ivOrderStatus.setImageResource(R.drawable.icon_sending)
                            tvOrderStatus.text = "待卸车"
                            tvOrderStatusHint.text = "正在赶往目的地"
                            tvOrderStatus.setTextColor(Color.parseColor("#049dfb"))
                        }
                        response.status == 6 -> {
                            ivOrderStatus.setImageResource(R.drawable.icon_wait_ensure)
                            tvOrderStatus.text = "待确认"
                            tvOrderStatusHint.text = ""
                            tvOrderStatus.setTextColor(Color.parseColor("#fc8f02"))
                        }
                        response.status == 7 -> {
                            ivOrderStatus.setImageResource(R.drawable.icon_wait_ensure)
                            tvOrderStatus.text = "待确认"
                            tvOrderStatusHint.text = ""
                            tvOrderStatus.setTextColor(Color.parseColor("#fc8f02"))
                        }
                        response.status == 10 -> {
                            ivOrderStatus.setImageResource(R.drawable.icon_finish)
                            tvOrderStatus.text = "已完成"
                            tvOrderStatusHint.text = "订单已完成"
                            tvOrderStatus.setTextColor(Color.parseColor("#1ad04d"))
                        }
                        response.status == 20 -> {
                            ivOrderStatus.setImageResource(R.drawable.icon_finish)
                            tvOrderStatus.text = "已完成"
                            tvOrderStatusHint.text = "订单已完成"
                            tvOrderStatus.setTextColor(Color.parseColor("#1ad04d"))
                        }
                        response.status == 9 -> {
                            ivOrderStatus.setImageResource(R.drawable.icon_finish)
                            tvOrderStatus.text = "已完成"
                            tvOrderStatusHint.text = "订单已完成"
                            tvOrderStatus.setTextColor(Color.parseColor("#1ad04d"))
                        }
                    }

                    // Opens chat with the contact name as the user name and passes the carrier id.
                    // `contactName` must be non-null when the row is tapped.
                    llSendMessageFirstParty.setOnClickListener {
                        ChatActivity.launcher.start2(
                            this@OrderDetailMultiActivity,
                            Message().withUserName(response.contactName!!),
                            response.carrierId
                        )
                    }

                    // The call row and the second-party phone text both dial the same contact
                    // phone.
                    llMakeCallFirstParty.setOnClickListener {
                        CommonUtils.dialPhone(this@OrderDetailMultiActivity, response.contactPhone)
                    }
                    tvSecondPartyTell.setOnClickListener {
                        CommonUtils.dialPhone(this@OrderDetailMultiActivity, response.contactPhone)
                    }

                    tvSecondParty.text = response.contactName
                    tvSecondPartyTell.text = response.contactPhone
                    tvGoodsName.text = response.generateGoodsName().toString()
                    tvGoodsWeight.text = "${response.goodsWeight}吨"
                    // Volume and count rows are hidden when the value is null or not above zero: 0
                    // hides the row, while 1.5 shows "1.5m³". No later load makes a hidden row
                    // visible again.
                    if (response.goodsVolume != null && response.goodsVolume!!.toDouble() > 0) {
                        tvGoodsVolume.text = "${response.goodsVolume}m³"
                    } else {
                        llvolume.visibility = View.GONE
                    }
                    if (response.goodsCount != null && response.goodsCount!!.toDouble() > 0) {
                        tvGoodsNumber.text = "${response.goodsCount}件"
                    } else {
                        llcount.visibility = View.GONE
                    }
                    tvDistance.text = "${response.distance} KM"
                    tvLoadTime.text = detail.startDateTime
                    tvLoadPoint.text = detail.sendBusinessPoint
                    tvLoadAddress.text =
                        detail.consignorAddress + CommonUtils.nullToEmpty(detail.consignorAdditionalAddress)
                    tvSender.text = detail.consignor
                    tvSenderTell.text = detail.consignorPhone
                    tvUponNumber.text = response.prevOrderNumber
                    tvUponSendUnit.text = response.prevOrderUnit
                    tvMark.text = detail.remark
                    // Dials the first sub-order's consignor, not the main order's contact.
                    tvSenderTell.setOnClickListener {
                        CommonUtils.dialPhone(this@OrderDetailMultiActivity, detail.consignorPhone)
                    }
                    // Only order type 2 builds the unload list. `removeAllViews` runs first so
                    // that repeated resumes do not stack duplicate rows.
                    if (response.orderType == 2) {
                        multiLL.removeAllViews()
                        val subAndAddressVOList = response.subAndAddressVOList!!
                        // The row index picks the label, so a sixth or later sub-order gets a row
                        // without a label.
                        for (i in 0 until subAndAddressVOList.size) {
                            val multiDetail = subAndAddressVOList[i]
                            // Inflated with no parent, so the root's XML layout params are not
                            // used; `addView` below gives the row the container's default params.
                            val multiView = LayoutInflater.from(this@OrderDetailMultiActivity)
                                .inflate(R.layout.receive_goods_info_multi, null)
                            multiView.findViewById<TextView>(R.id.uploadLabelTv).text =
                                getUnloadPointName(i)
                            multiView.findViewById<TextView>(R.id.orderNoTv).text =
                                "运单号:${multiDetail.subOrderNumber}"
                            multiView.findViewById<TextView>(R.id.tvUnloadPoint).text =
                                multiDetail.receivedBusinessPoint
                            multiView.findViewById<TextView>(R.id.tvUnloadAddress).text =
                                multiDetail.consigneeAddress + CommonUtils.nullToEmpty(
                                    multiDetail.consigneeAdditionalAddress
                                )
                            multiView.findViewById<TextView>(R.id.tvReceiver).text =
                                multiDetail.consignee
                            multiView.findViewById<TextView>(R.id.tvReceiverTell).text =
                                multiDetail.consigneePhone
                            // Each listener captures its own `multiDetail`, so tapping a row's
                            // phone dials that sub-order's consignee.
                            multiView.findViewById<TextView>(R.id.tvReceiverTell)
                                .setOnClickListener {
                                    CommonUtils.dialPhone(
                                        this@OrderDetailMultiActivity,
                                        multiDetail.consigneePhone
                                    )
                                }
                            multiView.findViewById<TextView>(R.id.tvReceiveUnit).text =
                                multiDetail.consigneeCompanyName
                            multiView.findViewById<TextView>(R.id.tvUnloadWeight).text =
                                "${multiDetail.goodsWeight}吨"
                            // Sets the status tag's text color and border. Statuses 6 and 7 reuse
                            // the look of 4, and 9, 10 and 20 share the stroke10 look. Any other
                            // value keeps the style from the layout.
                            when {
                                multiDetail.subOrderStatus == 4 -> {
                                    multiView.findViewById<TextView>(R.id.tvMultiStatus)
                                        .setTextColor(Color.parseColor("#fc8f02"))
                                    multiView.findViewById<TextView>(R.id.tvMultiStatus)
                                        .setBackgroundDrawable(resources.getDrawable(R.drawable.bg_order_item_stroke4))
                                }
                                multiDetail.subOrderStatus == 5 -> {
                                    multiView.findViewById<TextView>(R.id.tvMultiStatus)
                                        .setTextColor(Color.parseColor("#049dfb"))
                                    multiView.findViewById<TextView>(R.id.tvMultiStatus)
                                        .setBackgroundDrawable(resources.getDrawable(R.drawable.bg_order_item_stroke5))
                                }
                                multiDetail.subOrderStatus == 6 -> {
                                    multiView.findViewById<TextView>(R.id.tvMultiStatus)
                                        .setTextColor(Color.parseColor("#fc8f02"))
                                    multiView.findViewById<TextView>(R.id.tvMultiStatus)
                                        .setBackgroundDrawable(resources.getDrawable(R.drawable.bg_order_item_stroke4))
                                }
                                multiDetail.subOrderStatus == 7 -> {
                                    multiView.findViewById<TextView>(R.id.tvMultiStatus)
                                        .setTextColor(Color.parseColor("#fc8f02"))
                                    multiView.findViewById<TextView>(R.id.tvMultiStatus)
                                        .setBackgroundDrawable(resources.getDrawable(R.drawable.bg_order_item_stroke4))
                                }
                                multiDetail.subOrderStatus == 10 -> {
                                    multiView.findViewById<TextView>(R.id.tvMultiStatus)
                                        .setTextColor(Color.parseColor("#1ad04d"))
                                    multiView.findViewById<TextView>(R.id.tvMultiStatus)
                                        .setBackgroundDrawable(resources.getDrawable(R.drawable.bg_order_item_stroke10))
                                }
                                multiDetail.subOrderStatus == 20 -> {
                                    multiView.findViewById<TextView>(R.id.tvMultiStatus)
                                        .setTextColor(Color.parseColor("#1ad04d"))
                                    multiView.findViewById<TextView>(R.id.tvMultiStatus)
                                        .setBackgroundDrawable(resources.getDrawable(R.drawable.bg_order_item_stroke10))
                                }
                                multiDetail.subOrderStatus == 9 -> {
                                    multiView.findViewById<TextView>(R.id.tvMultiStatus)
                                        .setTextColor(Color.parseColor("#1ad04d"))
                                    multiView.findViewById<TextView>(R.id.tvMultiStatus)
                                        .setBackgroundDrawable(resources.getDrawable(R.drawable.bg_order_item_stroke10))
                                }
                            }
                            // The tag text always comes from `stateName`, whether or not a color
                            // branch matched.
                            multiView.findViewById<TextView>(R.id.tvMultiStatus).text =
                                multiDetail.stateName
                            multiView.findViewById<TextView>(R.id.tvMultiStatus).visibility =
                                View.VISIBLE
                            // Rows whose sub-order status is 4 do not open the detail screen. Any
                            // other value, null included, opens the single sub-order screen with
                            // that row's id.
                            multiView.setOnClickListener {
                                if (multiDetail.subOrderStatus != 4) {
                                    OrderDetailForOneMultiActivity.start(
                                        this@OrderDetailMultiActivity,  multiDetail.id
                                    )
                                }
                            }
                            multiLL.addView(multiView)
                        }
                    }
                    // The header timestamps below all come from the first sub-order, like the
                    // loading section above.
                    tvTaskNumber.text = response.orderTaskNumber
                    if (detail.gmtCreate != null) {
                        tvCreateTime.text = detail.gmtCreate
                    }
                    // Each timestamp row appears only when its value exists. Rows made visible
                    // stay visible on later loads, because nothing hides them again.
                    if (detail.recievedOrderDateTime != null) {
                        llAcceptTime.visibility = View.VISIBLE
                        tvAcceptTime.text = detail.recievedOrderDateTime
                    }
                    // The load time also needs the first sub-order's status above 4, and the
                    // unload time needs it above 5. For example, status 5 shows the load time but
                    // not the unload time. `subOrderStatus` must be non-null whenever either
                    // timestamp is present.
                    if (detail.recievedGoodsDateTime != null && detail.subOrderStatus!! > 4) {
                        llLoadTime.visibility = View.VISIBLE
                        tvCarLoadTime.text = detail.recievedGoodsDateTime
                    }
                    if (detail.recievedDateTime != null && detail.subOrderStatus!! > 5) {
                        llUnloadTime.visibility = View.VISIBLE
                        tvCarUnloadTime.text = detail.recievedDateTime
                    }


                }

            }, object : ErrorSubscriber<Throwable>() {
                // A failure is only printed. The screen keeps the empty hint, or the data from the
                // previous successful load.
                override fun onError(error: Throwable) {
                    error.printStackTrace()
                }
            })
    }

}
