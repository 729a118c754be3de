/*
 * Error handler that drops every error; the report form uses it for photo uploads, so a failed
 * upload gives no feedback and leaves its slot unchanged.
 */
package com.allevel.logistics.ui.error

import com.allevel.logistics.http.ErrorSubscriber

internal class IgnoreErrorCallback : ErrorSubscriber<Throwable>() {
    override fun onError(error: Throwable) {
    }
}
