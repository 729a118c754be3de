/*
 * Pairs a non-success envelope code with the server's message, which may be null. The companion
 * constants name the three envelope codes, so code can be compared against kickedCode or
 * tokenExpiredCode.
 */
package com.allevel.logistics.exception

/**
 * A reply whose envelope code is not success. HttpResultSubscriber throws it, so it reaches the
 * error consumer, which shows the message.
 */
class ApiException(val code: Int, msg: String?) : RuntimeException(msg) {

    companion object {
        // Envelope codes: 0 success, 1 logged in elsewhere, 2 login expired.
        const val successCode = 0
        const val kickedCode = 1
        const val tokenExpiredCode = 2
    }
}
