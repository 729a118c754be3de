/*
 * Product results screen built on RefreshListHelper. initViews reads the search conditions from
 * the intent, wires the search box and the grid, and registers a listener whose onLoadMore calls
 * fetchProducts. fetchProducts copies the helper's page number into the shared searchRequest,
 * posts it, and hands the returned rows to the helper; on failure it ends the helper's loading
 * state. loadData makes the first request through the same path, so every page, including those
 * after a new keyword, is built from the one searchRequest object.
 */
package com.allevel.logistics.ui.mall.ui.home.search

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.bean.PageResultVO
import com.allevel.logistics.ui.mall.bean.ProductListRespVO
import com.allevel.logistics.ui.mall.bean.ProductSearchReqVO
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.RefreshListHelper
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils

/**
 * 商品列表：paged two-column grid of the products matching a search, opened for a category (from
 * the category screen) or a keyword (from the search screen). The keyword shows in the search bar
 * and can be changed there; the other conditions stay.
 */
class ProductListActivity : BaseActivity2() {

    private lateinit var recycler: RefreshListHelper<ProductListRespVO>
    /**
     * The conditions the screen was opened with. Only page, rows and, after a new search,
     * productName are rewritten.
     */
    private var searchRequest = ProductSearchReqVO()

    companion object {
        /**
         * The conditions travel as a Serializable extra under "ProductSearchReqVO".
         */
        fun start(ctx: Context, searchRequest: ProductSearchReqVO) {
            ctx.startActivity(Intent(ctx, ProductListActivity::class.java).putExtra("ProductSearchReqVO", searchRequest))
        }
    }

    override fun getLayoutRes(): Int = R.layout.m_activity_product_list
    override fun isToolbarEnabled(): Boolean = false

    override fun initViews() {
        (intent.getSerializableExtra("ProductSearchReqVO") as ProductSearchReqVO?)?.let { searchRequest = it }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }

        val etSearch = findViewById<EditText>(R.id.etSearch)
        // A null productName, as in a category search, leaves the box empty.
        etSearch.setText(searchRequest.productName)
        etSearch.setOnEditorActionListener { _, actionId, event ->
            if (etSearch.text.toString() != "") {
                // Stored before reset so that the next fetchProducts reads the new keyword. The
                // category and other filters in searchRequest carry over.
                searchRequest.productName = etSearch.text.toString()
                recycler.reset()
            } else {
                ToastUtils.showText("请输入关键词")
            }
            // Returns true, consuming the event, for the search action or an Enter key. The search
            // above has already run either way.
            actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)
        }

        // Assigned after the search box listener is installed. That listener reads it only on user
        // input, by which time initViews has finished.
        recycler = RefreshListHelper(findViewById(R.id.recyclerView), findViewById(R.id.swipeRefreshLayout), R.layout.m_item_plate_seckill)
        // Two products per row.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        recycler.setListener(object : RefreshListHelper.PageLoadListener<ProductListRespVO> {
            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
            override fun onItemBind(helper: BaseViewHolder, item: ProductListRespVO) {
                // The logo name is passed to ImageLoader2, which builds a thumbnail URL from it
                // before loading.
                Glide.with(this@ProductListActivity).load(ImageLoader2.buildThumbnailUrl(item.logo)).into(helper.getView<ImageView>(R.id.goodsImage))
                helper.setText(R.id.tvGoodsName, item.productName)
                helper.setText(R.id.tvGoodsPrice, CommonUtils.formatCents(item.price))
                helper.setText(R.id.tvSoldNumber, "已售" + item.sales)
            }

            override fun onItemClick(position: Int, item: ProductListRespVO) {
                // Opens the detail by product code; the list position is not used.
                ProductDetailActivity.start(this@ProductListActivity, item.productCode)
            }

            override fun onLoadMore() {
                fetchProducts()
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun fetchProducts() {
        // The page comes from the helper on every call, so the helper decides which page is
        // loaded; rows is the app-wide page size.
        searchRequest.page = recycler.page
        searchRequest.rows = AppConstants.pageSize
        ApiClient.getApiMall().searchProducts(searchRequest)
            .compose(RxTransformers.applyRefresh<PageResultVO>(disposables, findViewById(R.id.swipeRefreshLayout)))
            .subscribe(object : HttpResultSubscriber<PageResultVO>() {
                override fun onSuccess(vo: PageResultVO?) {
                    // A null response passes null rows to the helper.
                    recycler.setData(vo?.rows)
                }
            }, object : ErrorSubscriber<Throwable>() {
                override fun onError(error: Throwable) {
                    error.printStackTrace()
                    // Nothing is shown to the user here; the helper is only told that loading has
                    // finished.
                    recycler.finishLoading()
                }
            })
    }

    @SuppressLint("CheckResult")
    override fun loadData() {
        fetchProducts()
    }
}
