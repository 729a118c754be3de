/*
 * Shows one chemical-goods order that can split into several sub-orders, each with its own unload
 * point. On every resume it reads the orderId extra, fetches the order through UserApiClient,
 * stores it in order, and rebuilds the screen from it. The header shows the order status, and the
 * contact, goods figures and timestamps follow; the load point comes from the first sub-order. For
 * orderType 2 the screen also inflates one row per sub-order into multiLL. The grab button and the
 * operation popup both read the stored order, so they are wired only inside the success callback,
 * after order has been assigned. Views are looked up with findViewById each time they are used,
 * not held in fields.
 */
package com.allevel.logistics.ui.order

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import com.allevel.logistics.App
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.MainOrderResponseChem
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

/**
 * onResume fills the two fields below. initView, initListener and initData are empty, so all view
 * setup waits for the network reply.
 */
@SuppressLint("CheckResult")
class OrderChemicalsDetailMultiActivity: BaseActivity2(){

    /**
     * Holds the last order returned by getChemOrderDetail and stays null until the first
     * successful reply. updateGrabButton and the popup's view-error entry read it later.
     */
    private var order: MainOrderResponseChem? = null
    /**
     * Set from the orderId extra in onResume and forwarded to the loading, error and share
     * screens. The detail request uses it as well.
     */
    private var orderId: String? = null

    companion object {
        /**
         * Both values travel as string extras. onResume stops at once when orderNumber is absent,
         * so callers must pass a non-null orderNo, even though only orderId is sent to the server.
         */
        fun start(ctx: Context, orderNo: String?, orderId: String?) {
            ctx.startActivity(Intent(ctx, OrderChemicalsDetailMultiActivity::class.java).putExtra("orderNumber", orderNo).putExtra("orderId",orderId))
        }
    }

    override fun getTitleRes(): Int {
        return R.string.order_detail
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_order_detail_multi
    }

    override fun initView() {
    }

    override fun initListener() {

    }

    @RequiresApi(VERSION_CODES.JELLY_BEAN)
    fun updateGrabButton() {
        // The button is wired only when alterStatus is exactly 0. Even then a click acts only at
        // status 4: it opens MultiLoadGoodsActivity with orderId as both arguments and closes this
        // screen. Any other alterStatus, including null, clears the listener and applies the
        // disabled background.
        if (order != null && order!!.alterStatus != null && order!!.alterStatus == 0)
            findViewById<TextView>(R.id.tvGrab).setOnClickListener {
                if (order!!.status != null && order!!.status == 4) {
                    MultiLoadGoodsActivity.start(this,orderId,orderId)
                    finish()
                }
            }
        else {
            findViewById<TextView>(R.id.tvGrab).setOnClickListener(null)
            findViewById<TextView>(R.id.tvGrab).background = resources.getDrawable(R.drawable.bg_btn_disable)
        }
    }

    @RequiresApi(VERSION_CODES.JELLY_BEAN)
    override fun initData() {

    }

    //获取子单卸货点
    private fun getUnloadPointName(i: Int): String? {
        // Maps a zero-based sub-order index to a fixed label for the first five unload points. For
        // index 5 or higher no branch returns, so the null in name is returned and the label shows
        // no text.
        val name: String? = null
        when(i){
            0 -> return "卸货点一"
            1 -> return "卸货点二"
            2-> return "卸货点三"
            3 -> return "卸货点四"
            4 -> return "卸货点五"
        }
        return name
    }

    /**
     * The order is fetched again on every resume, so the screen reflects the server's current
     * state each time it returns to the foreground, not only on first creation.
     */
    override fun onResume() {
        super.onResume()
        // Without the orderNumber extra nothing is fetched, and the views keep whatever the layout
        // or an earlier reply left in them.
        intent.getStringExtra("orderNumber") ?: return
        val id = intent.getStringExtra("orderId")
        orderId = id
        // applyLoading receives the disposables container and this activity. The first subscriber
        // handles results and the second only prints failures, so a failed request leaves every
        // view as it was before the call.
        UserApiClient.api.getChemOrderDetail(id).compose(RxTransformers.applyLoading(disposables, this)).subscribe(object : HttpResultSubscriber<MainOrderResponseChem>() {
            @RequiresApi(VERSION_CODES.JELLY_BEAN)
            override fun onSuccess(chemOrder: MainOrderResponseChem?) {
                // A null body is ignored. order is assigned before updateGrabButton runs, because
                // that method reads the field rather than taking a parameter.
                chemOrder?.let {
                    order = chemOrder
                    updateGrabButton()
                    findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
                    // The first sub-order supplies the load point, sender, remark, timestamps and
                    // the popup's status. The list must be non-null and non-empty, or this line
                    // throws before anything below is shown.
                    val firstDetail = it.subAndAddressVOList!![0]
                    // The status is captured now, so the popup reflects this reply until the next
                    // fetch sets a new listener.
                    findViewById<ImageView>(R.id.ivOperation).setOnClickListener {
                        showOperationPopup(firstDetail.subOrderStatus)
                    }
                    // When alterStatus is 1 the alteration display replaces the status display,
                    // and only this branch makes the hint visible. Otherwise the status picks the
                    // icon, text and colour: 6 and 7 look the same, as do 9, 10 and 20. Any other
                    // status leaves the header untouched.
                    if (it.alterStatus == 1) {
                        findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_view_change)
                        findViewById<TextView>(R.id.tvOrderStatus).text = "变更中"
                        findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#049dfb"))
                        findViewById<TextView>(R.id.tvOrderStatusHint).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvOrderStatusHint).text = "订单正在变更中暂时无法进行下一步操作"
                        findViewById<TextView>(R.id.tvOrderStatusHint).setTextColor(Color.parseColor("#ff1414"))
                    } else {
                        when (it.status) {
                            4 -> {
                                // Only status 4 makes the grab button visible and relabels it. No
                                // other branch hides it again.
                                findViewById<TextView>(R.id.tvGrab).text = "确认装货"
                                findViewById<TextView>(R.id.tvGrab).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_wait_load)
                                findViewById<TextView>(R.id.tvOrderStatus).text = "待装货"
                                findViewById<TextView>(R.id.tvOrderStatusHint).text = "请尽快完成装货"
                                findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
                            }
                            5 -> {
                                findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_sending)
                                findViewById<TextView>(R.id.tvOrderStatus).text = "待卸车"
                                findViewById<TextView>(R.id.tvOrderStatusHint).text = "正在赶往目的地"
                                findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#049dfb"))
                            }
                            6 -> {
                                findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_wait_ensure)
                                findViewById<TextView>(R.id.tvOrderStatus).text = "待确认"
                                findViewById<TextView>(R.id.tvOrderStatusHint).text = ""
                                findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
                            }
                            7 -> {
                                findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_wait_ensure)
                                findViewById<TextView>(R.id.tvOrderStatus).text = "待确认"
                                findViewById<TextView>(R.id.tvOrderStatusHint).text = ""
                                findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
                            }
                            9 -> {
                                findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                                findViewById<TextView>(R.id.tvOrderStatus).text = "已完成"
                                findViewById<TextView>(R.id.tvOrderStatusHint).text = "订单已完成"
                                findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
                            }
                            10 -> {
                                findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                                findViewById<TextView>(R.id.tvOrderStatus).text = "已完成"
                                findViewById<TextView>(R.id.tvOrderStatusHint).text = "订单已完成"
                                findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
                            }
                            20 -> {
                                findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                                findViewById<TextView>(R.id.tvOrderStatus).text = "已完成"
                                findViewById<TextView>(R.id.tvOrderStatusHint).text = "订单已完成"
                                findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
                            }
                        }
                    }

                    //联系人电话
                    findViewById<TextView>(R.id.tvSecondParty).text = it.contactName
                    findViewById<TextView>(R.id.tvSecondPartyTell).text = it.contactPhone
                    // The click parameter is named _, so it inside the listener still refers to
                    // the order. contactName must be non-null when tapped, or the click throws.
                    findViewById<LinearLayout>(R.id.llSendMessageFirstParty).setOnClickListener { _ ->
                        ChatActivity.start2(this@OrderChemicalsDetailMultiActivity,Message().setUserName(it.contactName!!),it.carrierId)
                    }
                    findViewById<LinearLayout>(R.id.llMakeCallFirstParty).setOnClickListener { _ ->
                        CommonUtils.dialPhone(this@OrderChemicalsDetailMultiActivity, it.contactPhone)
                    }
                    findViewById<TextView>(R.id.tvSecondPartyTell).setOnClickListener { _ ->
                        CommonUtils.dialPhone(this@OrderChemicalsDetailMultiActivity, it.contactPhone)
                    }

                    // Weight is always shown with its unit. Volume and count, below, are shown
                    // only when positive.
                    findViewById<TextView>(R.id.tvGoodsName).text = "${it.generateGoodsName()}"
                    findViewById<TextView>(R.id.tvGoodsWeight).text = "${it.goodsWeight}吨"

                    // A null volume, or one of zero or less, hides the row. Nothing here makes it
                    // visible again, so it stays hidden for the life of the activity.
                    if (it.goodsVolume != null && it.goodsVolume!!.toDouble() > 0) {
                        findViewById<TextView>(R.id.tvGoodsVolume).text = "${it.goodsVolume}m³"

                    }else{
                        findViewById<LinearLayout>(R.id.llvolume).visibility = View.GONE
                    }

                    // goodsCount follows the volume rule: null, zero or a negative value hides the
                    // count row, and nothing here shows it again.
                    if (it.goodsCount != null && it.goodsCount!! > 0) {
                        findViewById<TextView>(R.id.tvGoodsNumber).text = "${it.goodsCount}件"

                    }else{
                        findViewById<LinearLayout>(R.id.llcount).visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.tvDistance).text = "${it.distance} KM"

                    findViewById<TextView>(R.id.tvLoadTime).text = firstDetail.startDateTime
                    findViewById<TextView>(R.id.tvLoadPoint).text = firstDetail.sendBusinessPoint
                    // nullToEmpty keeps a missing additional address from being appended as the
                    // word null.
                    findViewById<TextView>(R.id.tvLoadAddress).text = firstDetail.consignorAddress + CommonUtils.nullToEmpty(firstDetail.consignorAdditionalAddress)
                    findViewById<TextView>(R.id.tvSender).text = firstDetail.consignor
                    findViewById<TextView>(R.id.tvSenderTell).text = firstDetail.consignorPhone
                    findViewById<TextView>(R.id.tvUponNumber).text = it.prevOrderNumber
                    findViewById<TextView>(R.id.tvUponSendUnit).text = it.prevOrderUnit


                    findViewById<TextView>(R.id.tvMark).text = firstDetail.remark
                    // This listener sits on the sender phone text, so a tap dials the consignor of
                    // the first sub-order.
                    findViewById<TextView>(R.id.tvSenderTell).setOnClickListener{
                        CommonUtils.dialPhone(this@OrderChemicalsDetailMultiActivity,firstDetail.consignorPhone)
                    }

                    // Only orderType 2 builds the per-sub-order rows. removeAllViews runs first so
                    // that repeated resumes replace the rows rather than stacking duplicates. For
                    // other types, multiLL keeps its earlier content.
                    if (it.orderType != null && it.orderType == 2) {
                        findViewById<LinearLayout>(R.id.multiLL).removeAllViews()
                        for ((index,chem) in it.subAndAddressVOList!!.withIndex()) {
                            // Inflating with a null parent drops the root's XML layout attributes,
                            // so addView later gives the row multiLL's default layout params.
                            var receiveGoodsInfo = LayoutInflater.from(this@OrderChemicalsDetailMultiActivity).inflate(R.layout.receive_goods_info_multi,null)
                            receiveGoodsInfo.findViewById<TextView>(R.id.uploadLabelTv).text = getUnloadPointName(index)
                            receiveGoodsInfo.findViewById<TextView>(R.id.orderNoTv).text = "运单号:"+chem.subOrderNumber
                            receiveGoodsInfo.findViewById<TextView>(R.id.tvUnloadPoint).text = chem.receivedBusinessPoint
                            receiveGoodsInfo.findViewById<TextView>(R.id.tvUnloadAddress).text = chem.consigneeAddress + CommonUtils.nullToEmpty(chem.consigneeAdditionalAddress)
                            receiveGoodsInfo.findViewById<TextView>(R.id.tvReceiver).text = chem.consignee
                            receiveGoodsInfo.findViewById<TextView>(R.id.tvReceiverTell).text = chem.consigneePhone
                            receiveGoodsInfo.findViewById<TextView>(R.id.tvReceiverTell).setOnClickListener{
                                CommonUtils.dialPhone(this@OrderChemicalsDetailMultiActivity, chem.consigneePhone)
                            }
                            receiveGoodsInfo.findViewById<TextView>(R.id.tvReceiveUnit).text = chem.consigneeCompanyName
                            receiveGoodsInfo.findViewById<TextView>(R.id.tvUnloadWeight).text = "${chem.goodsWeight}吨"

                            // Sub-order status chooses only the badge colour and outline; the
                            // badge text always comes from stateName. 6 and 7 share the look of 4,
                            // and 10 and 20 share that of 9. Unlisted statuses keep the inflated
                            // defaults.
                            when (chem.subOrderStatus) {
                                4 -> {
                                    receiveGoodsInfo.findViewById<TextView>(R.id.tvMultiStatus).setTextColor(Color.parseColor("#fc8f02"))
                                    receiveGoodsInfo.findViewById<TextView>(R.id.tvMultiStatus).setBackgroundDrawable(resources.getDrawable(R.drawable.bg_order_item_stroke4))
                                }
                                5 -> {
                                    receiveGoodsInfo.findViewById<TextView>(R.id.tvMultiStatus).setTextColor(Color.parseColor("#049dfb"))
                                    receiveGoodsInfo.findViewById<TextView>(R.id.tvMultiStatus).setBackgroundDrawable(resources.getDrawable(R.drawable.bg_order_item_stroke5))
                                }
                                6 -> {
                                    receiveGoodsInfo.findViewById<TextView>(R.id.tvMultiStatus).setTextColor(Color.parseColor("#fc8f02"))
                                    receiveGoodsInfo.findViewById<TextView>(R.id.tvMultiStatus).setBackgroundDrawable(resources.getDrawable(R.drawable.bg_order_item_stroke4))
                                }
                                7 -> {
                                    receiveGoodsInfo.findViewById<TextView>(R.id.tvMultiStatus).setTextColor(Color.parseColor("#fc8f02"))
                                    receiveGoodsInfo.findViewById<TextView>(R.id.tvMultiStatus).setBackgroundDrawable(resources.getDrawable(R.drawable.bg_order_item_stroke4))
                                }
                                9 -> {
                                    receiveGoodsInfo.findViewById<TextView>(R.id.tvMultiStatus).setTextColor(Color.parseColor("#1ad04d"))
                                    receiveGoodsInfo.findViewById<TextView>(R.id.tvMultiStatus).setBackgroundDrawable(resources.getDrawable(R.drawable.bg_order_item_stroke10))
                                }
                                10 -> {
                                    receiveGoodsInfo.findViewById<TextView>(R.id.tvMultiStatus).setTextColor(Color.parseColor("#1ad04d"))
                                    receiveGoodsInfo.findViewById<TextView>(R.id.tvMultiStatus).setBackgroundDrawable(resources.getDrawable(R.drawable.bg_order_item_stroke10))
                                }
                                20 ->{
                                    receiveGoodsInfo.findViewById<TextView>(R.id.tvMultiStatus).setTextColor(Color.parseColor("#1ad04d"))
                                    receiveGoodsInfo.findViewById<TextView>(R.id.tvMultiStatus).setBackgroundDrawable(resources.getDrawable(R.drawable.bg_order_item_stroke10))
                                }
                            }
                            receiveGoodsInfo.findViewById<TextView>(R.id.tvMultiStatus).text = chem.stateName
                            receiveGoodsInfo.findViewById<TextView>(R.id.tvMultiStatus).visibility = View.VISIBLE
                            // Each row captures its own chem, so a tap opens that sub-order's
                            // detail by id. At status 4 the tap does nothing.
                            receiveGoodsInfo.setOnClickListener {
                                if(chem.subOrderStatus==4){

                                }else{
                                    OrderChemicalsDetailForOneMultiActivity.start(this@OrderChemicalsDetailMultiActivity, chem.id)
                                }
                            }
                            findViewById<LinearLayout>(R.id.multiLL).addView(receiveGoodsInfo)
                        }
                    }



                    findViewById<TextView>(R.id.tvTaskNumber).text = it.orderTaskNumber

                    // Create time is written only when present. Accept time also reveals its
                    // hidden row.
                    if (firstDetail.gmtCreate != null)
                        findViewById<TextView>(R.id.tvCreateTime).text = firstDetail.gmtCreate
                    if (firstDetail.recievedOrderDateTime != null) {
                        findViewById<LinearLayout>(R.id.llAcceptTime).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvAcceptTime).text = firstDetail.recievedOrderDateTime
                    }
                    // Load time appears only once the first sub-order is past status 4, and unload
                    // time only past status 5. Because && short-circuits, subOrderStatus is
                    // dereferenced only when the matching timestamp exists; at that point it must
                    // be non-null.
                    if (firstDetail.recievedGoodsDateTime != null && firstDetail.subOrderStatus!! > 4) {
                        findViewById<LinearLayout>(R.id.llLoadTime).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvCarLoadTime).text = firstDetail.recievedGoodsDateTime
                    }
                    if (firstDetail.recievedDateTime != null && firstDetail.subOrderStatus!! > 5) {
                        findViewById<LinearLayout>(R.id.llUnloadTime).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvCarUnloadTime).text = firstDetail.recievedDateTime
                    }

                }
            }
        },

     object : ErrorSubscriber<Throwable>() {
         // Failures are only logged, so the user sees no message and no retry.
         override fun onError(error: Throwable) {
             error.printStackTrace()
         }
     })

    }

    /**
     * Builds a fresh popup on each tap and anchors it below ivOperation. The add-error entry is
     * hidden once subOrderStatus reaches 7, for example 9 for a finished order. A null status
     * throws here.
     */
    private fun showOperationPopup(subOrderStatus: Int?) {
        val view = LayoutInflater.from(this).inflate(R.layout.error_operation_popup_window,null)
        val popup = PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true)
        val llMessage = view.findViewById<LinearLayout>(R.id.llMessage)
        val ivUnreadMsg = view.findViewById<View>(R.id.tv_unread_msg)
        val llAddError = view.findViewById<LinearLayout>(R.id.llAddError)
        val llViewError = view.findViewById<LinearLayout>(R.id.llViewError)
        val llShare = view.findViewById<LinearLayout>(R.id.llShare)
        if (subOrderStatus!! >= 7) {
            llAddError.visibility = View.GONE
        }
        llAddError.setOnClickListener {
            popup.dismiss()
            startActivity(Intent(this,AddErrorActivity::class.java).putExtra("orderId",orderId))
        }
        llMessage.setOnClickListener {
            popup.dismiss()
            MessageHomeActivity.start(this)
        }
        // The unread dot reflects the HAS_SYS_MSG preference at the moment the popup opens. Only
        // the exact string true shows it; null or any other value hides it.
        if (PrefsUtils.getInstance(App.instance).getString("HAS_SYS_MSG") != null && PrefsUtils.getInstance(App.instance).getString("HAS_SYS_MSG") == "true") {
            ivUnreadMsg.visibility = View.VISIBLE
        }else{
            ivUnreadMsg.visibility = View.GONE
        }

        llViewError.setOnClickListener{
            popup.dismiss()
            val intent = Intent(this,ViewErrorActivity::class.java).putExtra("orderId",orderId)
            // order is non-null here: this popup opens only from a listener set after order was
            // assigned.
            intent.putExtra("orderNo",order!!.orderTaskNumber)
            intent.putExtra("type",0)
            startActivity(intent)

        }
        llShare.setOnClickListener{
            popup.dismiss()
            val dialog = ShareDialogFragment()
            val args = Bundle()
            // The share dialog receives only the order id, through its arguments bundle under the
            // key id.
            args.putString("id", orderId)
            dialog.arguments = args
            dialog.show(fragmentManager,"dialogFragment")
        }
        // Being focusable and outside-touchable, with a non-null background drawable, lets a tap
        // outside the popup dismiss it.
        popup.isTouchable = true
        popup.isOutsideTouchable = true
        popup.setBackgroundDrawable(ColorDrawable())
        popup.showAsDropDown(findViewById<View>(R.id.ivOperation))

    }
}
