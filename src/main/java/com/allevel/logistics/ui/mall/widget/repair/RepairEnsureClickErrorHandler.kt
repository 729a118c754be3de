/*
 * Error subscriber for the refresh tap's status request; it only prints the stack trace.
 */
package com.allevel.logistics.ui.mall.widget.repair

import com.allevel.logistics.http.ErrorSubscriber

class RepairEnsureClickErrorHandler : ErrorSubscriber<Throwable>() {

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

}
