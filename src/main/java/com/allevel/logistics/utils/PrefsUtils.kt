/*
 * Each call to getInstance builds a new wrapper over the same app-wide SharedPreferences file, so
 * instances share all state through that file. put chooses the storage form from the value's
 * runtime type. get returns whatever the file holds, which for an object is its Base64 text, so
 * only getObject turns that text back into an object.
 */
package com.allevel.logistics.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * App-wide key/value store on one SharedPreferences file. Values come back with the type they
 * were put with; any other Serializable object is stored serialized (Base64) and read back with
 * getObject.
 */
class PrefsUtils private constructor(context: Context)
{
    /**
     * applicationContext keeps the wrapper from holding on to an activity that was passed in.
     */
    private val prefs: SharedPreferences = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)


    // Boolean, Int, Long, Float or String, as put; null when the key is absent.
    fun get(key: String): Any?
    {
        return prefs.all[key]
    }


    fun getValue(key: String): Any?
    {
        return get(key)
    }


    fun getString(key: String): String?
    {
        return prefs.getString(key, null)
    }


    // Reads back an object put with put(key, obj); null when the key is absent.
    fun getObject(key: String): Any?
    {
        val encoded = prefs.getString(key, null) ?: return null
        val bytes = Base64.decode(encoded, Base64.DEFAULT)
        // use closes the stream; readObject failures, such as a stored class that no longer
        // matches, reach the caller.
        ObjectInputStream(ByteArrayInputStream(bytes)).use { return it.readObject() }
    }


    // A null value removes the key.
    fun put(key: String, value: Any?)
    {
        val editor = prefs.edit()
        // Order matters. String, Boolean, Int, Long and Float are all Serializable, so they must
        // be matched first to stay plain values. A Double, for example, is not listed and is
        // stored serialized.
        when (value)
        {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Serializable ->
            {
                val out = ByteArrayOutputStream()
                ObjectOutputStream(out).use { it.writeObject(value) }
                editor.putString(key, Base64.encodeToString(out.toByteArray(), Base64.DEFAULT))
            }
            else -> throw IllegalArgumentException("cannot store " + value.javaClass.name)
        }
        // apply updates memory at once and writes the file in the background.
        editor.apply()
    }


    fun remove(key: String)
    {
        prefs.edit().remove(key).apply()
    }


    companion object
    {
        // Renaming the file would leave all earlier values behind in the old one.
        private const val PREFS_NAME = "app_prefs"

        // Cheap: the platform keeps one SharedPreferences per file name.
        @JvmStatic
        fun getInstance(context: Context): PrefsUtils = PrefsUtils(context)

        @JvmStatic
        fun from(context: Context): PrefsUtils = getInstance(context)

        @JvmStatic
        fun with(context: Context): PrefsUtils = getInstance(context)

        @JvmStatic
        fun get(context: Context): PrefsUtils = getInstance(context)

        @JvmStatic
        fun getPrefs(context: Context): PrefsUtils = getInstance(context)
    }
}
