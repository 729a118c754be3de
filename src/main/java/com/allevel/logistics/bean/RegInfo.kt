/*
 * Gson fills these fields from the login reply by JSON key. Any key the reply omits leaves its
 * field null, and rememberPwd stays false, because Gson calls the no-argument constructor first.
 * Kotlin nullability is not checked during parsing.
 */
package com.allevel.logistics.bean

import java.io.Serializable

/**
 * The logged-in driver as the login calls return it; stored whole in preferences
 * (RegistrationManager), so it must stay Serializable.
 */
class RegInfo : Serializable {
    var id: String? = null
    var token: String? = null
    var mallToken: String? = null
    //1 石化, 2 成品油, 3 油库, 4 江苏销售
    var businessType: Int? = null
    var account: String? = null
    var password: String? = null
    var phone: String? = null
    var rememberPwd: Boolean = false
    /**
     * userName and username are separate JSON keys. Gson matches names case-sensitively, so each
     * field is filled only from its own key and either may be null while the other is set.
     */
    var userName: String? = null
    var username: String? = null
    var realName: String? = null
    var driverPhotoUrl: String? = null
    var driverNo: String? = null
    var driverType: Int? = null
    var entityName: String? = null
    var hasMobile: Boolean? = null
    var hasFaceToken: Boolean? = null
    var serviceId: String? = null
    var identity: List<String>? = null
    var accountType: String? = null
}
