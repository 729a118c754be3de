/*
 * Lets the user file an exception report against an order by picking a category and a reason,
 * optionally adding a remark and up to three photos, then submitting. Category and reason come
 * back through onResult from ChoosePopWindow, keyed by the request strings TYPE and REASON. Each
 * photo slot goes from pickImage through onActivityResult and compressImage to postPicture, which
 * stores the server file name in that slot's field. submitForm reads those fields later, so a
 * photo is only sent once its upload has succeeded.
 */
package com.allevel.logistics.ui.error

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.FileResponse
import com.allevel.logistics.bean.OrderWarnAddVO
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.reason.ReasonCatalog
import com.allevel.logistics.utils.GifSizeFilter
import com.allevel.logistics.utils.LoadingDialog
import com.allevel.logistics.utils.Logger
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import com.allevel.logistics.widget.ChoosePopWindow
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.io.File
import java.util.Date
import kotlinx.android.synthetic.main.activity_add_error.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ChemicalsAddErrorActivity : BaseActivity2(), ChoosePopWindow.OnResult {

    private var orderId: String? = null
    /**
     * Numeric category code sent as vo.type. It stays null until a known category label is chosen,
     * and submitForm will not send while it is null.
     */
    private var type: Int? = null
    private var reason: String? = null
    /**
     * Server-side file names from successful uploads, one per photo slot. Each stays null until
     * that slot's upload succeeds.
     */
    private var uploadedImage1: String? = null
    private var uploadedImage2: String? = null
    private var uploadedImage3: String? = null
    /**
     * Request codes passed to Matisse for each photo slot. The when branches in onActivityResult
     * and postPicture match on these values being 1, 2 and 3.
     */
    private val requestCode1 = 1
    private val requestCode2 = 2
    private val requestCode3 = 3
    /**
     * Paths of the originally picked files, one per slot.
     */
    private var localPath1: String? = null
    private var localPath2: String? = null
    private var localPath3: String? = null

    // 弹出框回调
    override fun onResult(selected: String, requestCode: String) {
        // A TYPE result also reloads the reason list through mapTypeToCode, which preselects a
        // reason, so the reason shown follows the newly chosen category.
        when (requestCode) {
            "TYPE" -> {
                type = mapTypeToCode(selected)
                tv_select_type.text = selected
            }
            "REASON" -> {
                reason = selected
                tv_select_reason.text = selected
            }
            else -> {}
        }
    }

    /**
     * Sets the field type as a side effect as well as returning it. The three known labels map to
     * 9, 14 and 11, and any other label keeps the previous value. For example, choosing the label
     * mapped to 14 sets type to 14 and then loads the reasons for 14.
     */
    private fun mapTypeToCode(selected: String): Int? {
        when (selected) {
            "纠纷" -> type = 9
            "异常" -> type = 14
            "事故" -> type = 11
        }
        populateReasons(type)
        return type
    }

    /**
     * Preselects the category's first reason, so a reason is set without opening the picker. It
     * then replaces the reason click listener with one that opens the picker on this category's
     * list.
     */
    private fun populateReasons(type: Int?) {
        val list = ReasonCatalog.lookup(type)
        tv_select_reason.text = list[0]
        reason = list[0]
        tv_select_reason.setOnClickListener {
            ChoosePopWindow.show(this, this, R.id.activity_add_error, list, "REASON")
        }
    }

    override fun initView() {
        // If the extra is absent, orderId stays null and vo.targetOrderId is null on submit.
        if (intent.getStringExtra("orderId") != null) {
            orderId = intent.getStringExtra("orderId")
        }
        val categories = ReasonCatalog.getCategories().toMutableList()
        tv_select_type.setOnClickListener {
            ChoosePopWindow.show(this, this, R.id.activity_add_error, categories, "TYPE")
        }
        // Before a category is chosen, tapping the reason field only shows a hint. Once type is
        // set, the tap installs a listener that opens the picker for that category's reasons.
        tv_select_reason.setOnClickListener {
            if (type == null) {
                ToastUtils.instance.showResource(R.string.error_type_hint)
            } else {
                val list = ReasonCatalog.lookup(type)
                tv_select_reason.setOnClickListener {
                    ChoosePopWindow.show(this, this, R.id.activity_add_error, list, "REASON")
                }
            }
        }
        ivImg1.setOnClickListener { pickImage(requestCode1) }
        ivImg2.setOnClickListener { pickImage(requestCode2) }
        ivImg3.setOnClickListener { pickImage(requestCode3) }
        submitBtn.setOnClickListener { submitForm() }
    }

    override fun initListener() {}

    override fun initData() {}

    override fun getTitleRes(): Int {
        return R.string.add_error
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_add_error
    }

    private fun pickImage(requestCode: Int) {
        val rxPermissions = com.tbruyelle.rxpermissions2.RxPermissions(this)
        // Matisse opens only when both camera and storage permissions are granted. A denial does
        // nothing.
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { granted ->
                if (granted!!)
                    // Allows a single JPEG or PNG, with camera capture. The request code carries
                    // the photo slot back into onActivityResult.
                    Matisse.from(this)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                        .countable(false)
                        .maxSelectable(1)
                        .capture(true)
                        .captureStrategy(CaptureStrategy(true, "com.allevel.logistics.fileprovider"))
                        .addFilter(GifSizeFilter(320, 320, 5 * 1024 * 1024 /* 5MB */))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                        .forResult(requestCode)
            }
    }

    /**
     * Checks type first and then reason, stopping at the first missing one with a hint. It then
     * builds the request and sends it, and on success shows a toast and closes the activity.
     */
    private fun submitForm() {
        if (type == null) {
            ToastUtils.instance.showResource(R.string.error_type_hint)
            return
        }

        if (reason == null) {
            ToastUtils.instance.showResource(R.string.error_reason_hint)
            return
        }

        val vo = OrderWarnAddVO()
        vo.targetOrderId = orderId
        vo.type = type
        vo.msg = reason
        if (!TextUtils.isEmpty(et_remark.text)) {
            vo.remark = et_remark.text.toString()
        }
        // Uploaded names are added in slot order and empty slots are skipped. With slots 1 and 3
        // uploaded, images is [name1, name3]; with no uploads, images is left unset.
        val imgList = ArrayList<String>()
        uploadedImage1?.let { imgList.add(it) }
        uploadedImage2?.let { imgList.add(it) }
        uploadedImage3?.let { imgList.add(it) }
        if (imgList.size > 0) {
            vo.images = imgList.toTypedArray()
        }
        val apiService = UserApiClient.holder.api
        // The call is composed with RxTransformers.applyLoading using the activity's disposables.
        // Errors go to SubmitErrorHandler, which only prints the stack trace.
        apiService.addChemWarn(vo)
            .compose(RxTransformers.applyLoading(disposables, this))
            .subscribe(object : HttpResultSubscriber<String>() {
                override fun onSuccess(response: String?) {
                    ToastUtils.instance.showText("提交成功！")
                    finish()
                }
            }, SubmitErrorHandler())
    }

    class SubmitErrorHandler : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            error.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick leaves the slot as it was.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == requestCode1) {
            // Index 0 is the only path because maxSelectable is 1. The preview loads the original
            // file while the compressed copy is uploaded.
            val result = Matisse.obtainPathResult(data)[0]
            localPath1 = result
            compressImage(result, 1)
            Glide.with(this).load(result).into(ivImg1)
            ivImg1.resources?.run {
                tvTips1.visibility = View.GONE
                tvTips1a.setText(R.string.choose_again)
            }
        } else if (requestCode == requestCode2) {
            val result = Matisse.obtainPathResult(data)[0]
            localPath2 = result
            compressImage(result, 2)
            Glide.with(this).load(result).into(ivImg2)
            ivImg2.resources?.run {
                tvTips2a.visibility = View.VISIBLE
                tvTips2.visibility = View.GONE
                tvTips2a.setText(R.string.choose_again)
            }
        } else if (requestCode == requestCode3) {
            val result = Matisse.obtainPathResult(data)[0]
            localPath3 = result
            compressImage(result, 3)
            Glide.with(this).load(result).into(ivImg3)
            ivImg3.resources?.run {
                tvTips3.visibility = View.GONE
                tvTips3a.visibility = View.VISIBLE
                tvTips3a.setText(R.string.choose_again)
            }
        }
    }

    /**
     * Scales the image to fit within 1080 by 1080 at quality 80 on the io scheduler. It then
     * passes the result to postPicture on the main thread with the slot number unchanged. On
     * failure, ErrorPrinter prints the error and the slot gets no upload.
     */
    private fun compressImage(path: String?, requestCode: Int) {
        id.zelory.compressor.Compressor(this)
            .setMaxHeight(1080)
            .setMaxWidth(1080)
            .setQuality(80)
            .compressToFileAsFlowable(File(path))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<File> { file ->
                Logger.info("compressed path: ${file.absolutePath}")
                postPicture(file.absolutePath, requestCode)
            }, ErrorPrinter)
    }

    private fun postPicture(absPath: String, requestCode: Int) {
        val file = File(absPath)
        val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The part is named pic- plus the current time in milliseconds and is sent under the form
        // field file.
        val appendName = "pic-${Date().time}.jpg"
        val part = MultipartBody.Part.createFormData("file", appendName, fileBody)
        val apiService = UserApiClient.holder.api
        apiService.uploadImage(part)
            .compose(RxTransformers.applyLoading(disposables, this))
            .subscribe(object : HttpResultSubscriber<FileResponse>() {
                override fun onSuccess(response: FileResponse?) {
                    // A null response or a missing fileUploadRespVo leaves the slot null, so that
                    // photo is left out of the submission.
                    if (response != null)
                        when (requestCode) {
                            1 -> uploadedImage1 = response.fileUploadRespVo?.name
                            2 -> uploadedImage2 = response.fileUploadRespVo?.name
                            3 -> uploadedImage3 = response.fileUploadRespVo?.name
                        }
                    // Closes the loading dialog after each successful upload.
                    LoadingDialog.dismissAll()
                }
            }, UploadErrorHandler())
    }

    class UploadErrorHandler : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {}
    }

    private object ErrorPrinter : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

}
