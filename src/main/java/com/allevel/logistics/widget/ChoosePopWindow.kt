/*
 * Shows a bottom wheel picker over an activity and reports the chosen string back to that
 * activity. show builds a full-screen focusable PopupWindow from the bottom_choose_dialog layout.
 * setupViews then fills the WheelView through ListWheelAdapter and wires the cancel and confirm
 * buttons. The confirm listener reads the wheel's current index, dismisses the window and calls
 * OnResult on the activity. It passes requestCode through unchanged, so one activity can tell
 * several pickers apart. The activity given to show must implement OnResult.
 */
package com.allevel.logistics.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.allevel.logistics.R
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView

class ChoosePopWindow {

    public interface OnResult {
        fun onResult(result: String, requestCode: String)
    }

    companion object {

        fun show(
            context: Context,
            activity: Activity,
            anchorId: Int,
            selectList: List<String>,
            requestCode: String
        ) {

            val view = LayoutInflater.from(context).inflate(R.layout.bottom_choose_dialog, null)
            // Width and height are MATCH_PARENT and focusable is true, so the window covers the
            // screen and takes key and touch focus while it is open.
            val window = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
            setupViews(view, window, activity, selectList, requestCode)
            window.isTouchable = true
            window.isOutsideTouchable = true
            window.setBackgroundDrawable(ColorDrawable())
            // The anchor view only supplies the window token; Gravity.BOTTOM with zero offsets
            // places the popup at the bottom of the activity's window.
            window.showAtLocation(activity.findViewById<View>(anchorId), Gravity.BOTTOM, 0, 0)
        }

        private fun setupViews(
            view: View,
            window: PopupWindow,
            activity: Activity,
            list: List<String>,
            requestCode: String
        ) {
            val cancelTv = view.findViewById<TextView>(R.id.cancelTv)
            val ensureTv = view.findViewById<TextView>(R.id.ensureTv)
            val wheelView = view.findViewById<WheelView>(R.id.wheelView)
            wheelView.setCyclic(false)
            // Copies the items into a new list for the adapter; confirm indexes the original list,
            // which has the same order, so wheel index i always maps to list[i].
            var list1 = mutableListOf<String>()
            for (index in list.indices) {
                list1.add(list[index].toString())
            }
            wheelView.adapter = ListWheelAdapter(list1)
            // Scroll events are ignored; the selection is read only when confirm is pressed.
            wheelView.setOnItemSelectedListener(NoOpItemSelectedListener)
            cancelTv.setOnClickListener(DismissClickListener(window))
            ensureTv.setOnClickListener(ConfirmClickListener(window, activity, list, wheelView, requestCode))
        }


        private object  NoOpItemSelectedListener : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
            }
        }

        private   class DismissClickListener : View.OnClickListener {

            constructor(window: PopupWindow) {
                this.window = window
            }

            private var window: PopupWindow

            override fun onClick(v: View?) {
                window.dismiss()
            }

        }

        private class ConfirmClickListener : View.OnClickListener {
            private var window: PopupWindow
            private var activity: Activity
            private var list: List<String>
            private var wheelView: WheelView
            private var requestCode: String

            constructor(
                window: PopupWindow,
                activity: Activity,
                list: List<String>,
                wheelView: WheelView,
                requestCode: String
            ) {
                this.window = window
                this.activity = activity
                this.list = list
                this.wheelView = wheelView
                this.requestCode = requestCode
            }


            /**
             * Dismisses first, then casts the activity to OnResult, which throws
             * ClassCastException if the activity does not implement it. With list ["A", "B", "C"]
             * and the wheel on index 1, the activity receives ("B", requestCode).
             */
            override fun onClick(v: View?) {
                window.dismiss()
                var onResult = activity as OnResult
                onResult.onResult(list[wheelView.getCurrentItem()], requestCode)

            }

        }

    }
}
