/*
 * Fills the chemical-order detail screen once the order request returns. OrderDetailCallback is an
 * HttpResultSubscriber whose onSuccess receives the parsed MainOrderResponseChem. It passes the
 * response and its first sub-order to the activity, then writes texts, colours, images and
 * visibility straight into the activity's views through findViewById. Most fields are read back
 * from activity.detail rather than from the response, so the bind and store calls must run first.
 * The sub-order status picks the header and which weight and time rows appear, while
 * activity.uiStatus picks the action button and photo sections; click listeners receive this
 * callback, and the photo listeners share one mutable flag.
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
import com.allevel.logistics.bean.MainOrderResponseChem
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.ImageLoader2
import kotlin.jvm.internal.Ref

/**
 * Holds the activity so that onSuccess and the listeners it creates, which are all given this
 * callback, can reach its views and setters.
 */
class OrderDetailCallback(val activity: OrderChemicalsDetailActivity) : HttpResultSubscriber<MainOrderResponseChem>() {
    /**
     * Called with the decoded response; a null response shows the empty view instead of the order,
     * and every other step below runs only for a non-null one.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onSuccess(d: MainOrderResponseChem?) {
        if (d != null) {
            // The order is bound before any view work, and the loading indicator is then hidden so
            // the scroll view replaces it.
            activity.bindOrder(d)
            activity.hideLoading()
            activity.findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE

            // rlGetCode and llgc1 are hidden on every successful load, whatever the status.
            activity.findViewById<RelativeLayout>(R.id.rlGetCode).visibility = View.GONE

            activity.findViewById<LinearLayout>(R.id.llgc1).visibility = View.GONE


            // ac1, llac2, ac3 and ac4 stay hidden for every status; ac10, ac30 and ac40 are hidden
            // here and shown again only in the uiStatus 4 branch further down.
            activity.findViewById<View>(R.id.ac1).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.llac2).visibility = View.GONE

            activity.findViewById<TextView>(R.id.ac3).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.ac4).visibility = View.GONE
            activity.findViewById<View>(R.id.ac10).visibility = View.GONE


            activity.findViewById<TextView>(R.id.ac30).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.ac40).visibility = View.GONE



            // Needs a non-null, non-empty subAndAddressVOList: the !! and [0] throw on null or an
            // empty list, and any sub-orders after the first are ignored.
            activity.bindSubOrder(d.subAndAddressVOList!![0])
            // From here on activity.detail is read instead of d; this file never assigns it, so it
            // must already hold the sub-order by this point. The !! here also means a null
            // subOrderStatus throws before any header is drawn.
            activity.storeSubOrderStatus(activity.detail.subOrderStatus!!)
            activity.storeOrderId(activity.detail.id)

            // Alteration display takes hasAlterLog, alterStatus and uiStatus together, so it runs
            // before the header chain, which checks alterStatus again.
            activity.showAlterState(d.hasAlterLog, d.alterStatus, activity.uiStatus)


            // Status header: a pending alteration takes precedence over the sub-order status
            if (d.alterStatus != null && d.alterStatus == 1) {//订单正在变更
                // Only this branch makes tvOrderStatusHint visible. Example: alterStatus 1 with
                // subOrderStatus 5 takes this branch, so the status-5 header is never drawn. A
                // status matching no branch, such as 8, leaves the header views as they were.
                activity.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_view_change)
                activity.findViewById<TextView>(R.id.tvOrderStatus).text = "变更中"
                activity.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#049dfb"))
                activity.findViewById<TextView>(R.id.tvOrderStatusHint).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvOrderStatusHint).text = "订单正在变更中暂时无法进行下一步操作"
                activity.findViewById<TextView>(R.id.tvOrderStatusHint).setTextColor(Color.parseColor("#ff1414"))
            } else if (activity.detail.subOrderStatus != null && activity.detail.subOrderStatus!! == 4) {
                // Statuses 4, 5, 6 and 7 show the server's stateName; 6 and 7 produce identical
                // headers with an empty hint.
                activity.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_wait_load)
                activity.findViewById<TextView>(R.id.tvOrderStatus).text = activity.detail.stateName
                activity.findViewById<TextView>(R.id.tvOrderStatusHint).text = "请尽快完成装货"
                activity.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
            } else if (activity.detail.subOrderStatus != null && activity.detail.subOrderStatus!! == 5) {
                activity.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_sending)
                activity.findViewById<TextView>(R.id.tvOrderStatus).text = activity.detail.stateName
                activity.findViewById<TextView>(R.id.tvOrderStatusHint).text = "正在赶往目的地"
                activity.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#049dfb"))
            } else if (activity.detail.subOrderStatus != null && activity.detail.subOrderStatus!! == 6) {
                activity.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_wait_ensure)
                activity.findViewById<TextView>(R.id.tvOrderStatus).text = activity.detail.stateName
                activity.findViewById<TextView>(R.id.tvOrderStatusHint).text = ""
                activity.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
            } else if (activity.detail.subOrderStatus != null && activity.detail.subOrderStatus!! == 7) {
                activity.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_wait_ensure)
                activity.findViewById<TextView>(R.id.tvOrderStatus).text = activity.detail.stateName
                activity.findViewById<TextView>(R.id.tvOrderStatusHint).text = ""
                activity.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#fc8f02"))
            } else if (activity.detail.subOrderStatus != null && activity.detail.subOrderStatus!! == 9) {
                // Statuses 9, 20 and 10 render the same fixed finished header in the same colour,
                // ignoring stateName.
                activity.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                activity.findViewById<TextView>(R.id.tvOrderStatus).text = "已完成"
                activity.findViewById<TextView>(R.id.tvOrderStatusHint).text = "订单已完成"
                activity.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
            } else if (activity.detail.subOrderStatus != null && activity.detail.subOrderStatus!! == 20) {
                activity.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                activity.findViewById<TextView>(R.id.tvOrderStatus).text = "已完成"
                activity.findViewById<TextView>(R.id.tvOrderStatusHint).text = "订单已完成"
                activity.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
            } else if (activity.detail.subOrderStatus != null && activity.detail.subOrderStatus!! == 10) {
                activity.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_finish)
                activity.findViewById<TextView>(R.id.tvOrderStatus).text = "已完成"
                activity.findViewById<TextView>(R.id.tvOrderStatusHint).text = "订单已完成"
                activity.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#1ad04d"))
            }

            // Contact name and phone come from the top-level response, not from the sub-order in
            // activity.detail.
            activity.findViewById<TextView>(R.id.tvSecondParty).text = d.contactName
            activity.findViewById<TextView>(R.id.tvSecondPartyTell).text = d.contactPhone



            // The chat and call listeners are given both this callback and the response d; the
            // alternative call listener is attached to the phone text itself.
            activity.findViewById<LinearLayout>(R.id.llSendMessageFirstParty).setOnClickListener(ChatContactClickListener(this, d))
            activity.findViewById<LinearLayout>(R.id.llMakeCallFirstParty).setOnClickListener(CallContactClickListener(this, d))
            activity.findViewById<TextView>(R.id.tvSecondPartyTell).setOnClickListener(CallContactAltClickListener(this, d))


            activity.findViewById<TextView>(R.id.tvGoodsName).text = d.generateGoodsName().toString()
            // Weight is always shown with a unit suffix, even when subGoodsWeight is null, since
            // string templates render null as text.
            activity.findViewById<TextView>(R.id.tvGoodsWeight).text = "${activity.detail.subGoodsWeight}吨"
            // Volume and count rows appear only for positive values. Example: a volume of 0 hides
            // llvolume, while 2.5 writes 2.5 with the cubic-metre suffix.
            if (activity.detail.subGoodsVolume != null && activity.detail.subGoodsVolume!!.toDouble() > 0) {
                activity.findViewById<TextView>(R.id.tvGoodsVolume).text = "${activity.detail.subGoodsVolume}m³"
            } else {
                activity.findViewById<LinearLayout>(R.id.llvolume).visibility = View.GONE
            }
            if (activity.detail.subGoodsCount != null && activity.detail.subGoodsCount!!.toDouble() > 0) {
                activity.findViewById<TextView>(R.id.tvGoodsNumber).text = "${activity.detail.subGoodsCount}件"
            } else {
                activity.findViewById<LinearLayout>(R.id.llcount).visibility = View.GONE
            }
            activity.findViewById<TextView>(R.id.tvLoadTime).text = activity.detail.startDateTime
            activity.findViewById<TextView>(R.id.tvLoadPoint).text = activity.detail.sendBusinessPoint

            // The extra address part goes through nullToEmpty, so a missing additional address
            // adds nothing to the main address.
            activity.findViewById<TextView>(R.id.tvLoadAddress).text = activity.detail.consignorAddress + CommonUtils.nullToEmpty(activity.detail.consignorAdditionalAddress)
            activity.findViewById<TextView>(R.id.tvSender).text = activity.detail.consignor
            activity.findViewById<TextView>(R.id.tvSenderTell).text = activity.detail.consignorPhone
            activity.findViewById<TextView>(R.id.tvDistance).text = "${activity.detail.distance} KM"

            activity.findViewById<TextView>(R.id.tvUponNumber).text = d.prevOrderNumber
            activity.findViewById<TextView>(R.id.tvUponSendUnit).text = d.prevOrderUnit
            activity.findViewById<TextView>(R.id.tvMark).text = activity.detail.remark
            activity.findViewById<TextView>(R.id.tvTaskNumber).text = activity.detail.subOrderNumber
            // When gmtCreate is null, tvCreateTime keeps whatever text the layout or an earlier
            // bind left.
            if (null != activity.detail.gmtCreate) {
                activity.findViewById<TextView>(R.id.tvCreateTime).text = activity.detail.gmtCreate
            }
            if (null != activity.detail.recievedOrderDateTime) {
                // These time rows are only ever made visible here, never hidden, so a null
                // timestamp leaves the row in its layout state.
                activity.findViewById<LinearLayout>(R.id.llAcceptTime).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvAcceptTime).text = activity.detail.recievedOrderDateTime
            }

            // The load time needs status above 4 and the unload time above 5. The !! throws if
            // subOrderStatus is null and the timestamp is present.
            if (null != activity.detail.recievedGoodsDateTime && activity.detail.subOrderStatus!! > 4) {
                activity.findViewById<LinearLayout>(R.id.llLoadTime).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvCarLoadTime).text = activity.detail.recievedGoodsDateTime
            }

            if (null != activity.detail.recievedDateTime && activity.detail.subOrderStatus!! > 5) {
                activity.findViewById<LinearLayout>(R.id.llUnloadTime).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvCarUnloadTime).text = activity.detail.recievedDateTime
            }

            // The loaded weight is shown for any status except 4 and is also stored on the
            // activity as a Float.
            if (null != activity.detail.goodsWeightLoad && activity.detail.subOrderStatus != 4) {
                activity.findViewById<LinearLayout>(R.id.llActualLoadWeight).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvActualLoadWeight).text = activity.detail.goodsWeightLoad!!.toString()
                // Both weight blocks write etActualWeight. The actual weight block runs second, so
                // it wins when both apply. Example: status 6 with both weights present leaves
                // etActualWeight holding actualGoodsWeight.
                activity.findViewById<EditText>(R.id.etActualWeight).setText(activity.detail.goodsWeightLoad!!.toString())

                activity.setActualLoadWeight(activity.detail.goodsWeightLoad!!.toFloat())
            } else {
                activity.findViewById<LinearLayout>(R.id.llActualLoadWeight).visibility = View.GONE
            }


            // The actual delivered weight is hidden for statuses 4 and 5, so it appears only for
            // later statuses that have a value.
            if (null != activity.detail.actualGoodsWeight && activity.detail.subOrderStatus != 4 && activity.detail.subOrderStatus != 5) {
                activity.findViewById<LinearLayout>(R.id.llActualWeight).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvActualWeight).text = activity.detail.actualGoodsWeight!!.toString()
                activity.findViewById<EditText>(R.id.etActualWeight).setText(activity.detail.actualGoodsWeight.toString())
                activity.setActualWeight(activity.detail.actualGoodsWeight!!.toFloat())
            } else {
                activity.findViewById<LinearLayout>(R.id.llActualWeight).visibility = View.GONE
            }

            activity.findViewById<TextView>(R.id.tvUnloadPoint).text = activity.detail.receivedBusinessPoint
            activity.findViewById<TextView>(R.id.tvUnloadAddress).text = activity.detail.consigneeAddress + CommonUtils.nullToEmpty(activity.detail.consigneeAdditionalAddress)
            activity.findViewById<TextView>(R.id.tvReceiver).text = activity.detail.consignee
            activity.findViewById<TextView>(R.id.tvReceiverTell).text = activity.detail.consigneePhone
            activity.findViewById<TextView>(R.id.tvReceiveUnit).text = activity.detail.consigneeCompanyName

            // The status-6 relabelling of tvTips12 and tvTips22 has no visible effect when
            // uiStatus is also 6, because that branch hides both views.
            if (null != activity.detail.subOrderStatus && activity.detail.subOrderStatus == 6) {
                activity.findViewById<TextView>(R.id.tvTips12).text = "卸货单据照片"
                activity.findViewById<TextView>(R.id.tvTips22).text = "电子签名"
            }
            // ivImg02 is disabled unless the status is exactly 4; the load-photo block below
            // re-enables it when a photo exists and the status is not 4.
            if (null == activity.detail.subOrderStatus || activity.detail.subOrderStatus != 4) {
                activity.findViewById<ImageView>(R.id.ivImg02).isEnabled = false
                activity.findViewById<TextView>(R.id.tvTips022).text = "装车单据图片"
            }
            // The consignor and consignee call listeners get only the callback, so they take the
            // phone numbers from the activity.
            activity.findViewById<TextView>(R.id.tvSenderTell).setOnClickListener(CallConsignorClickListener(this))
            activity.findViewById<TextView>(R.id.tvReceiverTell).setOnClickListener(CallConsigneeClickListener(this))

            // Shared flag handed to the photo click listeners
            val isInitial = Ref.BooleanRef()
            // One BooleanRef box is passed to all three photo listeners, so a change made through
            // one listener is seen by the others. It is true when the listeners are attached.
            isInitial.element = false
            isInitial.element = true
                if (null != activity.detail.goodsUnLoadPhoto) {
                    // Each present photo is loaded with Glide from the URL built by ImageLoader2,
                    // its ImageView is enabled and given a viewer listener, and the raw value is
                    // stored on the activity twice, through the photo setter and the URL setter.
                    Glide.with(activity).load(ImageLoader2.buildImageUrl(activity.detail.goodsUnLoadPhoto)).into(activity.findViewById<ImageView>(R.id.ivImg1))
                    activity.findViewById<ImageView>(R.id.ivImg1).isEnabled = true
                    activity.findViewById<ImageView>(R.id.ivImg1).setOnClickListener(GoodsUnloadPhotoClickListener(this, isInitial))
                    activity.setUnloadPhoto(activity.detail.goodsUnLoadPhoto)
                      // Unlike the load photo and the signature, the unload photo value is passed
                      // to the URL setter through toString.
                      activity.setUnloadPhotoUrl(activity.detail.goodsUnLoadPhoto.toString())
                }

                val goodsLoadPhoto = activity.detail.goodsLoadPhoto
                // The load photo is skipped entirely at status 4, even when present, matching the
                // disabling of ivImg02 above.
                if (null != goodsLoadPhoto && activity.detail.subOrderStatus != 4) {
                    val url = ImageLoader2.buildImageUrl(goodsLoadPhoto)
                    Glide.with(activity).load(url).into(activity.findViewById<ImageView>(R.id.ivImg02))
                    activity.findViewById<TextView>(R.id.tvTips022).text = "装车单据图片"
                    activity.findViewById<ImageView>(R.id.ivImg02).isEnabled = true
                    activity.findViewById<ImageView>(R.id.ivImg02).setOnClickListener(PhotoViewerClickListener(goodsLoadPhoto, this, isInitial))
                    activity.setLoadPhoto(goodsLoadPhoto)
                    activity.setLoadPhotoUrl(goodsLoadPhoto)
                }

                val goodsAutograph = activity.detail.goodsAutograph
                // The signature image goes into ivImg2 with its own viewer listener; its presence
                // does not depend on the status.
                if (null != goodsAutograph) {
                    Glide.with(activity).load(ImageLoader2.buildImageUrl(goodsAutograph)).into(activity.findViewById<ImageView>(R.id.ivImg2))
                    activity.findViewById<ImageView>(R.id.ivImg2).isEnabled = true
                    activity.findViewById<ImageView>(R.id.ivImg2).setOnClickListener(UnloadPhotoViewerClickListener(goodsAutograph, this, isInitial))
                    activity.setSignPhoto(goodsAutograph)
                    activity.setSignPhotoUrl(goodsAutograph)
                }

            // The action area is driven by activity.uiStatus, which this callback reads but never
            // sets, so it may differ from subOrderStatus.
            when (activity.uiStatus) {
                4 -> {
                    // At uiStatus 4 navigation is shown and the photo grid hidden. The ac10, ac30
                    // and ac40 rows hidden at the top are revealed, and etActualWeight0 is
                    // prefilled with the planned subGoodsWeight.
                    activity.findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.llnav).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.llPics).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tvGrab).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tvGrab).text = "确认装货"

                    activity.findViewById<View>(R.id.ac10).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.ac30).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.ac40).visibility = View.VISIBLE
                    activity.findViewById<EditText>(R.id.etActualWeight0).setText(activity.detail.subGoodsWeight.toString())
                }
                5 -> {
                    activity.findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.llnav).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.llPics).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tvGrab).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tvGrab).text = "完成送货"

                    // At uiStatus 5 the load-weight reset uses the Alt dialog listener.
                    // performClick then runs tvGrab's current click listener at once, on every
                    // successful load in this state.
                    activity.findViewById<TextView>(R.id.tvActualLoadWeightReset).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tvActualLoadWeightReset).setOnClickListener(ShowOrderDialogAltClickListener(this))
                    activity.findViewById<TextView>(R.id.tvGrab).performClick()


                }
                6 -> {
                    // At uiStatus 6 both image headers and the photo grid are shown and navigation
                    // is hidden. tvGrab becomes the submit button, and the Tips labels are swapped
                    // for their alternate set.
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


                    // The load and unload weight resets open different dialog listeners, one for
                    // each weight.
                    activity.findViewById<TextView>(R.id.tvActualLoadWeightReset).setOnClickListener(ShowOrderDialogClickListener(this))
                    activity.findViewById<TextView>(R.id.tvActualUploadWeightReset).setOnClickListener(ShowOrderDialogTypeOneClickListener(this))
                }
                7 -> {
                    // uiStatus 7 lays out the same photo view as 6, but hides tvGrab, gives the
                    // reset labels no listeners, and leaves their visibility untouched.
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
                    // Any other uiStatus shows the photo view with no action button and relabels
                    // tvTips12 and tvTips22 for unload documents and the receiver's signature.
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
            // A null response hides the order details and shows the no_data string in tvEmpty.
            activity.findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tvEmpty).text = activity.getString(R.string.no_data)
        }
    }
}
