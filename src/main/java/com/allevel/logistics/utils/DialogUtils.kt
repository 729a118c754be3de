/*
 * Helpers that build and show an AlertDialog or a custom weight dialog in one call. The overloads
 * differ in what the confirm listener receives: a DialogInterface callback or the confirm Button
 * itself. The showConfirm names simply delegate to showConfirmDialog.
 */
package com.allevel.logistics.utils

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.allevel.logistics.R
import com.allevel.logistics.widget.WeightTextWatcher

/**
 * Confirm and input dialogs. The listener runs only for the confirm button; cancel just closes
 * the dialog.
 */
object DialogUtils
{
    // Confirm texts by action: 0 accept a task, 1 check in, 2 loaded, 3 delivered, 4 unloaded.
    private val actionMessages = arrayOf("确定接受该任务吗？", "确定签到吗？", "确认装车已完成吗？", "确认已送达吗？", "确认卸车已完成吗？")


    fun showConfirmDialog(context: Context?, message: String, listener: DialogInterface.OnClickListener)
    {
        // context must not be null; the !! throws before any dialog is built.
        AlertDialog.Builder(context!!)
                .setMessage(message)
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", null)
                .show()
    }


    fun showConfirm(context: Context?, message: String, listener: DialogInterface.OnClickListener)
    {
        showConfirmDialog(context, message, listener)
    }


    // The confirm button itself is passed to the listener.
    fun showConfirmDialog(context: Context?, title: String?, message: String?, listener: View.OnClickListener)
    {
        // The positive button gets no listener here. Its own listener is attached after show(),
        // which is when getButton can return it.
        val dialog = AlertDialog.Builder(context!!)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .show()
        val sure = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // A listener set directly on the button replaces the dialog's automatic dismiss, so the
        // dialog is dismissed explicitly before the callback runs.
        sure.setOnClickListener {
            dialog.dismiss()
            listener.onClick(sure)
        }
    }


    fun showConfirmDialog(context: Context?, action: Int?, listener: View.OnClickListener)
    {
        // A null or out-of-range action falls back to the first message. Action 3 asks about
        // delivery, while 9 or -1 asks about accepting a task.
        val message = if (action != null && action >= 0 && action < actionMessages.size) actionMessages[action] else actionMessages[0]
        showConfirmDialog(context, null, message, listener)
    }


    fun showConfirm(context: Context?, action: Int?, listener: View.OnClickListener)
    {
        showConfirmDialog(context, action, listener)
    }


    // Weight input: on confirm the entered text (possibly "") is put in the confirm button's tag
    // and the button is passed to the listener.
    fun showInputDialog(context: Context, listener: View.OnClickListener)
    {
        val view = LayoutInflater.from(context).inflate(R.layout.weight_input_dialog, null)
        val dialog = Dialog(context, R.style.DialogStyle)
        dialog.setContentView(view)
        val weightEdit = view.findViewById<EditText>(R.id.weightEdit)
        weightEdit.addTextChangedListener(WeightTextWatcher(weightEdit))
        val sure = view.findViewById<Button>(R.id.dialog_btn_sure)
        view.findViewById<Button>(R.id.dialog_btn_cancel).setOnClickListener { dialog.dismiss() }
        sure.setOnClickListener {
            // The text is read at tap time and stored before dismiss, so the listener finds it in
            // the button's tag.
            sure.tag = weightEdit.text.toString()
            dialog.dismiss()
            listener.onClick(sure)
        }
        dialog.show()
    }
}
