/*
 * Prints the stack trace of errors from the arrive-at-loading-point status request.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.http.ErrorSubscriber

class ArriveLoadErrorHandler : ErrorSubscriber<Throwable>() {
  override fun onError(err: Throwable) {
    err.printStackTrace()
  }

}
