/*
 * Shows one merchant's shop header and a paged two-column grid of that merchant's products, with
 * sort tabs, a keyword box and a category/brand filter popup. Keyword, sort and filter choices are
 * all written into the shared searchRequest, and each change ends in recycler.reset().
 * fetchProducts is reached from loadData and from the list helper's load-more callback. Before
 * each call it stamps the helper's page, the page size and the merchantCode extra onto that
 * request. Categories and brands are fetched on the first popup opening that finds them empty and
 * are cached in fields; the chosen positions are kept as indexes, with 99 meaning nothing is
 * selected.
 */
package com.allevel.logistics.ui.mall.ui.home.search.shop

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.bean.CateVO
import com.allevel.logistics.ui.mall.bean.PageResultVO
import com.allevel.logistics.ui.mall.bean.ProductListRespVO
import com.allevel.logistics.ui.mall.bean.ProductSearchReqVO
import com.allevel.logistics.ui.mall.bean.ReqVO
import com.allevel.logistics.ui.mall.bean.RestBrandListRespVO
import com.allevel.logistics.ui.mall.bean.RestPartnerSearchRespVO
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.ui.mall.ui.home.search.ProductDetailActivity
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.RefreshListHelper
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import com.donkingliang.labels.LabelsView

class ShopDetailActivity : BaseActivity2() {

    // ========== 状态字段 ==========
    private lateinit var recycler: RefreshListHelper<ProductListRespVO>
    private lateinit var layoutManager: GridLayoutManager
    /**
     * Mutable query shared by every tab, the keyword box and the filter popup, so a new choice
     * keeps earlier ones unless a handler nulls them.
     */
    var searchRequest = ProductSearchReqVO()
        private set
    private val baseRequest = ReqVO()
    /**
     * Sales sort direction: 0 before first use, 1 descending, 2 ascending.
     */
    var salesSortState: Int = 0
    var priceSortState: Int = 0
    var selectedTab: Int = 0 // 0=默认, 1=销量, 2=价格, 3=筛选
    var brands: MutableList<RestBrandListRespVO> = arrayListOf()
    var categories: MutableList<CateVO> = arrayListOf()
    /**
     * Position of the checked category label, or 99 for none; it is used to restore the check when
     * the popup is rebuilt from the cache.
     */
    var selectedCategoryIndex: Int = 99
    var selectedBrandIndex: Int = 99

    companion object {
        /**
         * initViews reads this extra with !!, so starting the screen without merchantCode throws.
         */
        fun launch(ctx: Context, merchantCode: String) {
            ctx.startActivity(Intent(ctx, ShopDetailActivity::class.java).putExtra("merchantCode", merchantCode))
        }
    }

    override fun getLayoutRes(): Int = R.layout.m_activity_shop_detail
    override fun initExtras() {}
    override fun isToolbarEnabled(): Boolean = false
    override fun getTitleRes(): Int = R.string.app_name

    /**
     * The keyword listener refers to recycler, which is assigned further down; this works because
     * the listener only runs after initViews has finished.
     */
    override fun initViews() {
        // 返回按钮
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // 搜索栏点击不做处理
        findViewById<LinearLayout>(R.id.llSearch).setOnClickListener(NoOpClickListener)
        // 加载店铺信息
        loadPartnerInfo(intent.getStringExtra("merchantCode")!!)

        // 搜索框回车
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, event ->
            if (findViewById<EditText>(R.id.etSearch).text != null &&
                findViewById<EditText>(R.id.etSearch).text.toString() != ""
            ) {
                // The keyword stays on the request through later sort and filter changes until
                // another non-empty search replaces it.
                searchRequest.productName = findViewById<EditText>(R.id.etSearch).text.toString()
                recycler.reset()
            } else {
                // Empty input only shows a toast; any earlier productName is not cleared.
                ToastUtils.showText("请输入关键词")
            }
            // The search runs for any editor action; the event is consumed only for the search
            // action or the Enter key.
            actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)
        }

        // RecyclerView + RefreshListHelper
        recycler = RefreshListHelper<ProductListRespVO>(findViewById(R.id.recyclerView), findViewById(R.id.swipeRefreshLayout), R.layout.m_item_plate_seckill)
        // Two columns, vertical scrolling, not reversed.
        layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        recycler.setListener(object : RefreshListHelper.PageLoadListener<ProductListRespVO> {
            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
            override fun onItemBind(helper: BaseViewHolder, item: ProductListRespVO) {
                // Thumbnail URL derived from the item's logo field.
                Glide.with(this@ShopDetailActivity).load(ImageLoader2.buildThumbnailUrl(item.logo)).into(helper.getView<ImageView>(R.id.goodsImage))
                helper.setText(R.id.tvGoodsName, item.productName)
                // Price is formatted from the item's price value by CommonUtils.formatCents.
                helper.setText(R.id.tvGoodsPrice, CommonUtils.formatCents(item.price))
                helper.setText(R.id.tvSoldNumber, "已售" + item.sales)
            }

            override fun onItemClick(position: Int, item: ProductListRespVO) {
                ProductDetailActivity.start(this@ShopDetailActivity, item.productCode)
            }

            override fun onLoadMore() {
                // Next page uses the same request; fetchProducts reads the helper's advanced page
                // number.
                fetchProducts()
            }
        })

        bindTabListeners()
    }

    @SuppressLint("CheckResult")
    private fun loadPartnerInfo(merchantCode: String) {
        // Header request runs with the loading transformer; failures are only printed by
        // ErrorLogger.
        ApiClient.getApiMall().getPartnerInfo(merchantCode)
            .compose(RxTransformers.applyLoading<RestPartnerSearchRespVO>(getLifecycleProvider(), this))
            .subscribe(object : HttpResultSubscriber<RestPartnerSearchRespVO>() {
                override fun onSuccess(vo: RestPartnerSearchRespVO?) {
                    // A null body leaves the header views unchanged.
                    if (vo != null) {
                        findViewById<TextView>(R.id.tvShopName).text = vo.name
                        findViewById<TextView>(R.id.tvNumber).text = vo.totalProduct.toString() + "件"
                        findViewById<TextView>(R.id.tvRate).text = vo.commentStar.toString()
                        // Logo is loaded only when present, so the placeholder image stays
                        // otherwise.
                        if (vo.partnerLogo != null) {
                            Glide.with(this@ShopDetailActivity).load(ImageLoader2.buildImageUrl(vo.partnerLogo)).into(findViewById<ImageView>(R.id.ivsShopLogo))
                        }
                    }
                }
            }, ErrorLogger())
    }

    private fun bindTabListeners() {
        // 默认
        findViewById<TextView>(R.id.tvDefault).setOnClickListener {
            // Tapping Default while already on it does nothing; leaving another tab clears both
            // sort fields so the server default applies.
            if (selectedTab != 0) {
                selectedTab = 0
                resetTabColors()
                searchRequest.sortField = null
                searchRequest.sortType = null
                findViewById<TextView>(R.id.tvDefault).setTextColor(Color.parseColor("#049dfb"))
                recycler.reset()
            }
        }

        // 销量排序
        findViewById<TextView>(R.id.tvSales).setOnClickListener {
            // Entering the tab always starts descending. Each tap after that flips the direction,
            // so three taps give desc, asc, desc. The list reloads on every tap, including
            // re-taps.
            if (selectedTab != 1) {
                selectedTab = 1
                resetTabColors()
                findViewById<TextView>(R.id.tvSales).setTextColor(Color.parseColor("#049dfb"))
                salesSortState = 1
                searchRequest.sortField = "sales"
                searchRequest.sortType = "desc"
            } else if (salesSortState == 0 || salesSortState == 2) {
                salesSortState = 1
                searchRequest.sortType = "desc"
            } else if (salesSortState == 1) {
                salesSortState = 2
                searchRequest.sortType = "asc"
            }
            recycler.reset()
        }

        // 价格排序
        findViewById<TextView>(R.id.tvPrice).setOnClickListener {
            // Mirrors the sales tab on field minPrice, and the arrow icon follows the direction:
            // down for desc, up for asc.
            if (selectedTab != 2) {
                selectedTab = 2
                resetTabColors()
                findViewById<TextView>(R.id.tvPrice).setTextColor(Color.parseColor("#049dfb"))
                findViewById<ImageView>(R.id.ivPriceFilter).setImageResource(R.drawable.m_icon_price_down)
                searchRequest.sortType = "desc"
                priceSortState = 1
                searchRequest.sortField = "minPrice"
                searchRequest.sortType = "desc"
            } else if (priceSortState == 0 || priceSortState == 2) {
                priceSortState = 1
                searchRequest.sortType = "desc"
                findViewById<ImageView>(R.id.ivPriceFilter).setImageResource(R.drawable.m_icon_price_down)
            } else if (priceSortState == 1) {
                priceSortState = 2
                searchRequest.sortType = "asc"
                findViewById<ImageView>(R.id.ivPriceFilter).setImageResource(R.drawable.m_icon_price_up)
            }
            recycler.reset()
        }

        // 筛选
        findViewById<TextView>(R.id.tvFilter).setOnClickListener {
            // Switching to Filter leaves sortField and sortType as the previous tab set them, so
            // filters combine with the last sort. The popup opens on every tap.
            if (selectedTab != 3) {
                selectedTab = 3
                resetTabColors()
                findViewById<TextView>(R.id.tvFilter).setTextColor(Color.parseColor("#049dfb"))
                findViewById<ImageView>(R.id.ivFilter).setImageResource(R.drawable.m_icon_filter_selected)
            }
            showFilterPopup()
        }
    }

    @SuppressLint("CheckResult")
    private fun showFilterPopup() {
        // A new popup and new label views are built on each opening, so the listeners are wired
        // again each time.
        val popView = LayoutInflater.from(this).inflate(R.layout.m_search_filter_pop, null)
        val popupWindow = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val labelsType = popView.findViewById<LabelsView>(R.id.labelsType)
        val labelsBrand = popView.findViewById<LabelsView>(R.id.labelsBrand)
        val btnReset = popView.findViewById<TextView>(R.id.tvReset)
        val btnConfirm = popView.findViewById<TextView>(R.id.tvSure)

        // 加载分类
        if (categories.size == 0) {
            ApiClient.getApiMall().listChildCategories("")
                .compose(RxTransformers.applyRefresh<List<CateVO>>(getLifecycleProvider(), findViewById(R.id.swipeRefreshLayout)))
                .subscribe(CategoryLoader(labelsType), CategoryErrorLogger())
        } else {
            // Cached path: labels are rebuilt from the cached list, and categoryName!! throws on a
            // null name.
            val labels = java.util.ArrayList<String>()
            for (i in categories.indices) {
                labels.add(categories[i].categoryName!!)
            }
            labelsType.setLabels(labels)
            // 99 means no earlier choice to restore.
            if (selectedCategoryIndex != 99) {
                labelsType.setSelects(selectedCategoryIndex)
            }
            // Checking a label stores that category's id and position; unchecking clears both.
            labelsType.setOnLabelSelectChangeListener { label, data, isChecked, position ->
                if (isChecked) {
                    searchRequest.categoryId = categories[position].id
                    selectedCategoryIndex = position
                } else {
                    searchRequest.categoryId = null
                    selectedCategoryIndex = 99
                }
            }
        }

        // 加载品牌
        if (brands.size == 0) {
            ApiClient.getApiMall().listBrands("")
                .compose(RxTransformers.applyRefresh<List<RestBrandListRespVO>>(getLifecycleProvider(), findViewById(R.id.swipeRefreshLayout)))
                .subscribe(BrandLoader(labelsBrand), BrandErrorLogger())
        } else {
            val labels = java.util.ArrayList<String>()
            for (i in brands.indices) {
                labels.add(brands[i].brandName!!)
            }
            labelsBrand.setLabels(labels)
            if (selectedBrandIndex != 99) {
                labelsBrand.setSelects(selectedBrandIndex)
            }
            labelsBrand.setOnLabelSelectChangeListener { label, data, isChecked, position ->
                if (isChecked) {
                    searchRequest.brandId = brands[position].id
                    selectedBrandIndex = position
                } else {
                    searchRequest.brandId = null
                    selectedBrandIndex = 99
                }
            }
        }

        // Clears both label rows and the request ids without reloading; the list changes only
        // after Confirm.
        btnReset.setOnClickListener {
            labelsType.clearAllSelect()
            labelsBrand.clearAllSelect()
            searchRequest.brandId = null
            searchRequest.categoryId = null
        }

        btnConfirm.setOnClickListener {
            // Confirm is refused only when both label rows report no selection list; otherwise the
            // popup closes and the list reloads with the current request.
            if (labelsType.selectLabels == null && labelsBrand.selectLabels == null) {
                ToastUtils.showText("请先选择")
            } else {
                popupWindow.dismiss()
                recycler.reset()
            }
        }

        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        // Giving the popup a background lets outside touches dismiss it.
        popupWindow.setBackgroundDrawable(ColorDrawable())
        // Anchored directly below the filter bar.
        popupWindow.showAsDropDown(findViewById<View>(R.id.llFilterBar))
    }

    /**
     * Every tab goes back to grey, the price arrow goes back to down and the filter icon to its
     * unselected form; callers then highlight their own tab.
     */
    private fun resetTabColors() {
        findViewById<TextView>(R.id.tvDefault).setTextColor(Color.parseColor("#666666"))
        findViewById<TextView>(R.id.tvSales).setTextColor(Color.parseColor("#666666"))
        findViewById<TextView>(R.id.tvPrice).setTextColor(Color.parseColor("#666666"))
        findViewById<TextView>(R.id.tvFilter).setTextColor(Color.parseColor("#666666"))
        findViewById<ImageView>(R.id.ivPriceFilter).setImageResource(R.drawable.m_icon_price_down)
        findViewById<ImageView>(R.id.ivFilter).setImageResource(R.drawable.m_icon_filter)
    }

    @SuppressLint("CheckResult")
    private fun fetchProducts() {
        // The page comes from the helper, so a reset followed by a load asks for the helper's
        // first page again.
        searchRequest.page = recycler.page
        searchRequest.rows = AppConstants.pageSize
        // The merchant code is read from the intent on every call, so each result is limited to
        // this shop.
        searchRequest.merchantCode = intent.getStringExtra("merchantCode")
        ApiClient.getApiMall().searchProducts(searchRequest)
            .compose(RxTransformers.applyRefresh<PageResultVO>(getLifecycleProvider(), findViewById(R.id.swipeRefreshLayout)))
            .subscribe(object : HttpResultSubscriber<PageResultVO>() {
                override fun onSuccess(vo: PageResultVO?) {
                    // vo?.rows becomes null when the body is null, and the helper receives that
                    // null.
                    recycler.setData(vo?.rows)
                }
            }, object : ErrorSubscriber<Throwable>() {
                override fun onError(error: Throwable) {
                    error.printStackTrace()
                    // Ends the helper's loading state so the refresh indicator and load-more do
                    // not stay stuck after a failure.
                    recycler.finishLoading()
                }
            })
    }

    @SuppressLint("CheckResult")
    override fun loadData() {
        fetchProducts()
    }

    /** 空白点击监听器 */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }

    /** 错误日志 */
    class ErrorLogger : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            error.printStackTrace()
        }
    }

    /**
     * Inner class so it can write the activity's categories cache and searchRequest.
     */
    private inner class CategoryLoader(private val labels: com.donkingliang.labels.LabelsView) : HttpResultSubscriber<List<CateVO>>() {
        override fun onSuccess(result: List<CateVO>?) {
            // A null result becomes an empty list, so the labels are cleared and the cache stays
            // empty.
            handleCategories((result ?: arrayListOf<CateVO>()) as MutableList<CateVO>)
        }

        private fun handleCategories(list: MutableList<CateVO>) {
            // Caching here lets later openings skip the request.
            categories = list
            val labelNames = java.util.ArrayList<String>()
            for (i in categories.indices) {
                labelNames.add(categories[i].categoryName!!)
            }
            labels.setLabels(labelNames)
            labels.setOnLabelSelectChangeListener(CategoryLabelListener())
        }

        /**
         * Same rules as the lambda used on the cached path: a checked label sets the id and index,
         * and an unchecked one resets them to null and 99.
         */
        private inner class CategoryLabelListener : LabelsView.OnLabelSelectChangeListener {
            override fun onLabelSelectChange(label: View?, data: String?, isChecked: Boolean, position: Int) {
                if (isChecked) {
                    searchRequest.categoryId = categories[position].id
                    selectedCategoryIndex = position
                } else {
                    searchRequest.categoryId = null
                    selectedCategoryIndex = 99
                }
            }
        }
    }

    /**
     * Only prints; categories stay empty, so the next opening retries.
     */
    class CategoryErrorLogger : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            error.printStackTrace()
        }
    }

    /**
     * Brand twin of CategoryLoader; it fills the brands cache and the label row passed in.
     */
    private inner class BrandLoader(private val labels: com.donkingliang.labels.LabelsView) : HttpResultSubscriber<List<RestBrandListRespVO>>() {
        override fun onSuccess(result: List<RestBrandListRespVO>?) {
            // A null result becomes an empty list, leaving the cache empty for a retry.
            handleBrands((result ?: arrayListOf<RestBrandListRespVO>()) as MutableList<RestBrandListRespVO>)
        }

        private fun handleBrands(list: MutableList<RestBrandListRespVO>) {
            brands = list
            val labelNames = java.util.ArrayList<String>()
            for (i in brands.indices) {
                labelNames.add(brands[i].brandName!!)
            }
            labels.setLabels(labelNames)
            labels.setOnLabelSelectChangeListener(BrandLabelListener())
        }

        /**
         * A checked brand sets brandId and its index; unchecking restores null and 99.
         */
        private inner class BrandLabelListener : LabelsView.OnLabelSelectChangeListener {
            override fun onLabelSelectChange(label: View?, data: String?, isChecked: Boolean, position: Int) {
                if (isChecked) {
                    searchRequest.brandId = brands[position].id
                    selectedBrandIndex = position
                } else {
                    searchRequest.brandId = null
                    selectedBrandIndex = 99
                }
            }
        }
    }

    /**
     * Only prints; brands stay empty, so the next popup opening requests them again.
     */
    class BrandErrorLogger : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            error.printStackTrace()
        }
    }
}
