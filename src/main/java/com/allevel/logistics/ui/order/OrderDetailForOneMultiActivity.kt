/*
 * Shows one sub-order of a transport order and walks the driver through loading, unloading and
 * correcting it, with the steps chosen by the sub-order status. initListener fetches the detail,
 * and DetailCallback fills the views, sets mStepStatus and orderDetail, and calls
 * bindActionButtons to wire the clicks. The main button leads to validateAndSubmit, which picks
 * one of four submit calls by mStepStatus. Picked or signed images go through onActivityResult to
 * compressAndUpload, and then to uploadImage or uploadImageTracked, which store the returned file
 * names in the URL fields that the submit calls send. The saved* fields keep the server values
 * from load time, so that submitDelivery can send only what changed.
 */
package com.allevel.logistics.ui.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.text.TextUtils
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
import id.zelory.compressor.Compressor
import com.bumptech.glide.Glide
import com.allevel.logistics.App
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.DriverOrderDetail
import com.allevel.logistics.bean.FileResponse
import com.allevel.logistics.bean.ImageUrl
import com.allevel.logistics.bean.MainOrderResponse
import com.allevel.logistics.bean.ModifyAppOrderReqVO
import com.allevel.logistics.bean.OrderDeliverGoodsImageVO
import com.allevel.logistics.bean.OrderDeliverGoodsVo
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.ui.error.AddErrorActivity
import com.allevel.logistics.ui.error.ViewErrorActivity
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
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import android.graphics.Color
import android.support.v4.app.FragmentActivity
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.ImageLoader2

/**
 * Turns off the lint warning for an ignored subscribe result, because several subscribe calls
 * here, such as the permission request and the compression, drop the Disposable they return.
 */
@SuppressLint("CheckResult")
class OrderDetailForOneMultiActivity : BaseActivity2(), SimpleDialogFragment.OnWeight {
    /**
     * Called by SimpleDialogFragment when a weight is entered. tvId chooses the view that shows
     * the value: 0 is the load weight and 1 is the unload weight. Any other tvId changes nothing.
     */
    override fun onWeightInput(pType: String, tvId: Int) {
        when (tvId) {
            0 ->
                findViewCached<TextView>(R.id.tvActualLoadWeight).text = pType
            1 ->
                findViewCached<TextView>(R.id.tvActualWeight).text = pType
        }
        // Only a load-weight edit in step 5 is sent at once. In step 6 the edited text stays in
        // the view until submitLoadDetails reads it back. pType goes to toFloat, so text that is
        // not a number throws at that point.
        if(tvId==0) {
            if (mStepStatus == 5) {
                submitDelivery(pType, null)
            }
        }
    }

    /**
     * Set to orderDetail.id each time the detail loads.
     */
    private var loadPhotoPath: String? = null
    /**
     * Local path of the image picked with goodsPhotoRequestCode. It is uploaded as type 1.
     */
    private var mSelectedPhotoPath: String? = null
    /**
     * Local path of the unload photo. It must be non-empty before step 5 can submit.
     */
    private var unloadPhotoPath: String? = null
    /**
     * Local path of the load bill. It must be non-empty before step 4 can submit, even though that
     * upload may still be running.
     */
    private var loadBillPath: String? = null
    /**
     * Server file name from the type 2 upload. submitGoodsList refuses to run while it is null.
     */
    private var loadBillUrl: String? = null
    /**
     * Current signature name. It comes from the detail's goodsAutograph or from a type 0 upload,
     * and it is compared with savedSignImageUrl.
     */
    private var signImgUrl: String? = null
    /**
     * Set only by a successful type 0 upload. submitUnloadConfirm needs it.
     */
    private var receiverSignUrl: String? = null
    /**
     * Local file path that SignActivity returns in the "path" extra. Step 5 cannot submit without
     * it.
     */
    private var signImgUrlLocal: String? = null
    /**
     * Current load image name. It comes from the detail's goodsLoadPhoto, or from a type 2 upload,
     * which also sets loadBillUrl.
     */
    private var loadImageUrl: String? = null
    /**
     * Set only by a successful type 3 upload. submitUnloadConfirm needs it.
     */
    private var unloadBillUrl: String? = null
    /**
     * Current unload image name. It comes from the detail's goodsUnLoadPhoto or from a type 3
     * upload.
     */
    private var unloadImageUrl: String? = null
    /**
     * Set by a type 1 upload and cleared to an empty string by submitGoodsList.
     */
    private var goodsPhotoUrl: String? = null
    /**
     * Read from the "orderId" extra in initView. It is sent as orderSubId and used to request a
     * receipt code.
     */
    private var orderId: String? = null
    /** 正在后台上传的图片数量（收货方签名 + 卸货照片）。0 表示均已上传完成。 */
    private var uploadingCount = 0
    /** 是否有「确认卸货」点击时待提交，等待所有图片上传完成 */
    private var pendingSubmit = false
    /**
     * The last detail response that was not null. bindActionButtons and validateAndSubmit do
     * nothing without it.
     */
    private var orderInfo: MainOrderResponse? = null
    /**
     * Copy of the first sub-order's subOrderStatus. It is 1 until the detail loads. It chooses the
     * branch in validateAndSubmit and decides whether a weight or load-bill change is submitted at
     * once.
     */
    private var mStepStatus = 1
    /**
     * A new empty instance until DetailCallback replaces it with the first entry of
     * subAndAddressVOList.
     */
    var orderDetail: DriverOrderDetail = DriverOrderDetail()

    /**
     * Server weights at load time. They stay null when the server gave none, or when the status
     * hides that row. A null never equals a parsed Float, so the change-only mode of
     * submitDelivery always sends that weight.
     */
    private var savedLoadWeight:Float?=null
    private var savedUnloadWeight:Float?=null
    /**
     * Server image names at load time, an empty string when the detail has none. submitDelivery
     * compares them with the current names to decide what to resend.
     */
    private var savedLoadImageUrl = ""
    private var savedUnloadImageUrl = ""
    private var savedSignImageUrl = ""

    companion object {
        /**
         * Opens this screen with the "orderId" extra, which initView and initListener both read.
         */
        fun start(ctx: Context, orderId: String?) {
            ctx.startActivity(
                Intent(ctx, OrderDetailForOneMultiActivity::class.java)
                    .putExtra("orderId", orderId)
            )
        }

        // The click listeners reach the screen's step status, popup and request codes through these.
        fun getStepStatus(a: OrderDetailForOneMultiActivity) = a.mStepStatus
        /**
         * Passes the status straight on. The popup hides the add-error entry when the status is 7
         * or more.
         */
        fun showOperationPopupFor(a: OrderDetailForOneMultiActivity, status: Int?) = a.showOperationPopup(status)
        fun getLoadBillRequestCode(a: OrderDetailForOneMultiActivity) = a.loadBillRequestCode
        fun getUnloadPhotoRequestCode(a: OrderDetailForOneMultiActivity) = a.unloadPhotoRequestCode
        fun getSignRequestCode(a: OrderDetailForOneMultiActivity) = a.signRequestCode
    }

    override fun getLayoutRes(): Int = R.layout.activity_order_detail_for_one_multi

    override fun getTitleRes(): Int = R.string.order_detail

    /**
     * Sets the height of the three image slots to keep a 323:226 width-to-height ratio. The width
     * used is half the screen width minus 26dp.
     */
    override fun initView() {
        val dm = resources.displayMetrics
        val w = dm.widthPixels / 2 - DisplayUtils.dp2px(this, 26F)
        // Integer arithmetic. On a 1080px-wide screen at density 3, w = 540 - 78 = 462 and h = 226
        // * 462 / 323 = 323.
        val h = 226 * w / 323
        val layoutParams = findViewCached<ImageView>(R.id.ivImg1).layoutParams
        layoutParams.height = h
        // The same LayoutParams object is given to all three views, so they share one height.
        findViewCached<ImageView>(R.id.ivImg1).layoutParams = layoutParams
        findViewCached<ImageView>(R.id.ivImg2).layoutParams = layoutParams
        findViewCached<ImageView>(R.id.ivImg02).layoutParams = layoutParams
        // initListener reads this extra again by itself instead of using this field.
        orderId = intent.getStringExtra("orderId")
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun initData() {

    }
    /**
     * 修改量方或装货图片，两个参数都为空时只提交有变动的内容
     */
    private fun submitDelivery(pType: String?, pUrl: String?) {
        val arg = ModifyAppOrderReqVO()
        // The unit suffix 吨 is removed before parsing. An empty view counts as 0, and any other
        // text that is not a number makes toFloat throw. For example, "12.5吨" becomes 12.5F.
        val loadWeight = if (TextUtils.isEmpty(findViewCached<TextView>(R.id.tvActualLoadWeight).text)) {
            0F
        } else {
            findViewCached<TextView>(R.id.tvActualLoadWeight).text.toString().replace("吨", "").toFloat()
        }
        val unloadWeight = if (TextUtils.isEmpty(findViewCached<TextView>(R.id.tvActualWeight).text)) {
            0F
        } else {
            findViewCached<TextView>(R.id.tvActualWeight).text.toString().replace("吨", "").toFloat()
        }
        // Change-only mode. A field is put in the request only when it differs from the value
        // saved when the detail loaded.
        if(pType==null&&pUrl==null) {
            if (savedLoadImageUrl != loadImageUrl) {
                arg.goodsLoadImgUrl = loadImageUrl
            }
            if (savedUnloadImageUrl != unloadImageUrl) {
                arg.goodsUnLoadImgUrl = unloadImageUrl
            }
            if (savedSignImageUrl != signImgUrl) {
                arg.sighImgUrl = signImgUrl
            }
            if (savedLoadWeight!=loadWeight) {
                arg.goodsWeightLoad = loadWeight
            }
            if (savedUnloadWeight!=unloadWeight) {
                arg.goodsWeightUnLoad = unloadWeight
            }
        }else{
            // Single-field mode. A non-null pType sends only the load weight. Otherwise only pUrl
            // is sent, as the load image.
            if(pType!=null){
                arg.goodsWeightLoad = pType.toFloat()
            }else{
                arg.goodsLoadImgUrl = pUrl
            }
        }

        // orderSubId is set in both modes.
        arg.orderSubId = orderId
        // On success the screen shows a toast and closes. On failure the error is only logged and
        // the screen stays open.
        UserApiClient.holder.api.modifyOrderByApp(arg)
            .compose(RxTransformers.bindLoading(disposables, this))
            .subscribe(object : HttpResultSubscriber<String>() {
                override fun onSuccess(t: String?) {
                    ToastUtils.instance.showText("提交成功！")
                    finish()
                }
            }, object : ErrorSubscriber<Throwable>() {
                override fun onError(error: Throwable) {
                    Logger.info(error.message ?: "server error")
                }
            })
    }
    /**
     * Builds a drop-down menu anchored under ivOperation, with message, add-error, view-error and
     * share entries. Every entry closes the menu before it acts. The parameter hides the field of
     * the same name.
     */
    private fun showOperationPopup(mStepStatus: Int?) {
        val contentView = LayoutInflater.from(this).inflate(R.layout.error_operation_popup_window, null);
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val llMessage = contentView.findViewById<LinearLayout>(R.id.llMessage)
        val unReadMsg = contentView.findViewById<View>(R.id.tv_unread_msg)
        val llViewChange = contentView.findViewById<LinearLayout>(R.id.llViewChange)
        val llAddError = contentView.findViewById<LinearLayout>(R.id.llAddError)
        val llViewError = contentView.findViewById<LinearLayout>(R.id.llViewError)
        val llShare = contentView.findViewById<LinearLayout>(R.id.llShare)
        // A null status keeps the add-error entry. A status of 7 or more hides it.
        if (mStepStatus != null && mStepStatus >= 7) {
            llAddError.visibility = View.GONE
        }
        llMessage.setOnClickListener {
            popupWindow.dismiss()
            MessageHomeActivity.start(this)
        }
        // The unread badge shows only when the stored "HAS_SYS_MSG" value is exactly "true". A
        // missing value or any other value hides it.
        if (PrefsUtils.get(App.instance).getString("HAS_SYS_MSG") == null) {
            unReadMsg.visibility = View.GONE
        } else if (PrefsUtils.get(App.instance).getString("HAS_SYS_MSG") == "true") {
            unReadMsg.visibility = View.VISIBLE
        } else {
            unReadMsg.visibility = View.GONE
        }
        llAddError.setOnClickListener {
            popupWindow.dismiss()
            startActivity(Intent(this, AddErrorActivity::class.java).putExtra("orderId", orderId))
        }
        // Besides orderId, the error list gets the sub-order number and a type of 1.
        llViewError.setOnClickListener {
            popupWindow.dismiss()
            val viewIntent = Intent(this, ViewErrorActivity::class.java)
            viewIntent.putExtra("orderId", orderId)
            viewIntent.putExtra("orderNo", orderDetail.subOrderNumber)
            viewIntent.putExtra("type", 1)
            startActivity(viewIntent)
        }
        // The share dialog gets the order id as its "id" argument.
        llShare.setOnClickListener {
            popupWindow.dismiss()
            val dialogFragment = ShareDialogFragment()
            val bundle = Bundle()
            bundle.putString("id", orderId)
            dialogFragment.arguments = bundle
            dialogFragment.show(getFragmentManager(), "dialogFragment")
        }
        // A background drawable and outside touches let a tap outside the menu close it. The
        // constructor already made the window focusable.
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(ColorDrawable());
        popupWindow.showAsDropDown(findViewById<ImageView>(R.id.ivOperation))
    }


    /**
     * Returns without requesting when the screen was opened without an orderId. Success goes to
     * DetailCallback. Failure hides the content and shows a retry text that calls this method
     * again when tapped.
     */
    override fun initListener() {
        if (intent.getStringExtra("orderId") == null) {
            return
        }
        UserApiClient.holder.api
            .getFixSingleOrderDetail(intent.getStringExtra("orderId"))
            .compose(RxTransformers.bindLoading(disposables, this))
            .subscribe(DetailCallback(), object : ErrorSubscriber<Throwable>() {
                override fun onError(error: Throwable) {
                    error.printStackTrace()
                    findViewCached<ScrollView>(R.id.scrollView).visibility = View.GONE
                    findViewCached<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
                    findViewCached<TextView>(R.id.tvEmpty).text = getString(R.string.error_request_retry)
                    findViewCached<TextView>(R.id.tvEmpty).setOnClickListener {
                        initListener()
                    }
                }
            })
    }

    /**
     * DetailCallback calls this after it sets orderInfo but before it sets orderDetail and
     * mStepStatus. The listeners read those fields only at click time, so they see the new values.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    fun bindActionButtons() {
        // The listeners are attached only when alterStatus is exactly 0. In every other case,
        // including a missing value, the button only gets the disabled background.
        if (orderInfo == null || orderInfo?.alterStatus == null || orderInfo!!.alterStatus != 0) {
            (findViewCached<TextView>(R.id.tvGrab)).background = resources.getDrawable(R.drawable.bg_btn_disable)
            return
        }

        (findViewCached<ImageView>(R.id.ivImg2)).setOnClickListener {
            SignActivity.start(this@OrderDetailForOneMultiActivity, signRequestCode)
        }
        (findViewCached<ImageView>(R.id.ivImg1)).setOnClickListener {
            requestPermissionsAndPick(unloadPhotoRequestCode)
        }
        (findViewCached<ImageView>(R.id.ivImg02)).setOnClickListener {
            requestPermissionsAndPick(loadBillRequestCode)
        }
        (findViewCached<TextView>(R.id.tvGrab)).setOnClickListener {
            validateAndSubmit()
        }
        // Offers the installed map apps and routes with the one chosen. The destination is the
        // consignee unless the status is exactly 4, in which case it is the consignor.
        findViewCached<LinearLayout>(R.id.llnav).setOnClickListener {
            if (!MapNavigator.listNavigationApps().isEmpty()) {
                BottomSheetHelper.showItemSheet(this, MapNavigator.listNavigationApps(), object : BottomSheetHelper.OnItemClickListener {
                    override fun onItemSelected(position: Int, item: String) {
                        if (item.contains("百度")) {
                            if (orderDetail.subOrderStatus == null || orderDetail.subOrderStatus != 4) {
                                MapNavigator.navigateWithBaidu(this@OrderDetailForOneMultiActivity, orderDetail.consigneeLatitude!!.toDouble(), orderDetail.consigneeLongitude!!.toDouble(), orderDetail.consigneeAddress!!, orderDetail.consigneeAddress!!)
                            } else {
                                MapNavigator.navigateWithBaidu(this@OrderDetailForOneMultiActivity, orderDetail.consignorLatitude!!.toDouble(), orderDetail.consignorLongitude!!.toDouble(), orderDetail.consignorAddress!!, orderDetail.consignorAddress!!)
                            }
                        } else if (item.contains("高德")) {
                            if (orderDetail.subOrderStatus == null || orderDetail.subOrderStatus != 4) {
                                MapNavigator.navigateWithAmap(this@OrderDetailForOneMultiActivity, orderDetail.consigneeLatitude!!.toDouble(), orderDetail.consigneeLongitude!!.toDouble(), orderDetail.consigneeAddress!!, orderDetail.consigneeAddress!!)
                            } else {
                                MapNavigator.navigateWithAmap(this@OrderDetailForOneMultiActivity, orderDetail.consignorLatitude!!.toDouble(), orderDetail.consignorLongitude!!.toDouble(), orderDetail.consignorAddress!!, orderDetail.consignorAddress!!)
                            }
                        }
                    }
                })
            } else {
                ToastUtils.instance.showText("您的设备没有安装地图应用")
            }
        }

        // Asks the server to send a receipt code for this order. On success the button runs a
        // countdown.
        findViewCached<TextView>(R.id.tvGetCode).setOnClickListener {
            //获取验证码
            UserApiClient.holder.api
                .sendReceiptCode(orderId!!)
                .compose(RxTransformers.bindLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<String>() {
                    override fun onSuccess(t: String?) {
                        ToastUtils.instance.showText("获取成功！")

                        // The interval emits 0 to 60, and take(61) stops it after the tick for 60.
                        // The text goes from 60秒 down to 0秒. On completion the button is enabled
                        // again with its retry text. The subscription is in disposables.
                        disposables.add(Observable.interval(0, 1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .take(61)
                            .subscribe({
                                findViewCached<TextView>(R.id.tvGetCode).setEnabled(false)
                                findViewCached<TextView>(R.id.tvGetCode).text = (60 - it).toString() + "秒"
                            }, {
                            }, {
                                findViewCached<TextView>(R.id.tvGetCode).text = "重新获取"
                                findViewCached<TextView>(R.id.tvGetCode).setEnabled(true)
                            }))
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    // A failed code request reloads the whole detail.
                    override fun onError(error: Throwable) {
                        initListener()
                    }
                })
        }
    }

    /**
     * Each request code is distinct, so onActivityResult can tell which picker or screen returned.
     */
    private val signRequestCode = 106
    private val goodsPhotoRequestCode = 111
    private val loadBillRequestCode = 112
    private val unloadPhotoRequestCode = 113

    /**
     * 校验信息是否正确
     */
    private fun validateAndSubmit() {
        // Does nothing until there is an order id and a loaded detail.
        if (orderId.isNullOrEmpty() || orderInfo == null) return
        // Step 4 needs a load weight and a picked load bill. submitGoodsList then also checks that
        // the bill's upload has finished.
        if (mStepStatus ==4) {
            if ((findViewCached<EditText>(R.id.etActualWeight0)).text.isEmpty()) {
                ToastUtils.instance.showText("请填写实际装货量"); return
            }
            if (loadBillPath.isNullOrEmpty()) {
                ToastUtils.instance.showText("请上传装车单据图片"); return
            }
            submitGoodsList()
            return
        }
        // First pass in step 5. While the button does not yet read 确认卸货, the tap only opens the
        // unload form and renames the button, without submitting. DetailCallback triggers this
        // pass through performClick.
        if (mStepStatus == 5 && (findViewCached<TextView>(R.id.tvGrab).text.toString() != "确认卸货")) {
            (findViewCached<TextView>(R.id.tvGrab)).text = "确认卸货"
            (findViewCached<LinearLayout>(R.id.llnav)).visibility = View.GONE
            (findViewCached<LinearLayout>(R.id.llUnLoadImageHeader)).visibility = View.VISIBLE
            (findViewCached<LinearLayout>(R.id.llPics)).visibility = View.VISIBLE
            (findViewCached<TextView>(R.id.tvGrab)).visibility = View.VISIBLE

            // A null isReceiptCode leaves the code rows as they were.
            if (orderDetail.isReceiptCode != null) {
                if (orderDetail.isReceiptCode!!) {
                    (findViewCached<RelativeLayout>(R.id.rlGetCode)).visibility = View.VISIBLE
                    (findViewCached<TextView>(R.id.gc1)).visibility = View.VISIBLE
                    (findViewCached<View>(R.id.ac1)).visibility = View.VISIBLE
                } else {
                    (findViewCached<RelativeLayout>(R.id.rlGetCode)).visibility = View.GONE
                    (findViewCached<TextView>(R.id.gc1)).visibility = View.GONE
                    (findViewCached<View>(R.id.ac1)).visibility = View.GONE
                }
            }
            (findViewCached<TextView>(R.id.ac2)).visibility = View.VISIBLE
            (findViewCached<TextView>(R.id.ac3)).visibility = View.VISIBLE
            (findViewCached<LinearLayout>(R.id.ac4)).visibility = View.VISIBLE
            return
        }
        // Second pass in step 5. It needs the photo, the signature and a finished upload, and then
        // a code when one is required.
        if (mStepStatus == 5) {
            if (unloadPhotoPath.isNullOrEmpty()) {
                ToastUtils.instance.showText("请上传货物照片"); return
            }
            if (signImgUrlLocal.isNullOrEmpty()) {
                ToastUtils.instance.showText("请上传签名"); return
            }
            // While tracked uploads are running, a loading dialog is shown and the submit is
            // remembered. When uploadImageTracked brings the count back to 0, it calls this method
            // again, and all the checks run again.
            if (uploadingCount > 0) {
                ToastUtils.instance.showText("正在上传图片，请稍候...")
                com.allevel.logistics.utils.LoadingDialog.show(this)
                pendingSubmit = true
                return
            }
            if (orderDetail.isReceiptCode != null) {
                if (orderDetail.isReceiptCode!!) {
                    val CodeView = findViewCached<EditText>(R.id.etCode).text
                    if (CodeView.isNullOrBlank()) {
                        ToastUtils.instance.showText("请输入验证码"); return
                    }
                }
            }

            submitUnloadConfirm()
        }
        // Steps 6 and 7 resend every current weight and image through submitLoadDetails.
        if (mStepStatus==6||mStepStatus==7){
            submitLoadDetails()
        }
    }

    /**
     * 修改量方
     */
    private fun submitLoadDetails() {
        // Uses the same parsing as submitDelivery, but the request always carries all five values,
        // including null image names, rather than only the ones that changed.
        val loadWeight = if (TextUtils.isEmpty(findViewCached<TextView>(R.id.tvActualLoadWeight).text)) {
            0F
        } else {
            findViewCached<TextView>(R.id.tvActualLoadWeight).text.toString().replace("吨", "").toFloat()
        }
        val unloadWeight = if (TextUtils.isEmpty(findViewCached<TextView>(R.id.tvActualWeight).text)) {
            0F
        } else {
            findViewCached<TextView>(R.id.tvActualWeight).text.toString().replace("吨", "").toFloat()
        }
        val arg = ModifyAppOrderReqVO()
        arg.goodsLoadImgUrl = loadImageUrl
        arg.goodsUnLoadImgUrl = unloadImageUrl
        arg.goodsWeightLoad = loadWeight
        arg.goodsWeightUnLoad = unloadWeight
        arg.orderSubId = orderId
        arg.sighImgUrl = signImgUrl

        UserApiClient.holder.api.modifyOrderByApp(arg)
                .compose(RxTransformers.bindLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<String>() {
                    override fun onSuccess(t: String?) {
                        ToastUtils.instance.showText("提交成功！")
                        finish()
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    override fun onError(error: Throwable) {
                        Logger.info(error.message ?: "server error")
                    }
                })
    }
    /**
     * 司机提交（装货量及装车单据）
     */
    private fun submitGoodsList() {
        // A null loadBillUrl means the type 2 upload has not succeeded, either because it is still
        // running or because it failed.
        if (loadBillUrl == null) {
            ToastUtils.instance.showText("装车单据图片上传失败，请重新上传"); return
        }
        if ((findViewCached<EditText>(R.id.etActualWeight0)).text.toString().toDoubleOrNull() == null) {
            ToastUtils.instance.showText("请填写实际装货量"); return
        }
        this.goodsPhotoUrl = ""
        val vo = OrderDeliverGoodsVo()
        val goodsImageVolist = mutableListOf<OrderDeliverGoodsImageVO>()
        val goodsImageVo = OrderDeliverGoodsImageVO()
        val actualWeight = (findViewCached<EditText>(R.id.etActualWeight0)).text.toString()
        goodsImageVo.goodsWeightLoad = actualWeight.toDouble()
        // The request lists only this sub-order. orderDetail.id must be present, because of the
        // !!.
        goodsImageVo.orderSubId = orderDetail.id!!
        goodsImageVolist.add(goodsImageVo)
        vo.orderDeliverGoodsImageVOList = goodsImageVolist
        vo.goodsBillImgUrl = loadBillUrl
        UserApiClient.holder.api.addDeliverGoodsImage(vo)
                .compose(RxTransformers.bindLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<List<ImageUrl>>() {
                    override fun onSuccess(t: List<ImageUrl>?) {
                        ToastUtils.instance.showText("提交成功！")
                        finish()
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    override fun onError(error: Throwable) {
                        Logger.info(error.message ?: "server error")
                    }
                })
    }

    /**
     * 提交卸货单据、收货方签名及验证码
     */
    private fun submitUnloadConfirm() {
        // Both tracked uploads must have succeeded: type 3 for the unload bill and type 0 for the
        // receiver signature.
        if (unloadBillUrl == null) {
            ToastUtils.instance.showText("卸货单据图片上传失败，请重新上传"); return
        }
        if (receiverSignUrl == null) {
            ToastUtils.instance.showText("收货方签名图片上传失败，请重新上传"); return
        }
        // The weight and the code are sent as raw text. The code may be empty when the order does
        // not require one.
        UserApiClient.holder.api
                .orderGoodsSign(
                        orderDetail.id!!, unloadBillUrl!!, receiverSignUrl!!,
                        (findViewCached<EditText>(R.id.etActualWeight)).text.toString(),
                        (findViewCached<EditText>(R.id.etCode)).text.toString()
                )
                .compose(RxTransformers.bindLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<String>() {
                    override fun onSuccess(t: String?) {
                        ToastUtils.instance.showText("提交成功！")
                        finish()
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    override fun onError(error: Throwable) {
                        Logger.info(error.message ?: "server error")
                    }
                })
    }

    /**
     * When camera and storage permission are granted, opens Matisse for one JPEG or PNG image,
     * with camera capture through the app's file provider. The result comes back to
     * onActivityResult under the given requestCode. A denial does nothing.
     */
    private fun requestPermissionsAndPick(requestCode: Int) {
        com.tbruyelle.rxpermissions2.RxPermissions(this).request("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE").subscribe {
            if (it) {
                Matisse.from(this)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                    .countable(false)
                    .maxSelectable(1)
                    .capture(true)
                    .captureStrategy(CaptureStrategy(true, "com.allevel.logistics.fileprovider"))
                    .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85F)
                    .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                    .forResult(requestCode)
            }
        }
    }

    /**
     * A cancelled or failed result is ignored. Each branch takes the first selected path, starts
     * compressAndUpload with the type number its upload method expects, and shows the local image
     * at once, before the upload finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == unloadPhotoRequestCode) {
            val mSelected = Matisse.obtainPathResult(data)
            // Type 3 is a tracked upload. Its result fills unloadBillUrl and unloadImageUrl.
            unloadPhotoPath = mSelected[0]
            compressAndUpload(unloadPhotoPath,3)
            Glide.with(this).load(unloadPhotoPath).into(findViewCached<ImageView>(R.id.ivImg1))
            Logger.debug("Matisse", "mSelected: $mSelected")
        } else if (requestCode == signRequestCode) {
            // Type 0 is a tracked upload. Its result fills receiverSignUrl and signImgUrl.
            signImgUrlLocal = data?.getStringExtra("path")
            Logger.info("signImgUrlLocal:" + signImgUrlLocal)
            compressAndUpload(signImgUrlLocal,0)
            Glide.with(this).load(File(signImgUrlLocal)).into(findViewCached<ImageView>(R.id.ivImg2))
        }  else if (requestCode == goodsPhotoRequestCode) {
            val mSelected = Matisse.obtainPathResult(data)
            mSelectedPhotoPath = mSelected[0]
            compressAndUpload(mSelectedPhotoPath,1)
            Logger.debug("Matisse", "mSelected: $mSelected")
        } else if (requestCode == loadBillRequestCode) {
            val mSelected = Matisse.obtainPathResult(data)
            // Type 2 is not tracked. Its result fills loadBillUrl and loadImageUrl, and in step 5
            // it is submitted at once.
            loadBillPath = mSelected[0]
            compressAndUpload(loadBillPath,2)
            Glide.with(this).load(loadBillPath).into(findViewCached<ImageView>(R.id.ivImg02))
            Logger.debug("Matisse", "mSelected: $mSelected")
        } else if (requestCode == unloadPhotoRequestCode) {
            val mSelected = Matisse.obtainPathResult(data)
            loadBillPath = mSelected[0]
            compressAndUpload(loadBillPath,3)
            Glide.with(this).load(loadBillPath).into(findViewCached<ImageView>(R.id.ivImg02))
            Logger.debug("Matisse", "mSelected: $mSelected")
        }
    }

    /**
     * Shrinks the image to fit 1080x1080 at quality 80 on an IO thread, and then uploads it on the
     * main thread. A compression failure is only printed. In that case nothing is uploaded, and
     * uploadingCount is not changed, because the counting starts in uploadImageTracked.
     */
    private fun compressAndUpload(path: String?, type: Int) {
        Compressor(this)
                .setMaxHeight(1080)
                .setMaxWidth(1080)
                .setQuality(80)
                .compressToFileAsFlowable(File(path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ file ->
                    Logger.info("compressed path: " + file.absolutePath)
                    // Types 1 and 2 are uploaded without counting. Types 0 and 3 are counted, so
                    // validateAndSubmit can wait for them.
                    if (type == 2 || type == 1) {
                        uploadImage(file.absolutePath, type)
                    } else {
                        uploadImageTracked(file.absolutePath, type)
                    }
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * Sends the file as the multipart part "file", named pic- plus the current time in
     * milliseconds plus .jpg. The name the server returns is kept in the fields for the type.
     */
    private fun uploadImage(path: String, type: Int) {
        val fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), File(path))
        val part = MultipartBody.Part.createFormData("file", "pic-" + Date().getTime() + ".jpg", fileRequestBody)
        UserApiClient.holder.api
                .uploadImage(part)
                .compose(RxTransformers.bindLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<FileResponse>() {
                    override fun onSuccess(t: FileResponse?) {
                        if (t != null) {
                            when (type) {
                                2 -> {
                                    loadBillUrl = t.fileUploadRespVo?.name
                                    loadImageUrl = t.fileUploadRespVo?.name
                                    // In step 5 a new load bill is sent at once, using the
                                    // single-field mode of submitDelivery.
                                    if (mStepStatus == 5) {
                                        submitDelivery(null, loadImageUrl)
                                    }
                                }
                                1 -> {
                                    goodsPhotoUrl = t.fileUploadRespVo?.name
                                }
                            }
                        }

                        // Also closes the dialog that validateAndSubmit may have opened. A failed
                        // upload only logs, so the URL fields keep their old values.
                        LoadingDialog.dismissAll()
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    override fun onError(error: Throwable) {
                        Logger.info(error.message ?: "server error")
                    }
                })

    }

    /**
     * Same request as uploadImage, but uploadingCount goes up before sending and down when the
     * upload succeeds or fails. For example, with the signature and the photo both uploading the
     * count is 2. A tap on confirm sets pendingSubmit. The first success brings the count to 1,
     * and the second brings it to 0 and resubmits.
     */
    private fun uploadImageTracked(path: String, type: Int) {
        uploadingCount++
        val fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), File(path))
        val part = MultipartBody.Part.createFormData("file", "pic-" + Date().getTime() + ".jpg", fileRequestBody)
        UserApiClient.holder.api
                .uploadImage(part)
                .compose(RxTransformers.bindLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<FileResponse>() {
                    override fun onSuccess(t: FileResponse?) {
                        if (t != null) {
                            when (type) {
                                0 -> {
                                    receiverSignUrl = t.fileUploadRespVo?.name
                                    signImgUrl = t.fileUploadRespVo?.name
                                }
                                3 -> {
                                    unloadBillUrl = t.fileUploadRespVo?.name
                                    unloadImageUrl = t.fileUploadRespVo?.name
                                }
                            }
                        }
                        uploadingCount--
                        if (uploadingCount == 0 && pendingSubmit) {
                            pendingSubmit = false
                            validateAndSubmit()
                        }
                        LoadingDialog.dismissAll()
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    // A failure does not resume the pending submit. pendingSubmit stays set, so
                    // the next tracked upload that brings the count to 0 resumes it.
                    override fun onError(error: Throwable) {
                        LoadingDialog.dismissAll()
                        uploadingCount--
                    }
                })

    }

    /**
     * Receives the detail response and builds the whole screen from it. Being an inner class, it
     * writes the activity's fields directly.
     */
    inner class DetailCallback : HttpResultSubscriber<MainOrderResponse>() {
        /** The screen this callback fills; the click listeners reach it through here. */
        val activity: OrderDetailForOneMultiActivity get() = this@OrderDetailForOneMultiActivity

        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun onSuccess(data: MainOrderResponse?) {

            // A null response shows the no-data text instead of the content.
            if (data != null) {

                // Must be set before bindActionButtons, because that method returns early while
                // orderInfo is null.
                orderInfo = data
                bindActionButtons()
                findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
                // The receipt-code and related rows start hidden. The step branches below and the
                // step 5 first pass show them again.
                findViewById<RelativeLayout>(R.id.rlGetCode).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llgc1).visibility = View.GONE
                findViewById<View>(R.id.ac1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llac2).visibility = View.GONE
                findViewById<TextView>(R.id.ac3).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ac4).visibility = View.GONE
                findViewById<View>(R.id.ac10).visibility = View.GONE
                findViewById<TextView>(R.id.ac30).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ac40).visibility = View.GONE
                // Only the first sub-order is used. A null list throws through the !!, and an
                // empty list throws on [0].
                orderDetail = data.subAndAddressVOList!![0]
                mStepStatus = orderDetail.subOrderStatus!!
                loadPhotoPath = orderDetail.id
                // The menu icon's listener gets this callback, which links back to the activity.
                findViewById<ImageView>(R.id.ivOperation).setOnClickListener(RefreshStatusClickListener(this))
                // alterStatus 1 is checked first and overrides the sub-order status in the header.
                // Statuses 9, 10 and 20 look the same, and so do 6 and 7. Any other status leaves
                // the header as the layout defines it.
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
                findViewById<TextView>(R.id.tvSecondPartyTell).setOnClickListener(CallContactClickListenerB(this, data))

                //货物信息
                findViewById<TextView>(R.id.tvGoodsName).text = "${data.generateGoodsName()}"
                findViewById<TextView>(R.id.tvGoodsWeight).text = "${orderDetail.goodsWeight}" + "吨"
                if (orderDetail.subGoodsVolume != null && orderDetail.subGoodsVolume!!.toDouble() > 0) {
                    findViewById<TextView>(R.id.tvGoodsVolume).text = "${orderDetail.subGoodsVolume}" + "m³"
                } else findViewById<LinearLayout>(R.id.llvolume).visibility = View.GONE
                if (orderDetail.subGoodsCount != null && orderDetail.subGoodsCount!!.toDouble() > 0) {
                    findViewById<TextView>(R.id.tvGoodsNumber).text = "${orderDetail.subGoodsCount}" + "件"
                } else findViewById<LinearLayout>(R.id.llcount).visibility = View.GONE

                //装车信息
                findViewById<TextView>(R.id.tvLoadTime).text = orderDetail.startDateTime
                findViewById<TextView>(R.id.tvLoadPoint).text = orderDetail.sendBusinessPoint
                findViewById<TextView>(R.id.tvLoadAddress).text = "${orderDetail.consignorAddress}${CommonUtils.nullToEmpty(orderDetail.consignorAdditionalAddress)}"
                findViewById<TextView>(R.id.tvSender).text = orderDetail.consignor
                findViewById<TextView>(R.id.tvSenderTell).text = orderDetail.consignorPhone
                findViewById<TextView>(R.id.tvDistance).text = "${orderDetail.distance} KM"
                findViewById<TextView>(R.id.tvUponNumber).text = data.prevOrderNumber
                findViewById<TextView>(R.id.tvUponSendUnit).text = data.prevOrderUnit
                findViewById<TextView>(R.id.tvMark).text = orderDetail.remark
                findViewById<TextView>(R.id.tvTaskNumber).text = data.orderTaskNumber
                findViewById<TextView>(R.id.tvSubOrderNumber).text = orderDetail.subOrderNumber
                if (orderDetail.gmtCreate != null)
                    findViewById<TextView>(R.id.tvCreateTime).text = orderDetail.gmtCreate
                if (orderDetail.recievedOrderDateTime != null) {
                    findViewById<LinearLayout>(R.id.llAcceptTime).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvAcceptTime).text = orderDetail.recievedOrderDateTime
                }
                // Times are shown only from the step in which they apply: the load time above
                // status 4 and the unload time above status 5.
                if (orderDetail.recievedGoodsDateTime != null && orderDetail.subOrderStatus!! > 4) {
                    findViewById<LinearLayout>(R.id.llLoadTime).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvCarLoadTime).text = orderDetail.recievedGoodsDateTime
                }
                //卸货信息
                if (orderDetail.recievedDateTime != null && orderDetail.subOrderStatus!! > 5) {
                    findViewById<LinearLayout>(R.id.llUnloadTime).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvCarUnloadTime).text = orderDetail.recievedDateTime
                }
                // The editable weight starts at the order's total weight. It is then overwritten
                // by the load weight when the status is not 4, and by the actual weight when the
                // status is neither 4 nor 5. For example, in status 6 with both values present,
                // the actual weight is shown.
                findViewById<EditText>(R.id.etActualWeight).setText("${data.goodsWeight}")
                if (orderDetail.goodsWeightLoad != null && orderDetail.subOrderStatus != 4) {
                    findViewById<LinearLayout>(R.id.llActualLoadWeight).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvActualLoadWeight).text = "${orderDetail.goodsWeightLoad}"
                    findViewById<EditText>(R.id.etActualWeight).setText("${orderDetail.goodsWeightLoad}")
                    // Kept as the baseline for the change-only mode of submitDelivery.
                    savedLoadWeight = orderDetail.goodsWeightLoad!!.toFloat()
                } else findViewById<LinearLayout>(R.id.llActualLoadWeight).visibility = View.GONE
                if (orderDetail.actualGoodsWeight != null && orderDetail.subOrderStatus != 4 && orderDetail.subOrderStatus != 5) {
                    findViewById<LinearLayout>(R.id.llActualWeight).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvActualWeight).text = "${orderDetail.actualGoodsWeight}"
                    findViewById<EditText>(R.id.etActualWeight).setText("${orderDetail.actualGoodsWeight}")
                    savedUnloadWeight = orderDetail.actualGoodsWeight!!.toFloat()
                } else findViewById<LinearLayout>(R.id.llActualWeight).visibility = View.GONE
                findViewById<TextView>(R.id.tvUnloadPoint).text = orderDetail.receivedBusinessPoint
                findViewById<TextView>(R.id.tvUnloadAddress).text = "${orderDetail.consigneeAddress}${CommonUtils.nullToEmpty(orderDetail.consigneeAdditionalAddress)}"
                findViewById<TextView>(R.id.tvReceiver).text = orderDetail.consignee
                findViewById<TextView>(R.id.tvReceiverTell).text = orderDetail.consigneePhone
                findViewById<TextView>(R.id.tvReceiveUnit).text = orderDetail.consigneeCompanyName
                if (orderDetail.subOrderStatus == 6) {
                    findViewById<TextView>(R.id.tvTips12).text = "卸货单据照片"
                    findViewById<TextView>(R.id.tvTips22).text = "电子签名"
                }
                // After step 4 the load bill slot can no longer be picked. The goodsLoadPhoto
                // block below enables it again only to view the stored image.
                if (orderDetail.subOrderStatus != 4) {
                    findViewById<ImageView>(R.id.ivImg02).isEnabled = false
                    findViewById<TextView>(R.id.tvTips022).text = "装车单据图片"
                }
                findViewById<TextView>(R.id.tvSenderTell).setOnClickListener(CallConsignorClickListener(this))
                findViewById<TextView>(R.id.tvReceiverTell).setOnClickListener(CallConsigneeClickListener(this))

                // A stored unload photo is shown from its server URL, and a tap opens it. The name
                // is stored as both the current and the saved value, so an unchanged photo is not
                // resent in change-only mode.
                if (orderDetail.goodsUnLoadPhoto != null) {
                    Glide.with(this@OrderDetailForOneMultiActivity as FragmentActivity).load(ImageLoader2.buildImageUrl(orderDetail.goodsUnLoadPhoto)).into(findViewById<ImageView>(R.id.ivImg1))
                    findViewById<ImageView>(R.id.ivImg1).isEnabled = true
                    findViewById<ImageView>(R.id.ivImg1).setOnClickListener(OpenUnloadPhotoClickListener(this))
                    unloadImageUrl = orderDetail.goodsUnLoadPhoto
                    savedUnloadImageUrl = "${orderDetail.goodsUnLoadPhoto}"
                }

                // The stored load photo is shown only after step 4. In step 4 the slot stays free
                // for picking a new bill.
                orderDetail.goodsLoadPhoto?.also {
                    if (orderDetail.subOrderStatus != 4) {
                        Glide.with(this@OrderDetailForOneMultiActivity as FragmentActivity).load(ImageLoader2.buildImageUrl(it)).into(findViewById<ImageView>(R.id.ivImg02))
                        findViewById<TextView>(R.id.tvTips022).text = "装车单据图片"
                        findViewById<ImageView>(R.id.ivImg02).isEnabled = true
                        findViewById<ImageView>(R.id.ivImg02).setOnClickListener(OpenPicViewerClickListener(it, this))
                        loadImageUrl = it
                        savedLoadImageUrl = it
                    }
                }

                // The stored signature becomes both the current and the saved value, and a tap on
                // it opens a viewer.
                orderDetail.goodsAutograph?.also {
                    Glide.with(this@OrderDetailForOneMultiActivity as FragmentActivity).load(ImageLoader2.buildImageUrl(it)).into(findViewById<ImageView>(R.id.ivImg2))
                    findViewById<ImageView>(R.id.ivImg2).isEnabled = true
                    findViewById<ImageView>(R.id.ivImg2).setOnClickListener(OpenLoadPicClickListener(it, this))
                    signImgUrl = it
                    savedSignImageUrl = it

                }
                //显示相应底部操作按钮
                when (mStepStatus) {

                    // Step 4 opens the load form and pre-fills the load weight with the order's
                    // total weight.
                    4 -> {
                        findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llnav).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llPics).visibility = View.GONE
                        findViewById<TextView>(R.id.tvGrab).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvGrab).text = "确认装货"
                        findViewById<View>(R.id.ac10).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.ac30).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ac40).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.etActualWeight0).setText(data.goodsWeight.toString())
                    }
                    // Step 5 labels the button and then clicks it. This runs the first pass of
                    // validateAndSubmit, so the unload form opens as soon as the detail is shown.
                    // The click does nothing unless bindActionButtons attached the listener.
                    5 -> {
                        findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llnav).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llPics).visibility = View.GONE
                        findViewById<TextView>(R.id.tvGrab).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvGrab).text = "完成送货"
                        findViewById<TextView>(R.id.tvActualLoadWeightReset).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvActualLoadWeightReset).setOnClickListener(ShowType0DialogClickListener(this))
                        findViewById<TextView>(R.id.tvGrab).performClick()
                    }
                    // Step 6 shows the stored images and both weight reset links, and the button
                    // sends every value through submitLoadDetails.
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
                        findViewById<TextView>(R.id.tvActualLoadWeightReset).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvActualUploadWeightReset).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvActualLoadWeightReset).setOnClickListener(ShowType0DialogClickListenerB(this))
                        findViewById<TextView>(R.id.tvActualUploadWeightReset).setOnClickListener(ShowType1DialogClickListener(this))
                    }
                    // Step 7 shows the same read-out as step 6 but hides the button.
                    7 -> {
                        findViewById<LinearLayout>(R.id.llUnLoadImageHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llnav).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llPics).visibility = View.VISIBLE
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
                        // Every other status is read-only. It shows the stored images and no
                        // action button.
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
                // Empty state for a null response. Unlike the error path, it sets no retry action.
                findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
                findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvEmpty).text = getString(R.string.no_data)
            }
        }
    }
}
