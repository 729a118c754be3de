/*
 * Receives errors as an ErrorSubscriber and ignores every one.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.http.ErrorSubscriber

class SilentErrorConsumer : ErrorSubscriber<Throwable>() {

    override fun onError(error: Throwable) {
    }
}
