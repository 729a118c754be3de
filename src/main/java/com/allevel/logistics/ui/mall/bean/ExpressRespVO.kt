/*
 * Serializable tracking result holding the courier name, number and status text. It also holds a
 * list of nested entries, each with an area code and name, a time, text and a status, all nullable
 * strings.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

class ExpressRespVO : Serializable {
    var expressName: String? = null
    var expressNu: String? = null
    var statusText: String? = null
    var items: MutableList<ExpressItemVO>? = null

    class ExpressItemVO : Serializable {
        var areaCode: String? = null
        var areaName: String? = null
        var time: String? = null
        var context: String? = null
        var status: String? = null
    }
}
