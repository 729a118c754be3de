/*
 * Generic envelope that Gson maps from the JSON keys code, data and msg; only msg is declared
 * nullable.
 */
package com.allevel.logistics.ui.mall.bean

import com.google.gson.annotations.SerializedName

data class HttpResult<T> (
    @SerializedName("code") var code: Int,
    @SerializedName("data") var data: T,
    @SerializedName("msg") var msg: String?
)
