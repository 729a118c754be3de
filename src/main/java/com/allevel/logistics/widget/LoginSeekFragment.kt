/*
 * Shows a slide captcha in a dialog that the user cannot dismiss until it is solved. The host
 * activity must implement OnSeek, which onAttach checks. When the Captcha widget reports success,
 * the dialog closes and onSeekPassed is called on the activity. The failure callbacks only return
 * the message text for the widget to display.
 */
package com.allevel.logistics.widget

import android.app.DialogFragment
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.allevel.logistics.R
import com.luozm.captcha.Captcha

class LoginSeekFragment : DialogFragment() {


    private lateinit var captcha: Captcha

    private var disposables = io.reactivex.disposables.CompositeDisposable()

    private var cache: HashMap<Any, Any>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
    }


    override fun onAttach(context: Context) {
        // Throws IllegalStateException at attach time when the host does not implement OnSeek, so
        // the later cast in onAccess cannot fail.
        if (activity is OnSeek) {

        } else {
            throw IllegalStateException("fragment 所在的activity必须实现OnRobbing接口")
        }
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.login_seek_dialog, null)
        captcha = view.findViewById(R.id.captCha)

        captcha.setCaptchaListener(object : Captcha.CaptchaListener {
            override fun onAccess(time: Long): String {
                // Dismisses before notifying the activity; the returned string is the success text
                // the widget shows, so a time of 850 gives 验证通过,耗时850毫秒.
                dismiss()
                (activity as OnSeek).onSeekPassed()

                return "验证通过,耗时$time" + "毫秒"
            }

            // count is the failure count supplied by the widget and is only formatted into the
            // message.
            override fun onFailed(count: Int): String {
                return "验证失败,已失败$count" + "次"
            }

            override fun onMaxFailed(): String {
                return "验证失败,帐号已封锁"
            }

        })

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        dialog.window.requestFeature(STYLE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // This runs after super.onActivityCreated, so the non-cancelable setting is the one that
        // stays on the dialog, overriding setCancelable(true) from onCreate.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnKeyListener(BackKeyListener())
        dialog.window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private class BackKeyListener : DialogInterface.OnKeyListener {

        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            // Consumes the back key so it cannot close the dialog; other keys fall through to
            // default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true
            }
            return false
        }

    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }


    /**
     * 创建fragment回调接口，并且在activity中实现这个接口
     */
    interface OnSeek {
        fun onSeekPassed()
    }
}
