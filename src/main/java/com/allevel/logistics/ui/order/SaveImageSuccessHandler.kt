/*
 * Shows a success toast once a replacement load or unload image is saved.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.utils.ToastUtils

class SaveImageSuccessHandler : HttpResultSubscriber<String>() {
  override fun onSuccess(response: String?) {
    ToastUtils.showText("修改成功！")
  }
}
