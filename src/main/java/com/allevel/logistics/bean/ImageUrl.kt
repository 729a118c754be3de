/*
 * Pairs an image id with its URL for Java serialization.
 */
package com.allevel.logistics.bean

import java.io.Serializable

data class ImageUrl(
    var id: String,
    var imgUrl: String
) : Serializable
