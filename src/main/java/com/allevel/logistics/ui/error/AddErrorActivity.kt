/*
 * Screen for filing an issue report against an order: the user picks a category and a reason
 * through ChoosePopWindow, may attach up to three photos, adds a remark and submits. Category and
 * reason choices come back through onResult, which maps the category label to a numeric type and
 * refreshes the reason list from ReasonCatalog. Each photo goes through the picker, then
 * onActivityResult, then compression, then upload, and the server name that comes back is stored
 * in the matching uploadedUrl slot. submitReport reads only those slots, so a photo counts only if
 * its upload has finished before Submit is pressed.
 */
package com.allevel.logistics.ui.error

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import id.zelory.compressor.Compressor
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.FileResponse
import com.allevel.logistics.bean.OrderWarnAddVO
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
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AddErrorActivity : BaseActivity2(), ChoosePopWindow.OnResult {
    private var orderId: String? = null
    /**
     * Numeric category code; it stays null until a category label is chosen, and submitReport
     * refuses to send while it is null.
     */
    var errorType: Int? = null
    private var reason: String? = null
    /**
     * Server-side names of uploaded photos, one per slot; null means that slot has no finished
     * upload yet.
     */
    var uploadedUrl1: String? = null
    var uploadedUrl2: String? = null
    var uploadedUrl3: String? = null
    private var localPath1: String? = null
    private var localPath2: String? = null
    private var localPath3: String? = null
    /**
     * Request codes given to the picker and matched in onActivityResult; their values 1 to 3 line
     * up with the slot numbers that onActivityResult passes to compressImage.
     */
    val imageRequestCode1 = 0x01
    val imageRequestCode2 = 0x02
    val imageRequestCode3 = 0x03

    /**
     * The requestCode strings must match the tags given to ChoosePopWindow.show: "TYPE" for the
     * category list and "REASON" for the reason list; any other tag is ignored.
     */
    override fun onResult(selected: String, requestCode: String) {
        when (requestCode) {
            "TYPE" -> {
                errorType = resolveErrorType(selected)
                findViewById<TextView>(R.id.tv_select_type).text = selected
            }
            "REASON" -> {
                reason = selected
                findViewById<TextView>(R.id.tv_select_reason).text = selected
            }
        }
    }

    /**
     * Maps the category label to its code, e.g. "纠纷" gives 9 and "事故" gives 11. It writes the
     * errorType field directly, so a label not in the table keeps the previous code, and the
     * reason list is then refreshed for whatever code results.
     */
    private fun resolveErrorType(result: String): Int? {
        when (result) {
            "异常" -> {
                errorType = 14
            }
            "纠纷" -> {
                errorType = 9
            }
            "事故" -> {
                errorType = 11
            }
        }

        updateReasonOptions(errorType)
        return errorType
    }

    /**
     * Reads the first option, so the lookup must return at least one reason for the code. Choosing
     * a category therefore also picks a default reason, so reason is never null once a category is
     * set. It also rebinds the reason field to a popup of this category's options, replacing the
     * listener set in initView.
     */
    private fun updateReasonOptions(errorType: Int?) {
        val options = ReasonCatalog.lookup(errorType)
        // preselect the first reason of the chosen type
        findViewById<TextView>(R.id.tv_select_reason).text = options[0]
        reason = options[0]
        findViewById<TextView>(R.id.tv_select_reason).setOnClickListener {
            ChoosePopWindow.show(this, this, R.id.activity_add_error, options, "REASON")
        }
    }

    override fun getTitleRes() = R.string.add_error

    override fun initListener() {
    }

    override fun initView() {
        // orderId is optional; without the extra it stays null and the report is sent with no
        // target order.
        if (intent.getStringExtra("orderId") != null) orderId = intent.getStringExtra("orderId")

        var arr: MutableList<String> = ArrayList()

        arr = ReasonCatalog.getCategories().toMutableList()

        // The category popup lists ReasonCatalog's categories; the chosen label comes back through
        // onResult with tag "TYPE".
        findViewById<TextView>(R.id.tv_select_type).setOnClickListener {
            ChoosePopWindow.show(this, this, R.id.activity_add_error, arr, "TYPE")
        }
        // Before any category is chosen this only shows a hint; once a category is picked,
        // updateReasonOptions replaces this listener.
        findViewById<TextView>(R.id.tv_select_reason).setOnClickListener {
            if (errorType == null) {
                ToastUtils.showResource(R.string.error_type_hint)
            } else {
                val options = ReasonCatalog.lookup(errorType)

                findViewById<TextView>(R.id.tv_select_reason).setOnClickListener {
                    ChoosePopWindow.show(this, this, R.id.activity_add_error, options, "REASON")
                }
            }


        }
        // Each photo slot opens the picker with its own request code, so onActivityResult knows
        // which slot to fill.
        findViewById<ImageView>(R.id.ivImg1).setOnClickListener { openImagePicker(imageRequestCode1) }
        findViewById<ImageView>(R.id.ivImg2).setOnClickListener { openImagePicker(imageRequestCode2) }
        findViewById<ImageView>(R.id.ivImg3).setOnClickListener { openImagePicker(imageRequestCode3) }
        findViewById<Button>(R.id.submitBtn).setOnClickListener { submitReport() }
    }

    /**
     * The picker opens only when the permission request emits true; otherwise nothing happens and
     * no message is shown. It allows a single JPEG or PNG, with camera capture through the app's
     * FileProvider authority, and the given request code comes back to onActivityResult.
     */
    private fun openImagePicker(requestCode: Int) {
        RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(t: Boolean) {
                        if (t) {
                            Matisse.from(this@AddErrorActivity)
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
                })
    }

    private fun submitReport() {

        // Category and reason are both required; the first one missing shows its hint and stops
        // the submit.
        if (errorType == null) {
            ToastUtils.showResource(R.string.error_type_hint)
            return
        }
        if (reason == null) {
            ToastUtils.showResource(R.string.error_reason_hint)
            return
        }
        val orderWarnAddVO = OrderWarnAddVO()
        orderWarnAddVO.targetOrderId = orderId
        orderWarnAddVO.type = errorType
        orderWarnAddVO.msg = reason
        // The remark is set only when the text box is non-empty; otherwise the VO keeps its
        // default.
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_remark).text)) orderWarnAddVO.remark = findViewById<EditText>(R.id.et_remark).text.toString()
        // Collects uploaded names in slot order and skips empty slots: with slots 1 and 3
        // uploaded, images becomes [uploadedUrl1, uploadedUrl3]. With no uploads, images is not
        // set at all.
        val resourceSet: MutableList<String> = ArrayList()
        if (uploadedUrl1 != null) resourceSet.add(uploadedUrl1!!)
        if (uploadedUrl2 != null) resourceSet.add(uploadedUrl2!!)
        if (uploadedUrl3 != null) resourceSet.add(uploadedUrl3!!)
        if (resourceSet.size > 0) {
            orderWarnAddVO.images = resourceSet.toTypedArray()
        }
        // On success the screen shows a toast and closes. Errors only have their stack trace
        // printed through ErrorPrintCallback, and the form stays open for another try.
        UserApiClient.holder.api
                .addWarn(
                        orderWarnAddVO)
                .compose(RxTransformers.applyLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<String>() {
                    override fun onSuccess(`object`: String?) {
                        ToastUtils.showText("提交成功！")
                        finish()
                    }
                },ErrorPrintCallback())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick changes nothing, so the slot keeps its earlier photo and upload.
        if (resultCode != Activity.RESULT_OK) return

        if (requestCode == imageRequestCode1) {
            // Only the first path is used, which matches maxSelectable(1). The upload starts
            // before the preview is drawn, and the preview loads the original file, not the
            // compressed one.
            val result = Matisse.obtainPathResult(data).get(0)

            localPath1 = result
            compressImage(result, 1)

            Glide.with(this)
                    .load(result)
                    .into(findViewById<ImageView>(R.id.ivImg1))
            // Once a photo is shown, the slot's hint is replaced by the "choose again" label.
            if (findViewById<ImageView>(R.id.ivImg1).resources != null) {
                findViewById<TextView>(R.id.tvTips1).visibility = View.GONE
                findViewById<TextView>(R.id.tvTips1a).setText(R.string.choose_again)
            }
        } else if (requestCode == imageRequestCode2) {
            val result = Matisse.obtainPathResult(data).get(0)

            localPath2 = result
            compressImage(result, 2)

            Glide.with(this)
                    .load(result)
                    .into(findViewById<ImageView>(R.id.ivImg2))
            if (findViewById<ImageView>(R.id.ivImg2).resources != null) {
                findViewById<TextView>(R.id.tvTips2a).visibility = View.VISIBLE;
                findViewById<TextView>(R.id.tvTips2).visibility = View.GONE

                findViewById<TextView>(R.id.tvTips2a).setText(R.string.choose_again)
            }
        } else if (requestCode == imageRequestCode3) {
            val result = Matisse.obtainPathResult(data).get(0)

            localPath3 = result
            compressImage(result, 3)
            Glide.with(this)
                    .load(result)
                    .into(findViewById<ImageView>(R.id.ivImg3))
            if (findViewById<ImageView>(R.id.ivImg3).resources != null) {
                findViewById<TextView>(R.id.tvTips3).visibility = View.GONE
                findViewById<TextView>(R.id.tvTips3a).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTips3a).setText(R.string.choose_again)
            }
        }
    }

    /**
     * Scales the photo to fit within 1080 by 1080 at quality 80 on the io scheduler, then switches
     * to the main thread to upload the result. Here requestCode is the slot number 1 to 3 that
     * uploadImage uses to pick its field. Compression errors are only printed by ThrowableLogger,
     * so that slot is not uploaded.
     */
    private fun compressImage(path: String?, requestCode: Int) {
        Compressor(this)
                .setMaxHeight(1080)
                .setMaxWidth(1080)
                .setQuality(80)
                .compressToFileAsFlowable(File(path))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        Consumer<File> { file: File ->
                            Logger.info("compressed path: " + file.absolutePath)
                            val localPath = file.absolutePath
                            uploadImage(localPath, requestCode)
                        },
                        ThrowableLogger
                )
    }

    private fun uploadImage(localPath: String, requestCode: Int) {
        // Sends the compressed file as form part "file", named from the current time in
        // milliseconds, as in pic-<millis>.jpg.
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),
                File(localPath))
        val body: MultipartBody.Part =
                MultipartBody.Part.createFormData("file", "pic-" + Date().time + ".jpg", requestFile)
        val api = UserApiClient.holder.api
        api.uploadImage(body)
                .compose(RxTransformers.applyLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<FileResponse>() {
                    // Stores the returned name in the slot chosen by requestCode. A null response
                    // leaves the slot as it was, and a null inner object sets it to null. Failures
                    // go to IgnoreErrorCallback, so a failed upload keeps the slot's previous
                    // value without telling the user.
                    override fun onSuccess(fileResponse: FileResponse?) {
                        if (fileResponse != null) {
                            when (requestCode) {
                                1 -> uploadedUrl1 = fileResponse?.fileUploadRespVo?.name
                                2 -> uploadedUrl2 = fileResponse?.fileUploadRespVo?.name
                                3 -> uploadedUrl3 = fileResponse?.fileUploadRespVo?.name
                                else -> {
                                    ;
                                }
                            }
                        }
                        // Dismisses every loading dialog, not only the one for this request.
                        LoadingDialog.dismissAll()
                    }
                }, IgnoreErrorCallback())
    }

    override fun initData() {
    }

    override fun getLayoutRes() = R.layout.activity_add_error
}
