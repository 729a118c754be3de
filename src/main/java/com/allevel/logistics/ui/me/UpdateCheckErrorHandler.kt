/*
 * Error callback for the version check that prints the stack trace, then shows the user a failure
 * toast.
 */
package com.allevel.logistics.ui.me

import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.utils.ToastUtils

class UpdateCheckErrorHandler : ErrorSubscriber<Throwable>(){
    override fun onError(e: Throwable) {
        e.printStackTrace()
        ToastUtils.showText("更新信息获取失败！")
    }
}
