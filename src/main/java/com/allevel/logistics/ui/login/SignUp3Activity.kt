/*
 * Collects a driver's plate colour, vehicle category and three photos, then forwards them along
 * with the phone and password extras to SignUp4Activity. Each photo goes picker, then compression,
 * then upload. The compressed path and the server-returned name are stored under the same slot
 * index (0–2). The `uploadingCount` and `pendingSubmit` fields coordinate a "Next" tap made while
 * uploads are still running: the tap is deferred, and replayed with `performClick` once the count
 * drops to zero.
 */
package com.allevel.logistics.ui.login

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.support.v4.util.SparseArrayCompat
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.FileResponse
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.utils.BottomSheetHelper
import com.allevel.logistics.utils.DisplayUtils
import com.allevel.logistics.utils.GifSizeFilter
import com.allevel.logistics.utils.LoadingDialog
import com.allevel.logistics.utils.Logger
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.Date
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class SignUp3Activity : BaseActivity2() {

    /**
     * Slot index (0–2) to the compressed file path, set only after compression succeeds, so a slot
     * stays empty until then or if compression fails.
     */
    private val localImagePaths = SparseArrayCompat<String>()
    /**
     * Slot index to the file name returned by the upload endpoint; a successful response without a
     * name stores null here.
     */
    private val uploadedImageNames = SparseArrayCompat<String?>()
    /**
     * Matisse request code; `onActivityResult` must compare against `this.requestCode` because its
     * parameter shadows this field.
     */
    private val requestCode = 100
    /**
     * Which slot the picker was opened for, written in `pickImage` and read back in
     * `onActivityResult`, so only one pick can be pending at a time.
     */
    private var pendingImageIndex = 0
    /**
     * Number of uploads started but not yet answered; incremented before each request and
     * decremented in both the success and error callbacks.
     */
    private var uploadingCount = 0
    /**
     * Set when "Next" is tapped during uploads, so the last upload callback replays the tap.
     */
    private var pendingSubmit = false
    private var plateNumType: String? = null
    private var carType: String? = null

    override fun initView() {
        // Each image takes half the screen width minus 26dp, with height at a 323:226 aspect. For
        // example, at 1080px wide and a density of 3, the width is 540 − 78 = 462 and the height
        // is 226·462/323 ≈ 323.
        val imgWidth = (resources.displayMetrics.widthPixels / 2 - DisplayUtils.dp2px(this, 26f))
        val imgHeight = 226 * imgWidth / 323
        // One LayoutParams object is edited for its height only and then assigned to all three
        // image views.
        val lp = findViewById<ImageView>(R.id.ivImg1).layoutParams
        lp.height = imgHeight.toInt()
        findViewById<ImageView>(R.id.ivImg1).layoutParams = lp
        findViewById<ImageView>(R.id.ivImg2).layoutParams = lp
        findViewById<ImageView>(R.id.ivImg3).layoutParams = lp
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvNextStep).setOnClickListener {
            if (plateNumType.isNullOrEmpty()) {
                ToastUtils.showText(getString(R.string.please_choose_plate_num_type))
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.etPlateNum).text.isNullOrEmpty()) {
                ToastUtils.showText(getString(R.string.input_plate_num_please))
                return@setOnClickListener
            }
            if (carType.isNullOrEmpty()) {
                ToastUtils.showText(getString(R.string.please_choose_plate_type))
                return@setOnClickListener
            }
            // A slot passes only if its compressed path exists; the uploaded name is additionally
            // required only when no upload is in flight, since an in-flight upload may still fill
            // it.
            if (localImagePaths[0].isNullOrEmpty() || (uploadingCount == 0 && uploadedImageNames[0].isNullOrEmpty())) {
                ToastUtils.showText(getString(R.string.choose_id1))
                return@setOnClickListener
            }
            if (localImagePaths[1].isNullOrEmpty() || (uploadingCount == 0 && uploadedImageNames[1].isNullOrEmpty())) {
                ToastUtils.showText(getString(R.string.choose_id2))
                return@setOnClickListener
            }
            if (localImagePaths[2].isNullOrEmpty() || (uploadingCount == 0 && uploadedImageNames[2].isNullOrEmpty())) {
                ToastUtils.showText(getString(R.string.choose_id3))
                return@setOnClickListener
            }
            // All three slots have local paths but some uploads are unfinished, so submission is
            // deferred; `uploadFile` clicks this button again when the count reaches zero,
            // re-running every check above.
            if (uploadingCount > 0) {
                ToastUtils.showText("正在上传图片，请稍候...")
                LoadingDialog.show(this)
                pendingSubmit = true
                return@setOnClickListener
            }
            submitRegistration()
        }
        findViewById<TextView>(R.id.tvPlateNumType).setOnClickListener {
            BottomSheetHelper.showTitledItemSheet(
                this,
                "选择车牌类型",
                listOf("蓝牌", "黄牌", "绿牌", "黄绿牌"),
                object : BottomSheetHelper.OnItemClickListener {
                    override fun onItemSelected(position: Int, item: String) {
                        findViewById<TextView>(R.id.tvPlateNumType).text = item
                        // Stores an offset code rather than the label, e.g. position 0 gives "212"
                        // and position 3 gives "215".
                        plateNumType = (position + 212).toString()
                    }
                })
        }
        findViewById<TextView>(R.id.tvCarType).setOnClickListener {
            BottomSheetHelper.showTitledItemSheet(
                this,
                "选择车辆类型",
                listOf("罐车类运单", "吊车机具类运单", "客运类运单", "固体物质类运单"),
                object : BottomSheetHelper.OnItemClickListener {
                    override fun onItemSelected(position: Int, item: String) {
                        findViewById<TextView>(R.id.tvCarType).text = item
                        // Position 0 gives "208" and position 3 gives "211".
                        carType = (208 + position).toString()
                    }
                })
        }
        findViewById<ImageView>(R.id.ivImg1).setOnClickListener {
            pickImage(0)
        }
        findViewById<ImageView>(R.id.ivImg2).setOnClickListener {
            pickImage(1)
        }
        findViewById<ImageView>(R.id.ivImg3).setOnClickListener {
            pickImage(2)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_sign_up3
    }

    /**
     * The `!!` assertions rely on the click handler having already rejected null or empty values.
     * The phone and pwd extras come from `launcher.start`. A slot with no uploaded name is passed
     * as an empty string.
     */
    private fun submitRegistration() {
        val phone = intent.getStringExtra("phone")
        val pwd = intent.getStringExtra("pwd")
        val carType = this.carType!!
        val plateNum = findViewById<EditText>(R.id.etPlateNum).text.toString()
        val plateColor = plateNumType!!
        val picDriver = uploadedImageNames[0] ?: ""
        val picDriverLicence = uploadedImageNames[1] ?: ""
        val copyDriverLicence = uploadedImageNames[2] ?: ""
        SignUp4Activity.start(
            this, phone, pwd, carType,
            plateNum,
            plateColor,
            picDriver,
            picDriverLicence,
            copyDriverLicence
        )
    }

    /**
     * Requests camera and storage permissions, then opens the picker for a single JPEG or PNG that
     * can also be captured with the camera. The result arrives in `onActivityResult` tagged only
     * by `pendingImageIndex`.
     */
    private fun pickImage(index: Int) {
        pendingImageIndex = index
        com.tbruyelle.rxpermissions2.RxPermissions(this)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe { granted ->
                if (granted) {
                    Matisse.from(this@SignUp3Activity)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                        .countable(false)
                        .maxSelectable(1)
                        .capture(true)
                        .captureStrategy(
                            CaptureStrategy(
                                true,
                                "com.allevel.logistics.fileprovider"
                            )
                        )
                        .addFilter(GifSizeFilter(320, 320, 5 * 1024 * 1024))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                        .forResult(requestCode)
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // Only the first path is used, which matches `maxSelectable(1)`.
            val mSelected = Matisse.obtainPathResult(data)
            val path = mSelected[0]
            // Compression and upload start before the preview is shown, and they run
            // asynchronously; the preview below loads the original, uncompressed file.
            compressImage(path, pendingImageIndex)
            when (pendingImageIndex) {
                0 -> {
                    Glide.with(this).load(path).into(findViewById<ImageView>(R.id.ivImg1))
                    if (findViewById<ImageView>(R.id.ivImg1).resources != null) {
                        findViewById<TextView>(R.id.tvUploadTip1).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tvUploadTip1).visibility = View.VISIBLE
                    }
                }
                1 -> {
                    Glide.with(this).load(path).into(findViewById<ImageView>(R.id.ivImg2))
                    if (findViewById<ImageView>(R.id.ivImg2).resources != null) {
                        findViewById<TextView>(R.id.tvUploadTip2).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tvUploadTip2).visibility = View.VISIBLE
                    }
                }
                2 -> {
                    Glide.with(this).load(path).into(findViewById<ImageView>(R.id.ivImg3))
                    if (findViewById<ImageView>(R.id.ivImg3).resources != null) {
                        findViewById<TextView>(R.id.tvUploadTip3).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tvUploadTip3).visibility = View.VISIBLE
                    }
                }
            }
            Logger.debug("Matisse", "mSelected: $mSelected")
        }
    }

    /**
     * Scales the image to fit within 1080×1080 at quality 80 on the IO scheduler and delivers the
     * result on the main thread. Only then are the path stored and the upload started. On error
     * the stack trace is printed and the slot stays empty.
     */
    private fun compressImage(path: String, index: Int) {
        id.zelory.compressor.Compressor(this).setMaxHeight(1080).setMaxWidth(1080).setQuality(80)
            .compressToFileAsFlowable(File(path))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Logger.info(it.absolutePath)
                localImagePaths.put(index, it.absolutePath)
                uploadFile(it.absolutePath, index)
            }, { throwable ->
                throwable.printStackTrace()
            })
    }

    private fun uploadFile(path: String, index: Int) {
        // Counted before the request is issued, so a "Next" tap made right after this sees the
        // upload as in flight.
        uploadingCount++
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), File(path))
        // The multipart field is named "file", and the file name embeds the current epoch
        // milliseconds so successive uploads get distinct names.
        val body = MultipartBody.Part.createFormData("file", "pic-${Date().time}.jpg", requestFile)
        val api = UserApiClient.api
        api.uploadImage(body)
            .compose(RxTransformers.applyLoading(disposables))
            .subscribe(object : HttpResultSubscriber<FileResponse>() {
                override fun onSuccess(response: FileResponse?) {
                    response?.run {
                        uploadedImageNames.put(index, response.fileUploadRespVo?.name)
                    }
                    // Once the last outstanding upload finishes with a deferred tap pending, the
                    // dialog is dismissed and "Next" is clicked again to validate and submit.
                    uploadingCount--
                    if (uploadingCount == 0 && pendingSubmit) {
                        pendingSubmit = false
                        LoadingDialog.dismissAll()
                        findViewById<TextView>(R.id.tvNextStep).performClick()
                    }
                }
            }, object : ErrorSubscriber<Throwable>() {
                override fun onError(result: Throwable) {
                    // Failures also decrement the count. The replayed click then finds no uploaded
                    // name for the failed slot and shows that slot's prompt instead of submitting.
                    uploadingCount--
                    if (uploadingCount == 0 && pendingSubmit) {
                        pendingSubmit = false
                        LoadingDialog.dismissAll()
                        findViewById<TextView>(R.id.tvNextStep).performClick()
                    }
                }
            })
    }

    override fun initListener() {

    }

    override fun getTitleRes(): Int {
        return R.string.car_info
    }

    companion object launcher {
        /**
         * Both extras are read back in `submitRegistration` under the same keys, "phone" and
         * "pwd".
         */
        fun start(ctx: Context, phone: String, pwd: String) {
            ctx.startActivity(Intent(ctx, SignUp3Activity::class.java).putExtra("pwd", pwd).putExtra("phone", phone))
        }
    }
}
