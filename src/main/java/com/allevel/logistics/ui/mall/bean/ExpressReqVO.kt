/*
 * Serializable wrapper around one nullable tracking number, initially null.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

class ExpressReqVO : Serializable {
    //物流单号
    var logisticCode: String? = null
}
