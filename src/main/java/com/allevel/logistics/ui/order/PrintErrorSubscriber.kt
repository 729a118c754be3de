/*
 * Error subscriber whose only action is printing each error's stack trace.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.http.ErrorSubscriber

class PrintErrorSubscriber : ErrorSubscriber<Throwable>() {
    override fun onError(it: Throwable) {
        it.printStackTrace()
    }
}
