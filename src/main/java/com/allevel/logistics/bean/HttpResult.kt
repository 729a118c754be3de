/*
 * Wraps a response as a status code, a typed payload, extra data and a message, with Gson keys.
 */
package com.allevel.logistics.bean

import com.google.gson.annotations.SerializedName

data class HttpResult<T>(
    @SerializedName("code") var code: Int,
    @SerializedName("data") var data: T,
    @SerializedName("ext") var ext: Any?,
    @SerializedName("msg") var msg: String?
)
