/*
 * Screen for creating an after-sale request for one ordered product, which is passed in as a
 * serialized extra. The user picks one of two refund types, then a reason that is fetched from the
 * server for that type and chosen in a bottom dialog. Photos follow a fixed path: pickImageAt
 * records the slot, Matisse returns one image, Compressor shrinks it off the main thread, the
 * upload sends it to the server, and addImage inserts the result into images. SalePhotoAdapter
 * shows that list, which is trimmed to three entries. refundType must be set before reasons can be
 * requested.
 */
package com.allevel.logistics.ui.mall.ui.order

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.allevel.logistics.R
import com.allevel.logistics.bean.FileResponse
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.ui.mall.adapter.RefundReasonAdapter
import com.allevel.logistics.ui.mall.adapter.SalePhotoAdapter
import com.allevel.logistics.ui.mall.bean.OrderInfoVO
import com.allevel.logistics.ui.mall.bean.RefundReason
import com.allevel.logistics.ui.mall.bean.UpImg
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.utils.CircleCropTransformation
import com.allevel.logistics.utils.DialogUtils
import com.allevel.logistics.utils.GifSizeFilter
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.KeyboardUtils
import com.allevel.logistics.utils.LoadingDialog
import com.allevel.logistics.utils.Logger
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.allevel.logistics.utils.ViewUtils
import com.allevel.logistics.utils.formatAmount
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import id.zelory.compressor.Compressor
import java.io.File
import java.util.Date
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class OrderSaleCreateActivity : BaseActivity2() {
    lateinit var mAdapter: SalePhotoAdapter
    /**
     * Null until a type is tapped; tvType1 sets 2 and tvType2 sets 1, and requestRefund stops
     * early while it is still null.
     */
    var refundType: Int? = null
    /**
     * Set when a reason row is tapped; its id is passed back into the dialog so that reason shows
     * as selected next time.
     */
    var refundReason: RefundReason? = null

    /**
     * Index in images where the next uploaded photo is inserted; pickImageAt sets it before the
     * picker opens.
     */
    private var imagePosition = 0

    /**
     * Backing list shared with SalePhotoAdapter; uploaded photos have type 1, and
     * confirmDeleteImage re-adds a blank UpImg whenever no entry has type 0.
     */
    val images = mutableListOf<UpImg>()

    /**
     * Matched in onActivityResult to recognise the result coming back from Matisse.
     */
    private val requestCode = 102

    companion object {
        /**
         * The extra key must match the one initView reads back with getSerializableExtra.
         */
        fun start(ctx: Context, productInfo: OrderInfoVO.OrderInfoProVO) {
            val intent = Intent(ctx, OrderSaleCreateActivity::class.java)
            intent.putExtra("productInfo", productInfo)

            ctx.startActivity(intent)
        }
    }

    override fun showBackButton() = true

    override fun getTitleRes() = R.string.mOrderSaleInfo

    override fun initView() {
        // The extra is required, because a missing one makes this cast throw.
        val productInfo = intent.getSerializableExtra("productInfo") as OrderInfoVO.OrderInfoProVO
        Glide.with(this).load(ImageLoader2.buildThumbnailUrl(productInfo.logo)).into(findViewById<ImageView>(R.id.ivImage))
        findViewById<TextView>(R.id.tvProductName).text = productInfo.productName
        val propertyValues = productInfo.propertyValues
        val buffer = StringBuffer()
        // propertyValues must be non-null; each entry becomes name：value followed by three tabs,
        // all on one line.
        propertyValues!!.forEach {
            buffer.append("${it.propertyName}：${it.propertyValueName}\t\t\t")

        }
        findViewById<TextView>(R.id.tvProductSize).text = buffer.toString()
        // sumPrice and purchaseQuantity must be non-null. The per-item and total fields both show
        // the same value, the amount in cents shown as ¥.
        findViewById<TextView>(R.id.tvTkPrice).text = productInfo.sumPrice!!.formatAmount()
        findViewById<TextView>(R.id.tvTkPriceAll).text = productInfo.sumPrice!!.formatAmount()
        findViewById<TextView>(R.id.tvTkNum).text = productInfo.purchaseQuantity!!.toString()
        findViewById<TextView>(R.id.tvTkNumAll).text = productInfo.purchaseQuantity!!.toString()
        // Hidden until tvType2 is tapped, so only refund type 1 shows the quantity row.
        findViewById<LinearLayout>(R.id.llTkNum).visibility = View.GONE

        findViewById<TextView>(R.id.tvType1).setOnClickListener {
            findViewById<ImageView>(R.id.ivSelect1).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivSelect2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llTkNum).visibility = View.GONE
            refundType = 2
        }
        findViewById<TextView>(R.id.tvType2).setOnClickListener {
            findViewById<ImageView>(R.id.ivSelect1).visibility = View.GONE
            findViewById<ImageView>(R.id.ivSelect2).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llTkNum).visibility = View.VISIBLE
            refundType = 1
        }

        // Starts with one blank UpImg so the adapter has an entry before any photo is picked.
        images.add(UpImg())
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {}
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        mAdapter = SalePhotoAdapter(this, images)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    @SuppressLint("CheckResult")
    override fun initData() {

    }

    override fun initListener() {

        findViewById<LinearLayout>(R.id.llReason).setOnClickListener {
            requestRefund()
        }

    }

    override fun getLayoutId() = R.layout.m_activity_order_sale_create


    /**
     * Builds a bottom-anchored dialog that fills the width and is 300dp tall and lists the
     * reasons; id tells the adapter which reason to mark as preselected.
     */
    fun showReasonDialog(id: String?, list: List<RefundReason>) {
        //处理警告框
        val dlg = Dialog(this, R.style.DialogStyle)
        val layout = LayoutInflater.from(this).inflate(R.layout.m_props_refund_reason_dialog, null)
        val listView = layout.findViewById<ListView>(R.id.listView)
        //设置监听器
        val adapter = RefundReasonAdapter(this, list, id)
        listView.adapter = adapter
        // Tapping a row stores the reason, moves the adapter's selection, closes the dialog and
        // writes the reason text into tvReason.
        listView.setOnItemClickListener { _, _, position, _ ->
            refundReason = list[position]
            adapter.setSelectedId(list[position].id)
            adapter.notifyDataSetChanged()
            dlg.cancel()
            findViewById<TextView>(R.id.tvReason).text = list[position].reason

        }

        val tvClose = layout.findViewById<TextView>(R.id.tvClose)
        tvClose.setOnClickListener(DismissDialogListener(dlg))
        dlg.setContentView(layout)

        val mWindow = dlg.window
        mWindow.setGravity(Gravity.BOTTOM)
        val lp = mWindow.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = ViewUtils.dp2px(this, 300f)
        mWindow.attributes = lp
        dlg.show()
    }

    private class DismissDialogListener internal constructor(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.cancel()
        }
    }


    /**
     * Fetches the reasons for the chosen refundType behind a loading indicator tied to
     * disposables. A null or empty list shows a toast instead of the dialog, and errors go to
     * SilentErrorHandler.
     */
    fun requestRefund() {
        if (refundType == null) {
            ToastUtils.showText("请选择退款类型")
            return
        }
        ApiClient.getApiMall()
                .listReturnReasons(refundType!!)
                .compose(RxTransformers.applyLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<List<RefundReason>>() {

                    override fun onSuccess(data: List<RefundReason>?) {

                        if (data != null && data.isNotEmpty()) {
                            showReasonDialog(refundReason?.id, data)
                        } else {
                            ToastUtils.showText("退款原因获取异常")
                        }
                    }
                }, SilentErrorHandler())
    }


    /**
     * onError is empty, so a failed reason request gives the user no message.
     */
    private class SilentErrorHandler : ErrorSubscriber<Throwable>() {
        override fun onError(e: Throwable) {
        }
    }

    ////// 显示或删除图片 //////

    fun confirmDeleteImage(position: Int) {
        // After a positive confirm, removes the entry at position and appends a new UpImg if no
        // type 0 entry is left. Any other button does nothing.
        KeyboardUtils.hideKeyboard(this)
        DialogUtils.showConfirmDialog(this, "确认删除该图片", DialogInterface.OnClickListener { di, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> run {
                    images.removeAt(position)
                    if (!images.any { it.type == 0 }) {
                        images.add(UpImg())
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        })
    }


    ////// 图片选择器 //////

    fun checkPermissionAndPick() {
        // Asks for camera and storage permission, and Matisse opens only when both are granted.
        // The picker allows one JPEG or PNG, supports camera capture through the given
        // FileProvider authority, and reports back to onActivityResult with requestCode.
        RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        run {
                            val captureStrategy = CaptureStrategy(true,
                                    "com.allevel.logistics.fileprovider")

                            Matisse.from(this)
                                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                                    .showSingleMediaType(false)
                                    .maxSelectable(1)
                                    .capture(true)
                                    .captureStrategy(captureStrategy)
                                    .addFilter(GifSizeFilter(320, 320, 5 * 1024 * 1024))
                                    .gridExpectedSize(-1)
                                    .thumbnailScale(0.85f).imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                                    .forResult(requestCode)
                        }
                    }
                }


    }

    /**
     * The position is stored before picking so that addImage later knows where to insert the
     * uploaded photo.
     */
    fun pickImageAt(position: Int) {
        KeyboardUtils.hideKeyboard(this)
        imagePosition = position
        checkPermissionAndPick()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first selected path is used, which fits maxSelectable(1); a loading dialog is
        // shown before compression starts.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val mSelected = Matisse.obtainPathResult(data)
            val imgPath = mSelected[0]
            LoadingDialog.show(this)
            compressImage(imgPath)
            Logger.debug("Matisse", "mSelected: $mSelected")
        }
    }

    /**
     * Compresses to at most 1080x1080 at quality 80 on the io scheduler. Back on the main thread
     * it uploads the file and shows it circle-cropped in ivHead; failures go to ErrorLogger.
     */
    private fun compressImage(f: String) {
        Compressor(this).setMaxWidth(1080).setMaxHeight(1080).setQuality(80)
                .compressToFileAsFlowable(File(f))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<File> { file ->
                    Logger.info(file.absolutePath)
                    uploadFile(file.absolutePath)
                    Glide.with(this@OrderSaleCreateActivity)
                            .load(file.absoluteFile)
                            .transform(CircleCropTransformation(this@OrderSaleCreateActivity))
                            .into(findViewById<ImageView>(R.id.ivHead))
                }, ErrorLogger)
    }

    /**
     * Sends the compressed file as multipart field file, named pic- plus the current time in
     * milliseconds with a .jpg suffix. On success the server file name and the local path go to
     * addImage, a null result shows a toast, and errors are printed by PrintErrorHandler.
     */
    private fun uploadFile(f: String) {
        val picture = File(f)
        val okhttpFile = RequestBody.create(MediaType.parse("multipart/form-data"), picture)
        val part = MultipartBody.Part.createFormData("file",
                "pic-" + Date().getTime() + ".jpg", okhttpFile)
        ToastUtils.showText("正在上传图片...")
        UserApiClient.getHolder().uploadImage(part)
                .compose(RxTransformers.applyLoading(disposables))
                .subscribe(object : HttpResultSubscriber<FileResponse>() {

                    override fun onSuccess(data: FileResponse?) {
                        if (data != null) {
                            addImage(f, data.fileUploadRespVo?.name)
                        } else {
                            ToastUtils.showText("图片上传失败，请重新选择图片")
                        }
                    }
                }, PrintErrorHandler())
    }

    /**
     * Stores the server name as imgPath and the local path as smallPath with type 1, inserts at
     * imagePosition, then drops index 3 so at most three entries remain. Example: [A, blank] with
     * imagePosition 1 becomes [A, B, blank]; picking again at 2 gives [A, B, C, blank], and
     * removeAt(3) drops the blank.
     */
    fun addImage(imgPath: String, imgUrl: String?) {
        val img = UpImg()
        with(img) {
            this.imgPath = imgUrl
            smallPath = imgPath
            type = 1
        }
        images.add(imagePosition, img)
        if (images.size > 3)
            images.removeAt(3)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Used for upload errors; it only prints the stack trace.
     */
    private class PrintErrorHandler : ErrorSubscriber<Throwable>() {
        override fun onError(e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Error consumer for the compression stream; it only prints the stack trace.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) = logError(throwable)

        fun logError(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

}
