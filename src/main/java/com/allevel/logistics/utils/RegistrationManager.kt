/*
 * Stores registration info and a resource list in PrefsUtils under AppConstants keys and exposes
 * them through properties that reread storage on every access. Resources are saved as a Gson JSON
 * string and parsed back by JsonUtils, while the registration object is handed to PrefsUtils as
 * is. A single optional Listener slot lets one observer hear of changes whenever notifyListener is
 * called.
 */
package com.allevel.logistics.utils

import com.allevel.logistics.App
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.bean.RegInfo
import com.allevel.logistics.bean.ResourceInfo
import com.google.gson.Gson

object RegistrationManager
{
    val instance: RegistrationManager get() = this

    val regInfo: RegInfo? @JvmName("regInfo") get() = getRegInfo()

    val resources: List<ResourceInfo>? @JvmName("resources") get() = getResources()

    private var cachedUserId: String? = null
    private var listener: Listener? = null


    fun saveRegInfo(info: RegInfo?)
    {
        PrefsUtils.getInstance(App.getInstance()).put(AppConstants.userInfoKey, info)
    }


    fun getRegInfo(): RegInfo?
    {
        return PrefsUtils.getInstance(App.getInstance()).getObject(AppConstants.userInfoKey) as RegInfo?
    }


    fun saveResources(resources: List<ResourceInfo>?)
    {
        PrefsUtils.getInstance(App.getInstance()).put(AppConstants.resourceInfoKey, Gson().toJson(resources))
    }


    fun getResources(): List<ResourceInfo>?
    {
        return JsonUtils.parseResourceList(PrefsUtils.getInstance(App.getInstance()).getString(AppConstants.resourceInfoKey))
    }


    // Uses cachedUserId when set, otherwise the stored RegInfo's id; returns an empty string when
    // neither exists.
    val userId: String
        get()
        {
            var userId = cachedUserId
            if (userId == null)
            {
                val info = getRegInfo()
                userId = info?.id
            }
            return userId ?: ""
        }

    @JvmName("userIdValue")
    fun getUserId(): String = userId


    // Holds one listener only; a later call replaces the earlier one.
    fun setListener(listener: Listener?)
    {
        this.listener = listener
    }


    fun clearListener()
    {
        this.listener = null
    }


    fun notifyListener()
    {
        if (listener != null)
        {
            listener!!.onChanged()
        }
    }


    public interface Listener
    {
        fun onChanged()
    }
}
