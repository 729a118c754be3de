/*
 * Prints the stack trace of errors from a load or unload weight edit.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.http.ErrorSubscriber

class ConfirmWeightErrorHandler : ErrorSubscriber<Throwable>() {
  override fun onError(err: Throwable) {
    err.printStackTrace()
  }

}
