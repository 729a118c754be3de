/*
 * Collects ratings, text and photos for each product of an order, then submits them as one
 * evaluation. On load, the order code from the launching intent is used to fetch the products into
 * ProductEvaluateAdapter, and the submit button is shown only when that fetch returns data.
 * Per-product photo adapters call back into onAddPhoto and onDeletePhoto. A picked image goes
 * through permission request, Matisse picker, compression and upload, and then onUploaded inserts
 * it into the adapter remembered by onAddPhoto. submitEvaluation reads the adapter's products back
 * and sends only uploaded images (type not 0) as picture URLs.
 */
package com.allevel.logistics.ui.mall.ui.order

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.bumptech.glide.Glide
import com.allevel.logistics.R
import com.allevel.logistics.bean.FileResponse
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.ui.mall.adapter.EvaluatePhotoAdapter
import com.allevel.logistics.ui.mall.adapter.ProductEvaluateAdapter
import com.allevel.logistics.ui.mall.bean.EvaluateReqVO
import com.allevel.logistics.ui.mall.bean.OrderEvaluationProductRespVO
import com.allevel.logistics.ui.mall.bean.OrderEvaluationRespVO
import com.allevel.logistics.ui.mall.bean.OrderResultVO
import com.allevel.logistics.ui.mall.bean.ProEvaAddVO
import com.allevel.logistics.ui.mall.bean.UpImg
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.utils.CircleCropTransformation
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.DialogUtils
import com.allevel.logistics.utils.GifSizeFilter
import com.allevel.logistics.utils.LoadingDialog
import com.allevel.logistics.utils.Logger
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import com.allevel.logistics.utils.ViewUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.m_activity_order_product_evaluate_list.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.ArrayList
import java.util.Date

/**
 * @description 订单商品评价
 */
class OrderProductEvaluateActivity : BaseActivity2() {

    /**
     * Created empty in initView and filled by showProducts; submitEvaluation reads its products
     * back, so the user's edits must live in these product objects.
     */
    lateinit var mAdapter: ProductEvaluateAdapter
    /**
     * The photo list that the next upload lands in. It is set by onAddPhoto and read by onUploaded
     * once the picker and upload finish, so only one pick can be in flight at a time.
     */
    private var photoAdapter: EvaluatePhotoAdapter? = null
    /**
     * Index in photoAdapter's images where the next uploaded image is inserted.
     */
    private var photoPosition: Int = 0
    /**
     * Tags the Matisse launch so onActivityResult can tell its result apart.
     */
    private val pickRequestCode = 102

    companion object {
        /**
         * Callers must pass the order code, because both initData and submitEvaluation read the
         * "orderCode" extra from the intent.
         */
        fun start(ctx: Context, orderCode: String) {
            ctx.startActivity(Intent(ctx, OrderProductEvaluateActivity::class.java).putExtra("orderCode", orderCode))
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.m_activity_order_product_evaluate_list
    }

    override fun getTitleRes(): Int {
        return R.string.mOrderEvaluate
    }

    override fun showBackButton(): Boolean {
        return true
    }

    override fun initView() {
        // An anonymous subclass with default behaviour, laid out vertically and not reversed.
        recyclerView.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {}
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter = ProductEvaluateAdapter(this, ArrayList())
        recyclerView.adapter = mAdapter
        // The submit action stays hidden until initData gets a non-null response, so products are
        // loaded before anyone can submit.
        tvRight.text = "提交"
        tvRight.setTextColor(Color.parseColor("#FA111C"))
        tvRight.setOnClickListener {
            submitEvaluation()
        }
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        val orderCode = intent.getStringExtra("orderCode")
        ApiClient.getApiMall().getOrderEvaluation(orderCode)
                .compose(RxTransformers.applyLoading(getDisposables(), this))
                .subscribe(object : HttpResultSubscriber<OrderEvaluationRespVO>() {
                    override fun onSuccess(vo: OrderEvaluationRespVO?) {
                        if (vo != null) {
                            // Throws if the response carries a null product list.
                            showProducts(vo.productRespVOS!!)
                            tvRight.visibility = View.VISIBLE
                        }
                    }
                }, LoadErrorHandler())
    }

    private fun showProducts(list: MutableList<OrderEvaluationProductRespVO>) {
        // Replaces the adapter's list outright rather than merging, then redraws every row.
        mAdapter.products = list
        mAdapter.notifyDataSetChanged()
    }

    class LoadErrorHandler : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            error.printStackTrace()
        }
    }

    /**
     * Called by a product's photo adapter when its add slot is tapped; the position and adapter
     * are stored before the asynchronous pick so the later result knows where to go.
     */
    fun onAddPhoto(position: Int, adapter: EvaluatePhotoAdapter) {
        ViewUtils.hideKeyboard(this)
        photoPosition = position
        pickPhoto()
        photoAdapter = adapter
    }

    /**
     * Removes an image only after the user confirms in a dialog.
     */
    fun onDeletePhoto(position: Int, adapter: EvaluatePhotoAdapter) {
        ViewUtils.hideKeyboard(this)
        DialogUtils.showConfirm(this, "确认删除该图片", DialogInterface.OnClickListener { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                adapter.images!!.removeAt(position)
                // Entries of type 0 are not sent on submit. If deleting leaves none, a fresh UpImg
                // is appended so the list again holds such an entry.
                var exist = false
                for (img in adapter.images!!) {
                    if (img.type == 0) exist = true
                }
                if (!exist) {
                    adapter.images!!.add(UpImg())
                }
                adapter.notifyDataSetChanged()
            }
        })
    }

    fun pickPhoto() {
        // Asks for the camera and storage permissions at runtime; if they are refused nothing
        // happens and no picker opens.
        com.tbruyelle.rxpermissions2.RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted!!) {
                        // Lets the user pick or capture a single JPEG or PNG. Captured photos are
                        // shared through the named file provider, and the result comes back to
                        // onActivityResult under pickRequestCode.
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
                                .forResult(pickRequestCode)
                    }
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks, and results for other request codes, are ignored.
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
            val selects = Matisse.obtainPathResult(data)
            // Only the first path is used, matching maxSelectable(1).
            val s = selects[0]
            LoadingDialog.show(this)
            compressAndUpload(s)
            Logger.debug("Matisse", "mSelected: " + selects)
        }
    }

    private fun compressAndUpload(path: String) {
        // Shrinks the image to at most 1080×1080 at quality 80 on the IO scheduler, then delivers
        // the file on the main thread so views can be touched.
        id.zelory.compressor.Compressor(this)
                .setMaxHeight(1080)
                .setMaxWidth(1080)
                .setQuality(80)
                .compressToFileAsFlowable(File(path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { compressedFile ->
                            Logger.info(compressedFile.absolutePath)// 得到压缩图片
                            // The upload uses the compressed copy, not the original, so smaller
                            // files are sent.
                            uploadImage(compressedFile.absolutePath)
                            // Also shows the compressed image, circle-cropped, in ivHead.
                            Glide.with(this)
                                    .load(compressedFile.absoluteFile)
                                    .transform(CircleCropTransformation(this))
                                    .into(ivHead)
                        },
                        ThrowablePrinter)
    }

    /**
     * Errors from compression are only printed; no upload follows and the photo list is unchanged.
     */
    private object ThrowablePrinter : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private fun uploadImage(path: String) {
        val file = File(path)
        // Sends the whole file as one multipart part named "file". The file name gets the current
        // epoch milliseconds so each upload's name differs, for example pic-1700000000000.jpg.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", "pic-${Date().time}.jpg", requestFile)

        ToastUtils.showText("正在上传图片...")
        UserApiClient.getHolder().uploadImage(body)
                .compose(RxTransformers.applyLoading(getDisposables()))
                .subscribe(
                        object : HttpResultSubscriber<FileResponse>() {
                            override fun onSuccess(response: FileResponse?) {
                                if (response != null) {
                                    // Passes the local compressed path for display and the
                                    // server-side name for submission; the name may be null if the
                                    // response has no upload record.
                                    onUploaded(path, response.fileUploadRespVo?.name)
                                } else {
                                    ToastUtils.showText("图片上传失败，请重新选择图片")
                                }
                            }
                        },
                        UploadErrorHandler())
    }

    class UploadErrorHandler : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            error.printStackTrace()
        }
    }

    /**
     * Builds an uploaded entry (type 1) whose imgPath is the server name later sent as a picture
     * URL and whose smallPath is the local file.
     */
    fun onUploaded(imgPath: String, remotePath: String?) {
        val img = UpImg()
        img.imgPath = remotePath
        img.smallPath = imgPath
        img.type = 1
        // Throws if no photo adapter was recorded by onAddPhoto.
        photoAdapter!!.images!!.add(photoPosition, img)
        // Caps the list at six entries. With six entries, inserting makes seven, and the entry now
        // at index 6, the last one, is dropped.
        if (photoAdapter!!.images!!.size > 6) {
            photoAdapter!!.images!!.removeAt(6)
        }
        photoAdapter!!.notifyDataSetChanged()
    }

    @SuppressLint("CheckResult")
    private fun submitEvaluation() {
        val orderCode = intent.getStringExtra("orderCode")
        val vo = EvaluateReqVO()
        vo.orderCode = orderCode
        val list = ArrayList<ProEvaAddVO>()
        // Builds one request item per loaded product in adapter order, always marked
        // non-anonymous.
        for (itemVO in mAdapter.products) {
            val pro = ProEvaAddVO()
            pro.anonym = 0
            pro.commentStar = itemVO.commentStar
            pro.commentYu = itemVO.commentYu
            pro.itemCode = itemVO.itemCode
            pro.productCode = itemVO.productCode
            // Assumes every product has a non-null photo list; a null list throws here.
            if (itemVO.list!!.isNotEmpty()) {
                val arrays = arrayListOf<String>()
                for (it in itemVO.list!!) {
                    // Skips type 0 entries and entries without a server name, so only finished
                    // uploads are submitted.
                    if (it.type != 0) {
                        it.imgPath?.let { name -> arrays.add(name) }
                    }
                }
                // pictureUrl is left unset, not set to an empty list, when a product has no
                // uploaded images.
                if (arrays.isNotEmpty()) {
                    pro.pictureUrl = arrays
                }
            }
            list.add(pro)
        }
        vo.evaluates = list

        ApiClient.getApiMall().addComment(vo)
                .compose(RxTransformers.applyLoading(getDisposables(), this))
                .subscribe(object : HttpResultSubscriber<OrderResultVO>() {
                    override fun onSuccess(result: OrderResultVO?) {
                        // On success, shows a toast, broadcasts through
                        // CommonUtils.broadcastPrimaryAction, then closes the screen.
                        ToastUtils.showText("成功")
                        CommonUtils.broadcastPrimaryAction(application)
                        finish()
                    }
                }, SubmitErrorHandler())
    }

    class SubmitErrorHandler : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
        }
    }

    override fun clearViewCache() {
    }
}
