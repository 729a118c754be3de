/*
 * Static helpers used across the app. They read the installed version name, format money, integer
 * and distance values as text, and read the logged-in user's driver type and identities from the
 * App instance. Other helpers save a serialized object to private storage, turn a map into a
 * JSONObject, build image URLs and a location query, open the dialer and check GPS. formatDistance
 * relies on formatMoney for its number, and the user checks share getCurrentUser.
 */
package com.allevel.logistics.refinedOil.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;

import com.baidu.location.BDLocation;
import com.allevel.logistics.App;
import com.allevel.logistics.refinedOil.bean.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommonUtil {

    public static String getAppVersionName(Context context) {
        // Stays "" when the package lookup fails, so callers such as OkHttpUtil still get a
        // string.
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 格式化金额
     *
     * @param money
     * @return
     */
    public static String formatMoney(Object money) {

        // Returned as is when money is null or not a number, since the exception below is
        // swallowed.
        String result = "0";

        try {

            DecimalFormat format = new DecimalFormat("0.00");
            // Going through toString lets Strings, Integers and Doubles all be accepted; the value
            // is rounded half-up to two places before formatting.
            BigDecimal bigDecimal = new BigDecimal(money.toString());
            double temp = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            result = format.format(temp);

            // Trims up to two trailing zeros: 12.00 becomes "12.0" and then "12", 12.50 becomes
            // "12.5", and 12.05 stays as it is. The pattern always puts a digit before the point,
            // so only the trailing-zero test decides.
            if (result.indexOf(".") != 0 && result.lastIndexOf("0") == result.length() - 1) {
                result = result.substring(0, result.length() - 1);
                if (result.lastIndexOf("0") == result.length() - 1) {
                    result = result.substring(0, result.length() - 2);
                }
            }

        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 格式化金额
     *
     * @param money
     * @return
     */
    public static String formatInteger(Object money) {

        // Set back to "0" on null or non-numeric input.
        String result = "0";

        try {

            DecimalFormat format = new DecimalFormat("0");
            BigDecimal bigDecimal = new BigDecimal(money.toString());
            // The value is rounded half-up to two places, then DecimalFormat's default half-even
            // rounding makes it whole. So 2.5 gives "2", 3.5 gives "4" and 12.345 gives "12".
            double temp = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            result = format.format(temp);

            // 只去掉小数部分末尾的 0
            if (result.indexOf(".") != -1 && result.lastIndexOf("0") == result.length() - 1) {
                result = result.substring(0, result.length() - 1);
                if (result.lastIndexOf("0") == result.length() - 1) {
                    result = result.substring(0, result.length() - 2);
                }
            }

        } catch (Exception e) {
            result = "0";
        }

        return result;
    }

    /**
     * Writes obj with Java serialization to fileName in the app's private files directory and
     * replaces any earlier file. obj must be Serializable; a failure is only printed.
     */
    public static void saveObject(Context context, Object obj, String fileName) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(new File(context.getFilesDir(), fileName));
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The object stream is closed first so its buffered bytes reach the file.
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static UserInfo getCurrentUser(){
        return App.Companion.getApp().getUserInfo();
    }

    /**
     * True only when the refined-oil user has driverType 1; a missing user or type gives false.
     */
    public static boolean isDriver(){
        UserInfo user = getCurrentUser();
        if(user != null){
            return user.getDriverType()!=null&&user.getDriverType()==1;
        }
        return false;
    }

    public static String getCurrentAccount(){
        // Returns "" when no refined-oil user is logged in.
        return App.Companion.getApp().getUserInfo()!=null?App.Companion.getApp().getUserInfo().getAccount():"";
    }

    /**
     * A null map, or a value that JSONObject.put rejects such as a NaN double, ends the copy
     * inside the try. The result then keeps only the keys copied so far, and none for a null map.
     */
    public static JSONObject mapToJson(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : map.keySet()) {
                Object value = map.get(key);
                jsonObject.put(key, value);
            }
        } catch (Exception e) {

        }

        return jsonObject;

    }

    public static String getImageUrl(String image){
        // Values starting with http, which includes https, are used as given. Anything else is
        // treated as a path under a fixed image host, and null gives "".
        if(image == null){
            return "";
        }
        if(image.indexOf("http") == 0){
            return image;
        }else{
            return "https://img.example/"+image;
        }
    }

    public static void dialPhone(Context context,String phone){
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        context.startActivity(intent);
    }

    public static boolean isBlank(String str){
        // Strings of only whitespace count as blank, so "  " gives true.
        if(str == null || "".equals(str.trim())){
            return true;
        }else{
            return false;
        }
    }

    public static void saveLocation(BDLocation info) {
        App.Companion.getApp().setLocation(info);
    }

    public static BDLocation getLocation(){
        return App.Companion.getApp().getLocation();
    }

    /**
     * Checks only the GPS provider, so the result is still false when only network location is on.
     */
    public static boolean isGpsEnabled(Context context) {
        //获取位置管理服务  
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        //获取GPS信息是否开启  
        boolean isGpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(isGpsOpen){

            return true;
        }
        return false;
    }

    public static String[] formatDistance(Double distance){
        // distance is in kilometres. Below 1 it is turned into metres, so 0.5 gives {"500", "米"},
        // while 2.5 gives {"2.5", "千米"}. Null or negative input gives {"0", "米"}.
        String unit = "米";
        if(distance == null || distance< 0){
            distance = 0.0;
        }
        if(distance<1){
            distance = distance * 1000;
        }else if(distance>=1){
            unit = "千米";
        }

        return new String[]{formatMoney((Object)distance), unit};
    }

    public static boolean isDriverOnly(){
        UserInfo user = getCurrentUser();
        // Needs a logged-in refined-oil user. It is true only for exactly one identity, DRIVER, so
        // [DRIVER, ESCORT] gives false.
        List<String> identity = user.getIdentity();
        boolean isOnlyDriver = identity!=null&&identity.size()==1&&"DRIVER".equals(identity.get(0));

        return isOnlyDriver;
    }

    public static boolean isEscortOnly(){
        UserInfo user = getCurrentUser();
        // Same rule as isDriverOnly, for ESCORT.
        List<String> identity = user.getIdentity();
        boolean isOnlyescort = identity!=null&&identity.size()==1&&"ESCORT".equals(identity.get(0));
        return isOnlyescort;
    }

    public static String getIdentityText(){
        UserInfo user = getCurrentUser();
        List<String> identity = user.getIdentity();
        StringBuffer sb =new StringBuffer();
        // Values other than DRIVER and ESCORT are skipped. [DRIVER, ESCORT] appends two labels,
        // each followed by "、".
        for(String str:identity){
            if(str.equals("DRIVER")){
                sb.append("驾驶员、");
            }else if (str.equals("ESCORT")){
                sb.append("押运员、");
            }
        }
        if(sb.length()>0){
            // Drops the trailing separator; the result is empty when no known identity was found.
            sb.setLength(sb.length()-1);
        }
        return sb.toString();
    }

    public static void setOnlineState(boolean state){
        // The flag lives on the App instance, so every caller sees the same state.
        App.Companion.getApp().setForeground(state);
    }

    public static boolean isOnlineState(){
        return App.Companion.getApp().getForeground();
    }

    public static String getLocationQuery(){
        // Builds a query that starts with "?" from the last saved location, or "" when there is
        // none. After it is appended to a URL, initParams joins its own fields with "&".
        BDLocation location = App.Companion.getApp().getLocation();
        if(location != null){
            return "?lon=" + location.getLongitude() + "&lat=" + location.getLatitude();
        }
        return "";
    }
}
