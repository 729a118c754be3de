/*
 * Receives the saved signature file's path and logs it. It then sets portrait orientation and
 * returns the path under the "path" extra with RESULT_OK before finishing SignActivity.
 */
package com.allevel.logistics.oilDeposit.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import com.allevel.logistics.utils.Logger
import io.reactivex.functions.Consumer

internal class SignaturePathConsumer constructor(private val activity: SignActivity) : Consumer<String> {
    override fun accept(it: String) {
        Logger.info("path:" + it)
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("path", it))
        activity.finish()
    }
}
