/*
 * Drives the detail screen for one chemical-transport sub-order: it loads the order, lets the
 * driver record load and unload weights, pick or capture photos and a signature, upload them, and
 * submit each stage. OrderChemicalsDetailLoadCallback fills the fields through the public setters,
 * and stepStatus then decides what the submit button does: 4 sends the load bill and weight, 5
 * first reveals the unload section and then sends photo, signature and code, 6 and 7 resend all
 * weights and image URLs. Picked images flow through onActivityResult, then compressImage, then
 * one of two upload methods, whose returned server names land in the URL fields that the submit
 * methods read. uploadingCount and submitAfterUpload let a step-5 submission wait until counted
 * uploads finish.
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
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_order_detail_for_one_multi.*
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import com.allevel.logistics.bean.Message
import com.allevel.logistics.ui.me.im.ChatActivity
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.ImageLoader2

/**
 * Implements SimpleDialogFragment.OnWeight so the weight dialogs report back through
 * onWeightInput; the CheckResult suppression covers the subscribe calls whose Disposable is not
 * kept.
 */
@SuppressLint("CheckResult")
class OrderChemicalsDetailForOneMultiActivity : BaseActivity2(), SimpleDialogFragment.OnWeight {
    /**
     * Receives a weight typed into a SimpleDialogFragment, and type selects the label it goes to.
     * At stepStatus 5 a load weight is also sent straight to the server through submitModifyOrder
     * with only goodsWeightLoad set, and that call finishes the activity on success. Unload
     * weights are only shown here; they go out later with submitWeights at step 6 or 7.
     */
    override fun onWeightInput(weight: String, type: Int) {
        when (type) {
            TYPE_LOAD -> {
                tvActualLoadWeight.text = weight
                if(stepStatus==5){
                    //提交装货量
                    submitModifyOrder(weight,null)
                }
            }
            TYPE_UNLOAD -> {
                tvActualWeight.text = weight
            }
        }
    }

    override fun initView() {
        val resources = resources
        // Half the screen width minus 26dp, scaled by 226/323 with integer arithmetic; for
        // example, if the first part is 484 px, the height is 484*226/323 = 338 px.
        val width = (resources.displayMetrics.widthPixels / 2 - DisplayUtils.dp2px(this, 26f)) * 226 / 323
        val params = ivImg1.layoutParams
        // The same LayoutParams object, taken from ivImg1, is applied to all three images, so they
        // share its height and width.
        params.height = width
        ivImg1.layoutParams = params
        ivImg2.layoutParams = params
        ivImg02.layoutParams = params
        // Kept for every later request; initListener reads the extra again itself and stops if it
        // is missing.
        orderId = intent.getStringExtra("orderId")
    }

    /**
     * Sends a ModifyAppOrderReqVO in one of three modes. With s and ss both null, only fields that
     * differ from the initial snapshots are set, so unchanged values are left out. With s set,
     * only the load weight s is sent, and it must parse as a float or toFloat throws. Otherwise
     * only the load image URL ss is sent. Success shows a toast and finishes the activity;
     * failures are only printed.
     */
    private fun submitModifyOrder(s: String?, ss: String?) {
        val params = ModifyAppOrderReqVO()
        // Labels hold text such as "12.5吨"; the unit is stripped before parsing, giving 12.5f, and
        // an empty label gives 0f. Any other non-numeric text throws.
        val actualLoadWeight =
            if (TextUtils.isEmpty(tvActualLoadWeight.text)) 0f else tvActualLoadWeight.text.toString()
                .replace("吨", "").toFloat()
        val actualWeight =
            if (TextUtils.isEmpty(tvActualWeight.text)) 0f else tvActualWeight.text.toString()
                .replace("吨", "").toFloat()
        //装货量和装货图片要有一个参数
        if(s ==null && ss==null){
            // The initial URLs default to an empty string, so a current URL that is still null
            // counts as changed and is sent, unless a setter stored null as the snapshot.
            if (initialLoadImgUrl != goodsLoadImgUrl)
                params.goodsLoadImgUrl = goodsLoadImgUrl
            if (initialUnloadImgUrl != goodsUnloadImgUrl)
                params.goodsUnLoadImgUrl = goodsUnloadImgUrl
            if (initialSignImgUrl != signImgUrl)
                params.sighImgUrl = signImgUrl
            // initialLoadWeight is a nullable Float compared by value: a snapshot of 20.5 against
            // 20.5 is equal and skipped, while a null snapshot against 0f differs, so 0 is sent.
            if (initialLoadWeight != actualLoadWeight)
                params.goodsWeightLoad = actualLoadWeight
            if (initialUnloadWeight != actualWeight)
                params.goodsWeightUnLoad = actualWeight
        }else if(s!=null){
            params.goodsWeightLoad = s.toFloat()
        }else{
            params.goodsLoadImgUrl = ss
        }
        // orderSubId is set in every mode and is null if the activity was started without an
        // orderId.
        params.orderSubId = orderId
        UserApiClient.api.modifyChemOrder(params)
            .compose(RxTransformers.applyLoading(disposables, this@OrderChemicalsDetailForOneMultiActivity))
            .subscribe(object : HttpResultSubscriber<String>() {
                override fun onSuccess(t: String?) {
                    ToastUtils.instance.showText("提交成功！")
                    finish()
                }
            }, object : ErrorSubscriber<Throwable>() {
                override fun onError(error: Throwable) {
                    error.printStackTrace()
                }
            })
    }

    /**
     * Builds a dropdown menu under ivOperation with message, rectification, objection and share
     * entries; the argument only decides whether raising an objection is offered.
     */
    private fun showOperationPopup(subOrderStatus: Int?) {
        var contentView: View? = null
        contentView = LayoutInflater.from(this).inflate(R.layout.error_operation_popup_window, null)

        val window = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val messageMsg = contentView.findViewById<LinearLayout>(R.id.llMessage)//消息
        val sysMsg = contentView.findViewById<View>(R.id.tv_unread_msg)

        val viewErrorChange = contentView.findViewById<LinearLayout>(R.id.llViewChange)//查看整改
        val addError = contentView.findViewById<LinearLayout>(R.id.llAddError)//提出异议
        val viewError = contentView.findViewById<LinearLayout>(R.id.llViewError)//查看异议
        val share = contentView.findViewById<LinearLayout>(R.id.llShare)//分享

        // Statuses 7 and above hide the add-objection entry, and a null status keeps it.
        // StatusUpdateClickListener passes stepStatus in here.
        if (subOrderStatus != null && subOrderStatus >= 7) {
            addError.visibility = View.GONE
        }

        //点击消息
        messageMsg.setOnClickListener {
            window.dismiss()
            MessageHomeActivity.start(this)
        }
        //是否有消息待处理
        if (PrefsUtils.getPrefs(App.instance).getValue("HAS_SYS_MSG") != null &&
            PrefsUtils.getPrefs(App.instance).getValue("HAS_SYS_MSG") == "true") {
            sysMsg.visibility = View.VISIBLE
        } else {
            sysMsg.visibility = View.GONE
        }
        //点击提出异议
        addError.setOnClickListener {
            window.dismiss()
            startActivity(Intent(this, AddErrorActivity::class.java).putExtra("orderId", orderId))
        }
        //点击查看异议
        viewError.setOnClickListener {
            window.dismiss()
            startActivity(
                Intent(this, ViewErrorActivity::class.java).putExtra("orderId", orderId)
                    .putExtra("orderNo", orderDetail!!.subOrderNumber).putExtra("type", 1)
            )
        }
        //点击分享
        share.setOnClickListener {
            window.dismiss()
            val shareDialog = ShareDialogFragment()
            val args = Bundle()
            args.putString("id", orderId)
            shareDialog.setArguments(args)
            // Uses the platform fragmentManager for ShareDialogFragment, while the weight dialogs
            // below use supportFragmentManager.
            shareDialog.show(fragmentManager, "dialogFragment")
        }

        // 设置touchable为true
        window.isTouchable = true
        window.isOutsideTouchable = true
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // platform versions; an empty ColorDrawable supplies one with no visible fill.
        window.setBackgroundDrawable(ColorDrawable())
        window.showAsDropDown(findViewById<View>(R.id.ivOperation))
    }

    /**
     * Fetches the sub-order detail; OrderChemicalsDetailLoadCallback receives the result and fills
     * the screen through the setters further down. Without an orderId extra nothing loads and the
     * screen keeps its initial state.
     */
    override fun initListener() {
        if (intent.getStringExtra("orderId") == null) return
        UserApiClient.api.getFixSingleOrderDetail(intent.getStringExtra("orderId"))
            .compose(RxTransformers.applyLoading(disposables, this@OrderChemicalsDetailForOneMultiActivity))
            .subscribe(OrderChemicalsDetailLoadCallback(this), object : ErrorSubscriber<Throwable>() {
                // On failure the content is hidden and tvEmpty becomes a retry button that calls
                // initListener again, so the request can be repeated as often as the user taps.
                override fun onError(error: Throwable) {
                    error.printStackTrace()
                    scrollView.visibility = View.GONE
                    tvEmpty.visibility = View.VISIBLE
                    tvEmpty.text = getString(R.string.error_request_retry)
                    tvEmpty.setOnClickListener { initListener() }
                }
            })
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    fun setupButtons() {
        // Handlers are wired only when mainOrder exists and its alterStatus is exactly 0. In any
        // other case tvGrab is greyed out and none of the buttons here get a listener, so the
        // screen stays view-only. This has to run after mainOrder has been set, or it always takes
        // the disabled branch.
        if (null == mainOrder || null == mainOrder!!.alterStatus || mainOrder!!.alterStatus != 0) {
            tvGrab.background = resources.getDrawable(R.drawable.bg_btn_disable)
        } else {
            ivImg2.setOnClickListener { SignActivity.start(this, signRequestCode) }
            ivImg1.setOnClickListener { openImagePicker(photoRequestCode) }
            ivImg02.setOnClickListener { openImagePicker(loadBillRequestCode) }
            tvGrab.setOnClickListener { onSubmitClicked() }
            llnav.setOnClickListener {
                // An empty list of installed navigation apps shows a toast instead of the bottom
                // sheet.
                if (MapNavigator.listNavigationApps().size > 0) {
                    BottomSheetHelper.showItemSheet(
                        this, MapNavigator.listNavigationApps(),
                        object : BottomSheetHelper.OnItemClickListener {
                            override fun onItemSelected(position: Int, name: String) {
                                if (name.contains("百度")) {
                                    if (null != orderDetail.subOrderStatus && orderDetail.subOrderStatus == 4) {
                                        MapNavigator.navigateWithBaidu(
                                            this@OrderChemicalsDetailForOneMultiActivity,
                                            orderDetail.consignorLatitude!!.toDouble(),
                                            orderDetail.consignorLongitude!!.toDouble(),
                                            orderDetail.consignorAddress!!,
                                            orderDetail.consignorAddress!!
                                        )
                                    } else {
                                        MapNavigator.navigateWithBaidu(
                                            this@OrderChemicalsDetailForOneMultiActivity,
                                            orderDetail.consigneeLatitude!!.toDouble(),
                                            orderDetail.consigneeLongitude!!.toDouble(),
                                            orderDetail.consigneeAddress!!,
                                            orderDetail.consigneeAddress!!
                                        )
                                    }
                                } else if (name.contains("高德")) {
                                    if (null != orderDetail.subOrderStatus && orderDetail.subOrderStatus == 4) {
                                        MapNavigator.navigateWithAmap(
                                            this@OrderChemicalsDetailForOneMultiActivity,
                                            orderDetail.consignorLatitude!!.toDouble(),
                                            orderDetail.consignorLongitude!!.toDouble(),
                                            orderDetail.consignorAddress!!,
                                            orderDetail.consignorAddress!!
                                        )
                                    } else {
                                        MapNavigator.navigateWithAmap(
                                            this@OrderChemicalsDetailForOneMultiActivity,
                                            orderDetail.consigneeLatitude!!.toDouble(),
                                            orderDetail.consigneeLongitude!!.toDouble(),
                                            orderDetail.consigneeAddress!!,
                                            orderDetail.consigneeAddress!!
                                        )
                                    }
                                }
                            }
                        })
                } else {
                    ToastUtils.instance.showText("您的设备没有安装地图应用")
                }
            }
            tvGetCode.setOnClickListener {
                // Asks the server to send a receipt code for this order; orderId!! throws if the
                // screen was started without an id.
                UserApiClient.api.chemSendReceiptCode(orderId!!)
                    .compose(RxTransformers.applyLoading(disposables, this@OrderChemicalsDetailForOneMultiActivity))
                    .subscribe(object : HttpResultSubscriber<String>() {
                        override fun onSuccess(t: String?) {
                            ToastUtils.instance.showText("获取成功！")
                            // 60 秒倒计时后允许重新获取
                            disposables.add(Observable.interval(0, 1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .take(61)
                                .subscribe(Consumer<Long> { aLong ->
                                    tvGetCode.setEnabled(false)
                                    val sleepTime = 60 - aLong
                                    tvGetCode.setText(sleepTime.toString() + "秒")
                                }, Consumer<Throwable> {}, Action {
                                    tvGetCode.setText("重新获取")
                                    tvGetCode.setEnabled(true)
                                }))
                        }
                    }, object : ErrorSubscriber<Throwable>() {
                        // A failed send reloads the whole detail through initListener instead of
                        // showing an error.
                        override fun onError(error: Throwable) {
                            initListener()
                        }
                    })
            }
        }
    }

    /**
     * Chooses the action by stepStatus. Step 4 checks the load weight and the load-bill image,
     * then submits the bill. Step 5 takes two taps: the first relabels tvGrab to submit1 and
     * reveals the unload photo, signature and optional code fields; the second, with the label
     * already submit1, validates and submits the signature. Steps 6 and 7 resend weights and image
     * URLs. Any other step does nothing.
     */
    private fun onSubmitClicked() {
        if(orderId.isNullOrEmpty()) return
        if (mainOrder == null) return
        if (stepStatus == 4) {
            // submit load weight
            val weightValue = etActualWeight0.text
            if (weightValue.isEmpty()) {
                ToastUtils.instance.showText("请填写实际装货量")
                return
            }
            // Checks only that an image was picked; whether its upload finished is checked later
            // in submitGoodsBill through goodsBillImgUrl.
            if (loadBillPath.isNullOrEmpty()) {
                ToastUtils.instance.showText("请上传装车单据图片")
                return
            }
            submitGoodsBill()
        } else if(stepStatus==5){
            if(tvGrab.text.toString()!=getString(R.string.submit1)){
                tvGrab.text=getString(R.string.submit1)
                llnav.visibility=View.GONE
                llUnLoadImageHeader.visibility=View.VISIBLE
                llPics.visibility=View.VISIBLE
                tvGrab.visibility=View.VISIBLE
                // isReceiptCode is a nullable flag; null leaves the code row as it was.
                if (true == orderDetail.isReceiptCode) {
                    rlGetCode.visibility = View.VISIBLE
                    gc1.visibility = View.VISIBLE
                    ac1.visibility = View.VISIBLE
                } else if (false == orderDetail.isReceiptCode) {
                    rlGetCode.visibility = View.GONE
                    gc1.visibility = View.GONE
                    ac1.visibility = View.GONE
                }
                ac2.visibility = View.VISIBLE
                ac3.visibility = View.VISIBLE
                ac4.visibility = View.VISIBLE
                ToastUtils.instance.showText("请进行货物拍照并签字")
                return
            }

        }
        // Reached with stepStatus 5 only when tvGrab already reads submit1, that is, on the second
        // tap.
        if (stepStatus == 5) {
            // submit unload weight and signatures
            if ( goodsPhotoPath.isNullOrEmpty()) {
                ToastUtils.instance.showText("请上传货物照片")
                return
            }
            if ( signPath.isNullOrEmpty()) {
                ToastUtils.instance.showText("请上传签名")
                return
            }
            // The code is required only when isReceiptCode is true.
            if(orderDetail.isReceiptCode==true &&etCode.text.isNullOrBlank()){
                ToastUtils.instance.showText("请输入验证码")
                return
            }
            // While counted uploads are still running, submission is deferred. uploadPhotoCounted
            // calls submitSignature once the count reaches zero.
            if (uploadingCount>0){
                ToastUtils.instance.showText("正在上传图片，请稍候...")
                LoadingDialog.show(this)
                // The loading dialog stays up until an upload callback calls
                // LoadingDialog.dismissAll.
                submitAfterUpload=true
                return
            }
            submitSignature()
        }
        if(stepStatus==6||stepStatus==7){
            submitWeights()
        }
    }

    /**
     * Sends every weight and image URL together, unlike the diff mode of submitModifyOrder; null
     * URLs are passed as they are. Weight labels are parsed the same way, so "30吨" becomes 30f and
     * an empty label 0f.
     */
    private fun submitWeights() {
        val actualLoadWeight = if(TextUtils.isEmpty(tvActualLoadWeight.text)) 0f else tvActualLoadWeight.text.toString().replace("吨","").toFloat()
        val actualWeight = if(TextUtils.isEmpty(tvActualWeight.text)) 0f else tvActualWeight.text.toString().replace("吨","").toFloat()
        val goodsDeliverGoodsVo = ModifyAppOrderReqVO()
        goodsDeliverGoodsVo.goodsLoadImgUrl = goodsLoadImgUrl
        goodsDeliverGoodsVo.goodsUnLoadImgUrl = goodsUnloadImgUrl
        goodsDeliverGoodsVo.goodsWeightLoad = actualLoadWeight
        goodsDeliverGoodsVo.goodsWeightUnLoad = actualWeight
        goodsDeliverGoodsVo.orderSubId=orderId
        goodsDeliverGoodsVo.sighImgUrl = signImgUrl
        UserApiClient.api.modifyChemOrder(goodsDeliverGoodsVo)
            .compose(RxTransformers.applyLoading(disposables, this))
            .subscribe(object : HttpResultSubscriber<String>() {
                override fun onSuccess(t: String?) {
                    ToastUtils.instance.showText("提交成功！")
                    finish()
                }
            }, object : ErrorSubscriber<Throwable>() {
                override fun onError(error: Throwable) {
                    error.printStackTrace()
                }
            })
    }

    /**
     * Needs goodsBillImgUrl, which is set only after uploadBillImage returns for a load-bill
     * picture, so a picked image whose upload failed or is still running stops here with a toast.
     * The weight must parse as a Double: "12.5" passes, while "12.5吨" or an empty field fail.
     */
    private fun submitGoodsBill() {
        if (goodsBillImgUrl == null) {
            ToastUtils.instance.showText("装车单据图片上传失败，请重新上传")
            return
        }
        val weightValue = etActualWeight0.text
        if (weightValue.toString().toDoubleOrNull() == null) {
            ToastUtils.instance.showText("请填写实际装货量")
            return
        }
        // Clears any unload-bill URL stored by an earlier kind-1 upload.
        pendingImgUrl = ""

        val goodsDeliverGoodsVo = OrderDeliverGoodsVo()
        val list = mutableListOf<OrderDeliverGoodsImageVO>()
        val orderDeliverGoodsImageVO = OrderDeliverGoodsImageVO()
        // The weight is parsed as Double here, while the other submit paths parse Float.
        orderDeliverGoodsImageVO.goodsWeightLoad=etActualWeight0.text.toString().toDouble()
        // The sub-order id comes from the loaded detail, not from orderId; a detail without an id
        // throws here.
        orderDeliverGoodsImageVO.orderSubId=orderDetail.id!!
        list.add(orderDeliverGoodsImageVO)
        goodsDeliverGoodsVo.orderDeliverGoodsImageVOList = list
        goodsDeliverGoodsVo.goodsBillImgUrl = goodsBillImgUrl
        UserApiClient.api.addChemDeliverGoodsImage(goodsDeliverGoodsVo)
            .compose(RxTransformers.applyLoading(disposables, this))
            .subscribe(object : HttpResultSubscriber<List<ImageUrl>>() {
                override fun onSuccess(t: List<ImageUrl>?) {
                    ToastUtils.instance.showText("提交成功！")
                    finish()
                }
            }, object : ErrorSubscriber<Throwable>() {
                override fun onError(error: Throwable) {
                    error.printStackTrace()
                }
            })
    }

    /**
     * Both URLs come from uploadPhotoCounted: unloadBillUrl from the goods photo (kind 3) and
     * receiverSignUrl from the signature (kind 0). The weight and code fields are sent as raw
     * text, empty when left blank.
     */
    private fun submitSignature() {
        if (unloadBillUrl == null) {
            ToastUtils.instance.showText("卸货单据图片上传失败，请重新上传")
            return
        }
        if (receiverSignUrl == null) {
            ToastUtils.instance.showText("收货方签名图片上传失败，请重新上传")
            return
        }
        UserApiClient.api.chemOrderGoodsSign(orderDetail!!.id!!, unloadBillUrl!!, receiverSignUrl!!,etActualWeight.text.toString(),etCode.text.toString())
            .compose(RxTransformers.applyLoading(disposables, this@OrderChemicalsDetailForOneMultiActivity))
            .subscribe(object : HttpResultSubscriber<String>() {
                override fun onSuccess(t: String?) {
                    ToastUtils.instance.showText("提交成功！")
                    finish()
                }
            }, object : ErrorSubscriber<Throwable>() {
                override fun onError(error: Throwable) {
                    error.printStackTrace()
                }
            })
    }

    /**
     * Asks for camera and storage permission, then opens Matisse for one JPEG or PNG, with camera
     * capture through the app's file provider. granted is true only when both permissions are
     * given; otherwise nothing opens and no message is shown. The pick returns to onActivityResult
     * under reqCode.
     */
    private fun openImagePicker(reqCode: Int) {
        com.tbruyelle.rxpermissions2.RxPermissions(this).request(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(
            Consumer<Boolean> { granted ->
                if (granted) {
                    Matisse.from(this)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                        .showSingleMediaType(false)
                        .maxSelectable(1)
                        .capture(true)
                        .captureStrategy(CaptureStrategy(true, "com.allevel.logistics.fileprovider"))
                        .addFilter(GifSizeFilter(320, 320, 5242880))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(GlideEngine())
                        .forResult(reqCode)
                }
            })
    }

    /**
     * Maps each request code to a compression kind: goods photo to 3, signature to 0, unload photo
     * to 1, load bill to 2. Each new pick replaces the previous path and starts a new upload.
     * Results other than RESULT_OK are ignored, and the Matisse branches read the first path,
     * expecting a non-empty selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == photoRequestCode) {
            val mSelected = Matisse.obtainPathResult(data)
            val path = mSelected.get(0)
            goodsPhotoPath = path
            compressImage(path, 3)
            Glide.with(this).load(path).into(ivImg1)
            Logger.debug("Matisse", "mSelected: $mSelected")
        } else if (requestCode == signRequestCode) {
            // SignActivity returns the signature file path in the "path" extra.
            signPath = data?.getStringExtra("path")
            Logger.info("signImgUrlLocal:$signPath")
            compressImage(signPath, 0)
            Glide.with(this).load(File(signPath)).into(ivImg2)
        } else if (requestCode == unloadRequestCode) {
            val mSelected = Matisse.obtainPathResult(data)
            val path = mSelected.get(0)
            // Unload photos get no preview; their upload fills pendingImgUrl.
            unloadPhotoPath = path
            compressImage(path, 1)
            Logger.debug("Matisse", "mSelected: $mSelected")
        } else if (requestCode == loadBillRequestCode) {
            val mSelected = Matisse.obtainPathResult(data)
            val path = mSelected.get(0)
            loadBillPath = path
            compressImage(path, 2)
            Glide.with(this).load(path).into(ivImg02)
            Logger.debug("Matisse", "mSelected: $mSelected")
        }else if (requestCode == photoRequestCode) {
            val mSelected = Matisse.obtainPathResult(data)
            val path = mSelected.get(0)
            loadBillPath = path
            compressImage(path, 3)
            Glide.with(this).load(path).into(ivImg02)
            Logger.debug("Matisse", "mSelected: $mSelected")
        }
    }

    /**
     * Shrinks the image to fit within 1080x1080 at quality 80 on an IO thread, then uploads from
     * the main thread. Kinds 1 and 2 go to uploadBillImage, which is not counted; kinds 0 and 3 go
     * to uploadPhotoCounted, which the step-5 submit waits for. A compression error is only
     * printed, so no upload starts and the URL field keeps its old value.
     */
    private fun compressImage(path: String?, kind: Int) {
        id.zelory.compressor.Compressor(this)
            .setMaxHeight(1080)
            .setMaxWidth(1080)
            .setQuality(80)
            .compressToFileAsFlowable(File(path))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<File> { file ->
                Logger.info("compressed path: " + file.absolutePath)
                if (kind == 2 || kind == 1)
                    uploadBillImage(file.absolutePath, kind)
                else
                    uploadPhotoCounted(file.absolutePath, kind)
            }, Consumer<Throwable> { it.printStackTrace() })
    }

    /**
     * Uploads one file as the multipart part "file" named pic-<current millis>.jpg and stores the
     * returned server name according to kind.
     */
    private fun uploadBillImage(path: String, kind: Int) {
        val file = File(path)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", "pic-" + Date().time + ".jpg", requestBody)
        UserApiClient.api.uploadImage(body)
            .compose(RxTransformers.applyLoading(disposables, this@OrderChemicalsDetailForOneMultiActivity))
            .subscribe(object : HttpResultSubscriber<FileResponse>() {
                override fun onSuccess(t: FileResponse?) {
                    if (t != null) {
                        when (kind) {
                            // A load-bill upload sets both the bill URL checked by submitGoodsBill
                            // and the load image URL; at step 5 it is also sent at once through
                            // submitModifyOrder, which finishes the activity on success.
                            PHOTO_GOODS_BILL -> {
                                goodsBillImgUrl = t.fileUploadRespVo?.name
                                goodsLoadImgUrl=t.fileUploadRespVo?.name
                                if(stepStatus==5){
                                    submitModifyOrder(null,goodsLoadImgUrl)
                                }
                            }
                            PHOTO_UNLOAD_BILL -> pendingImgUrl = t.fileUploadRespVo?.name
                        }
                    }
                    // Closes every loading dialog, including one opened by onSubmitClicked while
                    // it waits.
                    LoadingDialog.dismissAll()
                }
            }, object : ErrorSubscriber<Throwable>() {
                override fun onError(error: Throwable) {
                    error.printStackTrace()
                }
            })
    }

    /**
     * Counts the upload before the request starts, so a step-5 submit can see it and defer.
     * Success stores the returned name (signature into receiverSignUrl and signImgUrl, goods photo
     * into unloadBillUrl and goodsUnloadImgUrl) and, when the count reaches zero with a submit
     * pending, calls submitSignature. For example, with photo and signature both uploading the
     * count is 2; the first success leaves 1, the second leaves 0 and submits.
     */
    private fun uploadPhotoCounted(path: String, kind: Int) {
        uploadingCount += 1
        val file = File(path)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", "pic-" + Date().time + ".jpg", requestBody)

        UserApiClient.api.uploadImage(body).compose(
            RxTransformers.applyLoading(
                disposables,
                this@OrderChemicalsDetailForOneMultiActivity
            )
        ).subscribe(object : HttpResultSubscriber<FileResponse>() {
            override fun onSuccess(t: FileResponse?) {
                if (t != null) {
                    when (kind) {
                        PHOTO_SIGNATURE -> {
                            receiverSignUrl = t.fileUploadRespVo?.name
                            signImgUrl=t.fileUploadRespVo?.name
                        }
                        PHOTO_GOODS -> {
                            unloadBillUrl = t.fileUploadRespVo?.name
                            goodsUnloadImgUrl=t.fileUploadRespVo?.name
                        }
                    }
                }
                uploadingCount -= 1
                if (uploadingCount == 0 && submitAfterUpload) {
                    submitSignature()
                }
                LoadingDialog.dismissAll()
            }
        }, object : ErrorSubscriber<Throwable>() {
            // The error path only decrements and closes dialogs; it does not run a pending submit.
            override fun onError(error: Throwable) {
                LoadingDialog.dismissAll()
                uploadingCount -= 1
            }
        })
    }

    override fun getTitleRes(): Int {
        return R.string.order_detail
    }

    /**
     * Empty; loading starts from initListener.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun initData() {
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_order_detail_for_one_multi
    }

    companion object {
        /**
         * Starts this screen; a null orderId makes initListener skip loading.
         */
        fun start(ctx: Context, orderId: String?) {
            ctx.startActivity(
                Intent(ctx, OrderChemicalsDetailForOneMultiActivity::class.java)
                    .putExtra("orderId", orderId)
            )
        }
    }

    /**
     * TYPE values match the type put into the weight dialog bundles: OpenDialogType0 sends load
     * weights and OpenDialogType1 unload weights.
     */
    private val TYPE_LOAD = 0
    private val TYPE_UNLOAD = 1
    /**
     * PHOTO values are the kind numbers passed to compressImage; 1 and 2 go through
     * uploadBillImage, 0 and 3 through uploadPhotoCounted.
     */
    private val PHOTO_GOODS = 3
    private val PHOTO_UNLOAD_BILL = 1
    private val PHOTO_GOODS_BILL = 2
    private val PHOTO_SIGNATURE = 0

    /**
     * Uploads started by uploadPhotoCounted and not yet answered; submitAfterUpload marks a step-5
     * submit that is waiting for this to reach zero.
     */
    private var uploadingCount: Int = 0
    private var submitAfterUpload: Boolean = false

    private var orderId: String? = null
    private var signatureUrl: String?=null
    /**
     * Local paths of picked or signed images; the submit checks test these to know a picture was
     * chosen.
     */
    private var unloadPhotoPath: String? = null
    private var loadBillPath: String?=null
    private var goodsPhotoPath: String? = null
    private var signPath: String? = null
    /**
     * Server file names returned by uploads, which the submit methods send.
     */
    private var unloadBillUrl: String? = null

    private var goodsLoadImgUrl: String? = null
    private var goodsUnloadImgUrl: String? = null
    private var signImgUrl: String? = null

    private var receiverSignUrl: String? = null
    private var pendingImgUrl: String? = null
    private var goodsBillImgUrl: String? = null
    /**
     * Starts at 1, which matches no submit branch, until the load callback sets the real step.
     */
    private var stepStatus: Int=1
    private var mainOrder: MainOrderResponse? = null
    /**
     * Snapshots from the loaded order that the diff mode of submitModifyOrder compares against.
     */
    private var initialLoadWeight: Float? = null
    private var initialUnloadWeight: Float? = null
    /**
     * Non-null default, so reading fields before the load returns empty values instead of
     * throwing.
     */
    private var orderDetail = DriverOrderDetail()
    private var initialLoadImgUrl: String? = ""
    private var initialUnloadImgUrl: String? = ""
    private var initialSignImgUrl: String? = ""

    // OrderChemicalsDetailLoadCallback fills the screen through these.
    fun setMainOrder(order: MainOrderResponse?) { mainOrder = order }
    fun setOrderDetail(detail: DriverOrderDetail) { orderDetail = detail }
    fun getOrderDetail(): DriverOrderDetail? = orderDetail
    fun setStepStatus(status: Int) { stepStatus = status }
    fun getStepStatus() = stepStatus
    fun setSignatureUrl(url: String?) { signatureUrl = url }
    fun setGoodsLoadImgUrl(url: String?) { goodsLoadImgUrl = url }
    fun setGoodsUnloadImgUrl(url: String?) { goodsUnloadImgUrl = url }
    fun setSignImgUrl(url: String?) { signImgUrl = url }
    fun setInitialLoadImgUrl(url: String?) { initialLoadImgUrl = url }
    fun setInitialUnloadImgUrl(url: String?) { initialUnloadImgUrl = url }
    fun setInitialSignImgUrl(url: String?) { initialSignImgUrl = url }
    fun setInitialLoadWeight(weight: Float?) { initialLoadWeight = weight }
    fun setInitialUnloadWeight(weight: Float?) { initialUnloadWeight = weight }

    // Request codes
    private val signRequestCode = 106
    /**
     * Matisse picks use these three codes, and each selects a different compression kind in
     * onActivityResult; signRequestCode is used for SignActivity.
     */
    private val unloadRequestCode = 111
    private val loadBillRequestCode = 112
    private val photoRequestCode = 113


    /**
     * Subscribers that only print the error's stack trace; the four classes behave the same.
     */
    class ErrorPrintHandler : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            error.printStackTrace()
        }
    }

    class ErrorPrintHandlerAlt : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            error.printStackTrace()
        }
    }

    class ErrorPrintHandlerSecond : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            error.printStackTrace()
        }
    }

    class ErrorPrintHandlerThird : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            error.printStackTrace()
        }
    }

    /**
     * Error consumer that prints the stack trace; EmptyErrorConsumer below ignores the error.
     */
    private object PrintErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private object EmptyErrorConsumer : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            //do nth
        }
    }

    /**
     * Error subscriber that ignores the error.
     */
    class SilentErrorObserver : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            //do nth
        }
    }


    /**
     * Opens PicViewerActivity for a server image, passing loadBillRequestCode; subOrderStatus!!
     * throws if the detail has no status.
     */
    inner class OpenPicViewerListener(val url: String) : View.OnClickListener {
        override fun onClick(v: View?) {
            PicViewerActivity.launcher.start(
                this@OrderChemicalsDetailForOneMultiActivity,
                true,
                ImageLoader2.buildImageUrl(url),
                orderDetail.subOrderStatus!!,
                loadBillRequestCode
            )
        }
    }

    /**
     * Same as OpenPicViewerListener, but passes signRequestCode.
     */
    inner class OpenPicViewerOtherListener(val url: String) : View.OnClickListener {
        override fun onClick(v: View?) {
            PicViewerActivity.launcher.start(
                this@OrderChemicalsDetailForOneMultiActivity,
                true,
                ImageLoader2.buildImageUrl(url),
                orderDetail.subOrderStatus!!,
                signRequestCode
            )
        }
    }

    /**
     * Passes stepStatus where showOperationPopup takes a sub-order status, so steps 7 and above
     * hide the objection entry.
     */
    inner class StatusUpdateClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            showOperationPopup(stepStatus)
        }
    }

    /**
     * Shows the weight dialog with type 0, which onWeightInput treats as a load weight; the Alt
     * class does the same.
     */
    inner class OpenDialogType0ClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val dialog = SimpleDialogFragment()
            val bundle = Bundle()
            bundle.putInt("type", 0)
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "dialogFragment")
        }
    }

    inner class OpenDialogType0AltClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val dialog = SimpleDialogFragment()
            val bundle = Bundle()
            bundle.putInt("type", 0)
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "dialogFragment")
        }
    }

    /**
     * Type 1 makes onWeightInput fill only the unload weight label.
     */
    inner class OpenDialogType1ClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val dialog = SimpleDialogFragment()
            val bundle = Bundle()
            bundle.putInt("type", 1)
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "dialogFragment")
        }
    }

    /**
     * Opens chat with the carrier; contactName!! throws if the order has no contact name.
     */
    inner class ChatClickListener(val response: MainOrderResponse) : View.OnClickListener {
        override fun onClick(v: View?) {
            ChatActivity.launcher.start2(this@OrderChemicalsDetailForOneMultiActivity, Message().withUserName(response.contactName!!),
                response.carrierId
            )
        }
    }

    /**
     * Dials the order's contact phone; the Alt class does the same.
     */
    inner class CallContactClickListener(val response: MainOrderResponse) : View.OnClickListener {
        override fun onClick(v: View?) {
            CommonUtils.dialPhone(
                this@OrderChemicalsDetailForOneMultiActivity,
                response.contactPhone)
        }
    }

    inner class CallContactAltClickListener(val response: MainOrderResponse) : View.OnClickListener {
        override fun onClick(v: View?) {
            CommonUtils.dialPhone(
                this@OrderChemicalsDetailForOneMultiActivity,
                response.contactPhone)
        }
    }

    /**
     * Dials the consignor phone from the loaded detail.
     */
    inner class CallConsignorClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            CommonUtils.dialPhone(
                this@OrderChemicalsDetailForOneMultiActivity,
                orderDetail.consignorPhone)
        }
    }

    /**
     * Dials the consignee phone from the loaded detail.
     */
    inner class CallConsigneeClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            CommonUtils.dialPhone(
                this@OrderChemicalsDetailForOneMultiActivity,
                orderDetail.consigneePhone)
        }
    }

    /**
     * Views the stored unload photo, passing photoRequestCode; subOrderStatus!! throws if the
     * detail has no status.
     */
    inner class ViewGoodsUnloadPhotoClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            PicViewerActivity.launcher.start(
                this@OrderChemicalsDetailForOneMultiActivity,
                true,
                ImageLoader2.buildImageUrl(orderDetail.goodsUnLoadPhoto),
                orderDetail.subOrderStatus!!,
                photoRequestCode
            )
        }
    }
}
