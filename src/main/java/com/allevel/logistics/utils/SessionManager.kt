/*
 * Keeps two tokens in memory, backed by PrefsUtils under the keys token and tokenM. Each getter
 * loads from storage only while its in-memory value is null, and each setter writes through: null
 * removes the key, any other value stores it.
 */
package com.allevel.logistics.utils

import com.allevel.logistics.App

object SessionManager
{
    val instance: SessionManager get() = this

    // Because reload happens only on null, a value read once stays in memory until the setter
    // changes it.
    var token: String? = null
        get()
        {
            if (field == null)
            {
                field = PrefsUtils.getInstance(App.getInstance()).getString("token")
            }
            return field
        }
        set(value)
        {
            field = value
            if (field == null)
            {
                PrefsUtils.getInstance(App.getInstance()).remove("token")
            }
            else
            {
                PrefsUtils.getInstance(App.getInstance()).put("token", field)
            }
        }

    // Same lazy load and write-through as token, under the key tokenM.
    var secondaryToken: String? = null
        get()
        {
            if (field == null)
            {
                field = PrefsUtils.getInstance(App.getInstance()).getString("tokenM")
            }
            return field
        }
        set(value)
        {
            field = value
            if (field == null)
            {
                PrefsUtils.getInstance(App.getInstance()).remove("tokenM")
            }
            else
            {
                PrefsUtils.getInstance(App.getInstance()).put("tokenM", field)
            }
        }


    // Clears only token and switches autoLogin off; secondaryToken stays stored.
    @JvmStatic
    fun logout()
    {
        token = null
        PrefsUtils.getInstance(App.getInstance()).put("autoLogin", false)
    }
}
