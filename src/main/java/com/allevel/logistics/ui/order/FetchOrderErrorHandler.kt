/*
 * Prints the stack trace of errors from fetching the gas order details.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.http.ErrorSubscriber

class FetchOrderErrorHandler : ErrorSubscriber<Throwable>() {
  override fun onError(err: Throwable) {
    err.printStackTrace()
  }

}
