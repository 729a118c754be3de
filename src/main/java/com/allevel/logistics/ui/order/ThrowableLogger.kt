/*
 * Prints the stack trace of image compression errors; accept passes each error to logError.
 */
package com.allevel.logistics.ui.order

import io.reactivex.functions.Consumer

object ThrowableLogger : Consumer<Throwable> {
  override fun accept(error: Throwable) {
    logError(error)
  }

  fun logError(error: Throwable) {
    error.printStackTrace()
  }
}
