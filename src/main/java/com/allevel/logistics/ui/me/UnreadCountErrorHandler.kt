/*
 * Error callback that ignores failures, leaving the unread badge unchanged.
 */
package com.allevel.logistics.ui.me

import com.allevel.logistics.http.ErrorSubscriber

class UnreadCountErrorHandler : ErrorSubscriber<Throwable>(){
    override fun onError(e: Throwable) {

    }
}
