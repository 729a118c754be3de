/*
 * Page wrapper; content stays null unless the reply includes it.
 */
package com.allevel.logistics.bean

//特殊订单（任务）列表一页
class ResScrambleOtherOrderResponse {
    var content: List<ScrambleOtherOrdersVO>? = null
}
