/*
 * Static helpers for the sales screens. Some pass the user and the location through to the App
 * singleton; the rest handle text, JSON, image previews, the version name and number formatting.
 * Nothing here keeps state of its own.
 */
package com.allevel.logistics.jsSales.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.allevel.logistics.App;
import com.allevel.logistics.jsSales.bean.UserInfo;
import com.allevel.logistics.oilDeposit.activity.waybill.ViewPagerActivity;
import com.baidu.location.BDLocation;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * The sales part's view of the app state (the logged-in user and the last location fix), plus
 * small helpers the screens share.
 */
public class AppStateUtil {

    /**
     * The user login or the start screen stored; null when nobody is logged in.
     */
    public static UserInfo getUserInfo() {
        return App.Companion.getInstance().getJsSalesUserInfo();
    }

    /**
     * Stores the fix on App, where getLocation reads it back.
     */
    public static void setLocation(BDLocation location) {
        App.Companion.getInstance().setLocation(location);
    }

    /**
     * The last fix, or null when there is none or it is too old.
     */
    public static BDLocation getLocation() {
        return App.Companion.getInstance().getLocation();
    }

    /**
     * A string of spaces counts as not empty; only null and "" are empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || "".equals(text);
    }

    /**
     * A key with a null value, or whose put fails, is left out.
     */
    public static JSONObject toJsonObject(Map<String, Object> map) {
        JSONObject json = new JSONObject();
        // Android's JSONObject.put with a null value removes the key, so null entries never
        // appear. A non-finite number such as NaN throws, is logged and is skipped.
        for (String key : map.keySet()) {
            try {
                json.put(key, map.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Adds url to the shared list and opens the full-screen viewer over that list at this image
     * when the image is tapped. A null url binds nothing.
     */
    public static void bindImagePreview(final Context context, final ArrayList<String> imgs, String url, ImageView imageView) {
        if (url == null) {
            return;
        }
        // One list is shared by all images of a screen, so each call appends and keeps its own
        // position. Binding urls a, b and c gives indices 0, 1 and 2, and tapping b opens the
        // viewer at 1 over all three.
        imgs.add(url);
        final int index = imgs.size() - 1;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewPagerActivity.class);
                // Passes the list as it stands when the image is tapped, so images bound later are
                // included.
                intent.putStringArrayListExtra("imgList", imgs);
                intent.putExtra("index", index);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The installed versionName, or "" if it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Two decimals, e.g. 3.14159 gives "3.14" and 0 gives "0.00".
     */
    public static String formatDecimal(double value) {
        // DecimalFormat uses the device locale, so the separator may be a comma rather than a
        // point.
        return new DecimalFormat("0.00").format(value);
    }
}
