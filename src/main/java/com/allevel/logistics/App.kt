/*
 * Sets up the app's process-wide state at startup and then holds it for the screens. onCreate
 * publishes the instance to the companion first. It then starts crash reporting and the map SDK,
 * two image loaders and two HTTP clients that go through the same ServerSetting rewrite or
 * interceptor, the face SDK with its tracker settings, the face API token request and the X5 web
 * environment. After that, screens use the instance to register themselves in two separate
 * activity collections and to hold the signed-in user records for three business areas, a
 * short-lived location fix and a receipt tip string. logout clears the user records and the stored
 * auto-login flag, then finishes every registered activity.
 */
package com.allevel.logistics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Message
import android.os.StrictMode
import android.support.multidex.MultiDexApplication
import android.util.Log
import com.baidu.aip.FaceSDKManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.data.HttpUrlFetcher
import com.bumptech.glide.load.model.GenericLoaderFactory
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.stream.StreamModelLoader
import com.baidu.aip.fl.APIService
import com.baidu.aip.fl.Config
import com.baidu.aip.fl.exception.FaceError
import com.baidu.aip.fl.model.AccessToken
import com.baidu.aip.fl.utils.OnResultListener
import com.baidu.location.BDLocation
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.allevel.logistics.config.AppConfig
import com.allevel.logistics.http.ServerSetting
import com.allevel.logistics.refinedOil.activity.MainActivity
import com.allevel.logistics.refinedOil.bean.UserInfo
import com.allevel.logistics.refinedOil.common.AppConstants
import com.allevel.logistics.refinedOil.common.LocalStorage
import com.allevel.logistics.refinedOil.util.CommonUtil
import com.allevel.logistics.refinedOil.util.FileUtil
import com.allevel.logistics.utils.PrefsUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheEntity
import com.lzy.okgo.cache.CacheMode
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.QueueProcessingType
import com.nostra13.universalimageloader.core.download.BaseImageDownloader
import com.tencent.bugly.Bugly
import com.tencent.smtt.sdk.QbSdk
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.OkHttpClient
import java.io.InputStream
import java.util.LinkedList
import com.allevel.logistics.jsSales.bean.UserInfo as JsSalesUserInfo
import com.allevel.logistics.oilDeposit.bean.UserInfo as OilDepositUserInfo

class App: MultiDexApplication() {

    /**
     * Holds the same object as the companion's instance and is set in onCreate.
     */
    private var app: App? = null
    /**
     * Activities registered through addActivity. The list is created in onCreate, so addActivity,
     * removeActivity and both finish methods, which use !!, need onCreate to have run first.
     */
    private var activities: MutableList<Activity?>? = null
    private var storage: LocalStorage? = null
    private var userInfo: UserInfo? = null
    private var oilDepositUserInfo: OilDepositUserInfo? = null
    private var jsSalesUserInfo: JsSalesUserInfo? = null
    var foreground = false
    private var location: BDLocation? = null
    /**
     * Wall-clock time in ms of the last setLocation call. It starts at 0, so getLocation returns
     * null until setLocation has been called.
     */
    private var lastLocationTime : Long = 0
    private var tipReceipt: String? = null

    private val tag = "App"
    /**
     * Handler() with no looper argument binds to the looper of the thread that constructs App,
     * which is the main thread for the application object.
     */
    private val mainHandler = MainHandler()

    /**
     * Reacts only to what == 1, and only by logging; every other message is ignored.
     */
    class MainHandler : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                Log.d("main", "handle isRunningForeground true")
            }
        }
    }


    override fun onCreate() {
        super.onCreate()

        // Must be set before anything calls getApp or getAppOrThrow, which both throw while
        // this is unset.
        instance = this

        this.app = this

        // The third argument, false, is the SDK's debug flag.
        Bugly.init(applicationContext, AppConfig.getBuglyAppId(), false)

        // setCoordType must follow initialize; BD09LL selects the coordinate system the map SDK
        // uses for coordinates passed to and from it.
        SDKInitializer.initialize(this)
        SDKInitializer.setCoordType(CoordType.BD09LL)

        // The list must exist before any activity calls addActivity.
        activities = ArrayList()
        storage = LocalStorage.getInstance(this)
        val context = applicationContext
        initImageLoader(context)
        initOkGo(this)
        // OkHttpUtils gets its own client with the same ServerSetting.interceptor that initOkGo
        // adds to OkGo, so requests from both HTTP libraries pass through it.
        OkHttpUtils.initClient(OkHttpClient.Builder().addInterceptor(ServerSetting.interceptor).build())


        if (Build.VERSION.SDK_INT >= 24) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        }


        initFaceSdk()

        // init and setGroupId run before the token request. TokenCallback only logs the outcome,
        // so nothing in onCreate depends on the token.
        APIService.getInstance().init(this)
        APIService.getInstance().setGroupId(Config.groupID)
        // 初始化accessToken - 用于鉴权
        APIService.getInstance().initAccessTokenWithAkSk(TokenCallback(), this, Config.apiKey, Config.secretKey)



        // Logs only the result of the X5 view initialization; completion of core init is ignored.
        val cb = object : QbSdk.PreInitCallback {

            override fun onViewInitFinished(arg0: Boolean) {
                // x5内核初始化完成的回调
                Log.d("app", " onViewInitFinished is " + arg0)
            }

            override fun onCoreInitFinished() {
            }
        }
        QbSdk.initX5Environment(applicationContext, cb)


    }

    /**
     * Configures the global ImageLoader once. It uses three worker threads below normal priority
     * and LIFO order, so the most recently requested images load first. Memory keeps one size per
     * image in weak references, and the disk cache is an unlimited cache in IMAGE_CACHE_DIR with
     * MD5 file names. Every network fetch passes its URI through ServerSetting.rewrite first, and
     * Glide's GlideUrl loader is replaced so that Glide does the same.
     */
    fun initImageLoader(context: Context) {
        val cacheDir = FileUtil.getDirectory(AppConstants.IMAGE_CACHE_DIR)
        val config: ImageLoaderConfiguration.Builder = ImageLoaderConfiguration.Builder(context)
        config.threadPriority(Thread.NORM_PRIORITY - 2)
        config.threadPoolSize(3)
        config.denyCacheImageMultipleSizesInMemory()
        config.diskCacheFileNameGenerator(Md5FileNameGenerator())
        config.diskCacheSize(50 * 1024 * 1024) // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO)
        config.writeDebugLogs()
        config.memoryCache(WeakMemoryCache())
        config.memoryCacheSize(20 * 1024 * 1024)
        config.diskCache(UnlimitedDiskCache(cacheDir))
        config.imageDownloader(object : BaseImageDownloader(context) {
            override fun getStreamFromNetwork(imageUri: String, extra: Any?): InputStream =
                    super.getStreamFromNetwork(ServerSetting.rewrite(imageUri), extra)
        })
        ImageLoader.getInstance().init(config.build())
        // Glide fetches its URLs itself too: through the same setting.
        Glide.get(context).register(GlideUrl::class.java, InputStream::class.java, object : ModelLoaderFactory<GlideUrl, InputStream> {
            override fun build(context: Context, factories: GenericLoaderFactory) =
                    StreamModelLoader<GlideUrl> { model, _, _ -> HttpUrlFetcher(GlideUrl(ServerSetting.rewrite(model.toStringUrl()))) }

            override fun teardown() {}
        })
    }

    /**
     * Adds ServerSetting.interceptor to OkGo's client builder. It then sets 10 s connect, read and
     * write timeouts, no caching, and 0 automatic retries. Any exception from the settings chain
     * is printed, and startup continues.
     */
    fun initOkGo(application: Application) {
        OkGo.init(application)
        OkGo.getInstance().okHttpClientBuilder.addInterceptor(ServerSetting.interceptor)
        try {
            OkGo.getInstance()
                    //全局的连接超时时间
                    .setConnectTimeout(10000)
                    //全局的读取超时时间
                    .setReadTimeOut(10000)
                    //全局的写入超时时间
                    .setWriteTimeOut(10000)
                    //全局统一设置缓存模式
                    .setCacheMode(CacheMode.NO_CACHE)
                    //全局统一设置缓存时间,永不过期
                    .setCacheTime(CacheEntity.CACHE_NEVER_EXPIRE)
                    //全局统一设置超时重连次数
                    .retryCount = 0
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    fun addActivity(activity: Activity) {
        activities!!.add(activity)
    }

    /**
     * Removes the first matching entry, so a finished activity is no longer reached by the finish
     * methods.
     */
    fun removeActivity(activity: Activity) {
        activities!!.remove(activity)
    }

    /**
     * Finishes every registered activity and empties the list. It also drops the main user record,
     * but not the oil-deposit or js-sales records, which only logout clears.
     */
    fun finishAllActivities() {
        userInfo = null
        for (activity in activities!!) {
            activity?.finish()
        }
        activities!!.clear()
    }

    /**
     * Finishes every registered activity except MainActivity instances, then clears the whole
     * list. A surviving MainActivity is therefore no longer tracked until it is added again.
     */
    fun finishAllExceptMain() {
        for (activity in activities!!) {
            if (activity != null && activity !is MainActivity) {
                activity.finish()
            }
        }
        activities!!.clear()
    }

    /**
     * Clears all three in-memory user records and writes null over the saved user under
     * USER_INFO_KEY. It stores false under autoLogin, then finishes every activity in the list.
     */
    fun logout() {
        userInfo = null
        oilDepositUserInfo = null
        jsSalesUserInfo = null
        CommonUtil.saveObject(this, null, AppConstants.USER_INFO_KEY)
        val prefsUtils = PrefsUtils.getInstance(getAppOrThrow())
        prefsUtils.put("autoLogin", false)
        finishAllActivities()
    }

    fun getUserInfo(): UserInfo? {
        return userInfo
    }

    fun setUserInfo(userInfo: UserInfo) {
        this.userInfo = userInfo
    }

    fun getOilDepositUserInfo(): OilDepositUserInfo? {
        return oilDepositUserInfo
    }

    fun setOilDepositUserInfo(userInfo: OilDepositUserInfo) {
        oilDepositUserInfo = userInfo
    }

    fun getJsSalesUserInfo(): JsSalesUserInfo? {
        return jsSalesUserInfo
    }

    fun setJsSalesUserInfo(userInfoJsSales: JsSalesUserInfo) {
        jsSalesUserInfo = userInfoJsSales
    }

    /**
     * The stored fix counts only for 30 s after setLocation. With lastLocationTime 100000 and now
     * 131000, 101000 > 100000, so the result is null; at now 129000, 99000 is not greater, so the
     * fix is returned.
     */
    fun getLocation(): BDLocation? {
        return if (System.currentTimeMillis() - 30 * 1000 > lastLocationTime) {
            null
        } else location
    }

    /**
     * The time is stamped even when mLocation is null, so a null fix also resets the 30 s window.
     */
    fun setLocation(mLocation: BDLocation?) {
        lastLocationTime = System.currentTimeMillis()
        location = mLocation
    }

    // activity管理
    private val activityStack = LinkedList<Activity>()

    /**
     * push adds at the head. An activity already present is neither added again nor moved, so the
     * head is the most recently pushed new activity.
     */
    fun pushActivity(activity: Activity) {
        if (activityStack.indexOf(activity) == -1) {
            activityStack.push(activity)
        }
    }

    fun removeFromStack(activity: Activity) {
        activityStack.remove(activity)
    }

    /**
     * Returns the head of activityStack, the last newly pushed activity not yet removed, or null
     * when the stack is empty.
     */
    fun getTopActivity(): Activity? {
        return if (activityStack.isEmpty()) {
            null
        } else activityStack.peek()
    }

    fun setTipReceipt(tipReceipt: String?) {
        this.tipReceipt = tipReceipt
    }

    fun getTipReceipt(): String? {
        return tipReceipt
    }

    /**
     * 人脸识别
     */
    private fun initFaceSdk() {
        // Reads the license ID and file name from Config. configureFaceTracker runs only after
        // this init, because it fetches the tracker from the same manager.
        FaceSDKManager.getInstance().init(this, Config.licenseID, Config.licenseFileName)
        configureFaceTracker()
    }

    /**
     * Receives the token request started in onCreate. Both outcomes are only logged, and the token
     * is not kept here.
     */
    class TokenCallback : OnResultListener<AccessToken> {
        override fun onResult(accessToken: AccessToken?) {
            // 接口正常返回，在此回调
            Log.i("wtf", "AccessToken->" + accessToken?.accessToken)
        }

        override fun onError(error: FaceError) {
            Log.e("xx", "AccessTokenError:$error")
            error.printStackTrace()
            // 接口异常返回，在此回调
        }
    }

    /**
     * 设置参数
     */
    private fun configureFaceTracker() {

        // Besides the thresholds, quality checking is turned on and liveness verification is
        // turned off.
        val faceTracker = FaceSDKManager.getInstance().getFaceTracker(this)
        faceTracker.set_blur_thr(0.5f) //设置模糊阈值
        faceTracker.set_illum_thr(40.0f) //设置光照阈值
        faceTracker.set_cropFaceSize(100) //设置截图的图片大小
        faceTracker.set_eulur_angle_thr(45, 45, 45) //设置头部姿态角度
        faceTracker.set_min_face_size(100) //设置可检测的人脸大小
        faceTracker.set_notFace_thr(0.6f) //设置人脸检测阈值
        faceTracker.set_occlu_thr(0.5f) //设置遮挡阈值
        faceTracker.set_isCheckQuality(true)
        faceTracker.set_isVerifyLive(false)
    }

    companion object {
        /**
         * Without this name, the property getter would compile to getInstance() and clash with the
         * getInstance function below.
         */
        @get:JvmName("instance")
        lateinit var instance: App
            /**
             * Only App assigns instance, in onCreate.
             */
            private set

        /**
         * All four accessors return the same instance and differ only in name.
         */
        fun getApp(): App = instance

        fun getAppOrThrow(): App = instance

        fun getInstance(): App = instance

        fun getContext(): Context = instance

    }


}
