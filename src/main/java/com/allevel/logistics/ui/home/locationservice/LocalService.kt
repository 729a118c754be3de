/*
 * A sticky Android service that gives every client the same LocalBinder, created in onCreate, and
 * publishes a LocalServiceConnection through the companion object. When that connection's peer
 * drops, it starts and binds LocationService again. It passes the companion's connection as the
 * callback, so the same recovery runs on later drops. connection stays null until some instance
 * has run onCreate.
 */
package com.allevel.logistics.ui.home.locationservice

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.allevel.logistics.utils.Logger

class LocalService : Service() {

    companion object {
        /**
         * Only LocalService can write this, and only in onCreate, so it holds the connection of
         * the most recently created instance.
         */
        var connection: LocalServiceConnection? = null
            private set
    }


    private var binder: LocalBinder? = null
    private var TAG="LocalService"

    override fun onBind(intent: Intent?): IBinder? {
        return getBinder(intent)
    }
    /**
     * The intent is ignored, so every bind receives the same binder, or null if onCreate has not
     * run yet.
     */
    fun getBinder(intent: Intent?):LocalBinder?{
        return  binder
    }
    override fun onCreate() {
        super.onCreate()
        if (binder == null) {
            binder = LocalBinder()
        }
        // The service itself is the context, so the restart and rebind calls run from the service.
        connection = LocalServiceConnection(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY lets the system recreate the service after it is killed. The intent may
        // then be null, which is harmless because it is unused.
        return START_STICKY
    }
    class LocalServiceConnection(private val context: Context) : ServiceConnection {
        // Restart and rebind the location service when the connection drops
        override fun onServiceDisconnected(componentName: ComponentName?) {
            Logger.debug("onServiceDisconnected")
            context.startService(
                Intent(
                    context,
                    LocationService::class.java
                )
            )
            // The companion's connection receives this binding's callbacks. BIND_IMPORTANT raises
            // the bound service's priority.
            context.bindService(
                Intent(
                    context,
                    LocationService::class.java
                ), connection, Context.BIND_IMPORTANT
            )
        }

        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {


        }

    }
    /**
     * updateLocation only logs and leaves every argument unused.
     */
    class LocalBinder: ILocationService.LocationServiceStub() {
        override fun updateLocation(
            coorType: Int,
            latitude: Long,
            eventTime: Boolean,
            altitude: Float,
            longitude: Double,
            networkLocationType: String?
        ) {
            Logger.debug("basicTypes")
        }
    }
}
