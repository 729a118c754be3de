/*
 * Shows one sub-order of a logistics order to a driver and moves it through loading, unloading and
 * later edits. initListener fetches the main order by the "orderNumber" extra, and
 * OrderDetailLoadCallback fills the screen from the first sub-order. The callback also stores
 * mainOrder, orderDetail and orderStatus on the activity and binds the click handlers through
 * bindActionButtons. The action button then branches on orderStatus: 4 submits the load weight and
 * bill through submitDeliverGoods, 5 first reveals the unload section and then submits through
 * submitSign, and 6 or 7 send only changed fields through submitOrderUpdate. Picked images are
 * compressed and uploaded, and the server names that come back go into fields the submit methods
 * read, so an upload has to finish before its submit can pass.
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
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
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
import com.allevel.logistics.ui.error.ViewChangeActivity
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
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_order_detail.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import android.graphics.Color
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.ImageLoader2
import kotlin.jvm.internal.Ref

/**
 * The lint suppression covers subscribe calls whose returned Disposable is ignored, such as the
 * permission request in pickImage and the compression chain in compressImage. The class implements
 * SimpleDialogFragment.OnWeight so that weight dialogs can report their value back through
 * onWeightInput.
 */
@SuppressLint("CheckResult")
class OrderDetailActivity : BaseActivity2(), SimpleDialogFragment.OnWeight {
    /**
     * Type 0 is the actual load weight and type 1 the actual unload weight, each written into its
     * text view. In status 5 a new load weight is sent at once through submitOrderUpdate(weight,
     * null), which sends only that weight. In other statuses the value waits in the text view
     * until submitOrderUpdate(null, null) parses it back out.
     */
    override fun onWeightInput(weight: String, type: Int) {
        when (type) {
            0 -> {
                tvActualLoadWeight.text = weight
                if (orderStatus == 5)
                    submitOrderUpdate(weight, null)
            }
            1 -> tvActualWeight.text = weight
        }
    }

    /**
     * Counts uploadImage requests still in flight (types 0 and 3 only). It goes up before each
     * request is sent and down on success or error. handleActionClick reads it to decide whether a
     * status-5 submit must wait.
     */
    private var uploadingCount = 0
    /**
     * Set by handleActionClick when a submit arrives while uploadingCount is above zero. The
     * uploadImage success handler reads it and calls submitSign once the count drops back to 0.
     */
    private var uploadPending = false

    /**
     * Read from the intent in initView. It is used as the sub-order id for change, error, share
     * and receipt-code requests, and as the orderSubId sent by submitOrderUpdate.
     */
    private var orderId: String? = null

    private var loadPicUrl: String? = null
    /**
     * unloadPicUrl, loadBillUrl, goodsPhotoUrl and signPath hold local file paths from the picker
     * or the sign screen. handleActionClick checks these local paths, while the submit methods
     * check the uploaded names held in the fields below.
     */
    private var unloadPicUrl: String? = null
    private var loadBillUrl: String? = null
    private var goodsPhotoUrl: String? = null
    private var signPath: String? = null
    private var unloadBillUrl: String? = null


    /**
     * These fields hold the file names the upload endpoint returns in fileUploadRespVo.name, or
     * the names already on the order. goodsLoadImgUrl, goodsUnLoadImgUrl and sighImgUrl are
     * compared with the original* fields in submitOrderUpdate. receiverSignUrl, unloadBillUrl and
     * goodsBillImgUrl feed submitSign and submitDeliverGoods.
     */
    private var goodsLoadImgUrl: String? = null
    private var goodsUnLoadImgUrl: String? = null
    private var sighImgUrl: String? = null
    private var receiverSignUrl: String? = null
    private var loadSignUrl: String? = null
    private var goodsBillImgUrl: String? = null
    /**
     * Set by OrderDetailLoadCallback before bindActionButtons runs. Its alterStatus decides
     * whether any action listeners are bound at all, and handleActionClick returns early while it
     * is null.
     */
    private var mainOrder: MainOrderResponse? = null

    /**
     * Baselines taken from the loaded order, in OrderDetailLoadCallback, for the load and unload
     * weights. submitOrderUpdate sends a weight only when the parsed text differs from its
     * baseline. A baseline that stays null never equals a parsed Float, so that weight is always
     * sent.
     */
    private var loadWeight:Float?=null
    private var unloadWeight:Float?=null

    companion object {
        /**
         * Opens this screen. orderNumber is needed to load anything, because initListener returns
         * without a request when it is null. orderId is the sub-order id used by the action
         * requests.
         */
        fun startActivity2(ctx: Context, orderNumber: String?, orderId: String?) {
            ctx.startActivity(Intent(ctx, OrderDetailActivity::class.java)
                    .putExtra("orderNumber", orderNumber)
                    .putExtra("orderId", orderId))
        }
    }

    /**
     * Holds 1 until the load callback copies subOrderStatus into it. Only 4, 5, 6 and 7 lead to an
     * action in handleActionClick.
     */
    private var orderStatus = 1

    override fun getTitleRes(): Int = R.string.order_detail

    override fun getLayoutRes(): Int = R.layout.activity_order_detail

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun initData() {

    }

    /**
     * Replaced by the first element of subAndAddressVOList once the order loads. Until then the
     * listeners read this empty instance.
     */
    var orderDetail = DriverOrderDetail()

    /**
     * The photo names the order had when it loaded, filled in by OrderDetailLoadCallback.
     * submitOrderUpdate sends a photo field only when the current name differs from these, and an
     * empty string here means the order had no such photo.
     */
    private var originalLoadUrl = ""
    private var originalUnloadUrl = ""
    private var originalSignUrl = ""

    /**
     * Each image slot is half the screen width minus DisplayUtils.dp2px(this, 26f), with height
     * kept at a 323:226 ratio. For example, on a 1080 px screen where the conversion gives 78 px,
     * the width is 540 - 78 = 462 and the height is 462 * 226 / 323 = 323 in integer arithmetic.
     * The three image views receive the same LayoutParams object.
     */
    override fun initView() {
        val width = (resources.displayMetrics.widthPixels / 2) - DisplayUtils.dp2px(this, 26f)
        val itemHeight = width * 226 / 323
        val layoutParams = ivImg1.layoutParams
        layoutParams.height = itemHeight
        ivImg1.layoutParams = layoutParams
        ivImg2.layoutParams = layoutParams
        ivImg02.layoutParams = layoutParams
        orderId = intent.getStringExtra("orderId")
    }

    /**
     * Builds and shows the drop-down menu anchored under ivOperation. changeFlag and subStatus
     * decide whether the view-change entry appears, and errorCount hides the add-error entry. The
     * message, add-error, view-error and share entries each dismiss the popup before acting.
     */
    private fun showOperationPopup(changeFlag: Boolean?, subStatus: Int?, errorCount: Int) {
        val view = LayoutInflater.from(this).inflate(R.layout.error_operation_popup_window, null)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val llMessage = view.findViewById<LinearLayout>(R.id.llMessage)
        val llViewChange = view.findViewById<LinearLayout>(R.id.llViewChange)
        val tvUnreadMsg = view.findViewById<View>(R.id.tv_unread_msg)
        val llAddError = view.findViewById<LinearLayout>(R.id.llAddError)
        val llViewError = view.findViewById<LinearLayout>(R.id.llViewError)
        val llShare = view.findViewById<LinearLayout>(R.id.llShare)
        // The view-change entry starts hidden in the layout and is shown only when a change log
        // exists or the status argument equals 1. Its listener is attached only in that case.
        if (changeFlag == true || subStatus == 1) {
            llViewChange.visibility = View.VISIBLE
            llViewChange.setOnClickListener {
                startActivity(Intent(this@OrderDetailActivity, ViewChangeActivity::class.java)
                        .putExtra("orderId", orderId)
                )
            }
        }
        // bindOperationClick is called with the order status as errorCount, so at status 7 or
        // higher the add-error entry is hidden.
        if (errorCount >= 7) {
            llAddError.visibility = View.GONE
        }
        llAddError.setOnClickListener {
            popupWindow.dismiss()
            startActivity(Intent(this@OrderDetailActivity, AddErrorActivity::class.java)
                    .putExtra("orderId", orderId)
            )
        }
        llMessage.setOnClickListener {
            popupWindow.dismiss()
            MessageHomeActivity.start(this@OrderDetailActivity)
        }
        // The unread badge shows only when the stored "HAS_SYS_MSG" preference is exactly the
        // string "true". A missing value or any other value hides it.
        if (null != PrefsUtils.getInstance(App.getInstance()).getString("HAS_SYS_MSG") && PrefsUtils.getInstance(App.getInstance()).getString("HAS_SYS_MSG") == "true") {
            tvUnreadMsg.visibility = View.VISIBLE
        } else {
            tvUnreadMsg.visibility = View.GONE
        }
        llViewError.setOnClickListener {
            popupWindow.dismiss()
            val intent = Intent(this@OrderDetailActivity, ViewErrorActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("orderNo", orderDetail.subOrderNumber)
            intent.putExtra("type", 1)
            startActivity(intent)
        }

        // Despite the local name, the value passed to ShareDialogFragment under "id" is the
        // sub-order id, not the order number.
        llShare.setOnClickListener {
            popupWindow.dismiss()
            val orderNumber = orderId
            val dialogFragment = ShareDialogFragment()
            val bundle = Bundle()
            bundle.putString("id", orderNumber)
            dialogFragment.arguments = bundle
            dialogFragment.show(fragmentManager, "dialogFragment")

        }
        // The popup is focusable (the fourth constructor argument) and dismisses on outside
        // touches. The empty ColorDrawable gives it a background, which older platform versions
        // need before outside touches dismiss a PopupWindow.
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.showAsDropDown(findViewById(R.id.ivOperation))
    }


    /**
     * Loads the main order by the "orderNumber" extra and hands the result to
     * OrderDetailLoadCallback. On failure the content is hidden and the empty view becomes a retry
     * button that calls this method again, so each tap sends a new request. A load also happens
     * when a receipt-code request fails.
     */
    override fun initListener() {
        if (intent.getStringExtra("orderNumber") == null)
            return
        UserApiClient.holder.api.getMainOrderDetail(intent.getStringExtra("orderNumber")).compose(RxTransformers.applyLoading(disposables, this)).subscribe(OrderDetailLoadCallback(this),
                object :ErrorSubscriber<Throwable>(){
                    override fun onError(t: Throwable) {
                        t.printStackTrace()
                        scrollView.visibility= View.GONE
                        tvEmpty.visibility=View.VISIBLE
                        tvEmpty.text=getString(R.string.error_request_retry)
                        tvEmpty.setOnClickListener{initListener()}
                    }
                })
    }

    /**
     * Called from the load callback, so the operation button does nothing until an order has
     * loaded. Each load replaces the listener with one that captures the newest values.
     */
    private fun bindOperationClick(error: Boolean?, status: Int?, errorCount: Int) {
        ivOperation.setOnClickListener {
            showOperationPopup(error, status, errorCount)
        }
    }

    /**
     * Attaches the image pickers, the action button, navigation and receipt-code handlers, but
     * only while mainOrder.alterStatus is 0. The handlers read orderDetail and orderStatus when
     * clicked, not when bound, so it is fine that the callback sets those fields after calling
     * this.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    fun bindActionButtons() {
        if (mainOrder?.alterStatus != null && mainOrder!!.alterStatus == 0) {
            ivImg2.setOnClickListener { _ ->
                SignActivity.start(this, requestSign)
            }
            ivImg1.setOnClickListener { _ ->
                pickImage(requestGoodsPhoto)
            }
            ivImg02.setOnClickListener { _ ->
                pickImage(requestLoadBill)
            }
            tvGrab.setOnClickListener { _ ->
                handleActionClick()
            }
            // The list of navigation apps is fetched once to test for emptiness and again to fill
            // the sheet. A choice is matched by substring of the item text and routed to
            // navigateWithBaidu or navigateWithAmap, and any other text does nothing.
            llnav.setOnClickListener { _ ->
                if (MapNavigator.listNavigationApps().isNotEmpty()) {
                    BottomSheetHelper.showItemSheet(
                            this,
                            MapNavigator.listNavigationApps(),
                            object : BottomSheetHelper.OnItemClickListener {
                                override fun onItemSelected(which: Int, text: String) {
                                    when (true) {
                                        text.contains("百度") -> {
                                            if (orderDetail.subOrderStatus == 4) {
                                                MapNavigator.navigateWithBaidu(
                                                        this@OrderDetailActivity,
                                                        orderDetail.consignorLatitude!!.toDouble(),
                                                        orderDetail.consignorLongitude!!.toDouble(),
                                                        orderDetail.consignorAddress!!,
                                                        orderDetail.consignorAddress!!
                                                )
                                            } else {
                                                MapNavigator.navigateWithBaidu(
                                                        this@OrderDetailActivity,
                                                        orderDetail.consigneeLatitude!!.toDouble(),
                                                        orderDetail.consigneeLongitude!!.toDouble(),
                                                        orderDetail.consigneeAddress!!,
                                                        orderDetail.consigneeAddress!!
                                                )
                                            }
                                        }
                                        text.contains("高德") -> {
                                            if (orderDetail.subOrderStatus == 4) {
                                                MapNavigator.navigateWithAmap(
                                                        this@OrderDetailActivity,
                                                        orderDetail.consignorLatitude!!.toDouble(),
                                                        orderDetail.consignorLongitude!!.toDouble(),
                                                        orderDetail.consignorAddress!!,
                                                        orderDetail.consignorAddress!!
                                                )
                                            } else {
                                                MapNavigator.navigateWithAmap(
                                                        this@OrderDetailActivity,
                                                        orderDetail.consigneeLatitude!!.toDouble(),
                                                        orderDetail.consigneeLongitude!!.toDouble(),
                                                        orderDetail.consigneeAddress!!,
                                                        orderDetail.consigneeAddress!!
                                                )
                                            }
                                        }
                                        else -> {
                                        }
                                    }
                                }
                            })
                } else {
                    // Reached when listNavigationApps returns an empty list; the driver gets a
                    // toast instead of a sheet.
                    ToastUtils.showText("您的设备没有安装地图应用")
                }
            }
            // Asks the server to send a receipt code for this sub-order. Only on success does it
            // start a 61-tick countdown that disables the button.
            tvGetCode.setOnClickListener { _ ->
                UserApiClient.holder.api.sendReceiptCode(orderId!!).compose(RxTransformers.applyLoading(disposables, this)).subscribe(object : HttpResultSubscriber<String>() {
                    override fun onSuccess(t: String?) {
                        ToastUtils.showText("获取成功！")
                        disposables.add(
                                Observable.interval(0, 1, TimeUnit.SECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .take((60 + 1).toLong())
                                        .subscribe(
                                                { aLong ->
                                                    tvGetCode.isEnabled = false
                                                    // interval starts at 0 and take(61) lets through
                                                    // ticks 0 to 60. The label therefore runs from "60秒"
                                                    // down to "0秒", then the completion handler
                                                    // re-enables the button. The timer goes into
                                                    // disposables together with the requests.
                                                    tvGetCode.text = "${60 - aLong!!}秒"
                                                },
                                                { },
                                                {
                                                    tvGetCode.text = "重新获取"
                                                    tvGetCode.isEnabled = true
                                                }
                                        )
                        )
                    }
                }, object :ErrorSubscriber<Throwable>(){
                    override fun onError(t: Throwable) {
                        // A failed code request reloads the whole order through initListener
                        // instead of showing an error message.
                        initListener()
                    }
                })
            }
        } else {
            // While an order change is pending (alterStatus not 0), no action listener is
            // attached. The action button only gets the disabled background, and the automatic
            // click made at status 5 has no effect.
            tvGrab.background = resources.getDrawable(R.drawable.bg_btn_disable)
        }
    }

    /**
     * Runs when the action button is tapped, and once automatically at status 5 from the load
     * callback. It returns early until both orderId and mainOrder are available.
     */
    private fun handleActionClick() {
        if (orderId.isNullOrEmpty() || mainOrder == null)
            return
        when (orderStatus) {
            // Status 4 first checks the local inputs: a non-empty load weight and a picked
            // load-bill image. submitDeliverGoods then checks the uploaded bill name and that the
            // weight parses as a number.
            4 -> {
                if (etActualWeight0.text.isEmpty()) {
                    ToastUtils.showText("请填写实际装货量")
                    return
                }
                if (loadBillUrl.isNullOrEmpty()) {
                    ToastUtils.showText("请上传装车单据图片")
                    return
                }
                submitDeliverGoods()
                return
            }
            5 -> {
                // The first status-5 click, which is the automatic performClick, only changes the
                // button label to "确认卸货" and reveals the unload photo, signature and weight
                // inputs. Only a later click, once the label matches, falls through to the submit
                // checks below.
                if (tvGrab.text.toString() != "确认卸货") {
                    tvGrab.text = "确认卸货"
                    llnav.visibility = View.GONE
                    llUnLoadImageHeader.visibility = View.VISIBLE
                    llPics.visibility = View.VISIBLE
                    tvGrab.visibility = View.VISIBLE
                    // The receipt-code row and its dividers follow isReceiptCode. When that is
                    // null their visibility is left as it is; the load callback hides them before
                    // this runs.
                    if (orderDetail.isReceiptCode != null) {
                        if (orderDetail.isReceiptCode!!) {
                            rlGetCode.visibility = View.VISIBLE
                            gc1.visibility = View.VISIBLE
                            ac1.visibility = View.VISIBLE
                        } else {
                            rlGetCode.visibility = View.GONE
                            gc1.visibility = View.GONE
                            ac1.visibility = View.GONE
                        }
                    }
                    ac2.visibility = View.VISIBLE
                    ac3.visibility = View.VISIBLE
                    ac4.visibility = View.VISIBLE
                    return
                }
            }
            else -> {
            }
        }

        // Status 5 checks run in this order: local photo, local signature, receipt code, then
        // pending uploads.
        if (orderStatus == 5) {
            if (goodsPhotoUrl.isNullOrEmpty()) {
                ToastUtils.showText("请上传货物照片")
                return
            }
            if (signPath.isNullOrEmpty()) {
                ToastUtils.showText("请上传签名")
                return
            }
            if (orderDetail.isReceiptCode == true) {
                if (etCode.text.isNullOrBlank()) {
                    ToastUtils.showText("请输入验证码")
                    return
                }
            }
            // While counted uploads are in flight, the submit is only remembered. The last upload
            // to succeed calls submitSign directly.
            if (uploadingCount > 0) {
                ToastUtils.showText("正在上传图片，请稍候...")
                LoadingDialog.show(this)
                uploadPending = true
                return
            }

            submitSign()
        }

        // Status 6 and 7 sheets are edits of a delivered order. Only values that changed since
        // loading are sent, and at status 7 the button is hidden by the load callback.
        if (orderStatus == 6 || orderStatus == 7) {
            submitOrderUpdate(null, null)
        }
    }


    /**
     * Sends a ModifyAppOrderReqVO for this sub-order and closes the screen on success. If weight
     * or url is given, only that one field is set, and weight takes precedence when both are
     * given. Otherwise every photo name and weight is compared with its loaded value and only the
     * differences are filled in.
     */
    private fun submitOrderUpdate(weight: String?, url: String?) {
        val modifyAppOrderReqVO = ModifyAppOrderReqVO()
        // The weights are read back from the text views after stripping the "吨" unit. For example,
        // "12.5吨" becomes 12.5f and an empty view becomes 0f. The remaining text must be a number
        // for toFloat to succeed.
        val loadWeight = if (TextUtils.isEmpty(tvActualLoadWeight.text)) 0f else tvActualLoadWeight.text.toString().replace("吨", "").toFloat()
        val unLoadWeight = if (TextUtils.isEmpty(tvActualWeight.text)) 0f else tvActualWeight.text.toString().replace("吨", "").toFloat()
        modifyAppOrderReqVO.run {
            orderSubId = this@OrderDetailActivity.orderId
            if (weight != null || url != null) {
                if (weight != null) {
                    goodsWeightLoad = weight.toFloat()
                } else {
                    goodsLoadImgUrl = url
                }
            } else {
                // If goodsLoadImgUrl was never set it is null, which differs from the empty
                // originalLoadUrl. In that case the property is assigned null, which leaves the
                // request's field as null.
                if (originalLoadUrl != this@OrderDetailActivity.goodsLoadImgUrl)
                    goodsLoadImgUrl = this@OrderDetailActivity.goodsLoadImgUrl
                if (originalUnloadUrl != this@OrderDetailActivity.goodsUnLoadImgUrl)
                    goodsUnLoadImgUrl = this@OrderDetailActivity.goodsUnLoadImgUrl
                if (originalSignUrl != this@OrderDetailActivity.sighImgUrl)
                    sighImgUrl = this@OrderDetailActivity.sighImgUrl
                // Example: if the order loaded with a load weight of 10.0 and the view still shows
                // "10.0", the values are equal and goodsWeightLoad is left unset. If the view
                // shows "12吨", 12f differs from 10f and 12f is sent.
                if (this@OrderDetailActivity.loadWeight !=loadWeight)
                    goodsWeightLoad = loadWeight
                if (this@OrderDetailActivity.unloadWeight != unLoadWeight)
                    goodsWeightUnLoad = unLoadWeight
            }
        }
        UserApiClient.holder.api.modifyOrderByApp(modifyAppOrderReqVO).compose(RxTransformers.applyLoading(disposables, this)).subscribe(object : HttpResultSubscriber<String>() {
            override fun onSuccess(t: String?) {
                ToastUtils.showText("提交成功！")
                finish()
            }
        }, PrintingErrorConsumer())
    }

    /**
     * Confirms loading for status 4. It sends one image entry carrying the typed load weight and
     * this sub-order's id, plus the uploaded load-bill name, and finishes the activity on success.
     * It returns with a toast when the bill upload has not produced a name or when the weight is
     * not numeric.
     */
    private fun submitDeliverGoods() {
        if (goodsBillImgUrl == null) {
            ToastUtils.showText("装车单据图片上传失败，请重新上传")
            return
        }
        if (etActualWeight0.text.toString().toDoubleOrNull() == null) {
            ToastUtils.showText("请填写实际装货量")
            return
        }

        // Clears any name stored by a type-1 upload before sending; the request itself does not
        // carry this field.
        loadSignUrl = ""
        val orderDeliverGoodsVo = OrderDeliverGoodsVo()

        // Although the list type allows several entries, exactly one is built, for the sub-order
        // whose id comes from orderDetail.id.
        val singleImageMap = ArrayList<OrderDeliverGoodsImageVO>()
        val orderDeliverGoodsImageVO = OrderDeliverGoodsImageVO()
        orderDeliverGoodsImageVO.goodsWeightLoad = etActualWeight0.text.toString().toDouble()
        orderDeliverGoodsImageVO.orderSubId = orderDetail.id!!
        singleImageMap.add(orderDeliverGoodsImageVO)

        orderDeliverGoodsVo.orderDeliverGoodsImageVOList = singleImageMap
        orderDeliverGoodsVo.goodsBillImgUrl = goodsBillImgUrl

        UserApiClient.holder.api.addDeliverGoodsImage(orderDeliverGoodsVo).compose(RxTransformers.applyLoading(disposables, this)).subscribe(object : HttpResultSubscriber<List<ImageUrl>>() {
            override fun onSuccess(t: List<ImageUrl>?) {
                ToastUtils.showText("提交成功！")
                finish()
            }
        }, ErrorStackConsumer())
    }

    /**
     * Final unload submit for status 5. Both the unload-bill name (upload type 3) and the receiver
     * signature name (upload type 0) must have come back from uploadImage. Without them the driver
     * is told to upload again and nothing is sent.
     */
    private fun submitSign() {
        if (unloadBillUrl == null) {
            ToastUtils.showText("卸货单据图片上传失败，请重新上传")
            return
        }
        if (receiverSignUrl == null) {
            ToastUtils.showText("收货方签名图片上传失败，请重新上传")
            return
        }
        // The weight and code are sent as raw text. etCode's text is sent even when the order does
        // not require a receipt code, in which case it may be empty.
        UserApiClient.holder.api.orderGoodsSign(orderDetail.id!!, unloadBillUrl!!, receiverSignUrl!!, etActualWeight.text.toString(), etCode.text.toString()).compose(RxTransformers.applyLoading(disposables, this)).subscribe(object : HttpResultSubscriber<String>() {
            override fun onSuccess(t: String?) {
                ToastUtils.showText("提交成功！")
                finish()
            }
        }, StackTraceErrorConsumer())
    }

    /**
     * Distinct request codes let onActivityResult tell which picker or sign screen is returning.
     * Each code maps to one compression type: 106 to 0, 111 to 1, 112 to 2 and 113 to 3.
     */
    internal val requestSign = 106
    private val requestUnloadPic = 111
    internal val requestLoadBill = 112
    internal val requestGoodsPhoto = 113
    /**
     * Asks for camera and storage permission, then opens Matisse for one JPEG or PNG with
     * in-picker camera capture. If permission is denied nothing happens and no message is shown.
     */
    private fun pickImage(requestCode: Int) {
        com.tbruyelle.rxpermissions2.RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        // maxSelectable(1) means obtainPathResult returns one path, which is why
                        // onActivityResult reads index 0. Captured photos are written through the
                        // app's file provider authority so the camera app can reach them.
                        Matisse.from(this)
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
                }
    }

    /**
     * Stores the local path for the returning request, previews it, and starts compressing and
     * uploading it. A cancelled or failed result returns early and keeps whatever was chosen
     * before.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == requestGoodsPhoto) {
            val mSelected = Matisse.obtainPathResult(data)
            // This local path is what handleActionClick checks at status 5. The uploaded name for
            // the same picture is stored later, as unloadBillUrl, by upload type 3.
            goodsPhotoUrl = mSelected[0]
            compressImage(goodsPhotoUrl, 3)
            Glide.with(this)
                    .load(goodsPhotoUrl)
                    .into(ivImg1)
            Logger.debug("Matisse", "mSelected: $mSelected")
        } else if (requestCode == requestSign) {
            // The sign screen returns its file path in the "path" extra. The preview is loaded
            // from that file, and the upload uses a compressed copy.
            signPath = data?.getStringExtra("path")
            Logger.info("signImgUrlLocal:" + signPath)
            compressImage(signPath, 0)
            Glide.with(this)
                    .load(File(signPath))
                    .into(ivImg2)
        } else if (requestCode == requestUnloadPic) {
            val mSelected = Matisse.obtainPathResult(data)
            unloadPicUrl = mSelected[0]
            compressImage(unloadPicUrl, 1)
            Logger.debug("Matisse", "mSelected: $mSelected")
        } else if (requestCode == requestLoadBill) {
            val mSelected = Matisse.obtainPathResult(data)
            loadBillUrl = mSelected[0]
            compressImage(loadBillUrl, 2)
            Glide.with(this)
                    .load(loadBillUrl)
                    .into(ivImg02)
            Logger.debug("Matisse", "mSelected: $mSelected")
        }
    }

    /**
     * Compression scales the image to at most 1080 × 1080 at quality 80 on the io scheduler and
     * delivers the file on the main thread. Because this is asynchronous, uploadingCount only
     * rises once compression finishes, not when the picture is picked.
     */
    private fun compressImage(path: String?, type: Int) {
        id.zelory.compressor.Compressor(this)
                .setMaxHeight(1080)
                .setMaxWidth(1080)
                .setQuality(80)
                .compressToFileAsFlowable(File(path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ file ->
                    Logger.info("compressed path: ${file.absolutePath}")
                    // Types 1 and 2 go to uploadGoodsPic, which is not counted in uploadingCount.
                    // Types 0 and 3 go to the counted uploadImage, whose results submitSign needs.
                    if (type == 2||type==1) {
                        uploadGoodsPic(file.absolutePath, type)
                    } else {
                        uploadImage(file.absolutePath, type)
                    }
                }, StackTraceConsumer)
    }

    /**
     * Uploads the file as the multipart part "file" and stores the returned name by type. Type 1
     * goes to loadSignUrl. Type 2 goes to both goodsBillImgUrl, read by submitDeliverGoods, and
     * goodsLoadImgUrl, compared by submitOrderUpdate. It does not touch uploadingCount or
     * uploadPending.
     */
    private fun uploadGoodsPic(path: String?, type: Int) {
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), File(path))
        // The server-side file name is built from the current time in milliseconds, for example
        // "pic-1700000000000.jpg".
        val body = MultipartBody.Part.createFormData("file", "pic-" + Date().time + ".jpg", requestFile)

        UserApiClient.holder.api.uploadImage(body).compose(RxTransformers.applyLoading(disposables, this)).subscribe(object : HttpResultSubscriber<FileResponse>() {
            override fun onSuccess(t: FileResponse?) {
                if (t != null) {
                    when (type) {
                        1 -> {
                            this@OrderDetailActivity.loadSignUrl = t.fileUploadRespVo?.name
                        }
                        2 -> {
                            this@OrderDetailActivity.goodsBillImgUrl = t.fileUploadRespVo?.name
                            goodsLoadImgUrl = t.fileUploadRespVo?.name
                            // At status 5 a new load-bill name is sent straight away through
                            // submitOrderUpdate(null, url), which sends only goodsLoadImgUrl.
                            if (orderStatus == 5)
                            {
                                submitOrderUpdate(null,goodsLoadImgUrl)
                            }
                        }
                    }
                }
                LoadingDialog.dismissAll()
            }
        }, SilentErrorConsumer())
    }

    /**
     * Counted upload for the status-5 signature (type 0) and unload bill (type 3). The count goes
     * down on both success and error, so a failed upload never blocks a later submit. Only the
     * success path can resume a submit that was waiting.
     */
    private fun uploadImage(path: String?, type: Int) {
        // The count goes up before the request is sent, so a submit made between this call and the
        // response sees an upload still running.
        uploadingCount++
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), File(path))
        val body = MultipartBody.Part.createFormData("file", "pic-" + Date().time + ".jpg", requestFile)

        UserApiClient.holder.api.uploadImage(body).compose(RxTransformers.applyLoading(disposables, this)).subscribe(object : HttpResultSubscriber<FileResponse>() {
            override fun onSuccess(t: FileResponse?) {
                if (t != null) {
                    when (type) {
                        0 -> {
                            receiverSignUrl = t.fileUploadRespVo?.name
                            sighImgUrl = t.fileUploadRespVo?.name
                        }
                        3 -> {
                            unloadBillUrl = t.fileUploadRespVo?.name
                            goodsUnLoadImgUrl = t.fileUploadRespVo?.name
                        }
                    }
                }
                uploadingCount--
                // a submit that waited for pending uploads continues once the last one finishes
                if (uploadingCount == 0 && uploadPending) {
                    submitSign()
                }
                LoadingDialog.dismissAll()
            }
        }, object : ErrorSubscriber<Throwable>() {
            // After a failed upload the name stays null, so a later submitSign rejects with its
            // upload-failed toast until the image is picked again.
            override fun onError(t: Throwable) {
                LoadingDialog.dismissAll()
                uploadingCount--
            }
        })
    }


    /**
     * Receives the main-order response and writes everything into the owning activity's fields and
     * views. It binds listeners, sets status visuals, shows existing photos with their original
     * names, and lays out the screen for the current status. At status 5 it finishes by clicking
     * the action button once.
     */
    class OrderDetailLoadCallback(private val owner: OrderDetailActivity) : HttpResultSubscriber<MainOrderResponse>() {
        /** The screen this callback fills; the click listeners reach it through here. */
        val activity: OrderDetailActivity get() = owner

        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun onSuccess(mainOrder: MainOrderResponse?) {
            if (mainOrder != null) {
                owner.mainOrder = mainOrder
                owner.bindActionButtons()
                // Before anything is filled in, the content is shown and all code and load/unload
                // input rows are hidden. The status branches below then reveal only the rows each
                // status uses.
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
                // Only the first sub-order of subAndAddressVOList is shown. The list must be
                // non-null and non-empty, and subOrderStatus must be non-null for the next line.
                owner.orderDetail = mainOrder.subAndAddressVOList!![0]

                owner.orderStatus = owner.orderDetail.subOrderStatus!!
                owner.loadPicUrl = owner.orderDetail.id

                // The change-log flag and alterStatus drive the popup's view-change entry. The
                // order status is passed in the errorCount position.
                owner.bindOperationClick(mainOrder.hasAlterLog,mainOrder.alterStatus,owner.orderStatus)
               //状态显示
                if(mainOrder.alterStatus!=null&&mainOrder.alterStatus==1){
                    // Reached when alterStatus is 1: the header shows the change-in-progress state
                    // and a red hint, in place of the per-status header below.
                    owner.findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.icon_view_change)

                    owner.findViewById<TextView>(R.id.tvOrderStatus).setText("变更中")
                    owner.findViewById<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#049dfb"))
                    owner.findViewById<TextView>(R.id.tvOrderStatusHint).visibility = View.VISIBLE
                    owner.findViewById<TextView>(R.id.tvOrderStatusHint).setText("订单正在变更中暂时无法进行下一步操作")
                    owner.findViewById<TextView>(R.id.tvOrderStatusHint).setTextColor(Color.parseColor("#ff1414"))
                }else{
                    // Statuses 6 and 7 look the same, and 9, 10 and 20 all show the completed
                    // header. Any other status leaves the header as the layout defines it.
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
                // The contact and call listeners receive this callback and the main order, and
                // they reach the activity through the activity property.
                owner.findViewById<LinearLayout>(R.id.llSendMessageFirstParty).setOnClickListener(ContactChatClickListener(this, mainOrder))
                owner.findViewById<LinearLayout>(R.id.llMakeCallFirstParty).setOnClickListener(CallContactClickListener(this, mainOrder))

                owner.findViewById<TextView>(R.id.tvSecondPartyTell).setOnClickListener(CallContactAltClickListener(this, mainOrder))
                owner.findViewById<TextView>(R.id.tvGoodsName).text = mainOrder.generateGoodsName().toString()
                owner.findViewById<TextView>(R.id.tvGoodsWeight).text = "${owner.orderDetail.subGoodsWeight}吨"
                // Volume and piece-count rows are shown only for positive values. For example, a
                // volume of "0" hides the volume row, while "3.5" shows "3.5m³".
                if (owner.orderDetail.subGoodsVolume != null && owner.orderDetail.subGoodsVolume!!.toDouble() > 0) {
                    owner.findViewById<TextView>(R.id.tvGoodsVolume).text = "${owner.orderDetail.subGoodsVolume}m³"
                } else {
                    owner.findViewById<LinearLayout>(R.id.llvolume).visibility = View.GONE
                }

                if (owner.orderDetail.subGoodsCount != null && owner.orderDetail.subGoodsCount!!.toDouble() > 0) {
                    owner.findViewById<TextView>(R.id.tvGoodsNumber).text = owner.orderDetail.subGoodsCount + "件"
                } else {
                    owner.findViewById<LinearLayout>(R.id.llcount).visibility = View.GONE
                }
                owner.findViewById<TextView>(R.id.tvLoadTime).text = owner.orderDetail.startDateTime
                owner.findViewById<TextView>(R.id.tvLoadPoint).text = owner.orderDetail.sendBusinessPoint
                owner.findViewById<TextView>(R.id.tvLoadAddress).text = owner.orderDetail.consignorAddress + CommonUtils.nullToEmpty(owner.orderDetail.consignorAdditionalAddress)
                owner.findViewById<TextView>(R.id.tvSender).text = owner.orderDetail.consignor
                owner.findViewById<TextView>(R.id.tvSenderTell).text = owner.orderDetail.consignorPhone

                owner.findViewById<TextView>(R.id.tvDistance).text = "${owner.orderDetail.distance} KM"
                owner.findViewById<TextView>(R.id.tvUponNumber).text = mainOrder.prevOrderNumber
                owner.findViewById<TextView>(R.id.tvUponSendUnit).text = mainOrder.prevOrderUnit
                owner.findViewById<TextView>(R.id.tvMark).text = owner.orderDetail.remark
                owner.findViewById<TextView>(R.id.tvTaskNumber).text = owner.orderDetail.subOrderNumber
                if(owner.orderDetail.gmtCreate != null) {
                    owner.findViewById<TextView>(R.id.tvCreateTime).text = owner.orderDetail.gmtCreate
                }
                if (owner.orderDetail.recievedOrderDateTime != null) {
                    owner.findViewById<LinearLayout>(R.id.llAcceptTime).visibility = View.VISIBLE
                    owner.findViewById<TextView>(R.id.tvAcceptTime).text = owner.orderDetail.recievedOrderDateTime
                }


                // The loading time row appears only after loading (status above 4), and the
                // unloading time row only after unloading (status above 5), each also requiring
                // its timestamp.
                if (owner.orderDetail.recievedGoodsDateTime != null && owner.orderDetail.subOrderStatus!! > 4) {
                    owner.findViewById<LinearLayout>(R.id.llLoadTime).visibility = View.VISIBLE
                    owner.findViewById<TextView>(R.id.tvCarLoadTime).text = owner.orderDetail.recievedGoodsDateTime
                }
                if (owner.orderDetail.recievedDateTime != null && owner.orderDetail.subOrderStatus!! > 5) {
                    owner.findViewById<LinearLayout>(R.id.llUnloadTime).visibility = View.VISIBLE
                    owner.findViewById<TextView>(R.id.tvCarUnloadTime).text = owner.orderDetail.recievedDateTime
                }

                // At status 4 nothing has been loaded, so the loaded weight stays hidden.
                // Otherwise the server value is shown and becomes loadWeight, the baseline
                // submitOrderUpdate compares with. If the weight is missing the row is hidden and
                // the baseline stays null.
                if (owner.orderDetail.goodsWeightLoad != null) {
                    if (owner.orderDetail.subOrderStatus != null && owner.orderDetail.subOrderStatus == 4) {
                        owner.findViewById<LinearLayout>(R.id.llActualLoadWeight).visibility = View.GONE
                    } else {
                        owner.findViewById<LinearLayout>(R.id.llActualLoadWeight).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.tvActualLoadWeight).text = owner.orderDetail.goodsWeightLoad.toString()
                        owner.findViewById<EditText>(R.id.etActualWeight).setText(owner.orderDetail.goodsWeightLoad.toString())
                        owner.loadWeight = owner.orderDetail.goodsWeightLoad!!.toFloat()
                    }
                } else {
                    owner.findViewById<LinearLayout>(R.id.llActualLoadWeight).visibility = View.GONE
                }

                // The unload weight is hidden at status 4 and 5 and otherwise becomes the
                // unloadWeight baseline. Both blocks write etActualWeight, so when both weights
                // exist the unload weight ends up in that field.
                if (owner.orderDetail.actualGoodsWeight != null) {
                    if (owner.orderDetail.subOrderStatus != null && owner.orderDetail.subOrderStatus == 4) {
                        owner.findViewById<LinearLayout>(R.id.llActualWeight).visibility = View.GONE
                    } else if (owner.orderDetail.subOrderStatus != null && owner.orderDetail.subOrderStatus == 5) {
                        owner.findViewById<LinearLayout>(R.id.llActualWeight).visibility = View.GONE
                    } else {
                        owner.findViewById<LinearLayout>(R.id.llActualWeight).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.tvActualWeight).text = owner.orderDetail.actualGoodsWeight.toString()
                        owner.findViewById<EditText>(R.id.etActualWeight).setText(owner.orderDetail.actualGoodsWeight.toString())
                        owner.unloadWeight = owner.orderDetail.actualGoodsWeight!!.toFloat()
                    }
                } else {
                    owner.findViewById<LinearLayout>(R.id.llActualWeight).visibility = View.GONE
                }

                owner.findViewById<TextView>(R.id.tvUnloadPoint).text = owner.orderDetail.receivedBusinessPoint
                owner.findViewById<TextView>(R.id.tvUnloadAddress).text = owner.orderDetail.consigneeAddress + CommonUtils.nullToEmpty(owner.orderDetail.consigneeAdditionalAddress)
                owner.findViewById<TextView>(R.id.tvReceiver).text = owner.orderDetail.consignee
                owner.findViewById<TextView>(R.id.tvReceiverTell).text = owner.orderDetail.consigneePhone
                owner.findViewById<TextView>(R.id.tvReceiveUnit).text = owner.orderDetail.consigneeCompanyName

                // From this step to the end of the if-block the code reads
                // orderDetail.subOrderStatus instead of orderStatus; after the assignment above
                // both hold the same value.
                if (owner.orderDetail.subOrderStatus != null && owner.orderDetail.subOrderStatus == 6) {
                    owner.findViewById<TextView>(R.id.tvTips12).text = "卸货单据照片"
                    owner.findViewById<TextView>(R.id.tvTips22).text = "电子签名"
                }

                // Outside status 4 the load-bill slot is disabled, so tapping it does nothing
                // unless a load photo already exists. In that case the block below re-enables it
                // as a viewer.
                if (owner.orderDetail.subOrderStatus == null || owner.orderDetail.subOrderStatus != 4) {
                    owner.findViewById<ImageView>(R.id.ivImg02).isEnabled = false
                    owner.findViewById<TextView>(R.id.tvTips022).text = "装车单据图片"
                }

                owner.findViewById<TextView>(R.id.tvSenderTell).setOnClickListener(CallConsignorClickListener(this))
                owner.findViewById<TextView>(R.id.tvReceiverTell).setOnClickListener(CallConsigneeClickListener(this))

                // The same ref object goes to all three photo viewer listeners, so they share one
                // flag, and it is true by the time any of them is built.
                val notNullPhoto = Ref.BooleanRef()
                notNullPhoto.element = false
                notNullPhoto.element = true

                // Each photo already on the order is shown and its name copied into both the
                // current and the original field. That way submitOrderUpdate sends it only after a
                // new upload replaces it. The viewer listener also replaces the picker listener
                // from bindActionButtons, so the slot opens the viewer instead of the picker.
                if (owner.orderDetail.goodsUnLoadPhoto != null) {
                    Glide.with(owner).load(ImageLoader2.buildImageUrl(owner.orderDetail.goodsUnLoadPhoto)).into(owner.findViewById<ImageView>(R.id.ivImg1))
                    owner.findViewById<ImageView>(R.id.ivImg1).setEnabled(true);
                    owner.findViewById<ImageView>(R.id.ivImg1).setOnClickListener(UnloadPhotoViewerClickListener(this, notNullPhoto))
                    owner.goodsUnLoadImgUrl = owner.orderDetail.goodsUnLoadPhoto
                    owner.originalUnloadUrl = owner.orderDetail.goodsUnLoadPhoto.toString()
                }
                // At status 4 an existing load photo is neither shown nor recorded, so the slot
                // keeps its picker for the new load bill.
                owner.orderDetail.goodsLoadPhoto?.let {
                    if (owner.orderDetail.subOrderStatus == null || owner.orderDetail.subOrderStatus != 4) {
                        Glide.with(owner)
                                .load(ImageLoader2.buildImageUrl(it))
                                .into(owner.findViewById<ImageView>(R.id.ivImg02))
                        owner.findViewById<TextView>(R.id.tvTips022).text = "装车单据图片"
                        owner.findViewById<ImageView>(R.id.ivImg02).setEnabled(true);
                        owner.findViewById<ImageView>(R.id.ivImg02).setOnClickListener(PhotoViewerClickListener(it, this, notNullPhoto))
                        owner.goodsLoadImgUrl = it
                        owner.originalLoadUrl = it
                    }
                }
                owner.orderDetail.goodsAutograph?.let {
                    Glide.with(owner)
                            .load(ImageLoader2.buildImageUrl(it))
                            .into(owner.findViewById<ImageView>(R.id.ivImg2))
                    owner.findViewById<ImageView>(R.id.ivImg2).setEnabled(true);
                    owner.findViewById<ImageView>(R.id.ivImg2).setOnClickListener(ReceiptPhotoViewerClickListener(it, this, notNullPhoto))
                    owner.sighImgUrl = it
                    owner.originalSignUrl = it
                }

                when (owner.orderStatus) {
                    // Status 5 shows the delivery state and then clicks the action button through
                    // performClick. When listeners were bound, that first click runs
                    // handleActionClick, which switches the screen into its unload form with the
                    // confirm-unload label.
                    5 -> {
                        owner.findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(R.id.llnav).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(R.id.llPics).visibility = View.GONE
                        owner.findViewById<TextView>(R.id.tvGrab).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.tvGrab).text = "完成送货"
                        owner.findViewById<TextView>(R.id.tvActualLoadWeightReset).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.tvActualLoadWeightReset).setOnClickListener(TypeZeroDialogAltClickListener(this))
                        owner.findViewById<TextView>(R.id.tvGrab).performClick()
                    }
                    // Status 4 reveals the load inputs and pre-fills the actual load weight with
                    // the planned weight. That makes the non-empty check in handleActionClick pass
                    // unless the driver clears the field.
                    4 -> {
                        owner.findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(R.id.llnav).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(R.id.llPics).visibility = View.GONE
                        owner.findViewById<TextView>(R.id.tvGrab).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.tvGrab).text = "确认装货"
                        owner.findViewById<View>(R.id.ac10).visibility = View.VISIBLE
                        owner.findViewById<TextView>(R.id.ac30).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(R.id.ac40).visibility = View.VISIBLE
                        owner.findViewById<EditText>(R.id.etActualWeight0).setText(owner.orderDetail.subGoodsWeight.toString())
                    }
                    // Status 6 shows both photo sections, swaps the tip labels and offers reset
                    // links for the load and unload weights, each tied to its own dialog listener.
                    // The submit button leads to submitOrderUpdate(null, null).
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
                    // Status 7 lays out the same sections as 6 but hides the action button and
                    // offers no reset links, so the screen is read-only.
                    7 -> {
                        owner.findViewById<LinearLayout>(R.id.llUnLoadImageHeader).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(R.id.llLoadImageHeader).visibility = View.VISIBLE
                        owner.findViewById<LinearLayout>(R.id.llnav).visibility = View.GONE
                        owner.findViewById<LinearLayout>(R.id.llPics).visibility = View.VISIBLE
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
                        // Every other status, including the completed ones, is read-only: both
                        // photo sections are shown, the action button is hidden and the tips get
                        // their unload labels.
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
                // Reached when the response body is null: the content is hidden and the empty view
                // shows the no-data text, without a retry listener.
                owner.findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
                owner.findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE

                owner.findViewById<TextView>(R.id.tvEmpty).text = owner.getString(R.string.no_data)
            }
        }
    }
}
