/*
 * Same fields as CarrierInfo in a separate type, so the two are not interchangeable; all fields
 * but isSelected, which starts false, are nullable and null until set.
 */
package com.allevel.logistics.bean

class CarrierInfoChem {
	var carrierId: String? = null
	var carrierName: String? = null
	var collectGoodsDate: String? = null
	var contactName: String? = null
	var contactPhone: String? = null
	var goodsWeight: String? = null
	var id: String? = null
	var isComment: Boolean? = null
	var mainOrderNumber: String? = null
	var orderCarrierNumber: String? = null
	var orderId: String? = null
	var price: Number? = null
	var recievedOrderDateTime: String? = null
	var shipperCollectGoodsDate: String? = null
	var status: Int? = null
	var isSelected = false
	var subsVOList: MutableList<DrivernInfo>? = null
}
