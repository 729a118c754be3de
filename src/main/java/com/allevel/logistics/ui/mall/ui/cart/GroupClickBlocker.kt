/*
 * Group-click listener that returns true, consuming every click so a tap never expands or
 * collapses an expandable list group.
 */
package com.allevel.logistics.ui.mall.ui.cart

import android.view.View
import android.widget.ExpandableListView

internal object GroupClickBlocker : ExpandableListView.OnGroupClickListener {
    override fun onGroupClick(
        parent: ExpandableListView?,
        v: View?,
        groupPosition: Int,
        id: Long
    ): Boolean {
        return true
    }
}
