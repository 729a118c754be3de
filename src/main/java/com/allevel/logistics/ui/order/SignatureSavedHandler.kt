/*
 * Receives the saved signature's file path, logs it, and requests portrait orientation. It then
 * returns the path with RESULT_OK and closes SignActivity.
 */
package com.allevel.logistics.ui.order

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import com.allevel.logistics.utils.Logger
import io.reactivex.functions.Consumer

internal class SignatureSavedHandler(private val activity: SignActivity) : Consumer<String> {
    override fun accept(it: String) {
        Logger.info("path:$it")
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        val result = Intent()
        // PicViewerActivity reads this same "path" key for request code 106.
        result.putExtra("path", it)
        activity.setResult(Activity.RESULT_OK, result)
        activity.finish()
    }
}
