/*
 * Handles a driver sign-up step: it collects name, ID number, city, emergency contact and one
 * photo, then sends them with the values passed through the launching intent to driverRegister.
 * The photo goes from the Matisse picker to onActivityResult, then compressImage, then
 * uploadPhoto, whose response fills pic1Name, which submission needs. submitSignUp and the upload
 * callbacks share uploadingCount and submitPending: a submit made while an upload runs is held,
 * and the last upload to finish re-runs it. The city comes only from CityPicker, which gets
 * location results through CityLocationListener from the client created in initView. The activity
 * should be opened through start so that the intent extras read at submit time exist.
 */
package com.allevel.logistics.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import id.zelory.compressor.Compressor
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.FileResponse
import com.allevel.logistics.bean.RegInfo
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.utils.GifSizeFilter
import com.allevel.logistics.utils.LoadingDialog
import com.allevel.logistics.utils.LocationHelper
import com.allevel.logistics.utils.Logger
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.HotCity
import com.zaaach.citypicker.model.LocatedCity
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.io.File
import java.util.Date
import kotlinx.android.synthetic.main.activity_sign_up4.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class SignUp4Activity constructor() : BaseActivity2() {

    /**
     * Local path of the chosen photo, set before compression; submit only checks that it is
     * non-empty, while the server-side name is kept in pic1Name.
     */
    private var drivingPhotoPath: String? = null
    /**
     * Name returned by a successful upload and sent as pic4Name; stays null until an upload
     * succeeds.
     */
    private var pic1Name: String? = null
    /**
     * Set only from the picker's onPick, so it cannot be typed in.
     */
    private var city: String? = null
    private var userName: String? = null
    private var idCard: String? = null

    /**
     * Created in initView, started from showCityPicker and released in onDestroy; it is null
     * before initView, hence the safe calls.
     */
    private var locationClient: AMapLocationClient? = null

    override fun getTitleRes(): Int {
        return R.string.title_personal_cert
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_sign_up4
    }

    override fun initListener() {
    }

    /**
     * Links the Matisse forResult call to the check in onActivityResult.
     */
    private val requestCode = 101
    /**
     * Filled in initView and passed to the picker as its hot cities.
     */
    private val cityList: ArrayList<HotCity> = arrayListOf()
    private fun showCityPicker() {

        CityPicker.getInstance().setFragmentManager(supportFragmentManager)
            .enableAnimation(true)
            .setHotCities(cityList)
            .setOnPickListener(object : OnPickListener {
                override fun onPick(position: Int, data: City?) {
                    Logger.info("city code:" + data?.code)
                    data?.let {
                        tvCity.setText(data.name)
                        city = data.name
                    }
                }

                // Asks for location permissions and starts locating only if all are granted; the
                // result arrives later in CityLocationListener.
                override fun onLocate() {
                    Logger.info("onLocate.....")
                    RxPermissions(this@SignUp4Activity).request(
                        "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS")
                        .subscribe { granted ->
                            if (granted) {
                                locationClient?.startLocation()
                            } else {
                                ToastUtils.showText("请开启您手机的定位权限")
                            }

                        }
                }
            }).show()

        // Starts locating as soon as the picker opens, so the picker can get a located city
        // through CityLocationListener without waiting for onLocate.
        locationClient?.startLocation()

    }

    override fun initView() {

        // The listener is a stateless object and the client gets the application context, so
        // neither holds this activity.
        locationClient = LocationHelper.createClient(this.applicationContext, CityLocationListener)

        cityList.add(HotCity("北京", "北京", "101010100"))
        cityList.add(HotCity("上海", "上海", "101020100"))
        cityList.add(HotCity("广州", "广东", "101280101"))
        cityList.add(HotCity("深圳", "广东", "101280601"))
        cityList.add(HotCity("杭州", "浙江", "101210101"))
    }


    override fun initData() {


        tvNextStep.setOnClickListener {
            submitSignUp()
        }

        ivImg1.setOnClickListener {
            openPhotoPicker()
        }

        tvCity.setOnClickListener {
            showCityPicker()
        }
    }

    /**
     * Checks run in order and the first failure shows a toast and returns. This method is also
     * re-entered from the upload callbacks once a held submit can proceed.
     */
    private fun submitSignUp() {
        userName = etName.text.toString()
        idCard = etIdCard.text.toString()

        if (drivingPhotoPath.isNullOrEmpty()) {
            ToastUtils.showText(getString(R.string.choose_id4))
            return
        }

        if (city.isNullOrEmpty()) {
            ToastUtils.showText("请选择所在城市")
            return
        }

        if (etName.text.isNullOrEmpty()) {
            ToastUtils.showText("请输入姓名")
            return
        }

        // Only length is checked: 17 characters stop here, while 18 or 19 pass.
        if (etIdCard.text.length < 18) {
            ToastUtils.showText("请输入18位身份证码号")
            return
        }

        if (drivingPhotoPath.isNullOrEmpty()) {
            ToastUtils.showText("请选择驾驶证照片")
            return
        }

        // Wait for running uploads; the last one to finish submits again
        if (uploadingCount > 0) {
            ToastUtils.showText("正在上传图片，请稍候...")
            LoadingDialog.show(this)

            // The upload callbacks read this flag, and they clear the dialog shown above with
            // dismissAll.
            submitPending = true
            return
        }

        // Reached only with no upload running; if every upload failed or returned no name,
        // submission stops here.
        if (pic1Name.isNullOrEmpty()) {
            ToastUtils.showText("请选择驾驶证照片")
            return
        }


        // The !! operators rely on the checks above having set these fields. Extras pic1, pic2 and
        // pic3 map to pic1Name, pic2Name and pic5Name, and this screen's photo goes as pic4Name.
        UserApiClient.holder.api
            .driverRegister(
                phone = intent.getStringExtra("phone"),
                pass = intent.getStringExtra("pwd"),
                userName = userName!!,
                city = city!!,
                idCard = idCard!!,
                carNum = intent.getStringExtra("carNum"),
                carPlateType = intent.getStringExtra("plateNumType"),
                carType = intent.getStringExtra("carType"),
                pic4Name = pic1Name!!,
                pic1Name = intent.getStringExtra("pic1"),
                pic2Name = intent.getStringExtra("pic2"),
                pic5Name = intent.getStringExtra("pic3"),
                emergencyName = etEmcName.text.toString(),
                emergencyPhone = etEmcPhone.text.toString()
            )
            .compose(RxTransformers.applyLoading(lifecycleProvider(), this@SignUp4Activity))
            .subscribe(object : HttpResultSubscriber<RegInfo>() {
                // Opens the next screen without finishing this one.
                override fun onSuccess(userInfor: RegInfo?) {
                    ToastUtils.showText("注册成功！")
                    SignUp5Activity.start(this@SignUp4Activity)
                }
            }, RegisterErrorCallback())


    }

    /**
     * Raised when uploadPhoto starts and lowered in both callbacks, so it returns to 0 when all
     * running uploads end, whether they succeed or fail. It only rises after compression finishes,
     * so a submit made during compression finds no running upload.
     */
    private var uploadingCount = 0
    private var submitPending = false


    /**
     * Needs camera and storage permission; if either is refused, nothing happens. Matisse allows
     * one JPEG or PNG, or a camera capture saved through the given file provider authority.
     */
    private fun openPhotoPicker() {
        RxPermissions(this).request(
            "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
            .subscribe { granted ->
                if (granted) {
                    Matisse.from(this)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                        .countable(false)
                        .maxSelectable(1)
                        .capture(true)
                        .captureStrategy(CaptureStrategy(true, "com.allevel.logistics.fileprovider"))
                        .addFilter(GifSizeFilter(
                            320, 320, 5 * 1024 * 1024))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(GlideEngine())
                        .forResult(requestCode)
                }
            }
    }

    /**
     * A cancelled pick leaves the previous photo in place. Only the first path is used, because
     * maxSelectable is 1. The preview loads the original file while compression and upload run.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val mSelected = Matisse.obtainPathResult(data)
            val path = mSelected[0]
            drivingPhotoPath = path
            compressImage(path)
            Glide.with(this).load(path).into(ivImg1)

            if (ivImg1.resources != null) {
                ivPlus.visibility = View.GONE
            } else {
                ivPlus.visibility = View.VISIBLE
            }

            Logger.debug("Matisse", "mSelected: $mSelected")
        }
    }

    /**
     * Scales the image to fit within 1080 by 1080 at quality 80 on the IO scheduler, then uploads
     * on the main thread. A compression error is only logged, so no upload starts.
     */
    private fun compressImage(path: String) {
        Compressor(this).setMaxHeight(1080)
            .setMaxWidth(1080).setQuality(80)
            .compressToFileAsFlowable(File(path))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ file ->
                Logger.info("compressed path: " + file.absolutePath)
                uploadPhoto(file.absolutePath)
            }, ErrorLogger)
    }

    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Shows a generic failure toast; the user can press next again to retry.
     */
    class RegisterErrorCallback : ErrorSubscriber<Throwable>() {
        override fun onError(result: Throwable) {
            result.printStackTrace()
            ToastUtils.showText("注册失败，请稍后再试")
        }
    }

    /**
     * The file name sent is "pic-" plus the current epoch milliseconds plus ".jpg", for example
     * pic-1700000000000.jpg, whatever the source format.
     */
    private fun uploadPhoto(path: String) {
        uploadingCount++
        val file = File(path)
        val responseBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", "pic-" + Date().time + ".jpg", responseBody)

        UserApiClient.holder.api.uploadImage(body)
            .compose(RxTransformers.applyLoading(lifecycleProvider()))
            .subscribe(object : HttpResultSubscriber<FileResponse>() {
                // A null response leaves pic1Name unchanged, while a response without
                // fileUploadRespVo sets it to null. When the last upload ends with a submit
                // pending, the submit runs again.
                override fun onSuccess(response: FileResponse?) {
                    response?.let {
                        pic1Name = response.fileUploadRespVo?.name
                    }

                    uploadingCount--

                    if (uploadingCount == 0 && submitPending) {
                        LoadingDialog.dismissAll()
                        submitSignUp()
                    }
                }
            }, object : ErrorSubscriber<Throwable>() {
                // Clears the pending flag before re-running the submit; that submit then stops at
                // the pic1Name check unless an earlier upload already set it.
                override fun onError(result: Throwable) {
                    uploadingCount--

                    if (uploadingCount == 0 && submitPending) {
                        submitPending = false
                        LoadingDialog.dismissAll()
                        submitSignUp()
                    }
                }
            })
    }

    /**
     * Forwards city, province and adCode to the shared CityPicker singleton, which is the same
     * instance showCityPicker displays.
     */
    private object CityLocationListener : AMapLocationListener {
        override fun onLocationChanged(location: AMapLocation) {
            Logger.info("onLocated:$location")
            CityPicker.getInstance().locateComplete(LocatedCity(location.city, location.province, location.adCode), 132)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        locationClient?.onDestroy()
    }

    /**
     * The keys written here must match the getStringExtra keys in submitSignUp, or those values
     * reach driverRegister as null.
     */
    companion object {
        fun start(ctx: Context, phone: String, pwd: String, carType: String, carNum: String,
                  plateNumType: String, pic1: String, pic2: String, pic3: String) {
            val intent = Intent(ctx, SignUp4Activity::class.java)
            intent.putExtra("phone", phone)
            intent.putExtra("pwd", pwd)
            intent.putExtra("carType", carType)
            intent.putExtra("carNum", carNum)
            intent.putExtra("plateNumType", plateNumType)
            intent.putExtra("pic1", pic1)
            intent.putExtra("pic2", pic2)
            intent.putExtra("pic3", pic3)
            ctx.startActivity(intent)
        }
    }
}
