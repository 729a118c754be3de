package com.allevel.logistics.ui.mall.bean

/**
 * 广告位图片。sourcePath is the image name, turned into a URL by ImageLoader2.
 */
class AdvertisementInfo {
    var sourcePath: String? = null
}
