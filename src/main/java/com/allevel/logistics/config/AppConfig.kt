/*
 * Exposes the crash-report app id through a getter over a private constant.
 */
package com.allevel.logistics.config

object AppConfig {
    // The crash-report app id registered for this app (placeholder until one is issued).
    private const val buglyAppId = "YOUR_BUGLY_APP_ID"

    fun getBuglyAppId(): String = buglyAppId
}
