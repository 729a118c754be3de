package com.allevel.logistics.ui.order

import android.graphics.Color
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.allevel.logistics.R
import com.allevel.logistics.ViewIds
import com.allevel.logistics.bean.MainOrderResponse
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.ImageLoader2

class OrderDetailForOneMultiActivity {
    inner class DetailCallback : HttpResultSubscriber<MainOrderResponse>() {
        /**
         * The success handler is limited to API 16 and above.
         */
        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun onSuccess(data: MainOrderResponse?) {

            // A null body shows the empty state in place of the detail view.
            if (data != null) {

                setOrderInfo(data)
                bindActionButtons()
                // Optional sections are hidden first so that a repeated response starts from the
                // same state. Step 4 below shows ac10, ac30 and ac40 again.
                findViewById<ScrollView>(ViewIds.scrollView).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.tvEmpty).visibility = View.GONE
                findViewById<RelativeLayout>(ViewIds.rlGetCode).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.llgc1).visibility = View.GONE
                findViewById<View>(ViewIds.ac1).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.llac2).visibility = View.GONE
                findViewById<TextView>(ViewIds.ac3).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.ac4).visibility = View.GONE
                findViewById<View>(ViewIds.ac10).visibility = View.GONE
                findViewById<TextView>(ViewIds.ac30).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.ac40).visibility = View.GONE
                // Only the first sub-order is shown, and the rest of this method reads it through
                // orderDetail. A null list throws here, and so does an empty one
                // (IndexOutOfBoundsException).
                orderDetail = data.subAndAddressVOList!![0]
                // The bottom-button switch further down branches on stepStatus, not on
                // subOrderStatus, so this call has to stay ahead of it. A null status throws here,
                // which is what makes the later subOrderStatus!! reads non-null.
                setStepStatus(orderDetail.subOrderStatus!!)
                showOperationPopupFor(orderDetail.id)
                findViewById<ImageView>(ViewIds.ivOperation).setOnClickListener(RefreshStatusClickListener(this))
                // alterStatus == 1 wins over every subOrderStatus. Statuses 6 and 7 render the
                // same, and so do 9, 10 and 20. Any other value leaves the header icon and text as
                // they were. Only the alteration branch makes the hint visible; the others only
                // change its text.
                when {
                    data.alterStatus == 1 -> {
                        findViewById<ImageView>(ViewIds.ivOrderStatus).setImageResource(R.drawable.icon_view_change)
                        findViewById<TextView>(ViewIds.tvOrderStatus).text = "变更中"
                        findViewById<TextView>(ViewIds.tvOrderStatus).setTextColor(Color.parseColor("#049dfb"))
                        findViewById<TextView>(ViewIds.tvOrderStatusHint).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.tvOrderStatusHint).text = "订单正在变更中暂时无法进行下一步操作"
                        findViewById<TextView>(ViewIds.tvOrderStatusHint).setTextColor(Color.parseColor("#ff1414"))
                    }
                    orderDetail.subOrderStatus == 4 -> {
                        findViewById<ImageView>(ViewIds.ivOrderStatus).setImageResource(R.drawable.icon_wait_load)
                        findViewById<TextView>(ViewIds.tvOrderStatus).text = "待装货"
                        findViewById<TextView>(ViewIds.tvOrderStatusHint).text = "请尽快完成装货"
                        findViewById<TextView>(ViewIds.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
                    }
                    orderDetail.subOrderStatus == 5 -> {
                        findViewById<ImageView>(ViewIds.ivOrderStatus).setImageResource(R.drawable.icon_sending)
                        findViewById<TextView>(ViewIds.tvOrderStatus).text = "运输中"
                        findViewById<TextView>(ViewIds.tvOrderStatusHint).text = "正在赶往目的地"
                        findViewById<TextView>(ViewIds.tvOrderStatus).setTextColor(Color.parseColor("#049dfb"))
                    }
                    orderDetail.subOrderStatus == 6 -> {
                        findViewById<ImageView>(ViewIds.ivOrderStatus).setImageResource(R.drawable.icon_wait_ensure)
                        findViewById<TextView>(ViewIds.tvOrderStatus).text = "待确认"
                        findViewById<TextView>(ViewIds.tvOrderStatusHint).text = ""
                        findViewById<TextView>(ViewIds.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
                    }
                    orderDetail.subOrderStatus == 7 -> {
                        findViewById<ImageView>(ViewIds.ivOrderStatus).setImageResource(R.drawable.icon_wait_ensure)
                        findViewById<TextView>(ViewIds.tvOrderStatus).text = "待确认"
                        findViewById<TextView>(ViewIds.tvOrderStatusHint).text = ""
                        findViewById<TextView>(ViewIds.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
                    }
                    orderDetail.subOrderStatus == 9 -> {
                        findViewById<ImageView>(ViewIds.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                        findViewById<TextView>(ViewIds.tvOrderStatus).text = "已完成"
                        findViewById<TextView>(ViewIds.tvOrderStatusHint).text = "订单已完成"
                        findViewById<TextView>(ViewIds.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
                    }
                    orderDetail.subOrderStatus == 20 -> {
                        findViewById<ImageView>(ViewIds.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                        findViewById<TextView>(ViewIds.tvOrderStatus).text = "已完成"
                        findViewById<TextView>(ViewIds.tvOrderStatusHint).text = "订单已完成"
                        findViewById<TextView>(ViewIds.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
                    }
                    orderDetail.subOrderStatus == 10 -> {
                        findViewById<ImageView>(ViewIds.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                        findViewById<TextView>(ViewIds.tvOrderStatus).text = "已完成"
                        findViewById<TextView>(ViewIds.tvOrderStatusHint).text = "订单已完成"
                        findViewById<TextView>(ViewIds.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
                    }
                }

                //第一方
                findViewById<TextView>(ViewIds.tvSecondParty).text = data.contactName
                findViewById<TextView>(ViewIds.tvSecondPartyTell).text = data.contactPhone
                findViewById<LinearLayout>(ViewIds.llSendMessageFirstParty).setOnClickListener(OpenChatClickListener(this, data))
                findViewById<LinearLayout>(ViewIds.llMakeCallFirstParty).setOnClickListener(CallContactClickListener(this, data))
                // Tapping the phone number uses a separate listener from the call row above.
                findViewById<TextView>(ViewIds.tvSecondPartyTell).setOnClickListener(CallContactClickListenerB(this, data))

                //货物信息
                findViewById<TextView>(ViewIds.tvGoodsName).text = "${data.generateGoodsName()}"
                findViewById<TextView>(ViewIds.tvGoodsWeight).text = "${orderDetail.goodsWeight}" + "吨"
                // The volume row shows only for a present, positive value; null, zero or a
                // negative value hides it. Count follows the same rule below.
                if (orderDetail.subGoodsVolume != null && orderDetail.subGoodsVolume!!.toDouble() > 0) {
                    findViewById<TextView>(ViewIds.tvGoodsVolume).text = "${orderDetail.subGoodsVolume}" + "m³"
                } else findViewById<LinearLayout>(ViewIds.llvolume).visibility = View.GONE
                if (orderDetail.subGoodsCount != null && orderDetail.subGoodsCount!!.toDouble() > 0) {
                    findViewById<TextView>(ViewIds.tvGoodsNumber).text = "${orderDetail.subGoodsCount}" + "件"
                } else findViewById<LinearLayout>(ViewIds.llcount).visibility = View.GONE

                //装车信息
                findViewById<TextView>(ViewIds.tvLoadTime).text = orderDetail.startDateTime
                findViewById<TextView>(ViewIds.tvLoadPoint).text = orderDetail.sendBusinessPoint
                // Kotlin templates print null as the text "null", so the optional suffix goes
                // through nullToEmpty. The main address is inserted as is.
                findViewById<TextView>(ViewIds.tvLoadAddress).text = "${orderDetail.consignorAddress}${CommonUtils.nullToEmpty(orderDetail.consignorAdditionalAddress)}"
                findViewById<TextView>(ViewIds.tvSender).text = orderDetail.consignor
                findViewById<TextView>(ViewIds.tvSenderTell).text = orderDetail.consignorPhone
                findViewById<TextView>(ViewIds.tvDistance).text = "${orderDetail.distance} KM"
                findViewById<TextView>(ViewIds.tvUponNumber).text = data.prevOrderNumber
                findViewById<TextView>(ViewIds.tvUponSendUnit).text = data.prevOrderUnit
                findViewById<TextView>(ViewIds.tvMark).text = orderDetail.remark
                findViewById<TextView>(ViewIds.tvTaskNumber).text = data.orderTaskNumber
                findViewById<TextView>(ViewIds.tvSubOrderNumber).text = orderDetail.subOrderNumber
                // When there is no create time, the layout's text stays.
                if (orderDetail.gmtCreate != null)
                    findViewById<TextView>(ViewIds.tvCreateTime).text = orderDetail.gmtCreate
                // The accepted-time row is shown only when a value exists. It is never hidden
                // again here.
                if (orderDetail.recievedOrderDateTime != null) {
                    findViewById<LinearLayout>(ViewIds.llAcceptTime).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.tvAcceptTime).text = orderDetail.recievedOrderDateTime
                }
                // Load time shows only once the status is past 4, so it covers 5, 6, 7 and the
                // finished states.
                if (orderDetail.recievedGoodsDateTime != null && orderDetail.subOrderStatus!! > 4) {
                    findViewById<LinearLayout>(ViewIds.llLoadTime).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.tvCarLoadTime).text = orderDetail.recievedGoodsDateTime
                }
                //卸货信息
                if (orderDetail.recievedDateTime != null && orderDetail.subOrderStatus!! > 5) {
                    findViewById<LinearLayout>(ViewIds.llUnloadTime).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.tvCarUnloadTime).text = orderDetail.recievedDateTime
                }
                // Later writes win: planned weight, then load weight (when shown), then actual
                // unload weight. For example, planned 30, load 29.5 and unload 29.2 leave 29.2 in
                // the field.
                findViewById<EditText>(ViewIds.etActualWeight).setText("${data.goodsWeight}")
                // In status 4 nothing has been loaded yet, so the load-weight row is hidden even
                // if a value is present.
                if (orderDetail.goodsWeightLoad != null && orderDetail.subOrderStatus != 4) {
                    findViewById<LinearLayout>(ViewIds.llActualLoadWeight).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.tvActualLoadWeight).text = "${orderDetail.goodsWeightLoad}"
                    findViewById<EditText>(ViewIds.etActualWeight).setText("${orderDetail.goodsWeightLoad}")
                    setSavedLoadWeight(orderDetail.goodsWeightLoad!!.toFloat())
                } else findViewById<LinearLayout>(ViewIds.llActualLoadWeight).visibility = View.GONE
                // Actual weight is hidden while the order is waiting to load (4) or in transit
                // (5).
                if (orderDetail.actualGoodsWeight != null && orderDetail.subOrderStatus != 4 && orderDetail.subOrderStatus != 5) {
                    findViewById<LinearLayout>(ViewIds.llActualWeight).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.tvActualWeight).text = "${orderDetail.actualGoodsWeight}"
                    findViewById<EditText>(ViewIds.etActualWeight).setText("${orderDetail.actualGoodsWeight}")
                    setSavedUnloadWeight(orderDetail.actualGoodsWeight!!.toFloat())
                } else findViewById<LinearLayout>(ViewIds.llActualWeight).visibility = View.GONE
                findViewById<TextView>(ViewIds.tvUnloadPoint).text = orderDetail.receivedBusinessPoint
                findViewById<TextView>(ViewIds.tvUnloadAddress).text = "${orderDetail.consigneeAddress}${CommonUtils.nullToEmpty(orderDetail.consigneeAdditionalAddress)}"
                findViewById<TextView>(ViewIds.tvReceiver).text = orderDetail.consignee
                findViewById<TextView>(ViewIds.tvReceiverTell).text = orderDetail.consigneePhone
                findViewById<TextView>(ViewIds.tvReceiveUnit).text = orderDetail.consigneeCompanyName
                // Step 6 below hides both of these tips. The texts only matter if stepStatus
                // differs from subOrderStatus.
                if (orderDetail.subOrderStatus == 6) {
                    findViewById<TextView>(ViewIds.tvTips12).text = "卸货单据照片"
                    findViewById<TextView>(ViewIds.tvTips22).text = "电子签名"
                }
                // Outside status 4 the load-photo slot is disabled. It is enabled again below only
                // when a load photo exists.
                if (orderDetail.subOrderStatus != 4) {
                    findViewById<ImageView>(ViewIds.ivImg02).isEnabled = false
                    // Rewritten below when a load photo exists, so the label holds either way.
                    findViewById<TextView>(ViewIds.tvTips022).text = "装车单据图片"
                }
                findViewById<TextView>(ViewIds.tvSenderTell).setOnClickListener(CallConsignorClickListener(this))
                findViewById<TextView>(ViewIds.tvReceiverTell).setOnClickListener(CallConsigneeClickListener(this))

                // The unload photo is not gated by status, unlike the load photo below. Whenever
                // it is present, it is loaded, enabled and recorded.
                if (orderDetail.goodsUnLoadPhoto != null) {
                    // Glide.with on the activity ties each image request to the activity's
                    // lifecycle.
                    Glide.with(this@OrderDetailForOneMultiActivity as FragmentActivity).load(ImageLoader2.buildImageUrl(orderDetail.goodsUnLoadPhoto)).into(findViewById<ImageView>(ViewIds.ivImg1))
                    findViewById<ImageView>(ViewIds.ivImg1).isEnabled = true
                    findViewById<ImageView>(ViewIds.ivImg1).setOnClickListener(OpenUnloadPhotoClickListener(this))
                    setUnloadImageUrl(orderDetail.goodsUnLoadPhoto)
                    setSavedUnloadImageUrl("${orderDetail.goodsUnLoadPhoto}")
                }

                orderDetail.goodsLoadPhoto?.also {
                    // In status 4 the load-photo slot is left as the layout defines it.
                    if (orderDetail.subOrderStatus != 4) {
                        Glide.with(this@OrderDetailForOneMultiActivity as FragmentActivity).load(ImageLoader2.buildImageUrl(it)).into(findViewById<ImageView>(ViewIds.ivImg02))
                        findViewById<TextView>(ViewIds.tvTips022).text = "装车单据图片"
                        findViewById<ImageView>(ViewIds.ivImg02).isEnabled = true
                        findViewById<ImageView>(ViewIds.ivImg02).setOnClickListener(OpenPicViewerClickListener(it, this))
                        setLoadImageUrl(it)
                        setSavedLoadImageUrl(it)
                    }
                }

                orderDetail.goodsAutograph?.also {
                    Glide.with(this@OrderDetailForOneMultiActivity as FragmentActivity).load(ImageLoader2.buildImageUrl(it)).into(findViewById<ImageView>(ViewIds.ivImg2))
                    findViewById<ImageView>(ViewIds.ivImg2).isEnabled = true
                    findViewById<ImageView>(ViewIds.ivImg2).setOnClickListener(OpenLoadPicClickListener(it, this))
                    setSignImageUrl(it)
                    setSavedSignUrl(it)

                }
                //显示相应底部操作按钮
                when (stepStatus) {

                    4 -> {
                        findViewById<LinearLayout>(ViewIds.llLoadImageHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(ViewIds.llnav).visibility = View.VISIBLE
                        findViewById<LinearLayout>(ViewIds.llPics).visibility = View.GONE
                        findViewById<TextView>(ViewIds.tvGrab).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.tvGrab).text = "确认装货"
                        findViewById<View>(ViewIds.ac10).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.ac30).visibility = View.VISIBLE
                        findViewById<LinearLayout>(ViewIds.ac40).visibility = View.VISIBLE
                        // Prefilled with the planned weight for the loading step.
                        findViewById<EditText>(ViewIds.etActualWeight0).setText(data.goodsWeight.toString())
                    }
                    5 -> {
                        findViewById<LinearLayout>(ViewIds.llLoadImageHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(ViewIds.llnav).visibility = View.VISIBLE
                        findViewById<LinearLayout>(ViewIds.llPics).visibility = View.GONE
                        findViewById<TextView>(ViewIds.tvGrab).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.tvGrab).text = "完成送货"
                        findViewById<TextView>(ViewIds.tvActualLoadWeightReset).visibility = View.VISIBLE
                        // In transit only the load weight can be reset.
                        findViewById<TextView>(ViewIds.tvActualLoadWeightReset).setOnClickListener(ShowType0DialogClickListener(this))
                        // Fires whatever click listener tvGrab holds at this point, and does so on
                        // every successful response in step 5. bindActionButtons has already run
                        // above, before this line.
                        findViewById<TextView>(ViewIds.tvGrab).performClick()
                    }
                    6 -> {
                        findViewById<LinearLayout>(ViewIds.llUnLoadImageHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(ViewIds.llLoadImageHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(ViewIds.llnav).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.llPics).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.tvGrab).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.tvGrab).text = "提交"
                        findViewById<TextView>(ViewIds.tvTips12).visibility = View.GONE
                        findViewById<TextView>(ViewIds.tvTips22).visibility = View.GONE
                        findViewById<TextView>(ViewIds.tvTips022).visibility = View.GONE
                        findViewById<TextView>(ViewIds.tvTips13).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.tvTips31).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.tvTips023).visibility = View.VISIBLE
                        // In step 6 both weights can be re-entered, and each reset opens its own
                        // dialog.
                        findViewById<TextView>(ViewIds.tvActualLoadWeightReset).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.tvActualUploadWeightReset).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.tvActualLoadWeightReset).setOnClickListener(ShowType1DialogClickListener(this))
                        findViewById<TextView>(ViewIds.tvActualUploadWeightReset).setOnClickListener(ShowType0DialogClickListenerB(this))
                    }
                    7 -> {
                        findViewById<LinearLayout>(ViewIds.llUnLoadImageHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(ViewIds.llLoadImageHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(ViewIds.llnav).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.llPics).visibility = View.VISIBLE
                        // Step 7 has no action button. The text is still set so the view reads
                        // consistently.
                        findViewById<TextView>(ViewIds.tvGrab).visibility = View.GONE
                        findViewById<TextView>(ViewIds.tvGrab).text = "提交"
                        findViewById<TextView>(ViewIds.tvTips12).visibility = View.GONE
                        findViewById<TextView>(ViewIds.tvTips22).visibility = View.GONE
                        findViewById<TextView>(ViewIds.tvTips022).visibility = View.GONE
                        findViewById<TextView>(ViewIds.tvTips13).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.tvTips31).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.tvTips023).visibility = View.VISIBLE
                    }
                    else -> {
                        findViewById<LinearLayout>(ViewIds.llUnLoadImageHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(ViewIds.llLoadImageHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(ViewIds.llnav).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.llPics).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.tvGrab).visibility = View.GONE
                        findViewById<TextView>(ViewIds.tvTips12).text = "卸货单据照片"
                        findViewById<TextView>(ViewIds.tvTips22).text = "收货方电子签名"
                    }
                }
            } else {
                findViewById<ScrollView>(ViewIds.scrollView).visibility = View.GONE
                findViewById<TextView>(ViewIds.tvEmpty).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.tvEmpty).text = getString(R.string.no_data)
            }
        }
    }
}
