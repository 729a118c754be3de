/*
 * Prints the stack trace of any refusal error; nothing else happens.
 */
package com.allevel.logistics.ui.home

import com.allevel.logistics.http.ErrorSubscriber

class RejectErrorConsumer : ErrorSubscriber<Throwable>(){
    override fun onError(error: Throwable) {
            error.printStackTrace()
    }

}
