/*
 * Holds app-wide static values and reads and writes a few settings in the "user" SharedPreferences
 * file. One shared editor is used for all writes and is committed synchronously after each one.
 */
package com.allevel.logistics.refinedOil.check.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.allevel.logistics.App;

import java.util.HashMap;
import java.util.Map;

public class Globals {


    public static final int timeOut = 1 * 60;

    /**
     * Initialized when the class loads, so the App context must already exist before any member
     * here is first used.
     */
    private static SharedPreferences sp = App.Companion.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    private static SharedPreferences.Editor editor = sp.edit();

    public static Map<String, Integer> failOrder = new HashMap<>();


    public static Boolean getWifi() {
        return sp.getBoolean("wifi", false);
    }

    public static void setWifi(Boolean b) {
        editor.putBoolean("wifi", b);
        editor.commit();
    }

    public static Boolean getHistoryCanRecieve() {
        return sp.getBoolean("historyCanRecieve", false);
    }

    public static void setHistoryCanRecieve(Boolean b) {
        editor.putBoolean("historyCanRecieve", b);
        editor.commit();
    }

    public static void setAddCar(String car,String operator){

        // Car and operator are stored as one comma-joined string. Neither value should contain a
        // comma, because getAddCar splits on commas.
        editor.putString("addCar",car+","+operator);
        Log.e("addcar",car+","+operator);
        editor.commit();

    }

    public static String[] getAddCar(){
        String str = sp.getString("addCar","");
        if(str.equals("")){
            // With nothing saved, returns two empty strings so callers can still read indices 0
            // and 1.
            return new String[]{"",""};
        }else{
            Log.e(str.split(",", -1)[0],str.split(",", -1)[1]);
            // A limit of -1 keeps trailing empty strings, so "A1," splits to ["A1", ""].
            return str.split(",", -1);
        }

    }

    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;
}
