/*
 * Dispatches a server response by its code. Success hands the data to onSuccess, and token expiry
 * sends the user to the login screen. Every other code is thrown as an ApiException whose message
 * ErrorSubscriber reads when it reaches the stream's error consumer.
 */
package com.allevel.logistics.http

import android.content.Intent
import com.allevel.logistics.App
import com.allevel.logistics.bean.HttpResult
import com.allevel.logistics.exception.ApiException
import com.allevel.logistics.ui.login.LoginActivity
import com.allevel.logistics.utils.LoadingDialog
import com.allevel.logistics.utils.PrefsUtils
import com.allevel.logistics.utils.RegistrationManager
import com.allevel.logistics.utils.ToastUtils
import com.google.gson.internal.LinkedTreeMap
import io.reactivex.functions.Consumer

abstract class HttpResultSubscriber<R> : Consumer<HttpResult<R>> {

    override fun accept(t: HttpResult<R>) {
        handleResult(t)
    }

    open fun handleResult(t: HttpResult<R>) {
        val code = t.code

        when (code) {
            ApiException.successCode -> onSuccess(t.data)
            ApiException.tokenExpiredCode -> {
                ToastUtils.showText("请重新登录")
                App.instance.startActivity(Intent(App.instance, LoginActivity::class.java).apply {
                    // Needed because the activity is started from the application instance rather
                    // than from an activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
                PrefsUtils.getInstance(App.instance).put("autoLogin", false)
                RegistrationManager.notifyListener()
            }
            ApiException.kickedCode -> throw ApiException(code, "服务器错误，请稍后再试")
            18001 -> {
                // The message is "18001" followed by the loginCode from ext. For example, a
                // loginCode of "A7" gives "18001A7", which ErrorSubscriber replaces with its fixed
                // verification-failure toast.
                throw ApiException(code, "18001" + (t.ext as (LinkedTreeMap<String, String>))["loginCode"])
            }
            else -> throw ApiException(code, t.msg)
        }

        // Only success and token expiry get here, since the other branches throw out of the method
        // first.
        LoadingDialog.dismissAll()
    }

    abstract fun onSuccess(data: R?)
}
