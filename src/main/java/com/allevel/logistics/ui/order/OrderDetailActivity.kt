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
import com.allevel.logistics.ViewIds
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
                owner.findViewById<ScrollView>(ViewIds.scrollView).visibility = View.VISIBLE
                owner.findViewById<TextView>(ViewIds.tvEmpty).visibility = View.GONE
                owner.findViewById<RelativeLayout>(ViewIds.rlGetCode).visibility = View.GONE
                owner.findViewById<LinearLayout>(ViewIds.llgc1).visibility = View.GONE
                owner.findViewById<View>(ViewIds.ac1).visibility = View.GONE
                owner.findViewById<LinearLayout>(ViewIds.llac2).visibility = View.GONE

                owner.findViewById<TextView>(ViewIds.ac3).visibility = View.GONE
                owner.findViewById<LinearLayout>(ViewIds.ac4).visibility = View.GONE
                owner.findViewById<View>(ViewIds.ac10).visibility = View.GONE
                owner.findViewById<TextView>(ViewIds.ac30).visibility = View.GONE
                owner.findViewById<LinearLayout>(ViewIds.ac40).visibility = View.GONE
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
                    owner.findViewById<ImageView>(ViewIds.ivOrderStatus).setImageResource(R.drawable.icon_view_change)

                    owner.findViewById<TextView>(ViewIds.tvOrderStatus).setText("变更中")
                    owner.findViewById<TextView>(ViewIds.tvOrderStatus).setTextColor(Color.parseColor("#049dfb"))
                    owner.findViewById<TextView>(ViewIds.tvOrderStatusHint).visibility = View.VISIBLE
                    owner.findViewById<TextView>(ViewIds.tvOrderStatusHint).setText("订单正在变更中暂时无法进行下一步操作")
                    owner.findViewById<TextView>(ViewIds.tvOrderStatusHint).setTextColor(Color.parseColor("#ff1414"))
                }else{
                    // Statuses 6 and 7 share one header. Statuses 9, 10 and 20 all show the same
                    // fixed "completed" header. Any other value leaves the header views as they
                    // were.
                    when (owner.orderDetail.subOrderStatus) {
                        4 -> {
                            owner.findViewById<ImageView>(ViewIds.ivOrderStatus).setImageResource(R.drawable.icon_wait_load)
                            owner.findViewById<TextView>(ViewIds.tvOrderStatus).text = owner.orderDetail.stateName
                            owner.findViewById<TextView>(ViewIds.tvOrderStatusHint).text = "请尽快完成装货"
                            owner.findViewById<TextView>(ViewIds.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
                        }
                        5 -> {
                            owner.findViewById<ImageView>(ViewIds.ivOrderStatus).setImageResource(R.drawable.icon_sending)
                            owner.findViewById<TextView>(ViewIds.tvOrderStatus).text = owner.orderDetail.stateName
                            owner.findViewById<TextView>(ViewIds.tvOrderStatusHint).text = "正在赶往目的地"
                            owner.findViewById<TextView>(ViewIds.tvOrderStatus).setTextColor(Color.parseColor("#049dfb"))
                        }
                        6 -> {
                            owner.findViewById<ImageView>(ViewIds.ivOrderStatus).setImageResource(R.drawable.icon_wait_ensure)
                            owner.findViewById<TextView>(ViewIds.tvOrderStatus).text = owner.orderDetail.stateName
                            owner.findViewById<TextView>(ViewIds.tvOrderStatusHint).text = ""
                            owner.findViewById<TextView>(ViewIds.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
                        }
                        7 -> {
                            owner.findViewById<ImageView>(ViewIds.ivOrderStatus).setImageResource(R.drawable.icon_wait_ensure)
                            owner.findViewById<TextView>(ViewIds.tvOrderStatus).text = owner.orderDetail.stateName
                            owner.findViewById<TextView>(ViewIds.tvOrderStatusHint).text = ""
                            owner.findViewById<TextView>(ViewIds.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
                        }
                        9 -> {
                            owner.findViewById<ImageView>(ViewIds.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                            owner.findViewById<TextView>(ViewIds.tvOrderStatus).text = "已完成"
                            owner.findViewById<TextView>(ViewIds.tvOrderStatusHint).text = "订单已完成"
                            owner.findViewById<TextView>(ViewIds.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
                        }
                        20 -> {
                            owner.findViewById<ImageView>(ViewIds.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                            owner.findViewById<TextView>(ViewIds.tvOrderStatus).text = "已完成"
                            owner.findViewById<TextView>(ViewIds.tvOrderStatusHint).text = "订单已完成"
                            owner.findViewById<TextView>(ViewIds.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
                        }
                        10 -> {
                            owner.findViewById<ImageView>(ViewIds.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                            owner.findViewById<TextView>(ViewIds.tvOrderStatus).text = "已完成"
                            owner.findViewById<TextView>(ViewIds.tvOrderStatusHint).text = "订单已完成"
                            owner.findViewById<TextView>(ViewIds.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
                        }
                    }
                }
                owner.findViewById<TextView>(ViewIds.tvSecondParty).text = mainOrder.contactName
                owner.findViewById<TextView>(ViewIds.tvSecondPartyTell).text = mainOrder.contactPhone
                // These listeners receive the callback itself plus the response, not the activity.
                owner.findViewById<LinearLayout>(ViewIds.llSendMessageFirstParty).setOnClickListener(ContactChatClickListener(this, mainOrder))
                owner.findViewById<LinearLayout>(ViewIds.llMakeCallFirstParty).setOnClickListener(CallContactClickListener(this, mainOrder))

                owner.findViewById<TextView>(ViewIds.tvSecondPartyTell).setOnClickListener(CallContactAltClickListener(this, mainOrder))
                owner.findViewById<TextView>(ViewIds.tvGoodsName).text = mainOrder.generateGoodsName().toString()
                owner.findViewById<TextView>(ViewIds.tvGoodsWeight).text = "${owner.orderDetail.subGoodsWeight}吨"
                // The volume row is kept only when the value is present and greater than zero. For
                // example, 0 or a missing value hides llvolume.
                if (owner.orderDetail.subGoodsVolume != null && owner.orderDetail.subGoodsVolume!!.toDouble() > 0) {
                    owner.findViewById<TextView>(ViewIds.tvGoodsVolume).text = "${owner.orderDetail.subGoodsVolume}m³"
                } else {
                    owner.findViewById<LinearLayout>(ViewIds.llvolume).visibility = View.GONE
                }

                // The count row follows the same rule: a missing count, or one of zero or less,
                // hides llcount.
                if (owner.orderDetail.subGoodsCount != null && owner.orderDetail.subGoodsCount!!.toDouble() > 0) {
                    owner.findViewById<TextView>(ViewIds.tvGoodsNumber).text = owner.orderDetail.subGoodsCount + "件"
                } else {
                    owner.findViewById<LinearLayout>(ViewIds.llcount).visibility = View.GONE
                }
                owner.findViewById<TextView>(ViewIds.tvLoadTime).text = owner.orderDetail.startDateTime
                owner.findViewById<TextView>(ViewIds.tvLoadPoint).text = owner.orderDetail.sendBusinessPoint
                // nullToEmpty is applied to the additional address, so a missing suffix adds
                // nothing to the main address.
                owner.findViewById<TextView>(ViewIds.tvLoadAddress).text = owner.orderDetail.consignorAddress + CommonUtils.nullToEmpty(owner.orderDetail.consignorAdditionalAddress)
                owner.findViewById<TextView>(ViewIds.tvSender).text = owner.orderDetail.consignor
                owner.findViewById<TextView>(ViewIds.tvSenderTell).text = owner.orderDetail.consignorPhone

                owner.findViewById<TextView>(ViewIds.tvDistance).text = "${owner.orderDetail.distance} KM"
                owner.findViewById<TextView>(ViewIds.tvUponNumber).text = mainOrder.prevOrderNumber
                owner.findViewById<TextView>(ViewIds.tvUponSendUnit).text = mainOrder.prevOrderUnit
                owner.findViewById<TextView>(ViewIds.tvMark).text = owner.orderDetail.remark
                owner.findViewById<TextView>(ViewIds.tvTaskNumber).text = owner.orderDetail.subOrderNumber
                // When gmtCreate is absent, tvCreateTime keeps whatever text it already had.
                if(owner.orderDetail.gmtCreate != null) {
                    owner.findViewById<TextView>(ViewIds.tvCreateTime).text = owner.orderDetail.gmtCreate
                }
                // This row is only ever made visible here. When the time is absent, the row keeps
                // its layout visibility.
                if (owner.orderDetail.recievedOrderDateTime != null) {
                    owner.findViewById<LinearLayout>(ViewIds.llAcceptTime).visibility = View.VISIBLE
                    owner.findViewById<TextView>(ViewIds.tvAcceptTime).text = owner.orderDetail.recievedOrderDateTime
                }


                // The load time is shown only past status 4, so it needs both a value and a status
                // above 4. The unload time below needs a status above 5. Completed statuses 9, 10
                // and 20 meet both conditions.
                if (owner.orderDetail.recievedGoodsDateTime != null && owner.orderDetail.subOrderStatus!! > 4) {
                    owner.findViewById<LinearLayout>(ViewIds.llLoadTime).visibility = View.VISIBLE
                    owner.findViewById<TextView>(ViewIds.tvCarLoadTime).text = owner.orderDetail.recievedGoodsDateTime
                }
                if (owner.orderDetail.recievedDateTime != null && owner.orderDetail.subOrderStatus!! > 5) {
                    owner.findViewById<LinearLayout>(ViewIds.llUnloadTime).visibility = View.VISIBLE
                    owner.findViewById<TextView>(ViewIds.tvCarUnloadTime).text = owner.orderDetail.recievedDateTime
                }

                // At status 4 the actual load weight stays hidden even when the server sends one.
                // The row, the edit field and setLoadWeight are used only from status 5 on.
                if (owner.orderDetail.goodsWeightLoad != null) {
                    if (owner.orderDetail.subOrderStatus != null && owner.orderDetail.subOrderStatus == 4) {
                        owner.findViewById<LinearLayout>(ViewIds.llActualLoadWeight).visibility = View.GONE
                    } else {
                        owner.findViewById<LinearLayout>(ViewIds.llActualLoadWeight).visibility = View.VISIBLE
                        owner.findViewById<TextView>(ViewIds.tvActualLoadWeight).text = owner.orderDetail.goodsWeightLoad.toString()
                        owner.findViewById<EditText>(ViewIds.etActualWeight).setText(owner.orderDetail.goodsWeightLoad.toString())
                        owner.setLoadWeight(owner.orderDetail.goodsWeightLoad!!.toFloat())
                    }
                } else {
                    owner.findViewById<LinearLayout>(ViewIds.llActualLoadWeight).visibility = View.GONE
                }

                // The unloaded weight is hidden at statuses 4 and 5, and also when it is absent.
                // Otherwise it fills the row, etActualWeight and setUnloadWeight.
                if (owner.orderDetail.actualGoodsWeight != null) {
                    if (owner.orderDetail.subOrderStatus != null && owner.orderDetail.subOrderStatus == 4) {
                        owner.findViewById<LinearLayout>(ViewIds.llActualWeight).visibility = View.GONE
                    } else if (owner.orderDetail.subOrderStatus != null && owner.orderDetail.subOrderStatus == 5) {
                        owner.findViewById<LinearLayout>(ViewIds.llActualWeight).visibility = View.GONE
                    } else {
                        owner.findViewById<LinearLayout>(ViewIds.llActualWeight).visibility = View.VISIBLE
                        owner.findViewById<TextView>(ViewIds.tvActualWeight).text = owner.orderDetail.actualGoodsWeight.toString()
                        // This runs after the load-weight block and writes the same etActualWeight
                        // field. When both weights are present and the status is neither 4 nor 5,
                        // the unloaded weight is what stays in the field.
                        owner.findViewById<EditText>(ViewIds.etActualWeight).setText(owner.orderDetail.actualGoodsWeight.toString())
                        owner.setUnloadWeight(owner.orderDetail.actualGoodsWeight!!.toFloat())
                    }
                } else {
                    owner.findViewById<LinearLayout>(ViewIds.llActualWeight).visibility = View.GONE
                }

                owner.findViewById<TextView>(ViewIds.tvUnloadPoint).text = owner.orderDetail.receivedBusinessPoint
                owner.findViewById<TextView>(ViewIds.tvUnloadAddress).text = owner.orderDetail.consigneeAddress + CommonUtils.nullToEmpty(owner.orderDetail.consigneeAdditionalAddress)
                owner.findViewById<TextView>(ViewIds.tvReceiver).text = owner.orderDetail.consignee
                owner.findViewById<TextView>(ViewIds.tvReceiverTell).text = owner.orderDetail.consigneePhone
                owner.findViewById<TextView>(ViewIds.tvReceiveUnit).text = owner.orderDetail.consigneeCompanyName

                // At status 6 these labels are renamed, but the status switch below hides tvTips12
                // and tvTips22 anyway.
                if (owner.orderDetail.subOrderStatus != null && owner.orderDetail.subOrderStatus == 6) {
                    owner.findViewById<TextView>(ViewIds.tvTips12).text = "卸货单据照片"
                    owner.findViewById<TextView>(ViewIds.tvTips22).text = "电子签名"
                }

                // Outside status 4, ivImg02 starts out disabled. It is enabled again below only if
                // a load photo exists. At status 4 this code leaves its enabled state alone.
                if (owner.orderDetail.subOrderStatus == null || owner.orderDetail.subOrderStatus != 4) {
                    owner.findViewById<ImageView>(ViewIds.ivImg02).isEnabled = false
                    owner.findViewById<TextView>(ViewIds.tvTips022).text = "装车单据图片"
                }

                // These call listeners receive only the callback. They can reach the phone numbers
                // through owner.orderDetail.
                owner.findViewById<TextView>(ViewIds.tvSenderTell).setOnClickListener(CallConsignorClickListener(this))
                owner.findViewById<TextView>(ViewIds.tvReceiverTell).setOnClickListener(CallConsigneeClickListener(this))

                // The three photo listeners below all get this same holder, not separate copies.
                // It is already true before any of them is attached.
                val notNullPhoto = Ref.BooleanRef()
                notNullPhoto.element = false
                // The false written just above is overwritten before anything reads it.
                notNullPhoto.element = true

                // Unlike the load photo, the unload photo is shown whenever it exists, whatever
                // the status.
                if (owner.orderDetail.goodsUnLoadPhoto != null) {
                    Glide.with(owner).load(ImageLoader2.buildImageUrl(owner.orderDetail.goodsUnLoadPhoto)).into(owner.findViewById<ImageView>(ViewIds.ivImg1))
                    owner.findViewById<ImageView>(ViewIds.ivImg1).setEnabled(true);
                    owner.findViewById<ImageView>(ViewIds.ivImg1).setOnClickListener(UnloadPhotoViewerClickListener(this, notNullPhoto))
                    owner.setGoodsUnLoadImgUrl(owner.orderDetail.goodsUnLoadPhoto)
                    owner.setOriginalUnloadUrl(owner.orderDetail.goodsUnLoadPhoto.toString())
                }
                owner.orderDetail.goodsLoadPhoto?.let {
                    // The load photo is shown only outside status 4. That matches the status-4
                    // case of the final switch, which keeps the picture section hidden.
                    if (owner.orderDetail.subOrderStatus == null || owner.orderDetail.subOrderStatus != 4) {
                        Glide.with(owner)
                                .load(ImageLoader2.buildImageUrl(it))
                                .into(owner.findViewById<ImageView>(ViewIds.ivImg02))
                        owner.findViewById<TextView>(ViewIds.tvTips022).text = "装车单据图片"
                        owner.findViewById<ImageView>(ViewIds.ivImg02).setEnabled(true);
                        owner.findViewById<ImageView>(ViewIds.ivImg02).setOnClickListener(PhotoViewerClickListener(it, this, notNullPhoto))
                        owner.setGoodsLoadImgUrl(it)
                        owner.setOriginalLoadUrl(it)
                    }
                }
                owner.orderDetail.goodsAutograph?.let {
                    Glide.with(owner)
                            .load(ImageLoader2.buildImageUrl(it))
                            .into(owner.findViewById<ImageView>(ViewIds.ivImg2))
                    owner.findViewById<ImageView>(ViewIds.ivImg2).setEnabled(true);
                    owner.findViewById<ImageView>(ViewIds.ivImg2).setOnClickListener(ReceiptPhotoViewerClickListener(it, this, notNullPhoto))
                    owner.setSighImgUrl(it)
                    owner.setOriginalSignUrl(it)
                }

                // This switch reads orderStatus, not alterStatus. The action layout therefore
                // follows the sub-order status even while the "being changed" header is shown.
                when (owner.orderStatus) {
                    5 -> {
                        owner.findViewById<LinearLayout>(ViewIds.llLoadImageHeader).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(ViewIds.llnav).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(ViewIds.llPics).visibility = View.GONE
                        owner.findViewById<TextView>(ViewIds.tvGrab).visibility = View.VISIBLE
                        owner.findViewById<TextView>(ViewIds.tvGrab).text = "完成送货"
                        owner.findViewById<TextView>(ViewIds.tvActualLoadWeightReset).visibility = View.VISIBLE
                        // Status 5 attaches the Alt variant of the type-zero dialog listener.
                        // Status 6 attaches the plain one and also adds the type-one listener for
                        // the unload weight.
                        owner.findViewById<TextView>(ViewIds.tvActualLoadWeightReset).setOnClickListener(TypeZeroDialogAltClickListener(this))
                        // This fires whatever click listener tvGrab holds right now, while the
                        // screen is still being filled in. So reaching status 5 acts as if the
                        // button had been tapped. With no listener attached, nothing runs.
                        owner.findViewById<TextView>(ViewIds.tvGrab).performClick()
                    }
                    4 -> {
                        owner.findViewById<LinearLayout>(ViewIds.llLoadImageHeader).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(ViewIds.llnav).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(ViewIds.llPics).visibility = View.GONE
                        owner.findViewById<TextView>(ViewIds.tvGrab).visibility = View.VISIBLE
                        owner.findViewById<TextView>(ViewIds.tvGrab).text = "确认装货"
                        owner.findViewById<View>(ViewIds.ac10).visibility = View.VISIBLE
                        owner.findViewById<TextView>(ViewIds.ac30).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(ViewIds.ac40).visibility = View.VISIBLE
                        // At status 4, the load-weight input is prefilled with the planned weight,
                        // so an unchanged entry submits the planned amount.
                        owner.findViewById<EditText>(ViewIds.etActualWeight0).setText(owner.orderDetail.subGoodsWeight.toString())
                    }
                    6 -> {
                        owner.findViewById<LinearLayout>(ViewIds.llUnLoadImageHeader).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(ViewIds.llLoadImageHeader).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(ViewIds.llnav).visibility = View.GONE
                        owner.findViewById<LinearLayout>(ViewIds.llPics).visibility = View.VISIBLE
                        owner.findViewById<TextView>(ViewIds.tvGrab).visibility = View.VISIBLE
                        owner.findViewById<TextView>(ViewIds.tvGrab).text = "提交"

                        owner.findViewById<TextView>(ViewIds.tvTips12).visibility = View.GONE
                        owner.findViewById<TextView>(ViewIds.tvTips22).visibility = View.GONE
                        owner.findViewById<TextView>(ViewIds.tvTips022).visibility = View.GONE
                        owner.findViewById<TextView>(ViewIds.tvTips13).visibility = View.VISIBLE
                        owner.findViewById<TextView>(ViewIds.tvTips31).visibility = View.VISIBLE
                        owner.findViewById<TextView>(ViewIds.tvTips023).visibility = View.VISIBLE
                        owner.findViewById<TextView>(ViewIds.tvActualLoadWeightReset).visibility = View.VISIBLE
                        owner.findViewById<TextView>(ViewIds.tvActualUploadWeightReset).visibility = View.VISIBLE
                        owner.findViewById<TextView>(ViewIds.tvActualLoadWeightReset).setOnClickListener(TypeZeroDialogClickListener(this))
                        owner.findViewById<TextView>(ViewIds.tvActualUploadWeightReset).setOnClickListener(TypeOneDialogClickListener(this))
                    }
                    7 -> {
                        owner.findViewById<LinearLayout>(ViewIds.llUnLoadImageHeader).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(ViewIds.llLoadImageHeader).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(ViewIds.llnav).visibility = View.GONE
                        owner.findViewById<LinearLayout>(ViewIds.llPics).visibility = View.VISIBLE
                        // At status 7 the button text is set but the button stays hidden.
                        owner.findViewById<TextView>(ViewIds.tvGrab).visibility = View.GONE
                        owner.findViewById<TextView>(ViewIds.tvGrab).text = "提交"

                        owner.findViewById<TextView>(ViewIds.tvTips12).visibility = View.GONE
                        owner.findViewById<TextView>(ViewIds.tvTips22).visibility = View.GONE
                        owner.findViewById<TextView>(ViewIds.tvTips022).visibility = View.GONE
                        owner.findViewById<TextView>(ViewIds.tvTips13).visibility = View.VISIBLE
                        owner.findViewById<TextView>(ViewIds.tvTips31).visibility = View.VISIBLE
                        owner.findViewById<TextView>(ViewIds.tvTips023).visibility = View.VISIBLE
                    }
                    else -> {
                        owner.findViewById<LinearLayout>(ViewIds.llUnLoadImageHeader).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(ViewIds.llLoadImageHeader).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(ViewIds.llnav).visibility = View.GONE
                        owner.findViewById<LinearLayout>(ViewIds.llPics).visibility = View.VISIBLE
                        owner.findViewById<TextView>(ViewIds.tvGrab).visibility = View.GONE

                        owner.findViewById<TextView>(ViewIds.tvTips12).text = "卸货单据照片"
                        owner.findViewById<TextView>(ViewIds.tvTips22).text = "收货方电子签名"
                    }
                }
            } else {
                // A null response shows the empty-state text instead of the details.
                owner.findViewById<ScrollView>(ViewIds.scrollView).visibility = View.GONE
                owner.findViewById<TextView>(ViewIds.tvEmpty).visibility = View.VISIBLE

                owner.findViewById<TextView>(ViewIds.tvEmpty).text = owner.getString(R.string.no_data)
            }
        }
    }

}
