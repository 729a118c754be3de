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
                findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlGetCode).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llgc1).visibility = View.GONE
                findViewById<View>(R.id.ac1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llac2).visibility = View.GONE
                findViewById<TextView>(R.id.ac3).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ac4).visibility = View.GONE
                findViewById<View>(R.id.ac10).visibility = View.GONE
                findViewById<TextView>(R.id.ac30).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ac40).visibility = View.GONE
                // Only the first sub-order is shown, and the rest of this method reads it through
                // orderDetail. A null list throws here, and so does an empty one
                // (IndexOutOfBoundsException).
                orderDetail = data.subAndAddressVOList!![0]
                // The bottom-button switch further down branches on stepStatus, not on
                // subOrderStatus, so this call has to stay ahead of it. A null status throws here,
                // which is what makes the later subOrderStatus!! reads non-null.
                setStepStatus(orderDetail.subOrderStatus!!)
                showOperationPopupFor(orderDetail.id)
                findViewById<ImageView>(R.id.ivOperation).setOnClickListener(RefreshStatusClickListener(this))
                // alterStatus == 1 wins over every subOrderStatus. Statuses 6 and 7 render the
                // same, and so do 9, 10 and 20. Any other value leaves the header icon and text as
                // they were. Only the alteration branch makes the hint visible; the others only
                // change its text.
                when {
                    data.alterStatus == 1 -> {
                        findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_view_change)
                        findViewById<TextView>(R.id.tvOrderStatus).text = "变更中"
                        findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#049dfb"))
                        findViewById<TextView>(R.id.tvOrderStatusHint).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvOrderStatusHint).text = "订单正在变更中暂时无法进行下一步操作"
                        findViewById<TextView>(R.id.tvOrderStatusHint).setTextColor(Color.parseColor("#ff1414"))
                    }
                    orderDetail.subOrderStatus == 4 -> {
                        findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_wait_load)
                        findViewById<TextView>(R.id.tvOrderStatus).text = "待装货"
                        findViewById<TextView>(R.id.tvOrderStatusHint).text = "请尽快完成装货"
                        findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
                    }
                    orderDetail.subOrderStatus == 5 -> {
                        findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_sending)
                        findViewById<TextView>(R.id.tvOrderStatus).text = "运输中"
                        findViewById<TextView>(R.id.tvOrderStatusHint).text = "正在赶往目的地"
                        findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#049dfb"))
                    }
                    orderDetail.subOrderStatus == 6 -> {
                        findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_wait_ensure)
                        findViewById<TextView>(R.id.tvOrderStatus).text = "待确认"
                        findViewById<TextView>(R.id.tvOrderStatusHint).text = ""
                        findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
                    }
                    orderDetail.subOrderStatus == 7 -> {
                        findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_wait_ensure)
                        findViewById<TextView>(R.id.tvOrderStatus).text = "待确认"
                        findViewById<TextView>(R.id.tvOrderStatusHint).text = ""
                        findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
                    }
                    orderDetail.subOrderStatus == 9 -> {
                        findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                        findViewById<TextView>(R.id.tvOrderStatus).text = "已完成"
                        findViewById<TextView>(R.id.tvOrderStatusHint).text = "订单已完成"
                        findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
                    }
                    orderDetail.subOrderStatus == 20 -> {
                        findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                        findViewById<TextView>(R.id.tvOrderStatus).text = "已完成"
                        findViewById<TextView>(R.id.tvOrderStatusHint).text = "订单已完成"
                        findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
                    }
                    orderDetail.subOrderStatus == 10 -> {
                        findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                        findViewById<TextView>(R.id.tvOrderStatus).text = "已完成"
                        findViewById<TextView>(R.id.tvOrderStatusHint).text = "订单已完成"
                        findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
                    }
                }

                //第一方
                findViewById<TextView>(R.id.tvSecondParty).text = data.contactName
                findViewById<TextView>(R.id.tvSecondPartyTell).text = data.contactPhone
                findViewById<LinearLayout>(R.id.llSendMessageFirstParty).setOnClickListener(OpenChatClickListener(this, data))
                findViewById<LinearLayout>(R.id.llMakeCallFirstParty).setOnClickListener(CallContactClickListener(this, data))
                // Tapping the phone number uses a separate listener from the call row above.
                findViewById<TextView>(R.id.tvSecondPartyTell).setOnClickListener(CallContactClickListenerB(this, data))

                //货物信息
                findViewById<TextView>(R.id.tvGoodsName).text = "${data.generateGoodsName()}"
                findViewById<TextView>(R.id.tvGoodsWeight).text = "${orderDetail.goodsWeight}" + "吨"
                // The volume row shows only for a present, positive value; null, zero or a
                // negative value hides it. Count follows the same rule below.
                if (orderDetail.subGoodsVolume != null && orderDetail.subGoodsVolume!!.toDouble() > 0) {
                    findViewById<TextView>(R.id.tvGoodsVolume).text = "${orderDetail.subGoodsVolume}" + "m³"
                } else findViewById<LinearLayout>(R.id.llvolume).visibility = View.GONE
                if (orderDetail.subGoodsCount != null && orderDetail.subGoodsCount!!.toDouble() > 0) {
                    findViewById<TextView>(R.id.tvGoodsNumber).text = "${orderDetail.subGoodsCount}" + "件"
                } else findViewById<LinearLayout>(R.id.llcount).visibility = View.GONE

                //装车信息
                findViewById<TextView>(R.id.tvLoadTime).text = orderDetail.startDateTime
                findViewById<TextView>(R.id.tvLoadPoint).text = orderDetail.sendBusinessPoint
                // Kotlin templates print null as the text "null", so the optional suffix goes
                // through nullToEmpty. The main address is inserted as is.
                findViewById<TextView>(R.id.tvLoadAddress).text = "${orderDetail.consignorAddress}${CommonUtils.nullToEmpty(orderDetail.consignorAdditionalAddress)}"
                findViewById<TextView>(R.id.tvSender).text = orderDetail.consignor
                findViewById<TextView>(R.id.tvSenderTell).text = orderDetail.consignorPhone
                findViewById<TextView>(R.id.tvDistance).text = "${orderDetail.distance} KM"
                findViewById<TextView>(R.id.tvUponNumber).text = data.prevOrderNumber
                findViewById<TextView>(R.id.tvUponSendUnit).text = data.prevOrderUnit
                findViewById<TextView>(R.id.tvMark).text = orderDetail.remark
                findViewById<TextView>(R.id.tvTaskNumber).text = data.orderTaskNumber
                findViewById<TextView>(R.id.tvSubOrderNumber).text = orderDetail.subOrderNumber
                // When there is no create time, the layout's text stays.
                if (orderDetail.gmtCreate != null)
                    findViewById<TextView>(R.id.tvCreateTime).text = orderDetail.gmtCreate
                // The accepted-time row is shown only when a value exists. It is never hidden
                // again here.
                if (orderDetail.recievedOrderDateTime != null) {
                    findViewById<LinearLayout>(R.id.llAcceptTime).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvAcceptTime).text = orderDetail.recievedOrderDateTime
                }
                // Load time shows only once the status is past 4, so it covers 5, 6, 7 and the
                // finished states.
                if (orderDetail.recievedGoodsDateTime != null && orderDetail.subOrderStatus!! > 4) {
                    findViewById<LinearLayout>(R.id.llLoadTime).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvCarLoadTime).text = orderDetail.recievedGoodsDateTime
                }
                //卸货信息
                if (orderDetail.recievedDateTime != null && orderDetail.subOrderStatus!! > 5) {
                    findViewById<LinearLayout>(R.id.llUnloadTime).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvCarUnloadTime).text = orderDetail.recievedDateTime
                }
                // Later writes win: planned weight, then load weight (when shown), then actual
                // unload weight. For example, planned 30, load 29.5 and unload 29.2 leave 29.2 in
                // the field.
                findViewById<EditText>(R.id.etActualWeight).setText("${data.goodsWeight}")
                // In status 4 nothing has been loaded yet, so the load-weight row is hidden even
                // if a value is present.
                if (orderDetail.goodsWeightLoad != null && orderDetail.subOrderStatus != 4) {
                    findViewById<LinearLayout>(R.id.llActualLoadWeight).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvActualLoadWeight).text = "${orderDetail.goodsWeightLoad}"
                    findViewById<EditText>(R.id.etActualWeight).setText("${orderDetail.goodsWeightLoad}")
                    setSavedLoadWeight(orderDetail.goodsWeightLoad!!.toFloat())
                } else findViewById<LinearLayout>(R.id.llActualLoadWeight).visibility = View.GONE
                // Actual weight is hidden while the order is waiting to load (4) or in transit
                // (5).
                if (orderDetail.actualGoodsWeight != null && orderDetail.subOrderStatus != 4 && orderDetail.subOrderStatus != 5) {
                    findViewById<LinearLayout>(R.id.llActualWeight).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvActualWeight).text = "${orderDetail.actualGoodsWeight}"
                    findViewById<EditText>(R.id.etActualWeight).setText("${orderDetail.actualGoodsWeight}")
                    setSavedUnloadWeight(orderDetail.actualGoodsWeight!!.toFloat())
                } else findViewById<LinearLayout>(R.id.llActualWeight).visibility = View.GONE
                findViewById<TextView>(R.id.tvUnloadPoint).text = orderDetail.receivedBusinessPoint
                findViewById<TextView>(R.id.tvUnloadAddress).text = "${orderDetail.consigneeAddress}${CommonUtils.nullToEmpty(orderDetail.consigneeAdditionalAddress)}"
                findViewById<TextView>(R.id.tvReceiver).text = orderDetail.consignee
                findViewById<TextView>(R.id.tvReceiverTell).text = orderDetail.consigneePhone
                findViewById<TextView>(R.id.tvReceiveUnit).text = orderDetail.consigneeCompanyName
                // Step 6 below hides both of these tips. The texts only matter if stepStatus
                // differs from subOrderStatus.
                if (orderDetail.subOrderStatus == 6) {
                    findViewById<TextView>(R.id.tvTips12).text = "卸货单据照片"
                    findViewById<TextView>(R.id.tvTips22).text = "电子签名"
                }
                // Outside status 4 the load-photo slot is disabled. It is enabled again below only
                // when a load photo exists.
                if (orderDetail.subOrderStatus != 4) {
                    findViewById<ImageView>(R.id.ivImg02).isEnabled = false
                    // Rewritten below when a load photo exists, so the label holds either way.
                    findViewById<TextView>(R.id.tvTips022).text = "装车单据图片"
                }
                findViewById<TextView>(R.id.tvSenderTell).setOnClickListener(CallConsignorClickListener(this))
                findViewById<TextView>(R.id.tvReceiverTell).setOnClickListener(CallConsigneeClickListener(this))

                // The unload photo is not gated by status, unlike the load photo below. Whenever
                // it is present, it is loaded, enabled and recorded.
                if (orderDetail.goodsUnLoadPhoto != null) {
                    // Glide.with on the activity ties each image request to the activity's
                    // lifecycle.
                    Glide.with(this@OrderDetailForOneMultiActivity as FragmentActivity).load(ImageLoader2.buildImageUrl(orderDetail.goodsUnLoadPhoto)).into(findViewById<ImageView>(R.id.ivImg1))
                    findViewById<ImageView>(R.id.ivImg1).isEnabled = true
                    findViewById<ImageView>(R.id.ivImg1).setOnClickListener(OpenUnloadPhotoClickListener(this))
                    setUnloadImageUrl(orderDetail.goodsUnLoadPhoto)
                    setSavedUnloadImageUrl("${orderDetail.goodsUnLoadPhoto}")
                }

                orderDetail.goodsLoadPhoto?.also {
                    // In status 4 the load-photo slot is left as the layout defines it.
                    if (orderDetail.subOrderStatus != 4) {
                        Glide.with(this@OrderDetailForOneMultiActivity as FragmentActivity).load(ImageLoader2.buildImageUrl(it)).into(findViewById<ImageView>(R.id.ivImg02))
                        findViewById<TextView>(R.id.tvTips022).text = "装车单据图片"
                        findViewById<ImageView>(R.id.ivImg02).isEnabled = true
                        findViewById<ImageView>(R.id.ivImg02).setOnClickListener(OpenPicViewerClickListener(it, this))
                        setLoadImageUrl(it)
                        setSavedLoadImageUrl(it)
                    }
                }

                orderDetail.goodsAutograph?.also {
                    Glide.with(this@OrderDetailForOneMultiActivity as FragmentActivity).load(ImageLoader2.buildImageUrl(it)).into(findViewById<ImageView>(R.id.ivImg2))
                    findViewById<ImageView>(R.id.ivImg2).isEnabled = true
                    findViewById<ImageView>(R.id.ivImg2).setOnClickListener(OpenLoadPicClickListener(it, this))
                    setSignImageUrl(it)
                    setSavedSignUrl(it)

                }
                //显示相应底部操作按钮
                when (stepStatus) {

                    4 -> {
                        findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llnav).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llPics).visibility = View.GONE
                        findViewById<TextView>(R.id.tvGrab).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvGrab).text = "确认装货"
                        findViewById<View>(R.id.ac10).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.ac30).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ac40).visibility = View.VISIBLE
                        // Prefilled with the planned weight for the loading step.
                        findViewById<EditText>(R.id.etActualWeight0).setText(data.goodsWeight.toString())
                    }
                    5 -> {
                        findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llnav).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llPics).visibility = View.GONE
                        findViewById<TextView>(R.id.tvGrab).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvGrab).text = "完成送货"
                        findViewById<TextView>(R.id.tvActualLoadWeightReset).visibility = View.VISIBLE
                        // In transit only the load weight can be reset.
                        findViewById<TextView>(R.id.tvActualLoadWeightReset).setOnClickListener(ShowType0DialogClickListener(this))
                        // Fires whatever click listener tvGrab holds at this point, and does so on
                        // every successful response in step 5. bindActionButtons has already run
                        // above, before this line.
                        findViewById<TextView>(R.id.tvGrab).performClick()
                    }
                    6 -> {
                        findViewById<LinearLayout>(R.id.llUnLoadImageHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llnav).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llPics).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvGrab).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvGrab).text = "提交"
                        findViewById<TextView>(R.id.tvTips12).visibility = View.GONE
                        findViewById<TextView>(R.id.tvTips22).visibility = View.GONE
                        findViewById<TextView>(R.id.tvTips022).visibility = View.GONE
                        findViewById<TextView>(R.id.tvTips13).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvTips31).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvTips023).visibility = View.VISIBLE
                        // In step 6 both weights can be re-entered, and each reset opens its own
                        // dialog.
                        findViewById<TextView>(R.id.tvActualLoadWeightReset).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvActualUploadWeightReset).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvActualLoadWeightReset).setOnClickListener(ShowType1DialogClickListener(this))
                        findViewById<TextView>(R.id.tvActualUploadWeightReset).setOnClickListener(ShowType0DialogClickListenerB(this))
                    }
                    7 -> {
                        findViewById<LinearLayout>(R.id.llUnLoadImageHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llnav).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llPics).visibility = View.VISIBLE
                        // Step 7 has no action button. The text is still set so the view reads
                        // consistently.
                        findViewById<TextView>(R.id.tvGrab).visibility = View.GONE
                        findViewById<TextView>(R.id.tvGrab).text = "提交"
                        findViewById<TextView>(R.id.tvTips12).visibility = View.GONE
                        findViewById<TextView>(R.id.tvTips22).visibility = View.GONE
                        findViewById<TextView>(R.id.tvTips022).visibility = View.GONE
                        findViewById<TextView>(R.id.tvTips13).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvTips31).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvTips023).visibility = View.VISIBLE
                    }
                    else -> {
                        findViewById<LinearLayout>(R.id.llUnLoadImageHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llnav).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llPics).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvGrab).visibility = View.GONE
                        findViewById<TextView>(R.id.tvTips12).text = "卸货单据照片"
                        findViewById<TextView>(R.id.tvTips22).text = "收货方电子签名"
                    }
                }
            } else {
                findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
                findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvEmpty).text = getString(R.string.no_data)
            }
        }
    }
}
