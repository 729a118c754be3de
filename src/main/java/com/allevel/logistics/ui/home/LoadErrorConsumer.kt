/*
 * Prints the stack trace of any load error; nothing else is done.
 */
package com.allevel.logistics.ui.home

import com.allevel.logistics.http.ErrorSubscriber

class LoadErrorConsumer : ErrorSubscriber<Throwable>(){
    override fun onError(error: Throwable) {
            error.printStackTrace()
    }

}
