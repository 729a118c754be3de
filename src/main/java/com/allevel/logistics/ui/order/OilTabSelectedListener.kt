/*
 * Refreshes the list of the page whose tab becomes selected, looking it up in the map filled by
 * OilOrderFragment's adapter. Reselecting or leaving a tab does nothing.
 */
package com.allevel.logistics.ui.order

import android.support.design.widget.TabLayout

/**
 * tab选中选项卡监听器
 *
 * @param fragments FragmentPagerAdapter中已创建的页面，按位置索引
 *
 * @see [ChemOrderListFragment.refreshList]
 */
class OilTabSelectedListener(private val fragments: Map<Int, ChemOrderListFragment>) :
    TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        val tabPosition = tab?.position
        // A null tab, or a position whose page is not created yet, is skipped.
        if (tabPosition != null && fragments.containsKey(tabPosition)) {
            val itemFragment = fragments[tabPosition]
            itemFragment?.refreshList()
        }
    }

}
