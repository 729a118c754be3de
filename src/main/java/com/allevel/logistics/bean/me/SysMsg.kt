/*
 * Notice page; Gson leaves content null when the reply omits it.
 */
package com.allevel.logistics.bean.me

//系统通知一页
class SysMsg {
    var content: List<SysMsgInfo>? = null
}
