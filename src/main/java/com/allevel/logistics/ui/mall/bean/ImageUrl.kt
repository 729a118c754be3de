/*
 * Serializable data class pairing a non-null id with an image URL string.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

data class ImageUrl(
    var id: String,
    var imgUrl: String
) : Serializable
