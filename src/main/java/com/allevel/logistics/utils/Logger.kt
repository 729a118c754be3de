/*
 * Writes debug, error and info messages to Android's log, with the calling file as the tag and the
 * calling method and line as a prefix. Each call first returns unless DEBUG is true, and DEBUG is
 * a fixed false, so as written nothing is logged.
 */
package com.allevel.logistics.utils

import android.util.Log

object Logger {

    private val DEBUG = false
    private var fileName: String? = null
    private var methodName: String? = null
    private var lineNumber: Int = 0

    private fun formatMessage(message: String?): String {
        return "[" + methodName + ":" + lineNumber + "]" + message
    }

    /**
     * Index 0 is the logging method itself, so index 1 is its caller. The values go into shared
     * fields that the log call reads next.
     */
    private fun captureCaller(ste: Array<StackTraceElement>) {
        fileName = ste[1].fileName
        methodName = ste[1].methodName
        lineNumber = ste[1].lineNumber
    }

    fun debug(message: String) {
        if (!DEBUG) return
        val ste = Throwable().stackTrace
        captureCaller(ste)
        Log.d(fileName, formatMessage(message))
    }

    fun error(message: String?) {
        if (!DEBUG) return
        val ste = Throwable().stackTrace
        captureCaller(ste)
        Log.e(fileName, formatMessage(message))
    }

    fun info(message: String) {
        if (!DEBUG) return
        val ste = Throwable().stackTrace
        captureCaller(ste)
        Log.i(fileName, formatMessage(message))
    }

    fun debug(tag: String, message: String) {
        if (!DEBUG) return
        val ste = Throwable().stackTrace
        captureCaller(ste)
        Log.d(fileName, formatMessage(tag + ":" + message))
    }

    fun error(tag: String?, message: String?) {
        if (!DEBUG) return
        val ste = Throwable().stackTrace
        captureCaller(ste)
        Log.e(fileName, formatMessage(tag + ":" + message))
    }

    fun info(tag: String, message: String) {
        if (!DEBUG) return
        val ste = Throwable().stackTrace
        captureCaller(ste)
        Log.i(fileName, formatMessage(tag + ":" + message))
    }

}
