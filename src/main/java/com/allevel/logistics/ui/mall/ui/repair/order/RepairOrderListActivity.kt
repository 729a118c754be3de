/*
 * Hosts five OrderListFragment tabs in a ViewPager linked to the tab layout and opens on the tab
 * named by the pageIndex extra. Each fragment is created with its own position, so the position
 * decides its status filter. A broadcast receiver for AppConstants.refreshRepairOrderAction is
 * registered at most once and released in onDestroy. When a broadcast arrives, it reloads the
 * orders of the visible tab.
 */
package com.allevel.logistics.ui.mall.ui.repair.order

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import com.allevel.logistics.R
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import kotlinx.android.synthetic.main.m_activity_order_list.*

class RepairOrderListActivity : BaseActivity2() {
    companion object {
        /**
         * pageIndex is expected in 0 to 4, and onPostCreateHook treats a missing extra as 0.
         */
        fun start(ctx: Context, pageIndex: Int) {
            ctx.startActivity(Intent(ctx, RepairOrderListActivity::class.java)
                    .putExtra("pageIndex", pageIndex))
        }
    }

    // Null while no receiver is registered. registerRefreshReceiver checks it to avoid registering
    // twice, and onDestroy checks it before unregistering.
    private var refreshReceiver: OrderRefreshReceiver? = null
    override fun isToolbarEnabled(): Boolean = true

    override fun onPostCreateHook() {
        val pageIndex = intent.getIntExtra("pageIndex", 0)
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // One fragment per tab, created on first use
            private val fragments = mutableMapOf<Int, Fragment>()
            // The cache makes getItem return the same instance each time.
            override fun getItem(position: Int): Fragment {
                return fragments.getOrPut(position) { OrderListFragment.create(position) }
            }

            override fun getPageTitle(position: Int): CharSequence {
                var title = ""
                // Titles follow the same position order as statusOf in the fragment, and any other
                // position gets an empty title.
                when (position) {
                    0 -> title = "全部"
                    1 -> title = "待确认"
                    2 -> title = "待付款"
                    3 -> title = "已完成"
                    4 -> title = "已取消"
                }
                return title
            }

            // Must stay equal to the number of cases in statusOf and getPageTitle.
            override fun getCount() = 5
        }
        jsTabLayout.setupWithViewPager(viewPager)
        // ViewPager clamps an index past the last tab to the last one.
        viewPager.currentItem = pageIndex
    }

    override fun getTitleRes(): Int = R.string.mMyOrder

    override fun getLayoutRes(): Int = R.layout.m_activity_order_list

    @SuppressLint("CheckResult")
    override fun loadOrderInfo() {}

    override fun registerRefreshReceiver() {
        if (refreshReceiver == null) {
            refreshReceiver = OrderRefreshReceiver()
            val filter = IntentFilter().apply {
                // Priority only affects ordering when the broadcast is sent as an ordered
                // broadcast.
                priority = 1000
                addAction(AppConstants.refreshRepairOrderAction)
            }
            registerReceiver(refreshReceiver, filter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (refreshReceiver != null) {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // hence the null check above.
            unregisterReceiver(refreshReceiver)
            refreshReceiver = null
        }
    }

    // Reloads the order list shown in the current tab
    inner class OrderRefreshReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The cast holds because getItem only creates OrderListFragment instances; only the
            // visible tab reloads. instantiateItem hands back the fragment already attached.
            val currentItem = (viewPager.adapter!! as FragmentPagerAdapter).instantiateItem(viewPager, viewPager.currentItem)
            (currentItem as OrderListFragment).loadOrders()
        }
    }
}
