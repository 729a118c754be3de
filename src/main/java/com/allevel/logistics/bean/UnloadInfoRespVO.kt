/*
 * Unload result: a nullable tonnage typed as Number and one image URL.
 */
package com.allevel.logistics.bean

class UnloadInfoRespVO {
    var actualUnloadWeight: Number? = null //卸货吨数,容商订单通过上传装卸车拍照得到
    var imageUrl: String? = null //卸货图片地址
}
