/*
 * Prints the stack trace of errors from the loading-confirmation status request.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.http.ErrorSubscriber

class ConfirmLoadErrorHandler : ErrorSubscriber<Throwable>() {
  override fun onError(err: Throwable) {
    err.printStackTrace()
  }

}
