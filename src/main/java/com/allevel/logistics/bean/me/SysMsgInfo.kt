/*
 * gmtCreate stays the raw string sent; nothing here parses it.
 */
package com.allevel.logistics.bean.me

//一条系统通知
class SysMsgInfo {
    var title: String? = null
    var msg: String? = null
    var gmtCreate: String? = null
}
