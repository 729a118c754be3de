/*
 * Runs the multi-point loading confirmation screen. It loads a main order by the "orderNumber"
 * extra and shows one row per sub-order with its address and planned weight, where the driver
 * types an actual loaded weight and attaches one loading-bill photo. A picked photo goes through
 * onActivityResult, compressAndUpload and uploadPhoto, which stores the server's file name in
 * goodsBillImgUrl. The confirm button runs validateInputs and then submitDelivery, which pairs
 * each sub-order with its row by index and posts the weights plus the bill image. orderResponse,
 * status and unloadPointViews are filled only by OrderDetailCallback, so confirming does nothing
 * until the detail has loaded.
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
import android.support.annotation.RequiresApi
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import id.zelory.compressor.Compressor
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import com.allevel.logistics.App
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.DriverOrderDetail
import com.allevel.logistics.bean.FileResponse
import com.allevel.logistics.bean.ImageUrl
import com.allevel.logistics.bean.MainOrderResponse
import com.allevel.logistics.bean.OrderDeliverGoodsImageVO
import com.allevel.logistics.bean.OrderDeliverGoodsVo
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.error.AddErrorActivity
import com.allevel.logistics.ui.error.ViewErrorActivity
import com.allevel.logistics.ui.msg.MessageHomeActivity
import com.allevel.logistics.utils.BottomSheetHelper
import com.allevel.logistics.utils.DisplayUtils
import com.allevel.logistics.utils.GifSizeFilter
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.LoadingDialog
import com.allevel.logistics.utils.Logger
import com.allevel.logistics.utils.MapNavigator
import com.allevel.logistics.utils.PrefsUtils
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_multi_load_goods.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.Date

/**
 * 多点装货
 */
@SuppressLint("CheckResult")
class MultiLoadGoodsActivity : BaseActivity2() {
  // 上传图片地址
  private var loadPhotoPath: String? = null
  /**
   * The *Path fields hold either a local file path or a server file name. The *Url fields hold
   * only names returned by an upload or taken from the loaded order.
   */
  private var sealPhotoPath: String? = null
  private var cargoPhotoPath: String? = null
  private var cargoPhotoUrl: String? = null
  private var sealPhotoUrl: String? = null
  private var loadPhotoUrl: String? = null
  private var unloadPhotoUrl: String? = null
  /**
   * This is the only image value that submitDelivery sends. It stays null until a type 2 upload
   * succeeds or the order already carries a loading photo.
   */
  private var goodsBillImgUrl: String? = null

  private var orderResponse: MainOrderResponse? = null
  private var orderId: String? = null
  /**
   * Counts uploads started by uploadPhotoForOrder that have not yet answered. It is incremented
   * before each request and decremented on both success and error.
   */
  private var pendingUploads = 0
  private var uploadsFinished = false
  private var photoPath: String? = null
  /**
   * Starts at 1 and is overwritten with the order's status. validateInputs goes on only when the
   * value is 4.
   */
  private var status = 1
  var orderDetail = DriverOrderDetail()
  private val requestCodeBase  = 111
  private val requestCodeLoad  = 112
  private val requestCodeUnload  = 113
  private val weightValues = mutableListOf<Number>()
  /**
   * Holds one inflated row per sub-order, in the same order as subAndAddressVOList, so index i of
   * this list belongs to sub-order i.
   */
  val unloadPointViews = mutableListOf<View>()

  override fun initView() {
    val dm = resources.displayMetrics
    val itemWidth = dm.widthPixels / 2 - DisplayUtils.dpToPx(this, 26f)
    val lp = ivImg02.layoutParams
    // Keeps the image at a 323:226 width-to-height ratio. For example, an item width of 646 px
    // gives a height of 452 px.
    lp.height = (226 * itemWidth / 323).toInt()
    ivImg02.layoutParams = lp

    orderId = intent.getStringExtra("orderId")
    ivOperation.setOnClickListener {
      showOperationPopup()
    }
  }


  /**
   * 信息通告和操作按钮
   */
  private fun showOperationPopup() {
    val popupView = LayoutInflater.from(this).inflate(R.layout.error_operation_popup_window, null)
    val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    val llMessage = popupView.findViewById<LinearLayout>(R.id.llMessage)  // 消息按钮
    val tvUnreadNum = popupView.findViewById<View>(R.id.tv_unread_msg) // 消息未读通知
    val llViewChange = popupView.findViewById<LinearLayout>(R.id.llViewChange) // 查看变更按钮
    val llAddError = popupView.findViewById<LinearLayout>(R.id.llAddError)  // 增加差错
    val llViewError = popupView.findViewById<LinearLayout>(R.id.llViewError)  // 查看差错
    llAddError.setOnClickListener {    // 增加差错点击监听
      // 跳转到增加差错页面
      popupWindow.dismiss()
      startActivity(
          Intent(this, AddErrorActivity::class.java)
              .putExtra("orderId", orderId)
      )
    }
    llMessage.setOnClickListener { // 消息按钮点击监听
      // 跳转到消息页面
      popupWindow.dismiss()
      MessageHomeActivity.start(this)
    }
    // The unread badge shows only when the stored "HAS_SYS_MSG" preference equals the string
    // "true". Any other value, or no value, hides it.
    if (PrefsUtils.getInstance(App.getInstance()).get("HAS_SYS_MSG") != null
        && PrefsUtils.getInstance(App.getInstance()).get("HAS_SYS_MSG") == "true") {
      tvUnreadNum.visibility = View.VISIBLE
    } else {
      tvUnreadNum.visibility = View.GONE
    }

    llViewError.setOnClickListener { // 差错查看点击监听
      // 跳转到差错查看页面
      popupWindow.dismiss()
      val intent = Intent(this, ViewErrorActivity::class.java)
      intent.putExtra("orderId", orderId)
      // This depends on OrderDetailCallback having set orderResponse. Before that, the tap does nothing.
      intent.putExtra("orderNo", orderResponse?.orderNumber ?: return@setOnClickListener)
      startActivity(intent)
    }

    popupWindow.isTouchable = true
    popupWindow.isOutsideTouchable = true
    popupWindow.setBackgroundDrawable(ColorDrawable())
    // The popup is anchored below the operation icon. Tapping outside it dismisses it because it
    // is focusable, outside-touchable and has a background drawable.
    popupWindow.showAsDropDown(findViewById<View>(R.id.ivOperation))
  }

  override fun initListener() {
    val orderNumber = intent.getStringExtra("orderNumber")
    if (orderNumber == null) {
      return
    }

    // Fetches the order detail with the loading transformer tied to disposables. On success,
    // OrderDetailCallback fills the screen; on failure, the handler below offers a retry.
    UserApiClient.getApi()
        .getMainOrderDetail(orderNumber)
        .compose(RxTransformers.applyLoading(disposables, this))
        .subscribe(OrderDetailCallback(this), object : ErrorSubscriber<Throwable>() {
          override fun onError(e: Throwable) {
            e.printStackTrace()
            // Replaces the content with a retry message. Tapping that text calls initListener
            // again and re-sends the same request.
            scrollView.visibility = View.GONE
            tvEmpty.visibility = View.VISIBLE
            tvEmpty.text = getString(R.string.error_request_retry)
            tvEmpty.setOnClickListener { initListener() }
          }
        })
  }

  @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
  override fun initData() {
    // Each tap on the bill image opens the picker with requestCodeLoad. OrderDetailCallback
    // replaces this listener with a viewer when the order already has a loading photo.
    ivImg02.setOnClickListener { requestPhotoPicker(requestCodeLoad) }

  }

  @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
  fun bindActionButtons() {
    // Listeners are attached only when alterStatus is exactly 0. For null or any other value, this
    // method only swaps in the disabled background and sets no click listener.
    if (orderResponse?.alterStatus != null && orderResponse!!.alterStatus == 0) {
      tvGrab.setOnClickListener {
        validateInputs()
      }
      llnav.setOnClickListener {
        if (MapNavigator.listNavigationApps().isNotEmpty()) {
          BottomSheetHelper.showItemSheet(this, MapNavigator.listNavigationApps(), object : BottomSheetHelper.OnItemClickListener {
            override fun onItemSelected(which: Int, tag: String) {
              if (tag.contains("百度")) {
                // Uses the first sub-order. When its subOrderStatus is anything other than 4 (null
                // included), the route goes to the consignee; only status 4 routes to the
                // consignor.
                if (orderDetail?.subOrderStatus == null || orderDetail.subOrderStatus != 4) {
                  MapNavigator.navigateWithBaidu(this@MultiLoadGoodsActivity, orderDetail!!.consigneeLatitude!!.toDouble(), orderDetail!!.consigneeLongitude!!.toDouble(), orderDetail!!.consigneeAddress!!, orderDetail!!.consigneeAddress!!)
                } else {
                  MapNavigator.navigateWithBaidu(this@MultiLoadGoodsActivity, orderDetail!!.consignorLatitude!!.toDouble(), orderDetail!!.consignorLongitude!!.toDouble(), orderDetail!!.consignorAddress!!, orderDetail!!.consignorAddress!!)
                }
              } else if (tag.contains("高德")) {
                // This branch uses the same consignee/consignor choice as the one above but calls
                // navigateWithAmap.
                if (orderDetail?.subOrderStatus == null || orderDetail.subOrderStatus != 4) {
                  MapNavigator.navigateWithAmap(this@MultiLoadGoodsActivity, orderDetail!!.consigneeLatitude!!.toDouble(), orderDetail!!.consigneeLongitude!!.toDouble(), orderDetail!!.consigneeAddress!!, orderDetail!!.consigneeAddress!!)
                } else {
                  MapNavigator.navigateWithAmap(this@MultiLoadGoodsActivity, orderDetail!!.consignorLatitude!!.toDouble(), orderDetail!!.consignorLongitude!!.toDouble(), orderDetail!!.consignorAddress!!, orderDetail!!.consignorAddress!!)
                }
              }
            }
          })
        } else {
          ToastUtils.showText("您的设备没有安装地图应用")
        }
      }
    } else {
      tvGrab.background = resources.getDrawable(R.drawable.bg_btn_disable)
    }
  }

  private fun validateInputs() {
    // Returns without a message when there is no order id or the detail has not loaded yet.
    if(orderId.isNullOrEmpty() || orderResponse == null) {
      return
    }

    // With any status other than 4, a tap does nothing.
    if (status == 4) {
      for (i in unloadPointViews.indices) {
        val etActualWeight0 = unloadPointViews[i].findViewById<EditText>(R.id.etActualWeight0)
        // This only checks for empty text. submitDelivery parses the numbers later.
        if (etActualWeight0.text.isEmpty()) {
          ToastUtils.showText("请填写所有实际装货量")
          return
        }
      }

      // This checks only the local path, which is set as soon as a photo is picked (or to the
      // order's existing photo). The uploaded URL is checked in submitDelivery, so a failed or
      // unfinished upload stops there.
      if (loadPhotoPath.isNullOrEmpty()) {
        ToastUtils.showText("请上传装车单据图片")
        return
      }

      submitDelivery()
    }
  }

  private fun submitDelivery() {
    // goodsBillImgUrl is set when a type 2 upload succeeds or the order already has a loading
    // photo.
    if (goodsBillImgUrl == null) {
      ToastUtils.showText("装车单据图片上传失败，请重新上传")
      return
    }

    // This repeats the empty-weight check, so submitDelivery refuses blank rows even when called
    // on its own.
    for (i in unloadPointViews.indices) {
      val etActualWeight0 = unloadPointViews[i].findViewById<EditText>(R.id.etActualWeight0)
      if (etActualWeight0.text.isEmpty()) {
        ToastUtils.showText("请填写所有实际装货量")
        return
      }
    }


    unloadPhotoUrl = ""
    val deliverGoodsVo = OrderDeliverGoodsVo()
    val imageVOList = mutableListOf<OrderDeliverGoodsImageVO>()
    // Walks sub-orders by index and reads the row at the same index in unloadPointViews.
    // OrderDetailCallback adds exactly one row per sub-order in list order, which keeps the two
    // aligned.
    for (i in orderResponse?.subAndAddressVOList?.indices!!) {
      val imageVO = OrderDeliverGoodsImageVO()
      val etActualWeight0 = unloadPointViews[i].findViewById<EditText>(R.id.etActualWeight0)
      // Only emptiness was checked before this. Non-empty text that is not a number stops the
      // submission here.
      val weight = etActualWeight0.text.toString().toDoubleOrNull()
      if (weight == null) {
        ToastUtils.showText("请填写所有实际装货量")
        return
      }
      imageVO.goodsWeightLoad = weight
      // Each entry pairs the parsed weight with that sub-order's id. With two sub-orders, the list
      // holds two entries, first for sub-order 0 and then for sub-order 1.
      imageVO.orderSubId = orderResponse!!.subAndAddressVOList!![i].id!!
      imageVOList.add(imageVO)
    }

    deliverGoodsVo.orderDeliverGoodsImageVOList = imageVOList
    deliverGoodsVo.goodsBillImgUrl = goodsBillImgUrl
    UserApiClient.getApi().addDeliverGoodsImage(deliverGoodsVo)
        .compose(RxTransformers.applyLoading(disposables, this))
        .subscribe(object : HttpResultSubscriber<List<ImageUrl>>() {
          override fun onSuccess(t: List<ImageUrl>?) {
            ToastUtils.showText("提交成功！")
            finish()
          }
        }, SubmitErrorCallback())
  }

  private fun requestPhotoPicker(requestCode: Int) {
    val rxPermission = RxPermissions(this)
    // The picker opens only when RxPermissions reports both camera and storage as granted.
    // Otherwise the tap has no visible effect.
    rxPermission.request(Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
      if (it) {
        // Allows exactly one JPEG or PNG, chosen from storage or captured with the camera through
        // the app's file provider. The result comes back to onActivityResult with the given
        // request code.
        Matisse.from(this)
            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
            .countable(false)
            .maxSelectable(1)
            .capture(true)
            .captureStrategy(CaptureStrategy(true, "com.allevel.logistics.fileprovider"))
            .addFilter(GifSizeFilter(320, 320, 5 * 1024 * 1024))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(GlideEngine())
            .forResult(requestCode)
      }
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // A cancelled pick returns here, so earlier paths and URLs stay as they were.
    if (resultCode != Activity.RESULT_OK) return

    if (requestCode == requestCodeLoad) {
      val mSelected = Matisse.obtainPathResult(data)
      // maxSelectable(1) means the first entry is the only selection.
      val path = mSelected[0]
      loadPhotoPath = path
      // Type 2 makes compressAndUpload route to uploadPhoto, whose success sets goodsBillImgUrl.
      // The preview shows the local file at once, before the upload answers.
      compressAndUpload(path, 2)
      Glide.with(this).load(path).into(ivImg02)
      Logger.debug("Matisse", "mSelected: $mSelected")
    } else if (requestCode == requestCodeUnload) {
      val mSelected = Matisse.obtainPathResult(data)
      val path = mSelected[0]
      loadPhotoPath = path
      // Type 3 routes to uploadPhotoForOrder, which stores the result in the seal fields rather
      // than goodsBillImgUrl.
      compressAndUpload(path, 3)
      Glide.with(this).load(path).into(ivImg02)
      Logger.debug("Matisse", "mSelected: $mSelected")
    }
  }

  private fun compressAndUpload(path: String, uploadType: Int) {
    // Scales the image to at most 1080×1080 at quality 80 on the IO thread and handles the result
    // on the main thread. Types 1 and 2 go to uploadPhoto, and any other type, such as 0 or 3,
    // goes to uploadPhotoForOrder. If compression fails, ErrorLogger prints it and no upload
    // starts.
    Compressor(this)
        .setMaxHeight(1080)
        .setMaxWidth(1080)
        .setQuality(80)
        .compressToFileAsFlowable(File(path))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          Logger.info("compressed path: " + it.absolutePath)
          when (uploadType) {
            1, 2 -> {
              uploadPhoto(it.absolutePath, uploadType)
            }
            else -> {
              uploadPhotoForOrder(it.absolutePath, uploadType)
            }
          }
        }, ErrorLogger)
  }

  /**
   * 上传图片
   */
  private fun uploadPhoto(path: String, uploadType: Int) {
    // Sends the compressed file as a multipart part named "file" with the name "pic-" plus the
    // current milliseconds and ".jpg".
    val imgBody = RequestBody.create(MediaType.parse("multipart/form-data"), File(path))
    val part = MultipartBody.Part.createFormData("file", "pic-" + Date().time + ".jpg", imgBody)
    UserApiClient.getApi()
        .uploadImage(part)
        .compose(RxTransformers.applyLoading(disposables, this))
        .subscribe(object : HttpResultSubscriber<FileResponse>() {
          // A null model or a null fileUploadRespVo leaves the URL fields unset. An error goes to
          // SilentErrorCallback, which shows nothing, so submitDelivery's null check is where the
          // driver learns of the failure.
          override fun onSuccess(model: FileResponse?) {
            if (model != null) {
              when (uploadType) {
                1 -> {  // 卸货
                  unloadPhotoUrl = model.fileUploadRespVo?.name
                }

                2 -> {  // 装货
                  // The same server name is stored in both fields. goodsBillImgUrl is the one
                  // submitDelivery sends.
                  goodsBillImgUrl = model.fileUploadRespVo?.name
                  loadPhotoUrl = model.fileUploadRespVo?.name
                }
              }
            }
            LoadingDialog.dismissAll()
          }
        }, SilentErrorCallback())
  }

  /**
   * 上传图片
   */
  private fun uploadPhotoForOrder(path: String, uploadType: Int) {
    // The counter goes up before the request, and the success and error handlers each bring it
    // back down by one.
    pendingUploads++
    val imgBody = RequestBody.create(MediaType.parse("multipart/form-data"), File(path))
    val part = MultipartBody.Part.createFormData("file", "pic-" + Date().time + ".jpg", imgBody)
    UserApiClient.getApi()
        .uploadImage(part)
        .compose(RxTransformers.applyLoading(disposables, this))
        .subscribe(object : HttpResultSubscriber<FileResponse>() {
          override fun onSuccess(model: FileResponse?) {
            if (model != null) {
              when (uploadType) {
                // Type 0 fills the cargo fields and type 3 the seal fields, each with the server
                // name. Any other type only changes the counter.
                0 -> {  // 货物照片
                  cargoPhotoUrl = model.fileUploadRespVo?.name
                  cargoPhotoPath = model.fileUploadRespVo?.name
                }

                3 -> {  // 封签条形码
                  sealPhotoUrl = model.fileUploadRespVo?.name
                  sealPhotoPath = model.fileUploadRespVo?.name
                }
              }
            }
            pendingUploads--
            if (pendingUploads == 0) {
              // 全部图片上传完成
              if (!uploadsFinished) {
              }
            }
            LoadingDialog.dismissAll()
          }
        }, object : ErrorSubscriber<Throwable>() {
          override fun onError(e: Throwable) {
            LoadingDialog.dismissAll()
            pendingUploads--
          }
        })
  }

  override fun getTitleRes(): Int {
    return R.string.loadGoods
  }

  override fun getLayoutRes(): Int {
    return R.layout.activity_multi_load_goods
  }

  companion object {
    /**
     * Passes both extras. initListener loads nothing when orderNumber is null.
     */
    fun start(ctx: Context, orderNumber: String?, orderId: String?) {
      ctx.startActivity(Intent(ctx, MultiLoadGoodsActivity::class.java)
          .putExtra("orderNumber", orderNumber)
          .putExtra("orderId", orderId)
      )
    }
  }

  /**
   * Fills the activity from a loaded main order. It stores orderResponse before calling
   * bindActionButtons, because that method reads alterStatus from it.
   */
  class OrderDetailCallback(private val activity: MultiLoadGoodsActivity) : HttpResultSubscriber<MainOrderResponse>() {

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onSuccess(model: MainOrderResponse?) {
      // A null body shows the "no data" text and leaves orderResponse null, so the confirm path
      // stays inert.
      if (model == null) {
        activity.scrollView.visibility = View.GONE
        activity.tvEmpty.visibility = View.VISIBLE
        activity.tvEmpty.text = activity.getString(R.string.no_data)
        return
      }

      activity.orderResponse = model
      activity.bindActionButtons()
      activity.scrollView.visibility = View.VISIBLE
      activity.tvEmpty.visibility = View.GONE

      // Takes the first sub-order as orderDetail, which supplies the load time and the navigation
      // target. The sub-order list must be non-null here.
      activity.orderDetail = model.subAndAddressVOList!![0]
      activity.status = model.status!!
      activity.photoPath = model.id

      activity.tvGoodsName.text = "${model.generateGoodsName()}"
      activity.tvGoodsWeight.text = "${model.goodsWeight}吨"
      activity.tvGoodsVolume.text = "${model.goodsVolume}m³"
      activity.tvGoodsNumber.text = "${model.goodsCount}件"
      activity.tvLoadTime.text = activity.orderDetail.startDateTime

      // 装车单据
      activity.orderDetail.goodsLoadPhoto?.let { goodsLoadPhoto ->
        Glide.with(activity).load(ImageLoader2.buildImageUrl(goodsLoadPhoto)).into(activity.ivImg02)
        activity.tvTips022.text = "装车单据图片"
        activity.ivImg02.isEnabled = true
        activity.ivImg02.setOnClickListener { PicViewerActivity.start(activity, ImageLoader2.buildImageUrl(goodsLoadPhoto)) }

        activity.loadPhotoUrl = goodsLoadPhoto
        activity.goodsBillImgUrl = goodsLoadPhoto
        activity.loadPhotoPath = goodsLoadPhoto
      }

      activity.llnav.visibility = View.VISIBLE
      activity.llLoadPhoto.visibility = View.VISIBLE
      activity.tvGrab.visibility  = View.VISIBLE
      activity.tvGrab.text = "确认装货"
      activity.ac10.visibility = View.VISIBLE

      // 卸货信息
      val subAndAddressVOList1 = model.subAndAddressVOList
      // One point row per sub-order; the submit pairs each sub-order with its row by index.
      if (subAndAddressVOList1 != null && subAndAddressVOList1.isNotEmpty()) {
        val size = subAndAddressVOList1.size
        for (index in 0 until size) {
          val data = subAndAddressVOList1[index]
          val view = LayoutInflater.from(activity).inflate(R.layout.unload_point_item, null)
          val tvPointLabel = view.findViewById<TextView>(R.id.tvPointLabel)
          // Turns the index into a label by replacing digits. For example, index 2 becomes "2" and
          // then "卸货点三". Earlier replacements insert no digits, so later ones do not touch them.
          tvPointLabel.text = index.toString().replace("0", "卸货点一")
              .replace("1", "卸货点二")
              .replace("2", "卸货点三")
              .replace("3", "卸货点四")
              .replace("4", "卸货点五")
          val tvUnloadPoint = view.findViewById<TextView>(R.id.tvUnloadPoint)
          tvUnloadPoint.text = data.consigneeAddress
          val tvPlanWeight = view.findViewById<TextView>(R.id.tvPlanWeight)
          tvPlanWeight.text = "${data.goodsWeight}吨"
          activity.unloadPointViews.add(view)
          // Each row is recorded in unloadPointViews and added to llUnloadInfo in list order,
          // which is the index pairing that submitDelivery relies on.
          activity.llUnloadInfo.addView(view)
        }
      }
    }

  }

  /**
   * Handles errors from the delivery submit by printing the stack trace only. The activity stays
   * open.
   */
  class SubmitErrorCallback : ErrorSubscriber<Throwable>() {
    override fun onError(e: Throwable) {
      e.printStackTrace()
    }
  }

  /**
   * Handles errors from uploadPhoto by ignoring them. The loading dialog is not dismissed from
   * here.
   */
  class SilentErrorCallback : ErrorSubscriber<Throwable>() {
    override fun onError(e: Throwable) {}
  }

  /**
   * Handles failures in the compression stream by printing the stack trace. When compression
   * fails, no upload request is made.
   */
  private object ErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
      t.printStackTrace()
    }
  }
}
