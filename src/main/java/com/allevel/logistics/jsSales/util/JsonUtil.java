/*
 * Gson wrappers: a typed parse that returns null on failure, and envelope parses that never return
 * null.
 */
package com.allevel.logistics.jsSales.util;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.google.gson.Gson;

/**
 * Parses server replies with Gson.
 */
public class JsonUtil {
    /**
     * One instance is reused for every call; Gson is safe to share across threads.
     */
    private static final Gson gson = new Gson();

    /**
     * Malformed JSON returns null instead of throwing.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            // Gson returns null for null or empty input, so callers must null-check the result
            // even when nothing throws.
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T parse(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    /**
     * The envelope only. Empty or malformed input gives code "999" with 数据异常, never null.
     */
    public static BaseData parseBase(String json) {
        BaseData base = fromJson(json, BaseData.class);
        return base == null ? new BaseData("999", "数据异常") : base;
    }

    public static BaseData toBaseData(String json) {
        return parseBase(json);
    }

    /**
     * Shares its name with the two-argument form but never returns null, while fromJson(json, cls)
     * can.
     */
    public static BaseData fromJson(String json) {
        return parseBase(json);
    }
}
