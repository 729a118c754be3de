/*
 * Static helpers shared across the module: app version lookup, money formatting, reading
 * serialized cache files, JSON and URL building, dialing and map navigation. User, token and
 * location calls read and write state held by the App singleton, so values stored through setToken
 * or setLocation are what getToken, getLocation and getLocationQuery later return.
 * openMapNavigation lists installed map apps in a bottom sheet and routes the picked one to the
 * navigator.
 */
package com.allevel.logistics.oilDeposit.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.location.BDLocation;
import com.allevel.logistics.App;
import com.allevel.logistics.oilDeposit.bean.UserInfo;
import com.allevel.logistics.utils.BottomSheetHelper;
import com.allevel.logistics.utils.MapNavigator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONObject;

public class CommonUtil {
    // 获取版本号名称
    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            return manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package name gives an empty version string instead of an exception.
            return "";
        }
    }

    //格式化金额（四舍五入，保留两位小数）
    public static String formatMoney(Object val) {
        try {
            BigDecimal bd = new BigDecimal(val.toString());
            // Rounds half up to two decimals, so 2.345 becomes 2.35.
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            double dv = bd.doubleValue();
            String str = new DecimalFormat("0.00").format(dv);
            // Trims trailing zeros: 12.50 becomes 12.5, 12.00 becomes 12.0 and then 12, while
            // 10.05 is kept.
            if (str.indexOf(".") != 0 && str.lastIndexOf("0") == str.length() - 1) {
                str = str.substring(0, str.length() - 1);
                if (str.lastIndexOf("0") == str.length() - 1) {
                    str = str.substring(0, str.length() - 2);
                }
            }
            return str;
        } catch (Exception e) {
        }
        // Reached when val is null or not a number, so bad input formats as 0.
        return "0";
    }

    //从缓存对象文件中读取
    public static <T> T readObjectFile(Context context, String fileName) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(new File(context.getFilesDir(), fileName));
            ois = new ObjectInputStream(fis);
            // The cast is unchecked, so a stored object of another type fails at the caller's
            // assignment rather than here; a missing file or read error returns null.
            return (T) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing happens in finally so a failed read still releases the file.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    //获取当前用户
    public static UserInfo getCurrentUser() {
        return App.Companion.instance().getOilDepositUserInfo();
    }
    //获取令牌
    public static String getToken(){ return App.Companion.instance().getTipReceipt(); }
    //设置令牌
    public static void setToken(String token) { App.Companion.instance().setTipReceipt(token); }

    //把数据转化为json对象
    public static JSONObject toJsonObject(Map<String,Object> data) {
        JSONObject object = new JSONObject();
        try {
            // A null map or a failing put ends the loop; the object built so far is still
            // returned.
            for(String key : data.keySet()) {
                object.put(key, data.get(key));
            }
        } catch (Exception e) { }
        return object;
    }

    //格式化图片路径
    public static String toImageUrl(String img) {
        if(img == null) return "";
        // Strings already starting with http, including https, pass through; other paths are
        // prefixed with the image host base URL.
        return img.indexOf("http") == 0 ? img : "https://img.logistics.example/" + img;
    }

    //拨打电话
    public static void dialPhone(Context cx,String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        cx.startActivity(intent);
    }

    //判断是否为空字符串
    public static boolean isBlank(String s){
        // True for null, empty and whitespace-only strings such as "  ".
        return s == null || "".equals(s.trim()) ? true : false;
    }

    //设置地理位置
    public static void setLocation(BDLocation location) {
        App.Companion.instance().setLocation(location);
    }

    //获取地理位置
    public static BDLocation getLocation() {
        return App.Companion.instance().getLocation();
    }

    //获取位置参数
    public static String getLocationQuery() {
        BDLocation location = App.Companion.instance().getLocation();
        if(location != null){
            // Produces a query ready to append, e.g. ?lon=116.4&lat=39.9; with no stored location
            // it returns an empty string.
            return "?lon=" + location.getLongitude() + "&lat=" +  location.getLatitude();
        }
        return "";
    }

    //调用地图导航
    public static void openMapNavigation(final Context context, final Double latitude, final Double longitude, final String name) {
        if(!MapNavigator.INSTANCE.listNavigationApps().isEmpty()) {
            BottomSheetHelper.INSTANCE.showItemSheet(context, MapNavigator.INSTANCE.listNavigationApps(), new BottomSheetHelper.OnItemClickListener() {
                @Override
                public void onItemSelected(int position, String item) {
                    // Baidu navigation takes longitude before latitude, Amap takes latitude first;
                    // an item matching neither label does nothing.
                    if (item.contains("百度")) {
                        MapNavigator.INSTANCE.navigateWithBaidu(context, longitude, latitude, name, name);
                    } else if (item.contains("高德")) {
                        MapNavigator.INSTANCE.navigateWithAmap(context, latitude, longitude, name, name);
                    }
                }
            });
        } else {
            // Shown instead of the sheet when no map app is found.
            UiUtil.showShortToast(context, "您的设备没有安装地图应用");
        }
    }
}
