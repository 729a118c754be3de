/*
 * Prints the stack trace of any error it receives; nothing else happens.
 */
package com.allevel.logistics.ui.home

import com.allevel.logistics.http.ErrorSubscriber

class GrabErrorConsumer : ErrorSubscriber<Throwable>(){
    override fun onError(error: Throwable) {
            error.printStackTrace()
    }
}
