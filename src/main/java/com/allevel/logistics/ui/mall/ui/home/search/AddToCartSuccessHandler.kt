/*
 * Success callback for the add-to-cart request: it ignores the returned string and shows a fixed
 * toast.
 */
package com.allevel.logistics.ui.mall.ui.home.search

import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.utils.ToastUtils

class AddToCartSuccessHandler : HttpResultSubscriber<String>() {
    override fun onSuccess(result: String?) {
        ToastUtils.showText("成功加入购物车")
    }
}
