/*
 * Shows a two-pane product category browser: a vertical list of top-level category names and a
 * two-column grid of the selected category's subcategories under a banner image. Category data
 * arrives once from the mall API as an untyped Gson map holding parallel "level1" and "level2"
 * lists. loadLevel1 builds the first list and selects index 0. Each tap on a top-level entry
 * passes its index to showLevel2, which rebuilds the grid adapter from scratch. Tapping a
 * subcategory opens the product list for that subcategory, and the search bar opens the search
 * screen.
 */
package com.allevel.logistics.ui.mall.ui.category

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.category.recyclerview.bean.Level1Category
import com.category.recyclerview.bean.Level2Category
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseFragment
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.adapter.Level1Adapter
import com.allevel.logistics.ui.mall.bean.ProductSearchReqVO
import com.allevel.logistics.ui.mall.ui.home.search.ProductListActivity
import com.allevel.logistics.ui.mall.ui.home.search.SearchBeginActivity
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.RxTransformers
import com.google.gson.internal.LinkedTreeMap
import java.util.ArrayList

class CategoryFragment : BaseFragment() {

    companion object {
        fun newInstance(): CategoryFragment {
            val fragment = CategoryFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.m_fragment_category
    }

    /**
     * Assigned only after the category request succeeds, so reading it earlier throws.
     */
    lateinit var level1Adapter: Level1Adapter
    override fun initView(view: View) {
        // The request runs on every initView call, with a loading indicator whose subscription is
        // tracked in disposables.
        loadLevel1()
    }

    /**
     * Cleared and refilled on each successful load; the ArrayList cast below holds because
     * mutableListOf returns an ArrayList on the JVM.
     */
    val level1Categories = mutableListOf<Level1Category>()

    @SuppressLint("CheckResult")
    private fun loadLevel1() {
        ApiClient.getApiMall().getAll()
                .compose(RxTransformers.applyLoading(disposables, activity!!))
                .subscribe(object : HttpResultSubscriber<Any>() {
                    override fun onSuccess(t: Any?) {
                        if (t != null) {
                            // With the result typed as Any, Gson yields nested LinkedTreeMaps, so
                            // each cast here throws ClassCastException if the response shape
                            // differs.
                            val categoryData = t as LinkedTreeMap<String, Any>
                            val level1 = categoryData["level1"] as List<LinkedTreeMap<String, Any>>
                            level1Categories.clear()
                            for (i in level1.indices) {
                                // Only the name is copied; banners and ids are read again from
                                // categoryData in showLevel2.
                                val name = level1[i]["categoryName"] as String
                                val level1Category = Level1Category(name, false)
                                level1Categories.add(level1Category)
                            }

                            requireView().findViewById<RecyclerView>(R.id.level1RecyclerView).layoutManager = object : LinearLayoutManager(activity, VERTICAL, false) {

                            }
                            requireView().findViewById<RecyclerView>(R.id.level1RecyclerView).itemAnimator = DefaultItemAnimator()
                            level1Adapter = Level1Adapter(activity!!, level1Categories as ArrayList<Level1Category>)
                            level1Adapter.setOnItemClickListener(object : Level1Adapter.OnItemClickListener {
                                override fun onItemClick(view: View, i: Int) {
                                    showLevel2(categoryData, i)
                                }
                            })
                            requireView().findViewById<RecyclerView>(R.id.level1RecyclerView).adapter = level1Adapter
                            // Preselects the first category, which requires "level1" and "level2"
                            // to each have at least one entry.
                            showLevel2(categoryData, 0)
                        }
                    }
                }, CategoryErrorHandler())
    }

    // "level2" holds one list of subcategories for each entry of "level1"
    private fun showLevel2(categoryData: LinkedTreeMap<String, Any>, i: Int) {
        val level1 = categoryData["level1"] as List<Any>
        val level2 = categoryData["level2"] as List<Any>
        // i must be a valid index in both lists; the same index picks the banner here and the
        // subcategory list below.
        val category = level1[i] as LinkedTreeMap<String, String>

        Glide.with(context).load(ImageLoader2.buildImageUrl(category["appBanner"])).into(requireView().findViewById<ImageView>(R.id.ivLevel2Banner))
        // Built in the same order as level2Items, so a grid position also indexes the raw maps
        // used by the click handler.
        val level2List = ArrayList<Level2Category>()
        val level2Items = level2[i] as List<LinkedTreeMap<String, Any>>
        for (k in level2Items.indices) {
            val name2 = level2Items[k]["categoryName"] as String
            val level2Category = Level2Category(name2, false)
            level2Category.banner = level2Items[k]["appBanner"] as String
            level2List.add(level2Category)
        }
        val gridLayoutManager = GridLayoutManager(activity!!, 2, GridLayoutManager.VERTICAL, false)
        // A new adapter on each call replaces whatever grid the previous selection showed.
        val quickAdapter = object : BaseQuickAdapter<Level2Category, BaseViewHolder>(R.layout.m_item_level2_category_content) {

            override fun convert(helper: BaseViewHolder?, item: Level2Category?) {
                // The recycled view's tag is cleared before Glide binds its load to the view.
                helper!!.getView<ImageView>(R.id.level2Image).tag = null
                Glide.with(context).load(ImageLoader2.buildThumbnailUrl(item!!.banner)).into(helper.getView<ImageView>(R.id.level2Image))
                helper.getView<ImageView>(R.id.level2Image).tag = ImageLoader2.buildThumbnailUrl(item.banner)
                helper.setText(R.id.level2Name, item.name)
                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val vo = ProductSearchReqVO()
                        // adapterPosition is read when the click happens, not when the row is
                        // bound, so it stays correct after rows are recycled. For example, a tap
                        // on the third cell reads the id and name of level2Items[2].
                        vo.categoryId = level2Items[helper.adapterPosition]["id"] as String?
                        vo.productName = level2Items[helper.adapterPosition]["categoryName"] as String?
                        ProductListActivity.start(activity!!, vo)
                    }

                })
            }
        }
        requireView().findViewById<RecyclerView>(R.id.level2RecyclerView).layoutManager = gridLayoutManager
        quickAdapter.addData(level2List)
        requireView().findViewById<RecyclerView>(R.id.level2RecyclerView).adapter = quickAdapter
    }

    /**
     * Failures only print a stack trace, leaving both lists empty with no message to the user.
     */
    class CategoryErrorHandler : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            error.printStackTrace()
        }

    }

    override fun initListener() {
    }

    override fun initData() {
        // The search bar only opens the search screen; the category panes are not involved.
        requireView().findViewById<LinearLayout>(R.id.llSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                SearchBeginActivity.start(activity!!)
            }

        })

    }
}
