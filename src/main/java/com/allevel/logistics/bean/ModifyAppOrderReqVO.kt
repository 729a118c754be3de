/*
 * Holds a sub-order id, image URLs and load and unload weights, all starting null.
 */
package com.allevel.logistics.bean

class ModifyAppOrderReqVO{
    var orderSubId: String? = null
    var sighImgUrl: String? = null
    var goodsLoadImgUrl: String? = null
    var goodsUnLoadImgUrl: String? = null
    var goodsWeightLoad: Float? = null
    var goodsWeightUnLoad: Float? = null
}
