/*
 * The home activity keeps its four tabs as tagged fragments in one container and switches between
 * them by show and hide, so each tab keeps its state across switches. It records itself in the
 * companion's currentActivity on create and on destroy clears that only if it still holds itself,
 * so a newer instance is not wiped. Activity results are passed on to the tab fragments, and the
 * nested GrabFragment builds its pages from the resources in RegistrationManager.
 */
package com.allevel.logistics.ui.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseFragment
import com.allevel.logistics.ui.home.locationservice.LocationService
import com.allevel.logistics.ui.me.MeFragment
import com.allevel.logistics.ui.order.OrderCenterFragment
import com.allevel.logistics.ui.service.ServiceFragment
import com.allevel.logistics.utils.RegistrationManager
import kotlinx.android.synthetic.main.activity_main_home.*
import kotlinx.android.synthetic.main.fragment_grab_home.*

/**
 * The businessType-1 home: four tabs (order centre, grab lists, service, me). It starts the
 * position service and is the activity that service asks for permissions through.
 */
class MainActivity : AppCompatActivity() {

    companion object {
        /** The home while it exists; LocationService starts screens and asks permissions through it. */
        @SuppressLint("StaticFieldLeak")
        var currentActivity: Activity? = null

        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, MainActivity::class.java))
        }
    }

    // Fragment tags are indexed like the tab views; selectTab and updateUnreadBadge find fragments
    // by these tags, and newTab builds the fragment for each index.
    private val tags = arrayOf("orders", "grab", "service", "me")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_home)
        // This is set before the position service is started below, because that service works
        // through this reference.
        currentActivity = this
        val tabs = arrayOf<TextView>(tvTabOrder, tvTabGrab, tvTabService, tvTabMe)
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        // Tab 0 is shown first. After a recreate, super.onCreate has already restored the tab
        // fragments, and selectTab finds them by tag instead of adding them again.
        selectTab(0)
        // Calling startService on a service that is already running only delivers another start
        // command; it does not create a second instance.
        startService(Intent(this, LocationService::class.java))
    }

    /** Shows the fragment of tab index, creating it the first time. */
    fun selectTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        for (i in tags.indices) {
            // Looking up by tag makes repeated calls safe: each tab fragment is added once, and
            // later calls only show or hide it.
            val fragment = supportFragmentManager.findFragmentByTag(tags[i])
            if (i == index) {
                if (fragment == null) transaction.add(R.id.flContainer, newTab(i), tags[i]) else transaction.show(fragment)
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
        }
        // commitNow applies the transaction at once, so a later findFragmentByTag, as in
        // updateUnreadBadge, sees the fragment just added.
        transaction.commitNow()
        arrayOf<TextView>(tvTabOrder, tvTabGrab, tvTabService, tvTabMe).forEachIndexed { i, tab ->
            tab.setTextColor(resources.getColor(if (i == index) R.color.c049DFB else R.color.shared_text_gray))
        }
    }

    // Any index above 2 gives the Me tab.
    private fun newTab(index: Int): Fragment = when (index) {
        0 -> OrderCenterFragment.newInstance()
        1 -> GrabFragment()
        2 -> ServiceFragment.newInstance()
        else -> MeFragment.newInstance()
    }

    /** The order lists report the unread count of the order centre here. */
    fun updateUnreadBadge(count: Int) {
        (supportFragmentManager.findFragmentByTag(tags[0]) as OrderCenterFragment?)?.takeIf { it.view != null }?.updateUnreadBadge(count)
    }

    /** A tab that opened a screen through this activity (MeFragment's picture picker) gets its result. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A fragment's own startActivityForResult puts its index in the upper 16 bits, and super
        // already routes those results. Only codes the activity issued reach every fragment here:
        // code 1 gives 1 shr 16 = 0 and is forwarded, while 0x10001 gives 1 and is skipped.
        if (requestCode shr 16 == 0) supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onDestroy() {
        if (currentActivity === this) currentActivity = null
        super.onDestroy()
    }

    /** The grab tab: one page per grab list the user's resources offer. */
    class GrabFragment : BaseFragment() {
        override fun getLayoutRes() = R.layout.fragment_grab_home

        override fun initView(view: View) {
            // Only OIL, CHEMICALS and NON_OIL resources make pages, in the order
            // RegistrationManager lists them; a null list gives no pages.
            val pages = (RegistrationManager.resources ?: emptyList()).filter { it.resource in listOf("OIL", "CHEMICALS", "NON_OIL") }
            // childFragmentManager is used because the pages belong to this fragment, not to the
            // activity.
            viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
                // NON_OIL falls to the else branch, since the filter lets no other value through.
                override fun getItem(position: Int): Fragment = when (pages[position].resource) {
                    "OIL" -> ScrambleOrderFragment2.newInstance()
                    "CHEMICALS" -> ScrambleOrderFragment.newInstance()
                    else -> ScrambleOtherOrderFragment.newInstance()
                }

                override fun getPageTitle(position: Int): CharSequence? = pages[position].name

                override fun getCount() = pages.size
            }
            // setupWithViewPager takes the tab titles from getPageTitle, which gives the resource
            // names.
            tabLayout.setupWithViewPager(viewPager)
            // With one page or none, the tab strip is hidden, while the pager still shows its
            // single page.
            tabLayout.visibility = if (pages.size > 1) View.VISIBLE else View.GONE
        }

        override fun initData() {
        }

        override fun initListener() {
        }
    }
}
