/*
 * Prints the stack trace of errors from the delivery-confirmation status request.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.http.ErrorSubscriber

class ConfirmUnloadErrorHandler : ErrorSubscriber<Throwable>() {
  override fun onError(err: Throwable) {
    err.printStackTrace()
  }

}
