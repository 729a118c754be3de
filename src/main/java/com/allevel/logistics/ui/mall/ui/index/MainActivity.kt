/*
 * Hosts the four main sections in a ViewPager with a custom bottom tab bar kept in step with it.
 * setupViews installs a fixed four-page adapter, then wraps each child of llContainer in a
 * TabHolder. selectTab repaints every tab's icon and text color and moves the pager; it runs from
 * tab clicks, from the page-selected callback added in setupListeners, and once at start with the
 * "index" extra.
 */
package com.allevel.logistics.ui.mall.ui.index

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.allevel.logistics.R
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.ui.mall.ui.cart.CartFragment
import com.allevel.logistics.ui.mall.ui.category.CategoryFragment
import com.allevel.logistics.ui.mall.ui.home.HomeFragment
import com.allevel.logistics.ui.mall.ui.mine.MineFragment

class MainActivity : BaseActivity2() {
    companion object {
        fun start(ctx : Context, index : Int){
            ctx.startActivity(Intent(ctx,MainActivity::class.java).putExtra("index",index))
        }
    }

    // 当前选中的索引
    private var currentIndex = 0
    // 正常的tab的图标
    private val normalIcons = arrayOf(R.drawable.m_ic_main1, R.drawable.m_ic_main2
            , R.drawable.m_ic_main3, R.drawable.m_ic_main4)
    // 选择的tab的图标
    private val selectedIcons = arrayOf(R.drawable.m_ic_main1_selected, R.drawable.m_ic_main2_selected
            , R.drawable.m_ic_main3_selected, R.drawable.m_ic_main4_selected)
    private val tabs = ArrayList<TabHolder>()

    override fun setupViews() {
        // Falls back to the first tab when no "index" extra was passed.
        currentIndex = intent.getIntExtra("index",0)
        // Keeps two pages on each side of the current one attached; with four pages, showing page
        // 1 or 2 keeps all four.
        findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = 2
        findViewById<ViewPager>(R.id.mViewPager).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                when (position) {
                    0 -> return HomeFragment.newInstance()
                    1 -> return CategoryFragment.newInstance()
                    2 -> return CartFragment.newInstance()
                    3 -> return MineFragment.newInstance()
                }
                // getCount returns 4, so positions stay within 0 to 3 and this line only satisfies
                // the return type.
                return HomeFragment.newInstance()
            }
            override fun getCount(): Int {
                return 4
            }
        }
        initTabs()
    }

    private fun initTabs(){
        val count = findViewById<LinearLayout>(R.id.llContainer).childCount
        for (i in 0 until count){
            val tabHolder = TabHolder()
            // Every child of the container must be a LinearLayout, or this cast throws
            // ClassCastException.
            val childAt : LinearLayout = findViewById<LinearLayout>(R.id.llContainer).getChildAt(i) as LinearLayout
            tabHolder.bind(childAt)
            tabs.add(tabHolder)
            findViewById<LinearLayout>(R.id.llContainer).getChildAt(i).setOnClickListener {
                selectTab(i)
            }
        }
        // Runs after the loop because selectTab walks the filled tabs list.
        selectTab(currentIndex)
    }

    fun selectTab(index : Int){
        val count = tabs.size
        for (i in 0 until count){
            // For the selected tab, selectedIcons[index] equals selectedIcons[i]; both arrays hold
            // four entries, so the container must not have more than four children.
            tabs[i].setIcon( if (i == index) selectedIcons[index] else normalIcons[i])
            tabs[i].setTitleColor(ContextCompat.getColor(this, if (i == index) R.color.colorAccent else R.color.c_333333))
        }
        // A tab click moves the pager here, which fires onPageSelected and calls selectTab again
        // with the same index, giving the same result.
        findViewById<ViewPager>(R.id.mViewPager).currentItem = index
    }



    @SuppressLint("CheckResult")
    override fun initData() {
    }

    override fun setupListeners() {
        findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Swipes take this path, so the tab bar follows the page.
                selectTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }
    override fun usesToolbar(): Boolean {
        return false
    }
    override fun getTitleRes(): Int {
        return R.string.app_name;
    }

    override fun getLayoutRes(): Int {
        return R.layout.m_activity_main
    }


    /**
     * bind must run before setIcon or setTitleColor, since both views are lateinit; it expects the
     * icon as child 0 and the title as child 1.
     */
    class TabHolder{
        lateinit var imageIv: ImageView
        lateinit var nameTv: TextView
        fun bind(parentView : LinearLayout){
            imageIv = parentView.getChildAt(0) as ImageView
            nameTv = parentView.getChildAt(1) as TextView
        }
        fun setIcon(resId : Int){
            imageIv.setImageResource(resId)
        }

        fun setTitleColor(color : Int){
            nameTv.setTextColor(color)
        }
    }
}
