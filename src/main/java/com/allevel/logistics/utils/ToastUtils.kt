/*
 * Shows short toasts through one shared Toast that is created on first use and reused afterwards,
 * so a new message replaces the text of the current toast instead of queuing another. The
 * application instance is captured when the object initializes, so App must exist before first
 * use.
 */
package com.allevel.logistics.utils

import android.view.Gravity
import android.widget.Toast
import com.allevel.logistics.App

object ToastUtils
{
    val instance: ToastUtils get() = this

    private var toast: Toast? = null
    private val app: App = App.getInstance()


    fun showResource(resource: Int)
    {
        showToast(app.resources.getText(resource), Toast.LENGTH_SHORT)
    }


    fun showText(message: String)
    {
        showToast(message, Toast.LENGTH_SHORT)
    }


    // Duration only applies when the toast is first created; reuse keeps the original duration.
    fun showToast(message: CharSequence?, duration: Int)
    {
        var msg = message
        if (msg == null)
        {
            msg = ""
        }
        if (toast == null)
        {
            toast = Toast.makeText(app, msg, duration)
        }
        else
        {
            toast!!.setText(msg)
        }
        toast!!.show()
    }


    fun showCentered(message: String)
    {
        showCenteredToast(message, Toast.LENGTH_SHORT)
    }


    private fun showCenteredToast(message: CharSequence?, duration: Int)
    {
        var msg = message
        if (msg == null)
        {
            msg = ""
        }
        if (toast == null)
        {
            toast = Toast.makeText(app, msg, duration)
        }
        else
        {
            toast!!.setText(msg)
        }
        toast!!.setGravity(Gravity.CENTER, 0, 0)
        toast!!.show()
    }
}
