/*
 * Corrects the text in afterTextChanged only. It compares the corrected string with the current
 * one and writes it back when they differ; the other callbacks do nothing.
 */
package com.allevel.logistics.widget

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps a weight entry to a plain decimal with at most two decimals: a leading "." becomes "0."
 * and digits beyond the second decimal are dropped.
 */
class WeightTextWatcher(private val editText: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        val text = s.toString()
        var fixed = text
        if (fixed.startsWith(".")) {
            fixed = "0$fixed"
        }
        val dot = fixed.indexOf('.')
        // For example, "12.345" has its dot at 2 and three decimals, so the text becomes "12.34".
        if (dot >= 0 && fixed.length - dot - 1 > MAX_DECIMALS) {
            fixed = fixed.substring(0, dot + 1 + MAX_DECIMALS)
        }
        if (fixed != text) {
            // Setting the text calls this watcher again; the fixed text passes unchanged.
            editText.setText(fixed)
            // The caret goes to the end, since the correction may have shortened the text.
            editText.setSelection(fixed.length)
        }
    }

    companion object {
        private const val MAX_DECIMALS = 2
    }
}
