/*
 * Wraps one shared Gson instance that parses dates as yyyy-MM-dd HH:mm:ss.
 */
package com.allevel.logistics.oilDeposit.util;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {
    private static final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            // Any parse failure returns null, so callers must null-check.
            return gson.fromJson(json, cls);
        } catch (Exception e) { }
        return null;
    }

    //解析基类数据
    public static BaseData parseBaseData(String json) {
        try {
            BaseData base = gson.fromJson(json, BaseData.class);
            // Never returns null: empty input or any parse error yields a BaseData with the fixed
            // fallback code and message.
            return base == null ? new BaseData("999","数据异常") : base;
        } catch (Exception e) { }
        return new BaseData("999","数据异常");
    }
}
