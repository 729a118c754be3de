/*
 * An error subscriber whose onError drops every throwable without logging it.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.http.ErrorSubscriber

class EmptyErrorHandler : ErrorSubscriber<Throwable>() {

    override fun onError(error: Throwable) {
        // do nothing
    }

}
