/*
 * Handles a failed signature save by showing a save-failed toast and clearing the pad, so the user
 * has to sign again.
 */
package com.allevel.logistics.oilDeposit.activity

import com.allevel.logistics.R
import com.allevel.logistics.utils.ToastUtils
import com.allevel.logistics.utils.signaturepad.views.SignaturePad
import io.reactivex.functions.Consumer

internal class SignatureErrorConsumer constructor(private val activity: SignActivity) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        ToastUtils.showText("保存签名失败，请重试")
        activity.findViewById<SignaturePad>(R.id.signaturePad).clear()
    }
}
