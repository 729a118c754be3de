/*
 * Lets the user pick between product and shop search, type a keyword or tap a stored one, and
 * opens the matching result list. onResume reloads the keyword history from SpHelper, rebuilds the
 * adapter from it and attaches the editor listener. The captured list, SpHelper storage and
 * adapter are kept in step by the item delete handler, the search action and the clear button. The
 * current text of tvSearchType is the only state that decides between ProductListActivity and
 * ShopListActivity, and showTypePopup is what switches it.
 */
package com.allevel.logistics.ui.mall.ui.home.search

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.ui.mall.adapter.ScrollGridLayoutManager
import com.allevel.logistics.ui.mall.bean.ProductSearchReqVO
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.ui.mall.ui.home.search.shop.ShopListActivity
import com.allevel.logistics.utils.SpHelper
import com.allevel.logistics.utils.ToastUtils

class SearchBeginActivity : BaseActivity2() {

    private var layoutManager: GridLayoutManager? = null
    /**
     * Assigned in onResume, so any handler that touches it relies on onResume having run first.
     */
    lateinit var mAdapter: BaseQuickAdapter<String, BaseViewHolder>

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, SearchBeginActivity::class.java))
        }
    }

    override fun initListeners() {
        // The screen has no toolbar (see isToolbarEnabled), so this image is its back control.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvSearchType).setOnClickListener {
            showTypePopup()
        }
        findViewById<ImageView>(R.id.ivSearchType).setOnClickListener {
            showTypePopup()
        }
        findViewById<ImageView>(R.id.ivClearAll).setOnClickListener {
            // Empties the visible list and wipes the whole SEARCH_HISTORY store, not just its
            // SEARCH_HISTORY key.
            mAdapter.setNewData(mutableListOf())
            SpHelper(this@SearchBeginActivity, "SEARCH_HISTORY").clear()
        }
    }

    private fun showTypePopup() {
        val view = LayoutInflater.from(this@SearchBeginActivity).inflate(R.layout.m_search_type_pop, null)
        // Passing true makes the popup focusable, so it takes touches and key events while it is
        // shown.
        val popup = PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        val tvProduct = view.findViewById<TextView>(R.id.tvProduct)
        val tvShop = view.findViewById<TextView>(R.id.tvShop)
        tvProduct.setOnClickListener {
            popup.dismiss()
            // Each option only switches the label when the other type is showing; picking the
            // current type just closes the popup.
            if (findViewById<TextView>(R.id.tvSearchType).text == "店铺") {
                findViewById<TextView>(R.id.tvSearchType).text = "商品"
            }
        }
        tvShop.setOnClickListener {
            popup.dismiss()
            if (findViewById<TextView>(R.id.tvSearchType).text == "商品") {
                findViewById<TextView>(R.id.tvSearchType).text = "店铺"
            }
        }
        popup.isTouchable = true
        popup.isOutsideTouchable = true
        // Without a background drawable, older platform versions do not dismiss the popup on
        // outside touches, even with isOutsideTouchable set.
        popup.setBackgroundDrawable(ColorDrawable())
        popup.showAsDropDown(findViewById<View>(R.id.llSearch))
    }

    override fun onResume() {
        super.onResume()
        // Declared var and captured by the delete handlers and the editor listener below. The
        // editor listener reassigns it, so the delete handlers see that new list too.
        var list = SpHelper(this@SearchBeginActivity, "SEARCH_HISTORY").load("SEARCH_HISTORY")

        // The layout manager and adapter are rebuilt on every resume, so coming back from a result
        // screen shows the history as saved there.
        layoutManager = ScrollGridLayoutManager(this@SearchBeginActivity, 1, 1, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        mAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.m_item_search_history) {
            override fun convert(helper: BaseViewHolder?, item: String) {
                helper ?: return

                helper.setText(R.id.tvKeyWord, item)
                helper.itemView.setOnClickListener {
                    findViewById<EditText>(R.id.etSearch).setText(item)
                    // Matches the same label that the editor listener checks, so tapping a history
                    // entry searches exactly as if it had been typed and submitted.
                    if (findViewById<TextView>(R.id.tvSearchType).text.toString() == "商品") {
                        val productSearchReqVO = ProductSearchReqVO().apply {
                            this.productName = findViewById<EditText>(R.id.etSearch).text.toString()
                        }
                        ProductListActivity.start(this@SearchBeginActivity, productSearchReqVO)
                    } else {
                        ShopListActivity.start(
                            this@SearchBeginActivity, findViewById<EditText>(R.id.etSearch).text.toString()
                        )
                    }
                }
                helper.getView<ImageView>(R.id.ivDelete).setOnClickListener {
                    // Removes the row at its current adapter position, then drops the same string
                    // from the list and saves the whole list back.
                    mAdapter.remove(helper.adapterPosition)
                    list!!.remove(item)
                    SpHelper(this@SearchBeginActivity, "SEARCH_HISTORY").save("SEARCH_HISTORY", list)
                }
            }

        }
        mAdapter.addData(list ?: mutableListOf())
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        // The search runs for any editor action. The returned value only decides whether the event
        // counts as consumed.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            val productSearchReqVO = ProductSearchReqVO()

            if (findViewById<EditText>(R.id.etSearch).text != null && findViewById<EditText>(R.id.etSearch).text.toString() != "") {
                // Reloads from storage and moves the keyword to the front without duplicates. For
                // example, history [a, b, c] and a search for b saves [b, a, c].
                list = SpHelper(this@SearchBeginActivity, "SEARCH_HISTORY").load("SEARCH_HISTORY") ?: mutableListOf()
                if (list!!.contains(findViewById<EditText>(R.id.etSearch).text.toString()))
                    list!!.remove(findViewById<EditText>(R.id.etSearch).text.toString())
                list!!.add(0, findViewById<EditText>(R.id.etSearch).text.toString())
                SpHelper(this@SearchBeginActivity, "SEARCH_HISTORY").save("SEARCH_HISTORY", list)

                if (findViewById<TextView>(R.id.tvSearchType).text.toString() == "商品") {
                    productSearchReqVO.productName = findViewById<EditText>(R.id.etSearch).text.toString()
                    ProductListActivity.start(this@SearchBeginActivity, productSearchReqVO)
                } else {
                    ShopListActivity.start(
                        this@SearchBeginActivity, findViewById<EditText>(R.id.etSearch).text.toString()
                    )
                }
            } else {
                // Empty input shows a toast instead, and nothing is saved or opened.
                ToastUtils.instance.showText("请输入关键词")
            }

            // Consume the search action and the enter key
            (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event?.keyCode == KeyEvent.KEYCODE_ENTER))
        }
    }

    override fun isToolbarEnabled(): Boolean = false

    override fun getTitleResId(): Int = R.string.app_name

    override fun initView() {

    }

    /**
     * The content layout for this screen, which holds etSearch, tvSearchType, llSearch and the
     * history recyclerView.
     */
    override fun getLayoutId(): Int = R.layout.m_activity_search_begain

    @SuppressLint("CheckResult")
    override fun loadData() {

    }
}
