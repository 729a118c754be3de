/*
 * Shows one chemical-transport sub-order to a driver and walks it through loading, unloading with
 * signature, and later corrections. initListener fetches the detail by the order number extra. The
 * public accessors below are how the stage, the saved weights and photo URLs and, through
 * bindOrder, the click listeners get set. Every photo follows one pipeline: pickImage or the
 * signature screen returns a path to onActivityResult, compressImage shrinks it, and
 * uploadBillImage or uploadTrackedImage stores the returned file name in a URL field. submit then
 * picks by stage which request to send, and uploadingCount with submitWhenUploaded let a signature
 * submit wait for uploads still running.
 */
package com.allevel.logistics.ui.order

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.allevel.logistics.App
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.DriverOrderDetailChem
import com.allevel.logistics.bean.FileResponse
import com.allevel.logistics.bean.ImageUrl
import com.allevel.logistics.bean.MainOrderResponseChem
import com.allevel.logistics.bean.ModifyAppOrderReqVO
import com.allevel.logistics.bean.OrderDeliverGoodsImageVO
import com.allevel.logistics.bean.OrderDeliverGoodsVo
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.ui.error.ChemicalsAddErrorActivity
import com.allevel.logistics.ui.error.ChemicalsViewChangeActivity
import com.allevel.logistics.ui.error.ChemicalsViewErrorActivity
import com.allevel.logistics.ui.msg.MessageHomeActivity
import com.allevel.logistics.ui.share.ShareDialogFragment
import com.allevel.logistics.utils.BottomSheetHelper
import com.allevel.logistics.utils.DisplayUtils
import com.allevel.logistics.utils.GifSizeFilter
import com.allevel.logistics.utils.LoadingDialog
import com.allevel.logistics.utils.Logger
import com.allevel.logistics.utils.MapNavigator
import com.allevel.logistics.utils.PrefsUtils
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import com.allevel.logistics.widget.SimpleDialogFragment
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * CheckResult is suppressed because several Rx subscribe calls here drop the returned Disposable,
 * for example in pickImage and compressImage.
 */
@SuppressLint("CheckResult")
class OrderChemicalsDetailActivity : BaseActivity2(), SimpleDialogFragment.OnWeight {
    private var loadImageUrlLocal: String? = null
    /**
     * Set by a requestCodeLoad result; its compressed copy goes to uploadBillImage as type 1.
     */
    private var loadImagePath: String? = null
    /**
     * Path picked for ivImg02 through requestCodeUnload; a stage 4 submit requires it, and its
     * upload as type 2 fills goodsBillUrl.
     */
    private var unloadImagePath: String? = null
    /**
     * Path picked for ivImg1 through requestCodeGoods; a stage 5 submit requires it, and its
     * tracked upload as type 3 fills unloadImageUrl.
     */
    private var goodsPhotoPath: String? = null
    /**
     * Path returned by SignActivity under the "path" extra; a stage 5 submit requires it, and its
     * tracked upload as type 0 fills receiverSignUrl and signImageUrl.
     */
    private var signImagePath: String? = null
    /**
     * Server file name from a type 3 upload; submitSign sends it and refuses to run while it is
     * null.
     */
    private var unloadImageUrl: String? = null
    /**
     * Holds the same name as unloadImageUrl and is compared against unloadImageUrlSaved in
     * submitOrder to decide whether to send it.
     */
    private var unloadImageUrlRemote: String? = null
    private var signImageUrl: String? = null
    /**
     * Server file name of the signature upload; submitSign requires it.
     */
    private var receiverSignUrl: String? = null
    private var unloadBillUrl: String? = null
    /**
     * Set by a type 2 upload; submitGoodsLoad refuses to run while it is null.
     */
    private var goodsBillUrl: String? = null
    /**
     * Current load-photo URL, set by setLoadPhoto or by a type 2 upload, and diffed against
     * loadImageUrlSaved in submitOrder.
     */
    private var loadImageUrlRemote: String? = null

    /**
     * Sub-order status used as a step number. It stays 1 until storeSubOrderStatus runs, and
     * submit acts only on 4, 5, 6 and 7.
     */
    private var stage = 1
    private var orderDetail: MainOrderResponseChem? = null
    /**
     * Baseline weights from the loaded order. In its diff mode, submitOrder sends a weight only
     * when the parsed TextView value differs from the baseline. A null baseline never equals the
     * parsed float, so in that case the weight is sent.
     */
    private var goodsWeightLoadSaved: Float? = null
    private var goodsWeightUnloadSaved: Float? = null
    /**
     * Starts as an empty instance so that listeners and submit can read it before bindSubOrder
     * replaces it; fields read with !! throw until real data arrives.
     */
    var driverOrderDetail: DriverOrderDetailChem = DriverOrderDetailChem()

    /**
     * These start as an empty string rather than null. Until the Url setters run, any current URL,
     * including null, counts as changed in submitOrder.
     */
    private var loadImageUrlSaved: String? = ""
    private var unloadImageUrlSaved: String? = ""
    private var signImageUrlSaved: String? = ""

    /**
     * Callback from the weight dialog. Type 0 is the loaded weight and type 1 the unloaded weight;
     * other types are ignored.
     */
    override fun onWeightInput(weight: String, type: Int) {
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.tvActualLoadWeight).text = weight
                // In stage 5 a new loaded weight is sent at once as the only field, and a
                // successful send closes the screen.
                if (stage == 5) {
                    submitOrder(weight, null)
                }
            }
            // The unloaded weight is only displayed here; it is sent later by submitOrder or read
            // from etActualWeight by submitSign.
            1 -> {
                findViewById<TextView>(R.id.tvActualWeight).text = weight
            }
        }
    }

    /**
     * onActivityResult dispatches on these values, so they must stay distinct. Code 106 returns a
     * signature path extra, and the other three return a Matisse selection.
     */
    private val requestCodeSign = 106
    private val requestCodeLoad = 111
    private val requestCodeUnload = 112
    private val requestCodeGoods = 113

    companion object {
        /**
         * Either extra may be null; without orderNumber, initListener returns before loading
         * anything.
         */
        fun start(ctx: Context, orderNumber: String?, orderId: String?) {
            ctx.startActivity(Intent(ctx, OrderChemicalsDetailActivity::class.java).putExtra("orderNumber", orderNumber).putExtra("orderId",orderId))
        }

        // The photo listeners open the viewer with these request codes: load bill, signature,
        // goods photo.
        fun photoPicKey(a: OrderChemicalsDetailActivity) = a.requestCodeUnload
        /**
         * photoPicKey returns 112 (the ivImg02 picker), this returns 106 (signature) and
         * goodsPicKey returns 113 (the ivImg1 picker); onActivityResult decides what each result
         * becomes.
         */
        fun unloadPicKey(a: OrderChemicalsDetailActivity) = a.requestCodeSign
        fun goodsPicKey(a: OrderChemicalsDetailActivity) = a.requestCodeGoods
    }

    // OrderDetailCallback fills the screen through these; its listeners read the sub-order as order.
    val detail: DriverOrderDetailChem get() = driverOrderDetail
    val order: DriverOrderDetailChem get() = driverOrderDetail
    val uiStatus: Int get() = stage
    /**
     * The order must be stored before binding because bindClickListeners reads its alterStatus;
     * calling this again re-runs the binding against the new order.
     */
    fun bindOrder(order: MainOrderResponseChem) { orderDetail = order; bindClickListeners() }
    fun hideLoading() = LoadingDialog.dismissAll()
    fun bindSubOrder(detail: DriverOrderDetailChem) { driverOrderDetail = detail }
    /**
     * Changes which branch submit and onWeightInput take; nothing is re-rendered here.
     */
    fun storeSubOrderStatus(status: Int) { stage = status }
    /**
     * An orderId from the intent wins; the detail's id is used only when the extra was missing or
     * empty.
     */
    fun storeOrderId(id: String?) { if (orderId.isNullOrEmpty()) orderId = id }
    /**
     * Only records the values for the operation button; the popup itself is built on tap.
     */
    fun showAlterState(hasAlterLog: Boolean?, alterStatus: Int?, status: Int) = bindOperationButton(hasAlterLog, alterStatus, status)
    fun setActualLoadWeight(weight: Float?) { goodsWeightLoadSaved = weight }
    fun setActualWeight(weight: Float?) { goodsWeightUnloadSaved = weight }
    /**
     * Each photo has a pair of setters: the plain one holds the current URL and the Url one holds
     * the loaded baseline. submitOrder sends the field only when the two differ.
     */
    fun setLoadPhoto(url: String?) { loadImageUrlRemote = url }
    fun setLoadPhotoUrl(url: String?) { loadImageUrlSaved = url }
    fun setUnloadPhoto(url: String?) { unloadImageUrlRemote = url }
    fun setUnloadPhotoUrl(url: String?) { unloadImageUrlSaved = url }
    fun setSignPhoto(url: String?) { signImageUrl = url }
    fun setSignPhotoUrl(url: String?) { signImageUrlSaved = url }

    override fun getLayoutRes(): Int {
        return R.layout.activity_order_detail
    }

    override fun getTitleRes(): Int {
        return R.string.order_detail
    }

    private var orderId: String? = null

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun initData() {
    }

    /**
     * Sizes the three photo slots to half the screen width minus 26dp, at a 323:226
     * width-to-height ratio, then reads the order id extra and hides the first-party contact row.
     */
    override fun initView() {
        //适配高宽问题
        val imageIcWidth: Int = (resources.displayMetrics.widthPixels.div(2) - DisplayUtils.dp2px(this, 26f))
        // With a 1080px screen and 26dp taken as 78px, the width is 540 − 78 = 462 and the height
        // is 226 × 462 / 323 = 323 after integer division. Only the height is applied; widths come
        // from the layout.
        val imageIcHeight: Int = (226 * imageIcWidth / 323)
        findViewById<ImageView>(R.id.ivImg1).layoutParams.height = imageIcHeight
        // Reassigning the params object makes the view request a new layout with the changed
        // height.
        findViewById<ImageView>(R.id.ivImg1).layoutParams = findViewById<ImageView>(R.id.ivImg1).layoutParams
        // The other two slots take the same params object, so they get the same height.
        findViewById<ImageView>(R.id.ivImg2).layoutParams = findViewById<ImageView>(R.id.ivImg1).layoutParams
        findViewById<ImageView>(R.id.ivImg02).layoutParams = findViewById<ImageView>(R.id.ivImg1).layoutParams

        // Read here so that submit, the popup entries and the code request have the id even before
        // storeOrderId runs.
        orderId = intent.getStringExtra("orderId")
        //屏蔽与甲方通话
        findViewById<LinearLayout>(R.id.llSendMessageFirstParty).visibility = View.GONE
        findViewById<View>(R.id.v_line).visibility = View.GONE
    }

    /**
     * Builds a fresh popup on each tap from the values that bindOperationButton captured. The
     * change-log entry is shown only for an alteration notice or errorStatus 1, and the add-error
     * entry is hidden once logisticsStatus reaches 7. The error, change and share entries pass
     * orderId on to their screens.
     */
    private fun showOperationPopup(fromLoadImgAlterNotify: Boolean?, errorStatus: Int?, logisticsStatus: Int) {
        val contentView = LayoutInflater.from(this).inflate(R.layout.error_operation_popup_window, null)
        val popupWindow = PopupWindow(
                contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true)
        val llMessage = contentView.findViewById<LinearLayout>(R.id.llMessage)
        val llViewChange = contentView.findViewById<LinearLayout>(R.id.llViewChange)
        val mView = contentView.findViewById<View>(R.id.tv_unread_msg)
        val llAddError = contentView.findViewById<LinearLayout>(R.id.llAddError)
        val llViewError = contentView.findViewById<LinearLayout>(R.id.llViewError)
        val llShare = contentView.findViewById<LinearLayout>(R.id.llShare)
        // Otherwise this entry keeps the visibility set by the layout. Unlike the other entries,
        // tapping it does not dismiss the popup.
        if (fromLoadImgAlterNotify == true || errorStatus == 1) {
            llViewChange.visibility = View.VISIBLE
            llViewChange.setOnClickListener {
                startActivity(Intent(this, ChemicalsViewChangeActivity::class.java).putExtra("orderId", orderId))
            }
        }

        if (logisticsStatus >= 7) {
            llAddError.visibility = View.GONE
        }

        llAddError.setOnClickListener {
            popupWindow.dismiss()
            startActivity(Intent(this, ChemicalsAddErrorActivity::class.java).putExtra("orderId", orderId))
        }

        llMessage.setOnClickListener {
            popupWindow.dismiss()
            MessageHomeActivity.start(this)
        }

        // The unread dot is shown only when the stored string is exactly "true"; any other value
        // hides it.
        if (PrefsUtils.get(App.getInstance()).getString("HAS_SYS_MSG") == "true") {
            mView.visibility = View.VISIBLE
        } else {
            mView.visibility = View.GONE
        }

        llViewError.setOnClickListener {
            popupWindow.dismiss()
            startActivity(Intent(this, ChemicalsViewErrorActivity::class.java).putExtra("orderId", orderId)
                    .putExtra("orderNo", driverOrderDetail.subOrderNumber)
                    .putExtra("type", 1))
        }
        // The share dialog receives the order id under the "id" argument.
        llShare.setOnClickListener {
            popupWindow.dismiss()
            val orderIds = orderId
            val fragment = ShareDialogFragment()
            val bundle = Bundle()
            bundle.putString("id", orderIds)
            fragment.arguments = bundle
            fragment.show(fragmentManager, "dialogFragment")

        }
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.showAsDropDown(findViewById<View>(R.id.ivOperation))
    }


    override fun initListener() {

        // With no order number, nothing is requested and the screen stays as laid out.
        val orderNumber = intent.getStringExtra("orderNumber") ?: return

        UserApiClient.holder.api
                .getChemOrderDetail(orderNumber)
                .compose(RxTransformers.applyLoading(disposables, this))
                .subscribe(OrderDetailCallback(this), object : ErrorSubscriber<Throwable>() {
                    // A failed load replaces the detail with a retry message. Tapping the message
                    // calls initListener again, which re-reads the extra and repeats the request.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
                        findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvEmpty).text = getString(R.string.error_request_retry)
                        findViewById<TextView>(R.id.tvEmpty).setOnClickListener {
                            initListener()
                        }


                    }
                })


    }




    /**
     * The popup values are captured now, so a later status change appears only after this is
     * called again.
     */
    private fun bindOperationButton(fromLoadImgAlterNotify: Boolean?, errorStatus: Int?, logisticsStatus: Int){
        findViewById<ImageView>(R.id.ivOperation).setOnClickListener {
            showOperationPopup(fromLoadImgAlterNotify,errorStatus,logisticsStatus)
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    fun bindClickListeners() {
        // A null alterStatus takes the else branch like any non-zero value, so no action listeners
        // are attached in that case.
        val alterStatus = orderDetail?.alterStatus
        if (alterStatus == 0){

            findViewById<ImageView>(R.id.ivImg2).setOnClickListener {
                 SignActivity.start(this, requestCodeSign)
            }

            findViewById<ImageView>(R.id.ivImg1).setOnClickListener {
                pickImage(requestCodeGoods)
            }

            findViewById<ImageView>(R.id.ivImg02).setOnClickListener {
                pickImage(requestCodeUnload)
            }

            findViewById<TextView>(R.id.tvGrab).setOnClickListener {
                submit()
            }
            // Offers the installed map apps. The chosen label picks Baidu or Amap navigation, and
            // any other label does nothing.
            findViewById<LinearLayout>(R.id.llnav).setOnClickListener {
                if (MapNavigator.listNavigationApps().isNotEmpty()) {
                    BottomSheetHelper.showItemSheet(this, MapNavigator.listNavigationApps(),
                            object : BottomSheetHelper.OnItemClickListener {
                                override fun onItemSelected(position: Int, item: String) {
                                    when {
                                        item.contains("百度") -> {
                                            // The destination is the consignee unless
                                            // subOrderStatus is exactly 4, in which case it is the
                                            // consignor. Null coordinates or a null address throw
                                            // at !!, and the address is passed for both text
                                            // parameters.
                                            if (driverOrderDetail.subOrderStatus== null||driverOrderDetail.subOrderStatus != 4) {
                                                MapNavigator.navigateWithBaidu(
                                                        this@OrderChemicalsDetailActivity,
                                                        driverOrderDetail.consigneeLatitude!!.toDouble(),
                                                        driverOrderDetail.consigneeLongitude!!.toDouble(),
                                                        driverOrderDetail.consigneeAddress!!,
                                                        driverOrderDetail.consigneeAddress!!
                                                )
                                            } else {
                                                MapNavigator.navigateWithBaidu(
                                                        this@OrderChemicalsDetailActivity,
                                                        driverOrderDetail.consignorLatitude!!.toDouble(),
                                                        driverOrderDetail.consignorLongitude!!.toDouble(),
                                                        driverOrderDetail.consignorAddress!!,
                                                        driverOrderDetail.consignorAddress!!
                                                )
                                            }
                                        }
                                        item.contains("高德") -> {
                                            if (driverOrderDetail.subOrderStatus== null||driverOrderDetail.subOrderStatus != 4) {
                                                MapNavigator.navigateWithAmap(
                                                        this@OrderChemicalsDetailActivity,
                                                        driverOrderDetail.consigneeLatitude!!.toDouble(),
                                                        driverOrderDetail.consigneeLongitude!!.toDouble(),
                                                        driverOrderDetail.consigneeAddress!!,
                                                        driverOrderDetail.consigneeAddress!!
                                                )
                                            } else {
                                                MapNavigator.navigateWithAmap(
                                                        this@OrderChemicalsDetailActivity,
                                                        driverOrderDetail.consignorLatitude!!.toDouble(),
                                                        driverOrderDetail.consignorLongitude!!.toDouble(),
                                                        driverOrderDetail.consignorAddress!!,
                                                        driverOrderDetail.consignorAddress!!
                                                )
                                            }
                                        }

                                    }
                                }
                            })
                } else {
                    ToastUtils.instance.showText("您的设备没有安装地图应用")
                }
            }

            findViewById<TextView>(R.id.tvGetCode).setOnClickListener {
                // orderId!! throws if neither the intent nor storeOrderId supplied an id.
                UserApiClient.holder.api.chemSendReceiptCode(orderId!!)
                        .compose(RxTransformers.applyLoading(disposables, this))
                        .subscribe(object : HttpResultSubscriber<String>() {
                            // The countdown emits 61 ticks, 0 through 60, one per second starting
                            // at once. The label shows 60 − tick, so it counts 60 down to 0
                            // seconds, then completion restores the text and re-enables the
                            // button. Adding it to disposables ties it to the activity's cleanup.
                            override fun onSuccess(response: String?) {
                                ToastUtils.instance.showText("获取成功！")
                                // countdown before the code can be requested again
                                disposables.add(
                                        Observable
                                                .interval(0, 1, TimeUnit.SECONDS)
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .take(61)
                                                .subscribe({
                                                    findViewById<TextView>(R.id.tvGetCode).isEnabled = false
                                                    findViewById<TextView>(R.id.tvGetCode).text = "${60 - it}秒"
                                                }, NoOpErrorConsumer, Action {
                                                    findViewById<TextView>(R.id.tvGetCode).text = "重新获取"
                                                    findViewById<TextView>(R.id.tvGetCode).isEnabled = true
                                                })
                                )
                            }
                        }, object : ErrorSubscriber<Throwable>() {
                            // A failed code request reloads the whole order detail rather than
                            // only reporting the error.
                            override fun onError(e: Throwable) {
                                initListener()
                            }
                        })
            }

        }else{
            // Only the look changes here; tvGrab gets no listener in this branch.
            findViewById<TextView>(R.id.tvGrab).background = resources.getDrawable(R.drawable.bg_btn_disable)
        }
    }

    /**
     * Entry point for the main button, with the action chosen by stage. Stage 4 submits the loaded
     * weight and bill photo. Stage 5 takes two taps: the first reveals the unload section, the
     * second validates and signs. Stages 6 and 7 send corrections through submitOrder, and any
     * other stage does nothing.
     */
    private fun submit() {
        if (orderId.isNullOrEmpty() || orderDetail == null) {
            return
        }

        if (stage == 4) {
            if (findViewById<EditText>(R.id.etActualWeight0).text.isEmpty()) {
                ToastUtils.instance.showText("请填写实际装货量")
                return
            }
            // unloadImagePath is the ivImg02 pick. Only the local path is checked here; the
            // uploaded name is checked in submitGoodsLoad.
            if (unloadImagePath.isNullOrEmpty()) {
                ToastUtils.instance.showText("请上传装车单据图片")
                return
            }
            submitGoodsLoad()
            return
        } else if (stage == 5) {
            // The button label doubles as the step flag. The first tap switches it to submit1 and
            // reveals the unload widgets, so only the second tap reaches the checks below.
            if (findViewById<TextView>(R.id.tvGrab).text.toString() != getString(R.string.submit1)) {
                findViewById<TextView>(R.id.tvGrab).text = getString(R.string.submit1)
                findViewById<LinearLayout>(R.id.llnav).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llUnLoadImageHeader).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llPics).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvGrab).visibility = View.VISIBLE
                // With a null isReceiptCode, the code widgets keep their current visibility.
                driverOrderDetail.isReceiptCode?.let {
                    findViewById<RelativeLayout>(R.id.rlGetCode).visibility = if (it) View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.gc1).visibility = if (it) View.VISIBLE else View.GONE
                    findViewById<View>(R.id.ac1).visibility = if (it) View.VISIBLE else View.GONE
                }
                findViewById<TextView>(R.id.ac2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.ac3).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ac4).visibility = View.VISIBLE
                ToastUtils.instance.showText("请进行货物拍照并签字")
                return
            }
        }

        if (stage == 5) {
            if (goodsPhotoPath.isNullOrEmpty()) {
                ToastUtils.instance.showText("请上传货物照片")
                return
            }

            if (signImagePath.isNullOrEmpty()) {
                ToastUtils.instance.showText("请上传签名")
                return
            }

            // The code is required only when isReceiptCode is true; null and false both skip the
            // check.
            if (driverOrderDetail.isReceiptCode != null) {
                if (driverOrderDetail.isReceiptCode == true) {
                    if (findViewById<EditText>(R.id.etCode).text.isNullOrBlank()) {
                        ToastUtils.instance.showText("请输入验证码")
                        return
                    }
                }
            }

            // Uploads still running defer the submit: with the flag set, the last tracked upload
            // to finish calls submitSign itself.
            if (uploadingCount > 0) {
                ToastUtils.instance.showText("正在上传图片，请稍候...")
                LoadingDialog.show(this)
                submitWhenUploaded = true
                return
            }

            submitSign()
        }

        // Stages 6 and 7 run no checks; the diff mode of submitOrder sends whatever was edited.
        if(stage == 6 || stage == 7){
            submitOrder(null, null)
        }
    }


    /**
     * Works in three modes chosen by its arguments. With both null, it diffs every field against
     * the loaded baselines and sends only the changes. With a weight, it sends just
     * goodsWeightLoad; otherwise it sends the image as goodsLoadImgUrl. orderSubId is set in every
     * mode, and success closes the screen.
     */
    private fun submitOrder(weight:String?,image: String?) {
        val vo = ModifyAppOrderReqVO()
        val tvLoadedWeight = findViewById<TextView>(R.id.tvActualLoadWeight)
        // An empty label counts as 0. Otherwise the ton suffix "吨" is stripped, and text that is
        // still not a number throws NumberFormatException. Both weights are parsed in every mode.
        // For example, "13吨" becomes 13f, which is sent if the saved load weight was 12.5.
        val actualLoadWeight = if (tvLoadedWeight.text.isEmpty()) {
            0f
        } else {
            tvLoadedWeight.text.toString().replace("吨", "").toFloat()
        }

        val tvUnloadWeight = findViewById<TextView>(R.id.tvActualWeight)
        val actualUnloadWeight = if (tvUnloadWeight.text.isEmpty()) {
            0f
        } else {
            tvUnloadWeight.text.toString().replace("吨", "").toFloat()
        }

        if(weight == null && image == null) {
            if (loadImageUrlSaved != loadImageUrlRemote) {
                vo.goodsLoadImgUrl = loadImageUrlRemote
            }
            if (unloadImageUrlSaved != unloadImageUrlRemote) {
                vo.goodsUnLoadImgUrl = unloadImageUrlRemote
            }
            if (signImageUrlSaved != signImageUrl) {
                vo.sighImgUrl = signImageUrl
            }

            if (goodsWeightLoadSaved != actualLoadWeight) {
                vo.goodsWeightLoad = actualLoadWeight
            }

            if (goodsWeightUnloadSaved != actualUnloadWeight) {
                vo.goodsWeightUnLoad = actualUnloadWeight
            }
        }else if(weight !=null){
            vo.goodsWeightLoad = weight.toFloat()
        }else{
            vo.goodsLoadImgUrl = image
        }
        vo.orderSubId = orderId

        UserApiClient.holder.api
                .modifyChemOrder(vo)
                .compose(RxTransformers.applyLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<String>() {
                    override fun onSuccess(response: String?) {
                        ToastUtils.instance.showText("提交成功！")
                        finish()
                    }
                }, PrintErrorSubscriber())
    }

    private fun submitGoodsLoad() {
        // goodsBillUrl appears only after the ivImg02 upload succeeds, so a pick whose upload
        // failed or is still running stops here.
        if (goodsBillUrl == null) {
            ToastUtils.instance.showText("装车单据图片上传失败，请重新上传")
            return
        }
        if(findViewById<EditText>(R.id.etActualWeight0).text.toString().toDoubleOrNull() == null){
            ToastUtils.instance.showText("请填写实际装货量")
            return
        }
        // unloadBillUrl is cleared before the request is built; it is not part of the request.
        unloadBillUrl = ""

        // A single image entry carries the loaded weight and the sub-order id, which throws if
        // driverOrderDetail.id is null. The bill image goes on the outer object.
        val vo = OrderDeliverGoodsVo()
        val listArray = arrayListOf<OrderDeliverGoodsImageVO>()
        val vo0 = OrderDeliverGoodsImageVO()
        vo0.goodsWeightLoad = findViewById<EditText>(R.id.etActualWeight0).text.toString().toDouble()
        vo0.orderSubId = driverOrderDetail.id!!
        listArray.add(vo0)
        vo.orderDeliverGoodsImageVOList = listArray
        vo.goodsBillImgUrl = goodsBillUrl

        UserApiClient.holder.api
                .addChemDeliverGoodsImage(vo)
                .compose(RxTransformers.applyLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<List<ImageUrl>>() {
                    override fun onSuccess(response: List<ImageUrl>?) {
                        ToastUtils.instance.showText("提交成功！")
                        finish()
                    }
                }, ErrorPrintObserver())
    }

    /**
     * Needs both uploaded names: unloadImageUrl from the ivImg1 photo and receiverSignUrl from the
     * signature. It sends them with the raw unloaded-weight text and the code text, which is empty
     * when no code was asked for.
     */
    private fun submitSign() {
        if (unloadImageUrl == null) {
            ToastUtils.instance.showText("卸货单据图片上传失败，请重新上传")
            return
        }

        if (receiverSignUrl == null) {
            ToastUtils.instance.showText("收货方签名图片上传失败，请重新上传")
            return
        }

        UserApiClient.holder.api
                .chemOrderGoodsSign(driverOrderDetail.id!!, unloadImageUrl!!, receiverSignUrl!!,
                        findViewById<EditText>(R.id.etActualWeight).text.toString(),
                        findViewById<EditText>(R.id.etCode).text.toString())
                .compose(RxTransformers.applyLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<String>() {
                    override fun onSuccess(response: String?) {
                        ToastUtils.instance.showText("提交成功！")
                        finish()
                    }
                }, ErrorPrintSubscriber())
    }

    /**
     * The rxpermissions2 request emits true only when all requested permissions are granted; on
     * denial nothing opens. Matisse then allows one JPEG or PNG, offers camera capture through the
     * app's FileProvider authority, and delivers the result under requestCode.
     */
    private fun pickImage(requestCode: Int) {
        com.tbruyelle.rxpermissions2.RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(Consumer<Boolean> { granted ->
                    if (granted) {
                        Matisse
                                .from(this)
                                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                                .countable(false)
                                .maxSelectable(1)
                                .capture(true)
                                .captureStrategy(CaptureStrategy(true, "com.allevel.logistics.fileprovider"))
                                .addFilter(GifSizeFilter(320, 320, 5 * 1024 * 1024))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                                .forResult(requestCode)
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker changes nothing, so earlier paths and URLs stay as they were.
        if (resultCode != Activity.RESULT_OK) return

        when(requestCode){
            // Each branch keeps the local path and starts compression with a type that later
            // decides the upload: 3 and 0 become tracked uploads, 1 and 2 bill uploads. An empty
            // Matisse selection would throw at index 0.
            requestCodeGoods->{
                val mSelected = Matisse.obtainPathResult(data)
                goodsPhotoPath = mSelected[0]
                compressImage(goodsPhotoPath!!,3)
                Glide.with(this).load(goodsPhotoPath).into(findViewById<ImageView>(R.id.ivImg1))
                Logger.debug("Matisse", "mSelected: $mSelected")
            }
            // The signature screen returns a file path extra; a missing extra throws at !!.
            requestCodeSign ->{
                signImagePath = data?.getStringExtra("path")
                Logger.info("signImgUrlLocal:$signImagePath")
                compressImage(signImagePath!!,0)
                Glide.with(this).load(File(signImagePath)).into(findViewById<ImageView>(R.id.ivImg2))
            }
            // Picks for requestCodeLoad get no preview; they only feed the type 1 upload.
            requestCodeLoad -> {
                val mSelected = Matisse.obtainPathResult(data)
                loadImagePath = mSelected[0]
                compressImage(loadImagePath!!,1)
                Logger.debug("Matisse", "mSelected: $mSelected")
            }
            requestCodeUnload ->{
                val mSelected = Matisse.obtainPathResult(data)
                unloadImagePath = mSelected[0]
                compressImage(unloadImagePath!!,2)
                Glide.with(this).load(unloadImagePath).into(findViewById<ImageView>(R.id.ivImg02))
                Logger.debug("Matisse", "mSelected: $mSelected")
            }
        }

    }

    /**
     * Scales the image to at most 1080×1080 at quality 80 off the main thread, then uploads from
     * the main thread. Types 1 and 2 go up untracked, and the others are counted by
     * uploadingCount. A compression failure is only printed, so the path field stays set while its
     * URL never appears.
     */
    private fun compressImage(path:String,type: Int) {
        id.zelory.compressor.Compressor(this)
                .setMaxHeight(1080)
                .setMaxWidth(1080)
                .setQuality(80)
                .compressToFileAsFlowable(File(path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<File> {
                    Logger.info("compressed path: ${it.absolutePath}")
                    if(type == 2 || type == 1){
                        uploadBillImage(it.absolutePath,type)
                    }else{
                        uploadTrackedImage(it.absolutePath,type)
                    }
                }, Consumer<Throwable> {
                    it.printStackTrace()
                })

    }

    /**
     * Posts the file as multipart part "file", named pic-<epoch millis>.jpg. Type 1 stores
     * unloadBillUrl; type 2 stores goodsBillUrl and loadImageUrlRemote. A failed upload leaves
     * these fields as they were.
     */
    private fun uploadBillImage(path:String,type: Int) {
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), File(path))
        val body = MultipartBody.Part.createFormData("file", "pic-" + Date().time + ".jpg", requestFile)
        UserApiClient.holder.api
                .uploadImage(body)
                .compose(RxTransformers.applyLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<FileResponse>() {
                    override fun onSuccess(response: FileResponse?) {
                        response?.let {
                            when(type){
                                1 -> {
                                    unloadBillUrl = it.fileUploadRespVo?.name
                                }
                                2 ->{
                                    goodsBillUrl = it.fileUploadRespVo?.name
                                    loadImageUrlRemote = it.fileUploadRespVo?.name
                                    // In stage 5 the new load photo is sent straight away as the
                                    // only field, and success closes the screen.
                                    if(stage == 5){
                                        submitOrder(null, loadImageUrlRemote)
                                    }
                                }
                            }
                        }
                        // Dismisses every loading dialog, including one that submit showed while
                        // waiting.
                        LoadingDialog.dismissAll()
                    }
                },ErrorIgnoringSubscriber())
    }


    /**
     * Number of tracked uploads started but not yet finished. Only the signature and goods-photo
     * uploads count, and submit waits on it only in stage 5.
     */
    private var uploadingCount = 0
    /**
     * Set when a stage 5 submit found uploads still running. Nothing here resets it, so any later
     * upload that brings the count to zero also submits.
     */
    private var submitWhenUploaded = false

    /**
     * Counts up before the request and down on success or error. Type 0 fills both signature
     * fields, and type 3 fills both unload fields.
     */
    private fun uploadTrackedImage(path:String, signOrUnload: Int) {
        uploadingCount++
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), File(path))
        val body = MultipartBody.Part.createFormData("file", "pic-" + Date().time + ".jpg", requestFile)
        UserApiClient.holder.api
                .uploadImage(body)
                .compose(RxTransformers.applyLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<FileResponse>() {
                    override fun onSuccess(response: FileResponse?) {
                        response?.let {
                            when (signOrUnload) {
                                0 -> {
                                    receiverSignUrl = it.fileUploadRespVo?.name
                                    signImageUrl = it.fileUploadRespVo?.name
                                }
                                3 -> {
                                    unloadImageUrl = it.fileUploadRespVo?.name
                                    unloadImageUrlRemote = it.fileUploadRespVo?.name
                                }
                            }
                        }
                        // Only a success that brings the count to zero runs the deferred submit.
                        // For example, with the signature and goods photo both uploading, the
                        // first success leaves 1 and only the second calls submitSign.
                        uploadingCount--
                        if (uploadingCount == 0 && submitWhenUploaded) {
                            submitSign()
                        }
                        LoadingDialog.dismissAll()
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    // A failure lowers the count without submitting or clearing the flag. Its URL
                    // field stays unchanged, so submitSign still finds it null if it was never
                    // set.
                    override fun onError(e: Throwable) {
                        LoadingDialog.dismissAll()
                        uploadingCount--
                    }
                })
    }

}
