/*
 * Closes all loading dialogs when an image upload fails, without showing any message.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.utils.LoadingDialog

class UploadFailureHandler : ErrorSubscriber<Throwable>() {
  override fun onError(err: Throwable) {
    LoadingDialog.dismissAll()
  }

}
