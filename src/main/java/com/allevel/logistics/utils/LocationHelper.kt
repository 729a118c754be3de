/*
 * Builds an AMap location client set up for one Hight_Accuracy fix with a 15000 ms HTTP timeout.
 * The caller must start it and gets results through the given listener.
 */
package com.allevel.logistics.utils

import android.content.Context
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

object LocationHelper {
    fun createClient(baseActivity: Context, listener: AMapLocationListener?): AMapLocationClient? {
        // Without a listener no client is created and null is returned.
        if (listener == null) return null
        Logger.info("start location.")
        // 初始化定位
        val locationClient = AMapLocationClient(baseActivity.applicationContext)
        val locationOption = AMapLocationClientOption()
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        locationOption.setOnceLocation(true)
        locationOption.setHttpTimeOut(15000);
        locationClient.setLocationOption(locationOption)
        locationClient.setLocationListener(listener)
        return locationClient
    }
}
