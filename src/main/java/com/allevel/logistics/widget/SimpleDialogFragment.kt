/*
 * Asks the user for a net weight in a dialog and hands the typed text to the host activity. The
 * type argument, read in onCreate, picks the title. It is also passed back with the value, so the
 * activity knows which weight was entered. The host must implement OnWeight, which onAttach
 * checks.
 */
package com.allevel.logistics.widget

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.allevel.logistics.R
import com.allevel.logistics.utils.ToastUtils

class SimpleDialogFragment : DialogFragment() {

    var type: Int = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        // Requires arguments to be set; without them the !! throws. If the "type" key is absent,
        // getInt yields 0, which means the loading title.
        type = arguments!!.getInt("type")
    }


    override fun onAttach(context: Context) {
        if (activity is OnWeight) {

        } else {
            throw IllegalStateException("fragment 所在的activity必须实现OnWeight接口")
        }
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.weight_input_dialog, null)
        val cancelBtn = view.findViewById<Button>(R.id.dialog_btn_cancel)
        val tvTitle = view.findViewById<TextView>(R.id.dialog_title)
        val sureBtn = view.findViewById<Button>(R.id.dialog_btn_sure)
        var weightEdit = view.findViewById<EditText>(R.id.weightEdit)

        // A type of 1 selects the unloading title and 0 the loading title; any other value keeps
        // the title from the layout.
        if (type == 1) {
            tvTitle.text = "请输入卸车净重"
        } else if (type == 0) {
            tvTitle.text = "请输入装车净重"
        }

        weightEdit.addTextChangedListener(WeightTextWatcher(weightEdit))

        cancelBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })

        sureBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Empty input shows a toast and keeps the dialog open. Otherwise the text is
                // passed on unparsed: "12.5" with type 0 reaches onWeightInput("12.5", 0), and
                // then the dialog closes.
                if (TextUtils.isEmpty(weightEdit.text)) {
                    ToastUtils.showText("输入不能为空!")
                    return
                }
                (activity as OnWeight).onWeightInput(weightEdit.text.toString(), type)
                dismiss()
            }

        })

        return view
    }

    private var cache: HashMap<Any, Any>? = null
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
    interface OnWeight {
        fun onWeightInput(weight: String, type: Int)
    }
}
