/*
 * Serializable login form with account, password and login type, all nullable strings.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

class LoginInfo  : Serializable{
    var memberAccount: String? = null
    var password: String? = null //	密码
    var loginType: String? = null //	登录类型
}
