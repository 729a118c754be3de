/*
 * Groups one sub-order's id, numeric status and status text with nested address, base, carrier,
 * number, load and unload records and a list of transport nodes. Every field is nullable and
 * starts as null.
 */
package com.allevel.logistics.bean

class MainOrderGasResponse {
    
    var addressInfoRespVO: AddressInfoRespVO? = null

    var baseInfoRespVO: BaseInfoRespVO? = null

    var carrierInfoRespVO: CarrierInfoRespVO? = null

    var id: String? = null

    var loadInfoRespVO: LoadInfoRespVO? = null

    var numberInfoRespVO: NumberInfoRespVO? = null

    var subOrderStatus: Int? = null

    var subOrderStatusDesc: String? = null

    var transportNodeRespVOS: List<TransportNodeRespVO>? = null

    var unloadInfoRespVO: UnloadInfoRespVO? = null

}
