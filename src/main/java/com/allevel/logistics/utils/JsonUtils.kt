/*
 * Parses a JSON array into ResourceInfo objects with Gson.
 */
package com.allevel.logistics.utils

import com.allevel.logistics.bean.ResourceInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object JsonUtils
{
    // Null or empty text gives null.
    fun parseResourceList(json: String?): List<ResourceInfo>?
    {
        if (json == null || json.isEmpty())
        {
            return null
        }
        // The anonymous TypeToken subclass carries the full List<ResourceInfo> type, which erasure
        // would otherwise hide from Gson.
        return Gson().fromJson<List<ResourceInfo>>(json, object : TypeToken<List<ResourceInfo>>() {}.type)
    }
}
