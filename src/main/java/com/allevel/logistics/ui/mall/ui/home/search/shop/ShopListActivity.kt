/*
 * Searches shops by the name passed in through start and shows them a page at a time in a
 * pull-to-refresh list. setupViews stores the name in one shared PartnerSearchReqVO and hands the
 * RecyclerView to a RefreshListHelper, whose listener binds each row and asks for more pages.
 * initData and that listener both go through loadShops, which copies the helper's page number into
 * the shared request and passes the server's rows back to the helper. Each shop row builds its own
 * nested grid of products with a ShopProductAdapter.
 */
package com.allevel.logistics.ui.mall.ui.home.search.shop

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.adapter.ScrollGridLayoutManager
import com.allevel.logistics.ui.mall.bean.PartnerSearchReqVO
import com.allevel.logistics.ui.mall.bean.ReqVO
import com.allevel.logistics.ui.mall.bean.RestPageResult
import com.allevel.logistics.ui.mall.bean.RestPartnerSearchRespVO
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.RefreshListHelper
import com.allevel.logistics.utils.RxTransformers

/**
 * Lists shops whose name matches the "name" extra, a page at a time, each with up to three products.
 */
class ShopListActivity : BaseActivity2(){
    companion object {
        /**
         * The name travels as the "name" extra, which setupViews reads back; opening the activity
         * any other way leaves the search name null.
         */
        fun start(ctx : Context, name : String){
            ctx.startActivity(Intent(ctx,ShopListActivity::class.java).putExtra("name",name))
        }
    }
    private lateinit var rec: RefreshListHelper<RestPartnerSearchRespVO>


    /**
     * Replaced with a fresh ScrollGridLayoutManager on every row bind, so it only refers to the
     * most recently bound row's manager.
     */
    var productLayoutManager : GridLayoutManager? = null
    /**
     * Shared by every loadShops call: the name is set once, while page and rows are rewritten
     * before each request.
     */
    private val searchRequest = PartnerSearchReqVO()
    override fun setupViews() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // Tapping the search bar also just closes this screen, returning to whatever opened it.
        findViewById<LinearLayout>(R.id.llSearch).setOnClickListener { finish() }
        searchRequest.setName(intent.getStringExtra("name"))
        rec = RefreshListHelper(findViewById<RecyclerView>(R.id.recyclerView), findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                , R.layout.m_item_shoplist)
        rec.setListener(object : RefreshListHelper.PageLoadListener<RestPartnerSearchRespVO>{
            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
            override fun onItemBind(helper: BaseViewHolder, item: RestPartnerSearchRespVO) {
                Glide.with(this@ShopListActivity).load(ImageLoader2.buildImageUrl(item.partnerLogo))
                        .into(helper.getView<ImageView>(R.id.ivsShopLogo))
                helper.setText(R.id.tvShopName,item.name)
                helper.setText(R.id.tvNumber,"${item.totalProduct}件")
                helper.setText(R.id.tvRate,"${item.commentStar}")
                var products = item.products
                // Only the first three products are shown: a shop with 5 gets subList(0,3), one
                // with 2 keeps both, and a null list binds nothing at the addData step.
                if (products!=null && products.size > 3)
                    products = products.subList(0,3)
                // Three spans, so the at most three products fit in a single row.
                productLayoutManager = ScrollGridLayoutManager(this@ShopListActivity,3, LinearLayoutManager.VERTICAL,false)
                val productRecycleView = helper.getView<RecyclerView>(R.id.productRecycleView)
                productRecycleView.layoutManager = productLayoutManager
                val adapter = ShopProductAdapter(R.layout.m_product_imagebase)
                products?.let { adapter.addData(it) }
                productRecycleView.adapter = adapter
            }

            override fun onItemClick(position: Int, item: RestPartnerSearchRespVO) {
                // Throws NullPointerException if the shop has no merchantCode.
                ShopDetailActivity.launch(this@ShopListActivity,item.merchantCode!!)
            }

            override fun onLoadMore() {
                loadShops()
            }
        })
    }

    private val request = ReqVO()
    @SuppressLint("CheckResult")
    private fun loadShops(){
        // The page number comes from the helper, which owns the paging state; this method only
        // copies it in.
        searchRequest.setPage(rec.page)
        // A full page, so the list helper can tell whether more follow.
        searchRequest.setRows(AppConstants.pageSize)
        ApiClient.getService().searchPartners(searchRequest)
                .compose(RxTransformers.applyRefresh(disposables,findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)))
                .subscribe(object : HttpResultSubscriber<RestPageResult>(){
                    override fun onSuccess(result: RestPageResult?) {
                        // A null result passes null rows on to the helper.
                        rec.setData(result?.rows)
                    }
                },object : ErrorSubscriber<Throwable>(){
                    override fun onError(error: Throwable) {
                        error.printStackTrace()
                        // The error is only printed, and the helper is still told through
                        // finishLoading that this load has ended.
                        rec.finishLoading()
                    }

                })
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        // First page request; rec must already be assigned by setupViews, since reading an unset
        // lateinit throws.
        loadShops()
    }
    override fun usesToolbar(): Boolean {
        return false
    }
    override fun getTitleRes(): Int {
        return R.string.app_name;
    }

    override fun setupListeners() {}
    override fun getLayoutRes(): Int {
        return R.layout.m_activity_shop_list
    }
}
