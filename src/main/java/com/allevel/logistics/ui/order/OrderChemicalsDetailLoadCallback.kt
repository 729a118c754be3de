/*
 * Implements the success callback of an order-detail HTTP request and writes the returned
 * MainOrderResponse into the views of the owning OrderChemicalsDetailForOneMultiActivity. The data
 * goes in a fixed order: the response and its first sub-order are stored on the activity, the step
 * status is taken from that sub-order, and the rest of the method reads the stored detail back
 * through getOrderDetail(). The status label, the weight rows, the photo slots and the bottom
 * action area all branch on the sub-order status, and the activity's inner listener classes are
 * attached to the views. A null response switches the screen to its empty state instead.
 */
package com.allevel.logistics.ui.order

import android.graphics.Color
import android.os.Build
import android.support.annotation.RequiresApi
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

/**
 * Fills the order detail screen of the owning activity from a MainOrderResponse. Its click
 * listeners are the activity's inner listener classes.
 */
class OrderChemicalsDetailLoadCallback internal constructor(private val activity: OrderChemicalsDetailForOneMultiActivity) : HttpResultSubscriber<MainOrderResponse>() {

    /**
     * Runs once per successful response and must run in the activity's view context, since every
     * step calls findViewById on it. A non-null response that has a null or empty
     * subAndAddressVOList, or a first sub-order with a null subOrderStatus, throws at the !! and
     * [0] below before any field is shown.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onSuccess(orderDetailResponse: MainOrderResponse?) {
        if (orderDetailResponse != null) {
            // The main order is stored before setupButtons() runs, so the buttons are set up from
            // this response rather than from an earlier one.
            activity.setMainOrder(orderDetailResponse)
            activity.setupButtons()
            // The content is shown and the empty label hidden. The sections below are then hidden,
            // and only the status-4 branch of the final when re-shows ac10, ac30 and ac40. This
            // pass has to stay ahead of that when, or the branch would be undone.
            val scrollView = activity.findViewById<ScrollView>(R.id.scrollView)
            scrollView.visibility = View.VISIBLE
            val tvEmpty = activity.findViewById<TextView>(R.id.tvEmpty)
            tvEmpty.visibility = View.GONE
            val rlGetCode = activity.findViewById<RelativeLayout>(R.id.rlGetCode)
            rlGetCode.visibility = View.GONE
            val llgc1 = activity.findViewById<LinearLayout>(R.id.llgc1)
            llgc1.visibility = View.GONE
            val ac1 = activity.findViewById<View>(R.id.ac1)
            ac1.visibility = View.GONE
            val llac2 = activity.findViewById<LinearLayout>(R.id.llac2)
            llac2.visibility = View.GONE
            val ac3 = activity.findViewById<TextView>(R.id.ac3)
            ac3.visibility = View.GONE
            val ac4 = activity.findViewById<LinearLayout>(R.id.ac4)
            ac4.visibility = View.GONE
            val ac10 = activity.findViewById<View>(R.id.ac10)
            ac10.visibility = View.GONE
            val ac30 = activity.findViewById<TextView>(R.id.ac30)
            ac30.visibility = View.GONE
            val ac40 = activity.findViewById<LinearLayout>(R.id.ac40)
            ac40.visibility = View.GONE
            // Only element 0 of the sub-order list is used. Every later getOrderDetail() call
            // reads the detail stored here, so setOrderDetail has to stay first.
            val orderDetailResponseList = orderDetailResponse.subAndAddressVOList
            activity.setOrderDetail(orderDetailResponseList!![0])
            // The step status stored here drives the when at the end of the method. The !! means a
            // null status throws here, before any branch below compares it against null.
            val subOrderStatus = activity.getOrderDetail()!!.subOrderStatus
            activity.setStepStatus(subOrderStatus!!)
            // The signature URL is derived from the sub-order id and not from any photo field.
            activity.setSignatureUrl(activity.getOrderDetail()!!.id)
            // The operation menu follows the step status at click time.
            activity.findViewById<ImageView>(R.id.ivOperation).setOnClickListener((activity.StatusUpdateClickListener()))

            // 设置status
            val alterStatus =orderDetailResponse.alterStatus
            // An alterStatus of 1 takes precedence over every sub-order status. Only this branch
            // makes the hint visible and sets its color; the other branches change only its text.
            // A status with no branch, such as 8, leaves the icon and label as the layout defines
            // them.
            if (alterStatus != null && alterStatus == 1) {
                activity.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_view_change)
                activity.findViewById<TextView>(R.id.tvOrderStatus).text = "变更中"
                activity.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#049dfb"))
                activity.findViewById<TextView>(R.id.tvOrderStatusHint).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvOrderStatusHint).text = "订单正在变更中暂时无法进行下一步操作"
                activity.findViewById<TextView>(R.id.tvOrderStatusHint).setTextColor(Color.parseColor("#ff1414"))
            } else if (activity.getOrderDetail()!!.subOrderStatus != null
                    && activity.getOrderDetail()!!.subOrderStatus == 4) {
                // Each status from 4 to 20 sets the icon, the label text and color, and the hint
                // text. Statuses 6 and 7 share one appearance, and 9, 10 and 20 share another.
                activity.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_wait_load)
                activity.findViewById<TextView>(R.id.tvOrderStatus).text = "待装货"
                activity.findViewById<TextView>(R.id.tvOrderStatusHint).text = "请尽快完成装货"
                activity.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
            } else if (activity.getOrderDetail()!!.subOrderStatus != null
                    && activity.getOrderDetail()!!.subOrderStatus == 5) {
                activity.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_sending)
                activity.findViewById<TextView>(R.id.tvOrderStatus).text = "运输中"
                activity.findViewById<TextView>(R.id.tvOrderStatusHint).text = "正在赶往目的地"
                activity.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#049dfb"))
            } else if (activity.getOrderDetail()!!.subOrderStatus != null
                    && activity.getOrderDetail()!!.subOrderStatus == 6) {
                activity.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_wait_ensure)
                activity.findViewById<TextView>(R.id.tvOrderStatus).text = "待确认"
                activity.findViewById<TextView>(R.id.tvOrderStatusHint).text = ""
                activity.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
            } else if (activity.getOrderDetail()!!.subOrderStatus != null
                    && activity.getOrderDetail()!!.subOrderStatus == 7) {
                activity.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_wait_ensure)
                activity.findViewById<TextView>(R.id.tvOrderStatus).text = "待确认"
                activity.findViewById<TextView>(R.id.tvOrderStatusHint).text = ""
                activity.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
            } else if (activity.getOrderDetail()!!.subOrderStatus != null
                    && activity.getOrderDetail()!!.subOrderStatus == 9) {
                activity.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                activity.findViewById<TextView>(R.id.tvOrderStatus).text = "已完成"
                activity.findViewById<TextView>(R.id.tvOrderStatusHint).text = "订单已完成"
                activity.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
            }else if( activity.getOrderDetail()!!.subOrderStatus != null && activity.getOrderDetail()!!.subOrderStatus == 10){
                activity.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                activity.findViewById<TextView>(R.id.tvOrderStatus).text = "已完成"
                activity.findViewById<TextView>(R.id.tvOrderStatusHint).text = "订单已完成"
                activity.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
            }else if( activity.getOrderDetail()!!.subOrderStatus != null && activity.getOrderDetail()!!.subOrderStatus == 20){
                activity.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                activity.findViewById<TextView>(R.id.tvOrderStatus).text = "已完成"
                activity.findViewById<TextView>(R.id.tvOrderStatusHint).text = "订单已完成"
                activity.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
            }

            // The contact name and phone come from the top-level response, while the sender and
            // receiver rows further down come from the sub-order detail.
            activity.findViewById<TextView>(R.id.tvSecondParty).text = orderDetailResponse.contactName
            activity.findViewById<TextView>(R.id.tvSecondPartyTell).text = orderDetailResponse.contactPhone
            // Each of these listeners is built with the response it is given, so the chat and call
            // actions use this response's data even if a later load replaces it.
            activity.findViewById<LinearLayout>(R.id.llSendMessageFirstParty).setOnClickListener(activity.ChatClickListener(orderDetailResponse))

            activity.findViewById<LinearLayout>(R.id.llMakeCallFirstParty).setOnClickListener((activity.CallContactClickListener(orderDetailResponse)))
            // Tapping the contact phone text uses a different listener from the call row above,
            // although both receive the same response.
            activity.findViewById<TextView>(R.id.tvSecondPartyTell).setOnClickListener(activity.CallContactAltClickListener(orderDetailResponse))

            // 货物信息

            activity.findViewById<TextView>(R.id.tvGoodsName).text = orderDetailResponse.generateGoodsName().toString()

            // The weight is shown with a ton suffix; for example 12.5 is shown as "12.5吨".
            activity.findViewById<TextView>(R.id.tvGoodsWeight).text = activity.getOrderDetail()!!.goodsWeight.toString() + "吨"
            //体积
            if (activity.getOrderDetail()!!.subGoodsVolume == null || !(activity.getOrderDetail()!!.subGoodsVolume!!.toDouble() > 0)) {
                val volume = activity.findViewById<LinearLayout>(R.id.llvolume)
                volume.visibility = View.GONE
            } else {
                activity.findViewById<TextView>(R.id.tvGoodsVolume).text = activity.getOrderDetail()!!.subGoodsVolume.toString() + "m³"
            }
            //件数
            if (activity.getOrderDetail()!!.subGoodsCount == null
                    || !(activity.getOrderDetail()!!.subGoodsCount!!.toDouble() > 0)) {
                val count = activity.findViewById<LinearLayout>(R.id.llcount)
                count.visibility = View.GONE
            } else {
                activity.findViewById<TextView>(R.id.tvGoodsNumber).text = activity.getOrderDetail()!!.subGoodsCount!! + "件"

            }
            //发货方
            activity.findViewById<TextView>(R.id.tvLoadTime).text = activity.getOrderDetail()!!.startDateTime

            activity.findViewById<TextView>(R.id.tvLoadPoint).text = activity.getOrderDetail()!!.sendBusinessPoint

            // The extra address line is passed through nullToEmpty so that a missing value adds
            // nothing to the main address.
            activity.findViewById<TextView>(R.id.tvLoadAddress).text = (activity.getOrderDetail()!!.consignorAddress
                    + CommonUtils.nullToEmpty(activity.getOrderDetail()!!.consignorAdditionalAddress))

            activity.findViewById<TextView>(R.id.tvSender).text = activity.getOrderDetail()!!.consignor // 发货员

            activity.findViewById<TextView>(R.id.tvSenderTell).text = activity.getOrderDetail()!!.consignorPhone // 发货电话

            // 总公里数
            activity.findViewById<TextView>(R.id.tvDistance).text = activity.getOrderDetail()!!.distance.toString() + " KM"

            // 上次装运编号
            activity.findViewById<TextView>(R.id.tvUponNumber).text = orderDetailResponse.prevOrderNumber

            // 上次装运单位
            activity.findViewById<TextView>(R.id.tvUponSendUnit).text = orderDetailResponse.prevOrderUnit

            // 备注
            activity.findViewById<TextView>(R.id.tvMark).text = activity.getOrderDetail()!!.remark

            // 任务单号
            activity.findViewById<TextView>(R.id.tvTaskNumber).text = orderDetailResponse.orderTaskNumber

            // 小订单编号
            activity.findViewById<TextView>(R.id.tvSubOrderNumber).text = activity.getOrderDetail()!!.subOrderNumber

            // These time rows are only ever made visible here. If a time is absent, the row keeps
            // whatever visibility the layout gives it.
            if (activity.getOrderDetail()!!.gmtCreate != null) {
                activity.findViewById<TextView>(R.id.tvCreateTime).text = activity.getOrderDetail()!!.gmtCreate
            }
            if (activity.getOrderDetail()!!.recievedOrderDateTime != null) {
                activity.findViewById<LinearLayout>(R.id.llAcceptTime).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvAcceptTime).text = activity.getOrderDetail()!!.recievedOrderDateTime
            }
            // The load time appears only once the status is past 4. For example, status 5 with a
            // load time shows the row; status 4 does not change it, even when the time is set.
            if (activity.getOrderDetail()!!.recievedGoodsDateTime != null && activity.getOrderDetail()!!.subOrderStatus!! > 4) {
                activity.findViewById<LinearLayout>(R.id.llLoadTime).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvCarLoadTime).text = activity.getOrderDetail()!!.recievedGoodsDateTime
            }
            // The unload time needs a status above 5. For example, status 6 shows it and status 5
            // does not.
            if (activity.getOrderDetail()!!.recievedDateTime != null && activity.getOrderDetail()!!.subOrderStatus!! > 5) {
                activity.findViewById<LinearLayout>(R.id.llUnloadTime).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvCarUnloadTime).text = activity.getOrderDetail()!!.recievedDateTime
            }

            activity.findViewById<EditText>(R.id.etActualWeight).setText(orderDetailResponse.goodsWeight.toString())
            // There are three outcomes. A null load weight hides the row through the outer else. A
            // load weight with status 4 hides it through the inner else. Any other status shows
            // the row and also records the load weight as the initial value. For example, load
            // weight 10.2 with status 6 shows "10.2" and stores 10.2f.
            if (activity.getOrderDetail()!!.goodsWeightLoad != null) if (null == activity.getOrderDetail()!!.subOrderStatus || activity.getOrderDetail()!!.subOrderStatus != 4) {
                activity.findViewById<LinearLayout>(R.id.llActualLoadWeight).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvActualLoadWeight).text = activity.getOrderDetail()!!.goodsWeightLoad.toString()
                activity.findViewById<EditText>(R.id.etActualWeight).setText(activity.getOrderDetail()!!.goodsWeightLoad.toString())
                activity.setInitialLoadWeight(activity.getOrderDetail()!!.goodsWeightLoad!!.toFloat())
            } else {
                activity.findViewById<LinearLayout>(R.id.llActualLoadWeight).visibility = View.GONE
            } else {
                activity.findViewById<LinearLayout>(R.id.llActualLoadWeight).visibility = View.GONE
            }
            // The actual weight row shows only when the value exists and the status is neither 4
            // nor 5. For example, status 6 with an actual weight of 9.8 shows it, puts "9.8" in
            // the editable field over any load weight, and stores 9.8f as the initial unload
            // weight.
            if (activity.getOrderDetail()!!.actualGoodsWeight != null) if ((null == activity.getOrderDetail()!!.subOrderStatus || activity.getOrderDetail()!!.subOrderStatus != 4) && (null == activity.getOrderDetail()!!.subOrderStatus || activity.getOrderDetail()!!.subOrderStatus != 5)) {
                activity.findViewById<LinearLayout>(R.id.llActualWeight).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvActualWeight).text = activity.getOrderDetail()!!.actualGoodsWeight.toString()
                activity.findViewById<EditText>(R.id.etActualWeight).setText(activity.getOrderDetail()!!.actualGoodsWeight.toString())
                activity.setInitialUnloadWeight(activity.getOrderDetail()!!.actualGoodsWeight!!.toFloat())
            } else {
                activity.findViewById<LinearLayout>(R.id.llActualWeight).visibility = View.GONE
            } else {
                activity.findViewById<LinearLayout>(R.id.llActualWeight).visibility = View.GONE
            }
            // The unload address has the same form as the load address: the base address followed
            // by the extra line, with a null extra adding nothing.
            activity.findViewById<TextView>(R.id.tvUnloadPoint).text = activity.getOrderDetail()!!.receivedBusinessPoint
            activity.findViewById<TextView>(R.id.tvUnloadAddress).text = (activity.getOrderDetail()!!.consigneeAddress
                    + CommonUtils.nullToEmpty(activity.getOrderDetail()!!.consigneeAdditionalAddress))
            activity.findViewById<TextView>(R.id.tvReceiver).text = activity.getOrderDetail()!!.consignee
            activity.findViewById<TextView>(R.id.tvReceiverTell).text = activity.getOrderDetail()!!.consigneePhone
            activity.findViewById<TextView>(R.id.tvReceiveUnit).text = activity.getOrderDetail()!!.consigneeCompanyName
            // At status 6 the labels of the unload slots are renamed for unload documents and the
            // electronic signature.
            if (null != activity.getOrderDetail()!!.subOrderStatus
                    && activity.getOrderDetail()!!.subOrderStatus == 6) {
                activity.findViewById<TextView>(R.id.tvTips12).text = "卸货单据照片"
                activity.findViewById<TextView>(R.id.tvTips22).text = "电子签名"
            }
            if (null == activity.getOrderDetail()!!.subOrderStatus || activity.getOrderDetail()!!.subOrderStatus != 4) {
                activity.findViewById<ImageView>(R.id.ivImg02).isEnabled = false
                activity.findViewById<TextView>(R.id.tvTips022).text = "装车单据图片"
            }
            // These listeners take no arguments, unlike the contact listeners above, and are
            // attached regardless of status.
            activity.findViewById<TextView>(R.id.tvSenderTell).setOnClickListener(activity.CallConsignorClickListener())
            activity.findViewById<TextView>(R.id.tvReceiverTell).setOnClickListener(activity.CallConsigneeClickListener())

            // The unload photo is loaded and made tappable in every status whenever the field is
            // non-null. Both the current URL and the initial URL on the activity are set to it.
            if (null != activity.getOrderDetail()!!.goodsUnLoadPhoto) {
                Glide.with(activity).load(ImageLoader2.buildImageUrl(activity.getOrderDetail()!!.goodsUnLoadPhoto))
                        .into(activity.findViewById<ImageView>(R.id.ivImg1))
                activity.findViewById<ImageView>(R.id.ivImg1).isEnabled = true

                activity.findViewById<ImageView>(R.id.ivImg1).setOnClickListener(activity.ViewGoodsUnloadPhotoClickListener())


                // 设置卸货照
                activity.setGoodsUnloadImgUrl(activity.getOrderDetail()!!.goodsUnLoadPhoto)
                activity.setInitialUnloadImgUrl(activity.getOrderDetail()!!.goodsUnLoadPhoto.toString())

            }

            // Copying the photo into a local val lets the null check smart-cast it to non-null for
            // the calls below.
            val goodsLoadPhoto = activity.getOrderDetail()!!.goodsLoadPhoto
            if (null != goodsLoadPhoto) {
                // At status 4 an existing load photo is neither displayed nor stored on the
                // activity, so the load image URLs keep whatever values they had before.
                if (null == activity.getOrderDetail()!!.subOrderStatus
                        || activity.getOrderDetail()!!.subOrderStatus != 4) {
                    Glide.with(activity).load(ImageLoader2.buildImageUrl(goodsLoadPhoto)).into(activity.findViewById<ImageView>(R.id.ivImg02))
                    activity.findViewById<TextView>(R.id.tvTips022).text = "装车单据图片"
                    activity.findViewById<ImageView>(R.id.ivImg02).isEnabled = true
                    activity.findViewById<ImageView>(R.id.ivImg02).setOnClickListener(activity.OpenPicViewerListener(goodsLoadPhoto))

                    // 设置装车照
                    activity.setGoodsLoadImgUrl(goodsLoadPhoto)
                    activity.setInitialLoadImgUrl(goodsLoadPhoto)
                }

            }
            // When a signature exists, it is shown, made tappable, and stored as both the current
            // and initial signature URL. The two values start out equal.
            val goodsAutograph = activity.getOrderDetail()!!.goodsAutograph
            if (null != goodsAutograph) {
                Glide.with(activity).load(ImageLoader2.buildImageUrl(goodsAutograph)).into(activity.findViewById<ImageView>(R.id.ivImg2))
                activity.findViewById<ImageView>(R.id.ivImg2).isEnabled = true
                activity.findViewById<ImageView>(R.id.ivImg2).setOnClickListener(activity.OpenPicViewerOtherListener(goodsAutograph))

                // 设置电子签名
                activity.setSignImgUrl(goodsAutograph)
                activity.setInitialSignImgUrl(goodsAutograph)
            }

            // The step status stored at the start selects the action area. Each case sets the
            // visibility of the navigation block, the photo panel and the main button, and can
            // re-show sections that were hidden at the top.
            when (activity.getStepStatus()) {
                // Status 4 shows navigation and hides the photo panel. It re-shows the ac10, ac30
                // and ac40 sections and pre-fills the second weight field with the planned weight.
                4 -> {
                    activity.findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.llnav).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.llPics).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tvGrab).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tvGrab).text = "确认装货"
                    activity.findViewById<View>(R.id.ac10).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.ac30).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.ac40).visibility = View.VISIBLE
                    activity.findViewById<EditText>(R.id.etActualWeight0).setText(orderDetailResponse.goodsWeight.toString())
                }
                // Status 5 keeps the status-4 layout, but the button reads differently, and the
                // load-weight reset becomes visible and clickable.
                5 -> {
                    activity.findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.llnav).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.llPics).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tvGrab).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tvGrab).text = "完成送货"
                    activity.findViewById<TextView>(R.id.tvActualLoadWeightReset).visibility = View.VISIBLE
                    // In status 5 the load-weight reset uses OpenDialogType0ClickListener. Status
                    // 6 attaches a different listener to the same view.
                    activity.findViewById<TextView>(R.id.tvActualLoadWeightReset).setOnClickListener(activity.OpenDialogType0ClickListener())
                }
                // Status 6 shows both image headers and the photo panel and hides navigation. It
                // swaps the first set of tip labels for the second. Both reset links are shown,
                // the load reset through the Alt listener and the unload reset through the Type1
                // listener.
                6 -> {
                    activity.findViewById<LinearLayout>(R.id.llUnLoadImageHeader).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.llnav).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.llPics).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tvGrab).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tvGrab).text = "提交"
                    activity.findViewById<TextView>(R.id.tvTips12).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tvTips22).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tvTips022).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tvTips13).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tvTips31).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tvTips023).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tvActualLoadWeightReset).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tvActualUploadWeightReset).visibility = View.VISIBLE

                    activity.findViewById<TextView>(R.id.tvActualLoadWeightReset).setOnClickListener(activity.OpenDialogType0AltClickListener())
                    activity.findViewById<TextView>(R.id.tvActualUploadWeightReset).setOnClickListener(activity.OpenDialogType1ClickListener())
                }
                // Status 7 has the same photo and tip layout as status 6, but the main button is
                // hidden, and neither reset link is shown or wired here.
                7 -> {
                    activity.findViewById<LinearLayout>(R.id.llUnLoadImageHeader).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.llnav).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.llPics).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tvGrab).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tvGrab).text = "提交"
                    activity.findViewById<TextView>(R.id.tvTips12).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tvTips22).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tvTips022).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tvTips13).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tvTips31).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tvTips023).visibility = View.VISIBLE
                }
                else -> {
                    // Every other status, including 9, 10 and 20, shows both image headers and the
                    // photo panel, hides navigation and the main button, and renames the
                    // unload-document and receiver-signature labels.
                    activity.findViewById<LinearLayout>(R.id.llUnLoadImageHeader).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.llnav).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.llPics).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tvGrab).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tvTips12).text = "卸货单据照片"
                    activity.findViewById<TextView>(R.id.tvTips22).text = "收货方电子签名"
                }
            }
        } else {
            // A null response hides the content and shows the empty label with the no_data text.
            // None of the activity's stored state is changed in this branch.
            val scrollView = activity.findViewById<ScrollView>(R.id.scrollView)
            scrollView.visibility = View.GONE
            val tvEmpty = activity.findViewById<TextView>(R.id.tvEmpty)
            tvEmpty.visibility = View.VISIBLE
            val tvEmpty2 = activity.findViewById<TextView>(R.id.tvEmpty)
            tvEmpty2.text = activity.getString(R.string.no_data)
        }
    }
}
