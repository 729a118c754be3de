/*
 * On a failed signature save, shows a toast and clears the pad. The pad's onClear then disables
 * both buttons until the user signs again.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.utils.ToastUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_sign.*

internal class SignatureErrorHandler(private val activity: SignActivity) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        ToastUtils.showText("保存签名失败，请重试")
        activity.signaturePad.clear()
    }
}
