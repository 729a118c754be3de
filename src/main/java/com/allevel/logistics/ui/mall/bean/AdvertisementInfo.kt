/*
 * Plain holder for one banner, with an image name and an optional link, both nullable.
 */
package com.allevel.logistics.ui.mall.bean

/**
 * 广告位图片。sourcePath is the image name, turned into a URL by ImageLoader2; href is the page the
 * banner opens, if any.
 */
class AdvertisementInfo {
    var sourcePath: String? = null
    var href: String? = null
}
