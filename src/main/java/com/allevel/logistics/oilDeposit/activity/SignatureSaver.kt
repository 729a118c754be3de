package com.allevel.logistics.oilDeposit.activity

import com.allevel.logistics.R
import com.allevel.logistics.utils.ImageStorage
import com.allevel.logistics.utils.signaturepad.views.SignaturePad
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.util.Date

internal class SignatureSaver constructor(private val activity: SignActivity) : ObservableOnSubscribe<String> {

    /**
     * The file name is the current time in milliseconds. A null file from ImageStorage is passed
     * on as a Throwable instead of a path; it.onComplete() runs either way.
     */
    override fun subscribe(it: ObservableEmitter<String>) {
        val signatureBitmap = activity.findViewById<SignaturePad>(R.id.signaturePad).signatureBitmap
        val f = ImageStorage.saveSignature(signatureBitmap, Date().time.toString())
        if (f != null) it.onNext(f.absolutePath) else it.onError(Throwable("save file failed."))
        it.onComplete()
    }
}
