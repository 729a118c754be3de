/*
 * Holds a load's actual weight and image URL, both null until set.
 */
package com.allevel.logistics.bean

class LoadInfoRespVO {

    var actualLoadWeight: Number? = null

    var imageUrl: String? = null
}
