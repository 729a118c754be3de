/*
 * Turns one line from the chat connection into a call on ChatActivity. Reading and parsing run on
 * the caller's thread, and only the activity calls are posted to the UI thread.
 */
package com.allevel.logistics.utils

import com.alibaba.fastjson.JSON
import com.allevel.logistics.ui.me.im.ChatActivity
import java.io.BufferedReader
import java.io.EOFException

/**
 * Reads one line (one JSON message) from the chat socket and hands it to the activity on its UI
 * thread: a message with "content" is shown as received, anything else (the login answer) as
 * connected. Blocks until a line arrives; the end of the stream (the server closed) ends the caller's read loop
 * with an EOFException.
 */
fun handleSocketMessage(reader: BufferedReader, activity: ChatActivity) {
    val line = reader.readLine() ?: throw EOFException("chat socket closed")
    // Blank lines are skipped without posting anything, and the caller simply reads again.
    if (line.isBlank()) return
    val json = JSON.parseObject(line)
    activity.runOnUiThread {
        if (json.containsKey("content")) {
            activity.appendMessage(1, json)
        } else {
            activity.showConnected()
        }
    }
}
