/*
 * Same page shape as the general list, with chemicals items.
 */
package com.allevel.logistics.bean

//化工品抢单列表一页
class ResScrambleOderResponseChem {
    var content: List<ScrambleOrdersVOChem>? = null
}
