/*
 * Saves the pad's current bitmap through ImageStorage, named with the current time in
 * milliseconds. It emits the file's absolute path, or an error when saveSignature returns null.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.utils.ImageStorage
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe
import kotlinx.android.synthetic.main.activity_sign.*
import java.util.Date

internal class SignatureSaver(private val activity: SignActivity): MaybeOnSubscribe<String> {

    override fun subscribe(it: MaybeEmitter<String>) {
        val signatureBitmap = activity.signaturePad.signatureBitmap
        val file = ImageStorage.saveSignature(signatureBitmap, Date().time.toString())
        if (file != null) {
            it.onSuccess(file.absolutePath)
        } else {
            it.onError(Throwable("save file failed."))
        }
        // onSuccess or onError has already ended the emitter, so this onComplete has no effect.
        it.onComplete()
    }
}
