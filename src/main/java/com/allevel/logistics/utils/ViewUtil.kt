/*
 * Gives a random version 4 UUID in its 36-character text form.
 */
package com.allevel.logistics.utils

import java.util.UUID

object ViewUtil
{
    // A new random id on every call.
    fun getUUID(): String
    {
        return UUID.randomUUID().toString()
    }
}
