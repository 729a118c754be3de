/*
 * One parsed page; content is null when the reply omits it.
 */
package com.allevel.logistics.bean

//抢单列表一页
class ResScrambleOderResponse {
    var content: List<ScrambleOrdersVO>? = null
}
