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
import kotlin.jvm.internal.Ref

class OrderDetailActivity : Actionbar() {

    /**
     * This callback fills the owner activity's views from one MainOrderResponse. It also stores
     * the response, the first sub-order and its status on the activity for later use.
     */
    class OrderDetailLoadCallback(private val owner: OrderDetailActivity) : HttpResultSubscriber<MainOrderResponse>() {
        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun onSuccess(mainOrder: MainOrderResponse?) {
            if (mainOrder != null) {
                owner.mainOrder = mainOrder
                // This is called once mainOrder is assigned but before orderDetail and orderStatus
                // are set from this response.
                owner.bindActionButtons()
                // Every optional section is hidden first. The status-specific branches below then
                // turn back on only what they need; for example, status 4 re-shows ac10, ac30 and
                // ac40.
                owner.findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
                owner.findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
                owner.findViewById<RelativeLayout>(R.id.rlGetCode).visibility = View.GONE
                owner.findViewById<LinearLayout>(R.id.llgc1).visibility = View.GONE
                owner.findViewById<View>(R.id.ac1).visibility = View.GONE
                owner.findViewById<LinearLayout>(R.id.llac2).visibility = View.GONE

                owner.findViewById<TextView>(R.id.ac3).visibility = View.GONE
                owner.findViewById<LinearLayout>(R.id.ac4).visibility = View.GONE
                owner.findViewById<View>(R.id.ac10).visibility = View.GONE
                owner.findViewById<TextView>(R.id.ac30).visibility = View.GONE
                owner.findViewById<LinearLayout>(R.id.ac40).visibility = View.GONE
                // Only the first sub-order is shown. The response must carry a non-null, non-empty
                // subAndAddressVOList, or this line throws before anything below runs.
                owner.orderDetail = mainOrder.subAndAddressVOList!![0]

                // A null subOrderStatus throws here. The value is copied into orderStatus before
                // bindOperationClick and the final status switch read it.
                owner.orderStatus = owner.orderDetail.subOrderStatus!!
                owner.setLoadPicUrl(owner.orderDetail.id)

                owner.bindOperationClick(mainOrder.hasAlterLog,mainOrder.alterStatus,owner.orderStatus)
               //状态显示
                if(mainOrder.alterStatus!=null&&mainOrder.alterStatus==1){
                    owner.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_view_change)

                    owner.findViewById<TextView>(R.id.tvOrderStatus).setText("变更中")
                    owner.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#049dfb"))
                    owner.findViewById<TextView>(R.id.tvOrderStatusHint).visibility = View.VISIBLE
                    owner.findViewById<TextView>(R.id.tvOrderStatusHint).setText("订单正在变更中暂时无法进行下一步操作")
                    owner.findViewById<TextView>(R.id.tvOrderStatusHint).setTextColor(Color.parseColor("#ff1414"))
                }else{
                    // Statuses 6 and 7 share one header. Statuses 9, 10 and 20 all show the same
                    // fixed "completed" header. Any other value leaves the header views as they
                    // were.
                    when (owner.orderDetail.subOrderStatus) {
                        4 -> {
                            owner.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_wait_load)
                            owner.findViewById<TextView>(R.id.tvOrderStatus).text = owner.orderDetail.stateName
                            owner.findViewById<TextView>(R.id.tvOrderStatusHint).text = "请尽快完成装货"
                            owner.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
                        }
                        5 -> {
                            owner.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_sending)
                            owner.findViewById<TextView>(R.id.tvOrderStatus).text = owner.orderDetail.stateName
                            owner.findViewById<TextView>(R.id.tvOrderStatusHint).text = "正在赶往目的地"
                            owner.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#049dfb"))
                        }
                        6 -> {
                            owner.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_wait_ensure)
                            owner.findViewById<TextView>(R.id.tvOrderStatus).text = owner.orderDetail.stateName
                            owner.findViewById<TextView>(R.id.tvOrderStatusHint).text = ""
                            owner.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
                        }
                        7 -> {
                            owner.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_wait_ensure)
                            owner.findViewById<TextView>(R.id.tvOrderStatus).text = owner.orderDetail.stateName
                            owner.findViewById<TextView>(R.id.tvOrderStatusHint).text = ""
                            owner.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
                        }
                        9 -> {
                            owner.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                            owner.findViewById<TextView>(R.id.tvOrderStatus).text = "已完成"
                            owner.findViewById<TextView>(R.id.tvOrderStatusHint).text = "订单已完成"
                            owner.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
                        }
                        20 -> {
                            owner.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                            owner.findViewById<TextView>(R.id.tvOrderStatus).text = "已完成"
                            owner.findViewById<TextView>(R.id.tvOrderStatusHint).text = "订单已完成"
                            owner.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
                        }
                        10 -> {
                            owner.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                            owner.findViewById<TextView>(R.id.tvOrderStatus).text = "已完成"
                            owner.findViewById<TextView>(R.id.tvOrderStatusHint).text = "订单已完成"
                            owner.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
                        }
                    }
                }
                owner.findViewById<TextView>(R.id.tvSecondParty).text = mainOrder.contactName
                owner.findViewById<TextView>(R.id.tvSecondPartyTell).text = mainOrder.contactPhone
                // These listeners receive the callback itself plus the response, not the activity.
                owner.findViewById<LinearLayout>(R.id.llSendMessageFirstParty).setOnClickListener(ContactChatClickListener(this, mainOrder))
                owner.findViewById<LinearLayout>(R.id.llMakeCallFirstParty).setOnClickListener(CallContactClickListener(this, mainOrder))

                owner.findViewById<TextView>(R.id.tvSecondPartyTell).setOnClickListener(CallContactAltClickListener(this, mainOrder))
                owner.findViewById<TextView>(R.id.tvGoodsName).text = mainOrder.generateGoodsName().toString()
                owner.findViewById<TextView>(R.id.tvGoodsWeight).text = "${owner.orderDetail.subGoodsWeight}吨"
                // The volume row is kept only when the value is present and greater than zero. For
                // example, 0 or a missing value hides llvolume.
                if (owner.orderDetail.subGoodsVolume != null && owner.orderDetail.subGoodsVolume!!.toDouble() > 0) {
                    owner.findViewById<TextView>(R.id.tvGoodsVolume).text = "${owner.orderDetail.subGoodsVolume}m³"
                } else {
                    owner.findViewById<LinearLayout>(R.id.llvolume).visibility = View.GONE
                }

                // The count row follows the same rule: a missing count, or one of zero or less,
                // hides llcount.
                if (owner.orderDetail.subGoodsCount != null && owner.orderDetail.subGoodsCount!!.toDouble() > 0) {
                    owner.findViewById<TextView>(R.id.tvGoodsNumber).text = owner.orderDetail.subGoodsCount + "件"
                } else {
                    owner.findViewById<LinearLayout>(R.id.llcount).visibility = View.GONE
                }
                owner.findViewById<TextView>(R.id.tvLoadTime).text = owner.orderDetail.startDateTime
                owner.findViewById<TextView>(R.id.tvLoadPoint).text = owner.orderDetail.sendBusinessPoint
                // nullToEmpty is applied to the additional address, so a missing suffix adds
                // nothing to the main address.
                owner.findViewById<TextView>(R.id.tvLoadAddress).text = owner.orderDetail.consignorAddress + CommonUtils.nullToEmpty(owner.orderDetail.consignorAdditionalAddress)
                owner.findViewById<TextView>(R.id.tvSender).text = owner.orderDetail.consignor
                owner.findViewById<TextView>(R.id.tvSenderTell).text = owner.orderDetail.consignorPhone

                owner.findViewById<TextView>(R.id.tvDistance).text = "${owner.orderDetail.distance} KM"
                owner.findViewById<TextView>(R.id.tvUponNumber).text = mainOrder.prevOrderNumber
                owner.findViewById<TextView>(R.id.tvUponSendUnit).text = mainOrder.prevOrderUnit
                owner.findViewById<TextView>(R.id.tvMark).text = owner.orderDetail.remark
                owner.findViewById<TextView>(R.id.tvTaskNumber).text = owner.orderDetail.subOrderNumber
                // When gmtCreate is absent, tvCreateTime keeps whatever text it already had.
                if(owner.orderDetail.gmtCreate != null) {
                    owner.findViewById<TextView>(R.id.tvCreateTime).text = owner.orderDetail.gmtCreate
                }
                // This row is only ever made visible here. When the time is absent, the row keeps
                // its layout visibility.
                if (owner.orderDetail.recievedOrderDateTime != null) {
                    owner.findViewById<LinearLayout>(R.id.llAcceptTime).visibility = View.VISIBLE
                    owner.findViewById<TextView>(R.id.tvAcceptTime).text = owner.orderDetail.recievedOrderDateTime
                }


                // The load time is shown only past status 4, so it needs both a value and a status
                // above 4. The unload time below needs a status above 5. Completed statuses 9, 10
                // and 20 meet both conditions.
                if (owner.orderDetail.recievedGoodsDateTime != null && owner.orderDetail.subOrderStatus!! > 4) {
                    owner.findViewById<LinearLayout>(R.id.llLoadTime).visibility = View.VISIBLE
                    owner.findViewById<TextView>(R.id.tvCarLoadTime).text = owner.orderDetail.recievedGoodsDateTime
                }
                if (owner.orderDetail.recievedDateTime != null && owner.orderDetail.subOrderStatus!! > 5) {
                    owner.findViewById<LinearLayout>(R.id.llUnloadTime).visibility = View.VISIBLE
                    owner.findViewById<TextView>(R.id.tvCarUnloadTime).text = owner.orderDetail.recievedDateTime
                }

                // At status 4 the actual load weight stays hidden even when the server sends one.
                // The row, the edit field and setLoadWeight are used only from status 5 on.
                if (owner.orderDetail.goodsWeightLoad != null) {
                    if (owner.orderDetail.subOrderStatus != null && owner.orderDetail.subOrderStatus == 4) {
                        owner.findViewById<LinearLayout>(R.id.llActualLoadWeight).visibility = View.GONE
                    } else {
                        owner.findViewById<LinearLayout>(R.id.llActualLoadWeight).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.tvActualLoadWeight).text = owner.orderDetail.goodsWeightLoad.toString()
                        owner.findViewById<EditText>(R.id.etActualWeight).setText(owner.orderDetail.goodsWeightLoad.toString())
                        owner.setLoadWeight(owner.orderDetail.goodsWeightLoad!!.toFloat())
                    }
                } else {
                    owner.findViewById<LinearLayout>(R.id.llActualLoadWeight).visibility = View.GONE
                }

                // The unloaded weight is hidden at statuses 4 and 5, and also when it is absent.
                // Otherwise it fills the row, etActualWeight and setUnloadWeight.
                if (owner.orderDetail.actualGoodsWeight != null) {
                    if (owner.orderDetail.subOrderStatus != null && owner.orderDetail.subOrderStatus == 4) {
                        owner.findViewById<LinearLayout>(R.id.llActualWeight).visibility = View.GONE
                    } else if (owner.orderDetail.subOrderStatus != null && owner.orderDetail.subOrderStatus == 5) {
                        owner.findViewById<LinearLayout>(R.id.llActualWeight).visibility = View.GONE
                    } else {
                        owner.findViewById<LinearLayout>(R.id.llActualWeight).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.tvActualWeight).text = owner.orderDetail.actualGoodsWeight.toString()
                        // This runs after the load-weight block and writes the same etActualWeight
                        // field. When both weights are present and the status is neither 4 nor 5,
                        // the unloaded weight is what stays in the field.
                        owner.findViewById<EditText>(R.id.etActualWeight).setText(owner.orderDetail.actualGoodsWeight.toString())
                        owner.setUnloadWeight(owner.orderDetail.actualGoodsWeight!!.toFloat())
                    }
                } else {
                    owner.findViewById<LinearLayout>(R.id.llActualWeight).visibility = View.GONE
                }

                owner.findViewById<TextView>(R.id.tvUnloadPoint).text = owner.orderDetail.receivedBusinessPoint
                owner.findViewById<TextView>(R.id.tvUnloadAddress).text = owner.orderDetail.consigneeAddress + CommonUtils.nullToEmpty(owner.orderDetail.consigneeAdditionalAddress)
                owner.findViewById<TextView>(R.id.tvReceiver).text = owner.orderDetail.consignee
                owner.findViewById<TextView>(R.id.tvReceiverTell).text = owner.orderDetail.consigneePhone
                owner.findViewById<TextView>(R.id.tvReceiveUnit).text = owner.orderDetail.consigneeCompanyName

                // At status 6 these labels are renamed, but the status switch below hides tvTips12
                // and tvTips22 anyway.
                if (owner.orderDetail.subOrderStatus != null && owner.orderDetail.subOrderStatus == 6) {
                    owner.findViewById<TextView>(R.id.tvTips12).text = "卸货单据照片"
                    owner.findViewById<TextView>(R.id.tvTips22).text = "电子签名"
                }

                // Outside status 4, ivImg02 starts out disabled. It is enabled again below only if
                // a load photo exists. At status 4 this code leaves its enabled state alone.
                if (owner.orderDetail.subOrderStatus == null || owner.orderDetail.subOrderStatus != 4) {
                    owner.findViewById<ImageView>(R.id.ivImg02).isEnabled = false
                    owner.findViewById<TextView>(R.id.tvTips022).text = "装车单据图片"
                }

                // These call listeners receive only the callback. They can reach the phone numbers
                // through owner.orderDetail.
                owner.findViewById<TextView>(R.id.tvSenderTell).setOnClickListener(CallConsignorClickListener(this))
                owner.findViewById<TextView>(R.id.tvReceiverTell).setOnClickListener(CallConsigneeClickListener(this))

                // The three photo listeners below all get this same holder, not separate copies.
                // It is already true before any of them is attached.
                val notNullPhoto = Ref.BooleanRef()
                notNullPhoto.element = false
                // The false written just above is overwritten before anything reads it.
                notNullPhoto.element = true

                // Unlike the load photo, the unload photo is shown whenever it exists, whatever
                // the status.
                if (owner.orderDetail.goodsUnLoadPhoto != null) {
                    Glide.with(owner).load(ImageLoader2.buildImageUrl(owner.orderDetail.goodsUnLoadPhoto)).into(owner.findViewById<ImageView>(R.id.ivImg1))
                    owner.findViewById<ImageView>(R.id.ivImg1).setEnabled(true);
                    owner.findViewById<ImageView>(R.id.ivImg1).setOnClickListener(UnloadPhotoViewerClickListener(this, notNullPhoto))
                    owner.setGoodsUnLoadImgUrl(owner.orderDetail.goodsUnLoadPhoto)
                    owner.setOriginalUnloadUrl(owner.orderDetail.goodsUnLoadPhoto.toString())
                }
                owner.orderDetail.goodsLoadPhoto?.let {
                    // The load photo is shown only outside status 4. That matches the status-4
                    // case of the final switch, which keeps the picture section hidden.
                    if (owner.orderDetail.subOrderStatus == null || owner.orderDetail.subOrderStatus != 4) {
                        Glide.with(owner)
                                .load(ImageLoader2.buildImageUrl(it))
                                .into(owner.findViewById<ImageView>(R.id.ivImg02))
                        owner.findViewById<TextView>(R.id.tvTips022).text = "装车单据图片"
                        owner.findViewById<ImageView>(R.id.ivImg02).setEnabled(true);
                        owner.findViewById<ImageView>(R.id.ivImg02).setOnClickListener(PhotoViewerClickListener(it, this, notNullPhoto))
                        owner.setGoodsLoadImgUrl(it)
                        owner.setOriginalLoadUrl(it)
                    }
                }
                owner.orderDetail.goodsAutograph?.let {
                    Glide.with(owner)
                            .load(ImageLoader2.buildImageUrl(it))
                            .into(owner.findViewById<ImageView>(R.id.ivImg2))
                    owner.findViewById<ImageView>(R.id.ivImg2).setEnabled(true);
                    owner.findViewById<ImageView>(R.id.ivImg2).setOnClickListener(ReceiptPhotoViewerClickListener(it, this, notNullPhoto))
                    owner.setSighImgUrl(it)
                    owner.setOriginalSignUrl(it)
                }

                // This switch reads orderStatus, not alterStatus. The action layout therefore
                // follows the sub-order status even while the "being changed" header is shown.
                when (owner.orderStatus) {
                    5 -> {
                        owner.findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(R.id.llnav).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(R.id.llPics).visibility = View.GONE
                        owner.findViewById<TextView>(R.id.tvGrab).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.tvGrab).text = "完成送货"
                        owner.findViewById<TextView>(R.id.tvActualLoadWeightReset).visibility = View.VISIBLE
                        // Status 5 attaches the Alt variant of the type-zero dialog listener.
                        // Status 6 attaches the plain one and also adds the type-one listener for
                        // the unload weight.
                        owner.findViewById<TextView>(R.id.tvActualLoadWeightReset).setOnClickListener(TypeZeroDialogAltClickListener(this))
                        // This fires whatever click listener tvGrab holds right now, while the
                        // screen is still being filled in. So reaching status 5 acts as if the
                        // button had been tapped. With no listener attached, nothing runs.
                        owner.findViewById<TextView>(R.id.tvGrab).performClick()
                    }
                    4 -> {
                        owner.findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(R.id.llnav).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(R.id.llPics).visibility = View.GONE
                        owner.findViewById<TextView>(R.id.tvGrab).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.tvGrab).text = "确认装货"
                        owner.findViewById<View>(R.id.ac10).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.ac30).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(R.id.ac40).visibility = View.VISIBLE
                        // At status 4, the load-weight input is prefilled with the planned weight,
                        // so an unchanged entry submits the planned amount.
                        owner.findViewById<EditText>(R.id.etActualWeight0).setText(owner.orderDetail.subGoodsWeight.toString())
                    }
                    6 -> {
                        owner.findViewById<LinearLayout>(R.id.llUnLoadImageHeader).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(R.id.llnav).visibility = View.GONE
                        owner.findViewById<LinearLayout>(R.id.llPics).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.tvGrab).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.tvGrab).text = "提交"

                        owner.findViewById<TextView>(R.id.tvTips12).visibility = View.GONE
                        owner.findViewById<TextView>(R.id.tvTips22).visibility = View.GONE
                        owner.findViewById<TextView>(R.id.tvTips022).visibility = View.GONE
                        owner.findViewById<TextView>(R.id.tvTips13).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.tvTips31).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.tvTips023).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.tvActualLoadWeightReset).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.tvActualUploadWeightReset).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.tvActualLoadWeightReset).setOnClickListener(TypeZeroDialogClickListener(this))
                        owner.findViewById<TextView>(R.id.tvActualUploadWeightReset).setOnClickListener(TypeOneDialogClickListener(this))
                    }
                    7 -> {
                        owner.findViewById<LinearLayout>(R.id.llUnLoadImageHeader).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(R.id.llnav).visibility = View.GONE
                        owner.findViewById<LinearLayout>(R.id.llPics).visibility = View.VISIBLE
                        // At status 7 the button text is set but the button stays hidden.
                        owner.findViewById<TextView>(R.id.tvGrab).visibility = View.GONE
                        owner.findViewById<TextView>(R.id.tvGrab).text = "提交"

                        owner.findViewById<TextView>(R.id.tvTips12).visibility = View.GONE
                        owner.findViewById<TextView>(R.id.tvTips22).visibility = View.GONE
                        owner.findViewById<TextView>(R.id.tvTips022).visibility = View.GONE
                        owner.findViewById<TextView>(R.id.tvTips13).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.tvTips31).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.tvTips023).visibility = View.VISIBLE
                    }
                    else -> {
                        owner.findViewById<LinearLayout>(R.id.llUnLoadImageHeader).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(R.id.llnav).visibility = View.GONE
                        owner.findViewById<LinearLayout>(R.id.llPics).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.tvGrab).visibility = View.GONE

                        owner.findViewById<TextView>(R.id.tvTips12).text = "卸货单据照片"
                        owner.findViewById<TextView>(R.id.tvTips22).text = "收货方电子签名"
                    }
                }
            } else {
                // A null response shows the empty-state text instead of the details.
                owner.findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
                owner.findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE

                owner.findViewById<TextView>(R.id.tvEmpty).text = owner.getString(R.string.no_data)
            }
        }
    }

}
