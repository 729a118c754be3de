/*
 * Error callback for the avatar file upload that only prints the stack trace.
 */
package com.allevel.logistics.ui.me

import com.allevel.logistics.http.ErrorSubscriber

class UploadErrorHandler: ErrorSubscriber<Throwable>() {
    override fun onError(e: Throwable) {
        e.printStackTrace()
    }
}
