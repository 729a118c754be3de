/*
 * Serializable holder for a single address id, null until assigned.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

class AddressId : Serializable {
    var addressId: String? = null //地址Id
}
