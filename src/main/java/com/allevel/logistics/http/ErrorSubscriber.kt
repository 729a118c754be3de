/*
 * Turns an error from an RxJava stream into a toast chosen by the error's type. It then hands the
 * error to the subclass's onError, logs its message and dismisses every loading dialog, in that
 * order. These last three steps run for every error, including ApiExceptions that show no toast.
 */
package com.allevel.logistics.http

import com.allevel.logistics.exception.ApiException
import com.allevel.logistics.utils.LoadingDialog
import com.allevel.logistics.utils.Logger
import com.allevel.logistics.utils.ToastUtils
import io.reactivex.functions.Consumer
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

abstract class ErrorSubscriber<R : Throwable> : Consumer<R> {

    override fun accept(t: R) {
        handleError(t)
    }

    open fun handleError(t: R) {

        if (t is UnknownHostException) {
            ToastUtils.showText("您的设备网络连接失败，请检查")
        } else if (t is ConnectException) {
            ToastUtils.showText("您的设备网络连接失败，请检查")
        } else if (t is SocketTimeoutException) {
            ToastUtils.showText("网络请求超时，请重试")
        } else if (t is ApiException) {
            // An ApiException whose message is null, shorter than four characters or starts with
            // "HTTP" shows no toast at all.
            if ((t.message?.length ?: 0) >= 4) {
                if (t.message!!.substring(0, 4) != "HTTP") {
                    if (t.message!!.contains("18001")) {
                        ToastUtils.showText("验证失败")
                    } else {
                        ToastUtils.showText(t.message.toString())
                    }
                }
            }
        } else {
            ToastUtils.showText("服务器错误，请稍后再试")
        }

        onError(t)

        Logger.error(t.message)

        LoadingDialog.dismissAll()
    }

    abstract fun onError(t: R)
}
