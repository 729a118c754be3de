/*
 * Keeps a background service reporting the device position while holding a wake lock and looping a
 * ringer sound. Each start request from a live MainActivity leads to a phone-state permission
 * request. Once that is granted, the service reads the device id, picks a host and opens a socket
 * on a worker thread, then subscribes to GPS, network and orientation updates. Location callbacks
 * refresh the coordinate fields, and throttled orientation events send those coordinates over the
 * socket and through two HTTP calls. Socket results are posted as message codes to MessageHandler
 * on the main thread, which chains connect, login and first position.
 */
package com.allevel.logistics.ui.home.locationservice

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.PowerManager
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.telephony.TelephonyManager
import com.app808.HelloNdk
import com.allevel.logistics.R
import com.allevel.logistics.bean.RegInfo
import com.allevel.logistics.bean.ReqLocationVo
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.ServerSetting
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.ui.home.MainActivity
import com.allevel.logistics.utils.Logger
import com.allevel.logistics.utils.RegistrationManager
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.SessionManager
import com.allevel.logistics.utils.ToastUtils
import com.allevel.logistics.utils.ViewUtil
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import java.net.Socket
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The service is its own SensorEventListener, so registerListener(this, ...) in
 * startLocationUpdates routes orientation readings into onSensorChanged.
 */
class LocationService : Service(), SensorEventListener {
    private val tag = "RemoteService"
    private val permissionRequestCode=1
    /**
     * Yields a 14-digit local timestamp, e.g. 9:45:30 on 5 Dec 2018 becomes 20181205094530, the
     * same shape as the time defaults below.
     */
    private val timeFormat = SimpleDateFormat("yyyyMMddHHmmss")
    /**
     * A coordinate of 0.0 means there has been no fix yet; onSensorChanged and sendPositionPacket
     * report nothing unless both latitude and longitude are non-zero.
     */
    private var longitude = 0.0            /**经度 */
            private var latitude: Double = 0.0             /**纬度 */
    private var altitude: Double = 20.1              /**海拔 */
    private var direction: Double = 0.0            /**方向 */
    private var speed: Double = 0.3                  /**速度 */
    private var time: String = "20181205094530"             /**时间年月日时分秒 */
    /**
     * The last* fields hold the previous reading; updateLocation shifts the current values into
     * them and onSensorChanged shifts direction, and logLocationInfo reads them.
     */
    private var lastLongitude = 113.44            /**经度 */
            private var lastLatitude: Double = 55.36             /**纬度 */
            private var lastAltitude: Double = 20.1              /**海拔 */
            private var lastDirection: Double = 180.3            /**方向 */
            private var lastSpeed: Double = 0.3                  /**速度 */
            private var lastTime: String = "20181205094530"             /**最后更新时间 */
            /**
             * selectHost assigns one of these to currentHost, which initClient later passes to the
             * native client.
             */
            private val defaultHost = "203.0.113.10"
    private val telecomHost = "203.0.113.20"
    private val backupHost = "203.0.113.30"
    /** The position server's port; the host is the one server setting's (ServerSetting). */
    private val serverPort = 8348
    /**
     * currentHost stays empty until selectHost runs in the permission callback; deviceId stays
     * empty if telephony returns null, and initClient then falls back to ViewUtil.getUUID().
     */
    var currentHost = ""
    var deviceId = ""
    /**
     * Set in onStartCommand and released in onDestroy.
     */
    private var pm: PowerManager? = null
    private var wl: PowerManager.WakeLock? = null

    /**
     * Assigned on the connect thread; isSocketConnected checks initialization before other code
     * touches it.
     */
    private lateinit var socket: Socket
    /**
     * A single Date whose millisecond value updateLocation overwrites with each fix's own time.
     */
    private val lastLocationTime = Date()
    private var locationManager: LocationManager? = null
    private lateinit var telephonyManager: TelephonyManager
    private lateinit var sensorManager: SensorManager
    private lateinit var orientationSensor: Sensor
    /**
     * Wall-clock milliseconds of the last throttled report in onSensorChanged.
     */
    private var lastSensorTime: Long = 0

    /**
     * Enable and change events do not use the delivered Location for the fields; they re-read the
     * cached last-known fix through updateLocation, so the argument is only logged.
     */
    val locationListener: LocationListener = object : LocationListener {
        override fun onProviderEnabled(provider: String?) {
            updateLocation(locationManager!!)
        }

        override fun onLocationChanged(location: Location?) {
            Logger.info((location!!.longitude .toString()+ "__" + location!!.latitude.toString()).toString())
            updateLocation(locationManager!!)
        }

        override fun onProviderDisabled(provider: String?) {
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }

    }

    /**
     * Binder handed out by onBind, created once in onCreate.
     */
    private var callback: ServiceCallback? = null

    /**
     * Codes posted to MessageHandler by connectToServer and handleResponse. positionReplyType and
     * loginReplyType are never posted; they are the type argument that tells handleResponse which
     * send produced a reply.
     */
    private val initMessage = 1
    private val connectFailedMessage = 2
    private val loginAckedMessage = 3
    private val errorMessage = 4
    private val successMessage = 5
    private val positionReplyType = 6
    private val positionAckedMessage = 7
    private val loginReplyType = 8

    /**
     * Every bind gets the same ServiceCallback instance; the intent is ignored.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return getCallback(intent)
    }

    fun getCallback(intent: Intent?): ServiceCallback? {
        return this.callback
    }

    /**
     * Stores a LocalServiceConnection in the companion object so that onServiceDisconnected can
     * rebind with getConnection(), and creates the looping media player once per service instance.
     */
    override fun onCreate() {
        super.onCreate()
        if (callback == null) {
            callback = ServiceCallback()
        }
        connection = LocalServiceConnection(this)
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.ringer)
            mediaPlayer!!.isLooping = true
        }
    }

    private var mediaPlayer: MediaPlayer? = null

    @SuppressLint("InvalidWakeLockTag")
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        pm = getSystemService(Context.POWER_SERVICE) as PowerManager;
        wl = pm!!.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        wl!!.acquire();
        if (!mediaPlayer!!.isPlaying) {
            mediaPlayer!!.start()
        }

        if (MainActivity.currentActivity != null) {
            this.initPermissions()
        }

        return START_STICKY
    }

    @SuppressLint("CheckResult", "ObsoleteSdkInt")
    @RequiresApi(Build.VERSION_CODES.O)
    fun initPermissions(){
        val context: Context = this
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            ToastUtils.instance.showText("请开启通知权限")
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", packageName, null)
            }
            MainActivity.currentActivity!!.startActivity(intent)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotification()
        } else {
            val builder = NotificationCompat.Builder(context, "")
            builder.setSmallIcon(R.drawable.ic_logo1)
            builder.setContentTitle("温馨提示")
            builder.setContentText("物流司机版正在使用GPS定位")

            startForeground(1,builder.build())
        }

        // requestEach emits one Permission per requested name, so the subscriber runs once for
        // READ_PHONE_STATE.
        com.tbruyelle.rxpermissions2.RxPermissions(MainActivity.currentActivity!!)
            .requestEach(Manifest.permission.READ_PHONE_STATE)
            .subscribe { permission: com.tbruyelle.rxpermissions2.Permission ->
                if (permission.granted) {
                locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
                orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION)
                telephonyManager = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // imei is read on O and later and deviceId before that; a null result leaves
                // deviceId as it was.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (telephonyManager.imei != null) {
                        deviceId = telephonyManager.imei
                    }
                } else if (telephonyManager.deviceId != null) {
                    deviceId = telephonyManager.deviceId
                }
                var subscriberId = ""
                subscriberId = telephonyManager.subscriberId ?: ""
                // Must run before the connect thread posts initMessage, because initClient reads
                // currentHost; the order here guarantees that.
                selectHost(subscriberId)
                // When fine location is missing on M or later, the permission result goes to the
                // activity under permissionRequestCode. startLocationUpdates below then finds no
                // grant and skips requestLocationUpdates until it is called again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager
                            .PERMISSION_GRANTED
                    ) {
                        MainActivity.currentActivity!!.requestPermissions(
                            arrayOf(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ), permissionRequestCode
                        )
                    } else {
                        updateLocation(locationManager!!)
                    }
                } else {
                    updateLocation(locationManager!!)
                }
                // Connects first, then registers location and sensor listeners; the socket reply
                // arrives later through the handler.
                connectToServer()
                startLocationUpdates()
            }
                    if (permission.shouldShowRequestPermissionRationale) {
                    }
            }
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun showNotification() {
        // The channel is built lazily the first time createNotificationChannel reads it. The
        // notification is posted with id 1 through notify.
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val defaultChannelId = "default"
        val notification: Notification
        val channel by lazy {
            NotificationChannel(
                defaultChannelId,
                "GPS使用信息",
                NotificationManager.IMPORTANCE_DEFAULT
            )

        }
        notification = Notification.Builder(this.applicationContext, defaultChannelId)
            .setContentTitle("温馨提示")
            .setContentText("物流司机版正在使用GPS定位")
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.ic_logo1)
            .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.ic_logo1))
            .setAutoCancel(true)
            .build()
        notificationManager.createNotificationChannel(channel!!)
        notificationManager!!.notify(1, notification)
    }

    /**
     * Worked cases: an empty id or one starting with "46001" gives defaultHost, one starting with
     * "46003" gives telecomHost, and any other id also gives defaultHost.
     */
    fun selectHost(subscriberId: String) {
        if (subscriberId.isEmpty() || (subscriberId.startsWith("46001")))
            currentHost = defaultHost
        else if (subscriberId.startsWith("46003"))
            currentHost = telecomHost
        else
            currentHost = defaultHost
    }

    /**
     * Callers must ensure RegistrationManager.instance.regInfo is non-null, since it is
     * dereferenced with !!; MessageHandler checks it before calling.
     */
    private fun initClient() {
        if (deviceId == "")
            deviceId = ViewUtil.getUUID()
        var info: RegInfo
        info = RegistrationManager.instance.regInfo!!
        HelloNdk.cInit(info.phone, deviceId, 60, serverPort, currentHost)
    }

    /**
     * The native buffer can be longer than the packet, so cLoginLen gives the valid length and
     * trimBytes keeps only that prefix.
     */
    fun buildLoginPacket(): ByteArray {
        val stackStr = HelloNdk.cLogin()
        val length = HelloNdk.cLoginLen()
        return trimBytes(length, stackStr)
    }

    /**
     * Copies the first i bytes, e.g. i = 3 on [a, b, c, d, e] gives [a, b, c]. An i of 0 gives an
     * empty array, and an i larger than strBytes.size throws ArrayIndexOutOfBoundsException.
     */
    fun trimBytes(i: Int, strBytes: ByteArray): ByteArray {
        var trimByte: ByteArray = ByteArray(i)
        for (j in 0 until i) {
            trimByte[j] = strBytes[j]
        }
        return trimByte
    }

    /**
     * The whole array length is passed, so the 512-byte receive buffers from the send methods are
     * parsed including any unfilled trailing zeros.
     */
    fun parseCommand(strReceived: ByteArray): Int {
        return HelloNdk.cParseCmd(strReceived.size, strReceived)
    }

    /**
     * Stamps the packet with the current time rather than the stored time field. The native layer
     * is called twice with identical arguments, once for the bytes and once for their valid
     * length.
     */
    fun buildPositionPacket(): ByteArray {
        val time = timeFormat.format(Date())
         val ret = HelloNdk.cGetPositon(
            longitude,
            latitude, altitude, speed, direction, time
        )
        val length = HelloNdk.cGetPositonLen(
            longitude, latitude,
            altitude, speed, direction, time
        )
        Logger.debug("lon" + longitude + "lat" + latitude + "time" + time)
        return this.trimBytes(length, ret)
    }

    /**
     * If GPS is off, a toast is shown and location settings are opened from MainActivity. Listener
     * registration needs both a location manager and a fine-location grant, and ends with an
     * immediate updateLocation so the fields fill before the first callback.
     */
    fun startLocationUpdates() {
        var locationProvider = false
        if (locationManager != null) {
            //获取当前可用的位置控制器
            locationProvider = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
            if (!locationProvider) {
                ToastUtils.instance.showText("请开启位置信息")
                val intent = Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                MainActivity.currentActivity!!.startActivity(intent)
            }
        }
        val state = this.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
        if ((locationManager != null) && (state == PackageManager.PERMISSION_GRANTED)) {

            // A 10000 ms minimum interval with 0 m minimum distance means updates are paced by
            // time alone; both providers feed the same listener.
            locationManager!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0F, locationListener)
            locationManager!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0F, locationListener)
            updateLocation(locationManager!!)
        }
        if (sensorManager != null) {
            sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_GAME)
        }
    }

    /**
     * For TYPE_ORIENTATION, values[0] is the azimuth in degrees; it is stored as direction on
     * every event, before the throttle below.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        this.lastDirection = direction
        this.direction = event!!.values[0].toDouble()
        this.logLocationInfo()
        // Sensor events arrive at game rate, so reports are throttled to one per 30 s.
        // lastSensorTime starts at 0, so the first event always passes. After one at t, events
        // before t+30000 ms are skipped. Nothing is reported before the first fix (0.0, 0.0).
        val notify = (System.currentTimeMillis() - lastSensorTime) > 30000
        if (notify) {
            lastSensorTime = System.currentTimeMillis()
            if (SessionManager.instance.token != null && RegistrationManager.instance.regInfo != null
                    && latitude != 0.0 && longitude != 0.0) {
                // The socket report also requires that connectToServer has assigned the socket;
                // the two HTTP reports below go out whether or not a socket exists.
                if (this.isSocketConnected() && this.socket.isConnected) {
                    sendPositionPacket(buildPositionPacket())
                }
                // The same request object goes to both the current-location and the history
                // endpoints; errors are only printed.
                var vo = ReqLocationVo()
                vo.lat = latitude
                vo.lon = longitude
                vo.phone = RegistrationManager.instance.regInfo?.phone
                UserApiClient.holder.api.reportLocation(vo)
                    .compose(RxTransformers.applyLoading(CompositeDisposable()))
                    .subscribe(object : HttpResultSubscriber<String>() {
                        override fun onSuccess(t: String?) {
                        }
                    }, object : ErrorSubscriber<Throwable>() {
                        override fun onError(data: Throwable) {
                            data.printStackTrace()
                        }
                    })
                UserApiClient.holder.api.reportLocationHistory(vo)
                    .compose(RxTransformers.applyLoading(CompositeDisposable()))
                    .subscribe(object : HttpResultSubscriber<String>() {
                        override fun onSuccess(t: String?) {
                        }
                    }, object : ErrorSubscriber<Throwable>() {
                        override fun onError(data: Throwable) {
                            data.printStackTrace()
                        }
                    })
            }
        }
    }

    /**
     * Does nothing when no cached fix exists. Otherwise current values move into last* and the fix
     * replaces them. time becomes the wall-clock time of this update, while the fix's own time
     * goes into lastLocationTime. direction is not touched here.
     */
    fun updateLocation(locationManager: LocationManager) {
        val lastLocation = findLastLocation(locationManager)
        if (lastLocation != null) {
            lastLongitude = longitude
            lastLatitude = latitude
            lastAltitude = altitude
            lastSpeed = speed
            lastTime = time
            longitude = lastLocation.longitude
            latitude = lastLocation.latitude
            altitude = lastLocation.altitude
            speed = lastLocation.speed.toDouble()
            lastLocationTime.time = lastLocation.time
            time = timeFormat.format(Date())
            this.logLocationInfo()
        }
    }

    /**
     * Returns null unless fine location is not denied and the GPS provider is enabled. Then the
     * cached GPS fix is preferred and the network fix is the fallback, which can also be null.
     */
    fun findLastLocation(locationManager: LocationManager): Location? {
        val state = this.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
        if ((state != PackageManager.PERMISSION_DENIED) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            val bestProvider = LocationManager.GPS_PROVIDER
            var lastKnownLocation = locationManager.getLastKnownLocation(bestProvider)
            if (lastKnownLocation == null) {
                lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            }
            return lastKnownLocation
        } else {
            return null;
        }
    }

    /**
     * Connects on a worker thread because socket I/O is not allowed on the main thread. Success
     * posts initMessage, which starts the login. A failure posts connectFailedMessage instead, so no
     * login is sent.
     */
    fun connectToServer() {
        Thread {
            //耗时操作，完成某些网络开辟
            try {
                // Host and port come from ServerSetting, with serverPort passed to socketPort. The
                // 10000 ms soTimeout makes each later read block at most 10 s before a
                // SocketTimeoutException, an IOException the send methods catch.
                socket = Socket(ServerSetting.url.host(), ServerSetting.socketPort(serverPort))
                socket.soTimeout = 10000
                if (socket.isConnected) {
                    handler.sendEmptyMessage(initMessage)
                }
            } catch (e: UnknownHostException) {
                handler.sendEmptyMessage(connectFailedMessage)
                e.printStackTrace()
            } catch (e: IOException) {
                handler.sendEmptyMessage(connectFailedMessage)
                e.printStackTrace()
            }

        }.start()

    }

    /**
     * Used for the login packet. It does one write and one read of up to 512 bytes, then parses
     * the reply as a login reply. An IOException is only printed, with no reconnect.
     */
    fun sendPacket(packet: ByteArray) {
        Thread {
            try {
                socket.getOutputStream().write(packet)
                val sockR = socket.getInputStream()
                val bRead = ByteArray(512)
                sockR.read(bRead)
                handleResponse(bRead, loginReplyType)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }.start()
    }

    /**
     * An IOException here calls connectToServer. A successful reconnect posts initMessage again,
     * so the login and then the first position are repeated.
     */
    fun sendPositionPacket(packet: ByteArray) {
        if (latitude != 0.0 && longitude != 0.0) {
            Thread {
                try {
                    socket.getOutputStream().write(packet)
                    val sockR = socket.getInputStream()
                    val bRead = ByteArray(512)
                    sockR.read(bRead)
                    handleResponse(bRead, positionReplyType)
                } catch (e: IOException) {
                    e.printStackTrace()
                    connectToServer()
                }
            }.start()
        }
    }

    /**
     * Maps the native parse result and the send kind to the next step. A zero reply to a login
     * send (loginReplyType) posts loginAckedMessage, which makes the handler send the first
     * position. A zero reply to a position send (positionReplyType) posts positionAckedMessage. Any
     * positive result always posts successMessage.
     */
    fun handleResponse(ack: ByteArray, type: Int) {
        // Worked case: a login reply that parses to 2 posts errorMessage and then successMessage,
        // while a position reply parsing to 2 posts only successMessage.
        val o = parseCommand(ack)
        if (o < 0) {
            if ((type == positionReplyType) || (type == loginReplyType)) {
                handler.sendEmptyMessage(errorMessage)
            }
        } else if (o == 0) {
            if (type == positionReplyType) {
                handler.sendEmptyMessage(positionAckedMessage)
            } else if (type == loginReplyType) {
                handler.sendEmptyMessage(loginAckedMessage)
            }
        } else {
            if (type == loginReplyType) {
                handler.sendEmptyMessage(errorMessage)
            }
            handler.sendEmptyMessage(successMessage)
        }
    }

    /**
     * Reports only whether the lateinit socket has been assigned, not whether it is still open, so
     * onSensorChanged also checks socket.isConnected.
     */
    fun isSocketConnected(): Boolean {
        return this::socket.isInitialized
    }

    private fun logLocationInfo() {
        val lastInfo = "lastinfo:lon=" + lastLongitude + ",lat=" + lastLatitude + ",altitude=" +
                lastAltitude + ",diretion=" + lastDirection + ",time=" + lastTime + ",speed=" + lastSpeed
        val thisInfo = "\nthisinfo:lon=" + longitude + ",lat=" + latitude + ",altitude=" +
                altitude + ",diretion=" + direction + ",time=" + time + ",speed=" + speed
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    /**
     * Stops location and sensor delivery and releases the player. Exceptions from releasing the
     * wake lock are swallowed. It then asks the system to start this same service again, ignoring
     * any exception from that request.
     */
    override fun onDestroy() {
        // 停止定位服务
        if (locationListener != null) {
            locationManager?.removeUpdates(locationListener)
        }
        if (this::sensorManager.isInitialized) {
            sensorManager.unregisterListener(this)
        }
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
        try {
            wl?.release()
        } catch (e: Exception) {

        }
        this.stopForeground(true)//删除Notification
        try {
            startService(Intent(this@LocationService, LocationService::class.java))
        } catch (e: Exception) {

        }

        super.onDestroy()
    }

    /**
     * Binder returned from onBind; its one method only writes a debug log.
     */
    class ServiceCallback : ILocationService.LocationServiceStub() {
        override fun updateLocation(anInt: Int, aLong: Long, aBoolean: Boolean, aFloat: Float, aDouble: Double, aString: String?) {
            Logger.debug("basicTypes")
        }
    }

    /**
     * On disconnect, starts and rebinds LocalService using the connection held in the companion
     * object, which onCreate stores.
     */
    class LocalServiceConnection(private val context: Context) : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.debug("onServiceDisconnected")
            //链接断开，重新启动Service和Binder
            //启动
            context.startService(Intent(context, LocalService::class.java))
            context.bindService(
                Intent(context, LocalService::class.java),
                getConnection(),
                Context.BIND_IMPORTANT
            )
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        }


    }


    /**
     * Handler() with no argument binds to the Looper of the constructing thread; services are
     * constructed on the main thread, so messages posted from the socket threads are handled
     * there.
     */
    val handler = MessageHandler()

    /**
     * Only initMessage (init the client, then log in) and loginAckedMessage (send a position) are acted
     * on. The other message codes arriving here are ignored.
     */
    inner class MessageHandler : Handler() {

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // A null message matches no branch.
            when (msg?.what) {
                initMessage -> if (RegistrationManager.instance.regInfo != null) {
                    this@LocationService.initClient()
                    this@LocationService.sendPacket(buildLoginPacket())
                }
                loginAckedMessage -> {
                    this@LocationService.sendPositionPacket(buildPositionPacket())
                }
            }
        }

    }

    /**
     * The connection is shared by all instances of the class and replaced in each onCreate.
     */
    companion object {
        private var connection: LocalServiceConnection? = null
        fun getConnection(): LocalServiceConnection? {
            return connection
        }

    }
}
