/*
 * Builds the profile tab: it shows the stored user name and avatar, routes row taps to the
 * feedback and settings screens, and refreshes an unread system-message badge on every resume.
 * Tapping the avatar starts a chain of steps: a camera and storage permission request, a Matisse
 * picker that returns one JPEG or PNG, compression to fit 1080x1080, a multipart upload, and a
 * second call that records the uploaded file name as the driver's head image. The requestCode
 * field links the picker launch to onActivityResult. The base class's disposables hold the network
 * subscriptions.
 */
package com.allevel.logistics.ui.me

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import id.zelory.compressor.Compressor
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import com.allevel.logistics.App
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseFragment
import com.allevel.logistics.bean.FileResponse
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.utils.CircleCropTransformation
import com.allevel.logistics.utils.GifSizeFilter
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.LoadingDialog
import com.allevel.logistics.utils.Logger
import com.allevel.logistics.utils.PrefsUtils
import com.allevel.logistics.utils.RegistrationManager
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_me.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.Date

class MeFragment : BaseFragment() {
    companion object Factory {
        fun newInstance(): MeFragment {
            val args = Bundle()
            val fragment = MeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Passed to Matisse.forResult and compared in onActivityResult, so that only this picker's
     * result is handled.
     */
    private val requestCode = 102

    override fun initView(view: View) {
        initTitleBar(view)

        // When no registration info is stored, the name and avatar views are left untouched.
        val regInfo = RegistrationManager.getRegInfo()
        if(regInfo != null){
            tvName.text = regInfo.userName
            Logger.info("head:${regInfo.driverPhotoUrl}")
            val headimg = regInfo.driverPhotoUrl
            if(headimg != null){
                Logger.info("headimg:$headimg")
                // activity!! requires the fragment to be attached when initView runs.
                ImageLoader2.load(activity!!,headimg, ivHead)
            }
        }

    }

    override fun initData() {

        // The personal-data row gets the shared listener that ignores taps, so the row does
        // nothing when tapped.
        rlPersonalData.setOnClickListener(EmptyClickListener.instance)
        rlFeedback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                FeedbackActivity.start(activity!!)
            }
        })
        rlSettings.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SettingsActivity.start(activity!!)
            }
        })

        ivHead.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val rxPermissions = RxPermissions(activity!!)
                // RxPermissions emits true only when both permissions are granted; on false
                // nothing happens and the picker never opens.
                rxPermissions.request("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(object : Consumer<Boolean> {
                        override fun accept(granted: Boolean) {
                            onPermissionResult(granted)
                        }

                        fun onPermissionResult(granted: Boolean) {
                            if (granted) {
                                // Picks exactly one JPEG or PNG; camera capture stores through the
                                // "com.allevel.logistics.fileprovider" authority, which must match
                                // the app's declared provider.
                                Matisse.from(activity!!)
                                    .choose((MimeType.of(MimeType.JPEG, MimeType.PNG)))
                                    .countable(false)
                                    .maxSelectable(1)
                                    .capture(true)
                                    .captureStrategy(CaptureStrategy(true, "com.allevel.logistics.fileprovider"))
                                    .addFilter(GifSizeFilter(320, 320, 5 * 1024 * 1024))
                                    .gridExpectedSize(-1)
                                    .thumbnailScale(0.85F)
                                    .imageEngine(GlideEngine())
                                    .forResult(requestCode)
                            }
                        }
                    })
            }

        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this fragment's picker request with RESULT_OK goes on; a cancelled picker returns a
        // different result code and is ignored.
        if (this.requestCode == requestCode && resultCode == Activity.RESULT_OK) {
            val mSelected = Matisse.obtainPathResult(data)
            // Only the first path is used, which matches maxSelectable(1) in the picker setup.
            val selectPicPath = mSelected[0]
            // The loading dialog appears before compression starts; compression and upload then
            // run asynchronously.
            LoadingDialog.show(activity!!)
            compressImage(selectPicPath)
            Logger.debug("Matisse", "mSelected: $mSelected")
        }
    }


    private fun compressImage(selectPicPath: String) {
        val ctx = activity!!
        // Compressor scales the image to fit within 1080x1080 at quality 80 on the io scheduler
        // and delivers the new File on the main thread so views can be touched. For example, a
        // 4000x3000 photo comes out at about 1080x810.
        Compressor(ctx).setMaxHeight(1080)
            .setMaxWidth(1080)
            .setQuality(80)
            .compressToFileAsFlowable(File(selectPicPath))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<File> {
                override fun accept(t: File) {
                    onCompressed(t)
                }

                fun onCompressed(t: File) {
                    Logger.info(t.absolutePath)
                    // The upload starts first and the circle-cropped local preview is drawn right
                    // after, so the preview shows the compressed file whether or not the upload
                    // later succeeds.
                    uploadAvatar(t.absolutePath)
                    Glide.with(activity!!)
                        .load(t.absoluteFile)
                        .transform(CircleCropTransformation(activity!!))
                        .into(ivHead)
                }
            }, ThrowableLogConsumer.instance)
    }


    private fun uploadAvatar(filePath: String) {
        // The whole compressed file becomes the body of a form part named "file", with a filename
        // of the form pic-<epoch millis>.jpg.
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), File(filePath))
        val file = MultipartBody.Part.createFormData("file", "pic-${Date().time}.jpg", requestBody)
        ToastUtils.showText("正在上传头像...")
        UserApiClient.getApi().uploadImage(file)
            .compose(RxTransformers.applyLoading(disposables))
            .subscribe(object : HttpResultSubscriber<FileResponse>(){
                override fun onSuccess(resp: FileResponse?) {
                    // A null response shows a failure toast; a response with a null file name is
                    // passed on and then dropped by updateAvatar.
                    if (resp != null){
                        updateAvatar(resp.fileUploadRespVo?.name)
                    }else{
                        ToastUtils.showText("图片上传失败，请重新选择图片")
                    }
                }
            } ,UploadErrorHandler())
    }

    private fun updateAvatar(it: String?) {

        // No request is sent when the upload returned no file name.
        if (it == null) return
        // The second request records the uploaded file name as the driver's head image;
        // AvatarUploadSuccessHandler then stores the returned photo URL locally.
        UserApiClient.getApi().updateDriverHeadImage(it)
            .compose(RxTransformers.applyLoading(disposables,activity!!))
            .subscribe(AvatarUploadSuccessHandler(),ImageLoadErrorHandler())
    }

    override fun initListener() {

    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_me
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Queried on every resume, so the badge reflects changes made while another screen was in
        // front.
        UserApiClient.getApi().unreadSysMsgCount
            .compose(RxTransformers.applyLoading(disposables,activity!!))
            .subscribe(object :HttpResultSubscriber<Int>(){
                override fun onSuccess(resp: Int?) {
                    if (resp != null){
                        // A null count leaves the badge as it was.
                        showUnreadBadge(resp)
                    }
                }
            },UnreadCountErrorHandler())

    }

    private fun initTitleBar(view: View) {
        val ivBack = view.findViewById<ImageView>(R.id.ivBack)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val ivRight = view.findViewById<ImageView>(R.id.ivRight)
        ivBack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.finish()
            }

        })
        // The back arrow is hidden right after getting its listener, so that listener only matters
        // if the view is shown again.
        ivBack.visibility = View.GONE
        tvTitle.setText(R.string.mine)
    }

   /**
    * Any positive count shows the badge, while zero or a negative count hides it. The flag is
    * stored under HAS_SYS_MSG as the string "true" or "false", not as a boolean.
    */
   public fun showUnreadBadge(unreadSysMsgCount: Int) {

        if(unreadSysMsgCount > 0){
            tv_unread_msg.visibility = View.VISIBLE
            PrefsUtils.with(App.getInstance()).put("HAS_SYS_MSG","true")
        }else{
            tv_unread_msg.visibility = View.GONE
            PrefsUtils.with(App.getInstance()).put("HAS_SYS_MSG","false")
        }
    }

}
