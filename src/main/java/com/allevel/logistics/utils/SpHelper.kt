/*
 * Each list is stored as one JSON string with Gson, so load and save always move the whole list.
 * The preferences file is the one named at construction.
 */
package com.allevel.logistics.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A list of strings per key, kept as JSON in its own preferences file (for example the search
 * history).
 */
class SpHelper(context: Context, name: String)
{
    private val prefs: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)


    // Null when nothing was saved under the key.
    fun load(key: String): MutableList<String>?
    {
        val json = prefs.getString(key, null) ?: return null
        // The returned list is a fresh copy, so changing it stores nothing until save is called.
        return Gson().fromJson<MutableList<String>>(json, object : TypeToken<MutableList<String>>() {}.type)
    }


    // A null list removes the key.
    fun save(key: String, list: List<String>?)
    {
        if (list == null)
        {
            prefs.edit().remove(key).apply()
        }
        else
        {
            prefs.edit().putString(key, Gson().toJson(list)).apply()
        }
    }


    fun clear()
    {
        // Removes every key in this file, not just one list.
        prefs.edit().clear().apply()
    }
}
