package com.allevel.logistics.ui.order

import android.support.design.widget.TabLayout

// 切换页签时刷新对应列表
class AllOrdersTabSelectedListener(private val fragments: Map<Int, OtherOrdersFragment>) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab, or a position whose page has not been created yet, does nothing.
        val fragment = tab?.let { fragments[it.position] }
        fragment?.refreshList()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }
}
