/*
 * Serializable image record holding a full path and a small path.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

class UpImg : Serializable {

    var imgPath: String? = null
    var smallPath: String? = null

    /**
     * A non-null Int that defaults to 0, unlike the nullable paths.
     */
    var type: Int = 0
}
