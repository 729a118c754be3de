/*
 * Shows one repair merchant's header and a paged two-column grid of that merchant's services, with
 * a search field that narrows the list by name. initListeners reads the merchant code, requests
 * the header and builds the RefreshListHelper, whose page-load callback calls loadProducts. The
 * search field and loadProducts share searchParams: a search writes the name and resets the
 * helper, and each page request carries that name with the merchant code and the helper's current
 * page. loadProducts reads the lateinit adapter, so it can only run after initListeners assigns
 * it.
 */
package com.allevel.logistics.ui.mall.ui.repair

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.bean.repair.RepairProSearchRespVO
import com.allevel.logistics.ui.mall.bean.repair.RepairSearchResult
import com.allevel.logistics.ui.mall.bean.repair.RepairSearchVO
import com.allevel.logistics.ui.mall.bean.repair.RepairShopHead
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.RefreshListHelper
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils

class RepairShopDetailActivity : BaseActivity2(){
    /**
     * Set from the "merchantCode" extra in initListeners and read by both the header request and
     * every page request.
     */
    private var merchantCode: String? = null
    private lateinit var  adapter:RefreshListHelper<RepairProSearchRespVO>
    private var layoutManager: GridLayoutManager? = null
    /**
     * One request object is reused for every page load, so a search name, once set, stays in
     * effect for later pages until another non-empty search replaces it.
     */
    val searchParams:RepairSearchVO=RepairSearchVO()
    companion object {
        fun launch(ctx: Context, merchantCode: String) {
            ctx.startActivity(Intent(ctx, RepairShopDetailActivity::class.java).putExtra("merchantCode", merchantCode))
        }
    }

    override fun showsToolbar(): Boolean {
    return false    }

    override fun getTitleRes(): Int {
        return R.string.app_name}

    override fun getLayoutRes(): Int  = R.layout.m_activity_shop_detail_repair

    override fun initListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // A listener that does nothing still makes the search bar clickable, so taps on it are
        // consumed there.
        findViewById<LinearLayout>(R.id.llSearch).setOnClickListener(NoOpClickListener)
         merchantCode = intent.getStringExtra("merchantCode")
       loadShopHead(merchantCode)
        //搜索区域
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener{ view: TextView?, actionId: Int, event: KeyEvent? ->
            if (findViewById<EditText>(R.id.etSearch).text != null && findViewById<EditText>(R.id.etSearch).text.toString() != ""){
                // Only non-empty text updates the name and resets the list; empty text shows a
                // toast and keeps the previous name.
                searchParams.name=findViewById<EditText>(R.id.etSearch).text.toString()
                adapter.reset()
            }  else{
                ToastUtils.showText("请输入关键词")
            }
            // The listener reports the event as handled only for the search action or an Enter key
            // event, though the search above runs for any editor action.
            actionId == EditorInfo.IME_ACTION_SEARCH
                    || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
        }

        adapter=RefreshListHelper(findViewById<RecyclerView>(R.id.recyclerView),findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout),R.layout.m_item_repair_service)
        layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager=layoutManager
        adapter.setListener(object : RefreshListHelper.PageLoadListener<RepairProSearchRespVO>{
            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
            override fun onItemBind(helper: BaseViewHolder, item: RepairProSearchRespVO) {
                Glide.with(this@RepairShopDetailActivity).load(ImageLoader2.buildThumbnailUrl(item.logo)).into(helper.getView<ImageView>(R.id.goodsImage))
                // A null or empty name, price or type text skips the matching setText, so that
                // view keeps whatever text it already holds.
                if (item.name != null&& item.name!=""){
                    helper.setText(R.id.tvGoodsName,item.name)
                }
                if (item.price != null && item.price!=""){
                    // The price text is parsed and divided by 100, so "990" shows as ¥9.9.
                    helper.setText(R.id.tvGoodsPrice, "¥" + (item.price!!.toDouble() / 100).toString())
                }
                if (item.serviceTypeText != null && item.serviceTypeText!=""){
                    helper.setText(R.id.tvSoldNumber,item.serviceTypeText)
                }
            }

            override fun onItemClick(position: Int, item: RepairProSearchRespVO) {
                RepairSerivceDetailActivity.launch(this@RepairShopDetailActivity,item.productCode)
            }
            // The helper calls this when it needs another page, and loadProducts reads the
            // helper's page at that moment.
            override fun onLoadMore() {
               loadProducts()
            }
        })
        initEmpty()
    }
    private fun initEmpty(){
    }
    /**
     * handle error when loading the shop header
     */
    private class  ShopErrorHandler : ErrorSubscriber<Throwable>() {
        /**
         * Errors only print their stack trace; the header keeps the layout's default text and
         * badge visibility.
         */
        override fun onError(t: Throwable) {
            t.printStackTrace()
        }
    }
    @SuppressLint("CheckResult")
    private fun  loadShopHead(merchantCode: String?){
        ApiClient.getApiMall().getRepairShopInfo(merchantCode!!)
                .compose(RxTransformers.applyLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<RepairShopHead>() {
                    override fun onSuccess(data: RepairShopHead?) {
                        if (data == null) return
                        findViewById<TextView>(R.id.tvShopName).text=data.name
                        findViewById<TextView>(R.id.tvShopAddress).text= "店铺地址：" + data.detailAddress
                        val  platformBusiness=data.platformBusiness
                        // Each badge is visible only when its flag equals 1; any other value hides
                        // it.
                        findViewById<TextView>(R.id.tv1).visibility =   if  (platformBusiness==1)  View.VISIBLE else View.GONE
                        val  rescueServices=data.rescueServices
                        findViewById<TextView>(R.id.tv2).visibility = if (rescueServices==1) View.VISIBLE else View.GONE
                        val  dangerousMaintenance=data.dangerousMaintenance
                        findViewById<TextView>(R.id.tv3).visibility = if (dangerousMaintenance==1) View.VISIBLE else View.GONE

                    }
                },ShopErrorHandler())
    }
    @SuppressLint("CheckResult")
    override fun loadInitialData() {
        // The first request uses whatever page the helper starts on, with the merchant code
        // already read in initListeners.
        loadProducts()
    }

    @SuppressLint("CheckResult")
    private fun loadProducts(){
        //初始化数据
        searchParams.page = adapter.page
        // Each request asks for a full page of the page the adapter is on. The merchant filter and
        // any search name go in the same request.
        searchParams.rows = AppConstants.pageSize
        searchParams.merchantCode=merchantCode

        ApiClient.getApiMall().searchRepairShops(searchParams)
                .compose(RxTransformers.applyRefresh<RepairSearchResult>(this@RepairShopDetailActivity.disposables, this@RepairShopDetailActivity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)))
                .subscribe(object : HttpResultSubscriber<RepairSearchResult>() {
                    override fun onSuccess(data: RepairSearchResult?) {
                        if (data == null) return
                        // A null body is ignored, so only a non-null page's rows reach the helper.
                        adapter.setData(data.rows)
                    }
                }, object : ErrorSubscriber<Throwable>(){
                    override fun onError(t: Throwable) {
                        t.printStackTrace()
                        // Besides printing the trace, a failed page calls finishLoading on the
                        // helper, which the success path here does not do.
                        adapter.finishLoading()
                    }
                })
    }

    private object NoOpClickListener : View.OnClickListener {

        override fun onClick(v: View) {

        }
    }

    override fun onAfterInit() {}

}
