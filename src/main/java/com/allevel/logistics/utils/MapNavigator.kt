/*
 * Starts navigation in the Baidu or AMap apps. listNavigationApps gives a label for each app found
 * installed, Baidu first. Each navigate method builds an intent URI, starts it only when its app
 * is found and returns whether it did. Any exception is printed and yields false.
 */
package com.allevel.logistics.utils

import android.content.Context
import android.content.Intent
import java.io.File

object MapNavigator {


    fun listNavigationApps(): List<String> {
        val apps = arrayListOf<String>()
        if (isAppInstalled("com.baidu.BaiduMap")) {
            apps.add("使用百度地图导航")
            Logger.info("GasStation", "百度地图客户端已经安装")
        } else {
            Logger.info("GasStation", "没有安装百度地图客户端")
        }
        if (isAppInstalled("com.autonavi.minimap")) {
            apps.add("使用高德地图导航")
            Logger.info("GasStation", "高德地图客户端已经安装")
        } else {
            Logger.info("GasStation", "没有安装高德地图客户端")
        }
        return apps
    }

    fun navigateWithBaidu(context: Context, lat: Double, lon: Double, title: String, describle: String): Boolean {
        try {
            // 将Android坐标系(高德，腾讯，谷歌地图等)转换为百度地图坐标系
            val gpsLatlon = convertCoordinates(lon, lat)

            // 根据GPS经纬度坐标唤起百度地图客户端进行导航；不带起点时百度地图从当前位置出发。
            // latlng 为“纬度,经度”：gpsLatlon[1] 是纬度，gpsLatlon[0] 是经度。
            val intent = Intent.getIntent("intent://map/direction?" +
                    "destination=latlng:" + gpsLatlon[1] + "," + gpsLatlon[0] + "|name:" + describle +
                    "&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end")
            // The intent is parsed before this check, so a malformed URI lands in the catch even
            // when the app is absent.
            if (isAppInstalled("com.baidu.BaiduMap")) {
                context.startActivity(intent)// 启动调用
                Logger.error("GasStation", "百度地图客户端已经安装")
                return true
            } else {
                Logger.error("GasStation", "没有安装百度地图客户端")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false

    }

    fun navigateWithAmap(context: Context, lat: Double, lon: Double, title: String, describle: String): Boolean {
        try {
            // AMap gets lat and lon as given, with no conversion.
            val intent = Intent.getIntent("androidamap://viewMap?sourceApplication=XX&poiname=" + describle + "&lat=" + lat + "&lon=" + lon + "&dev=0")
            if (isAppInstalled("com.autonavi.minimap")) {
                context.startActivity(intent)// 启动调用
                Logger.info("GasStation", "高德地图客户端已经安装")
                return true
            } else {
                Logger.info("GasStation", "没有安装高德地图客户端")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    //使用百度坐标系统
    private fun convertCoordinates(lg: Double, lt: Double): DoubleArray {
        val gcj02tobd = DoubleArray(2)
        // 定义一些常量
        val x_PI = 52.35987755982988
        // In polar form the radius and angle are nudged by small sin and cos terms, and then fixed
        // offsets are added. For (0, 0), z is 0 and the result is [0.0065, 0.006].
        val z = Math.sqrt(lg * lg + lt * lt) + 0.00002 * Math.sin(lt * x_PI)
        val theta = Math.atan2(lt, lg) + 0.000003 * Math.cos(lg * x_PI)
        gcj02tobd[0] = z * Math.cos(theta) + 0.0065
        gcj02tobd[1] = z * Math.sin(theta) + 0.006
        return gcj02tobd
    }

    /**
     * A package counts as installed when a path named after it exists under /data/data.
     */
    private fun isAppInstalled(uri: String): Boolean {
        return File("/data/data/$uri").exists()
    }

}
