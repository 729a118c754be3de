/*
 * Lists repair services page by page in a two-column grid and opens a service's detail screen when
 * one is tapped. initViews builds the RefreshListHelper, which owns paging, item binding and the
 * load-more callback. reload copies the helper's current page into the shared search params,
 * requests that page and hands the rows back to the helper. initData starts the first load, and
 * each load-more from the helper calls reload again, so the helper's page value decides which page
 * is fetched. reload uses the lateinit helper, so it can run only after initViews has set it.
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
import android.widget.ImageView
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
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.RefreshListHelper
import com.allevel.logistics.utils.RxTransformers

class RepairIndexActivity : BaseActivity2() {
    private var groupId: String? = null
    /**
     * The same object is reused for every request; only page and rows are set here, so every other
     * search field keeps whatever a new RepairSearchVO holds.
     */
    private val params = RepairSearchVO()

    private lateinit var rec: RefreshListHelper<RepairProSearchRespVO>
    private var gridLayoutManager: GridLayoutManager? = null

    @SuppressLint("CheckResult")
    private fun reload() {
        //页码
        params.page = rec.page
        //每页的数量
        params.rows = AppConstants.pageSize
        //搜索
        ApiClient.apiMall.searchRepairShops(params)
                .compose(RxTransformers.applyRefresh(compositeDisposable, findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)))
                .subscribe(
                        object : HttpResultSubscriber<RepairSearchResult>() {
                            override fun onSuccess(result: RepairSearchResult?) {
                                if (result != null) {
                                    // Only the rows are passed on; a null body skips setData
                                    // entirely.
                                    rec.setData(result.rows)
                                }
                            }
                        }, object : ErrorSubscriber<Throwable>() {
                    override fun onError(error: Throwable) {
                        error.printStackTrace()
                        // On failure the helper is told loading has finished instead of being
                        // given data.
                        rec.finishLoading()
                    }
                })
    }

    override fun isTitleBarHidden() = false

    override fun getTitleRes() = R.string.app_name

    override fun getLayoutRes() = R.layout.m_activity_group_detail

    companion object {
        fun start(ctx: Context, groupId: String?) {
            ctx.startActivity(Intent(ctx, RepairIndexActivity::class.java).putExtra("groupId", groupId))
        }
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        reload()
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // Read from the extra set by start.
        groupId  = intent.getStringExtra("groupId")
        findViewById<TextView>(R.id.tvTitle).text = "车辆维修"
        // The helper gets the same recycler and swipe layout that reload passes to applyRefresh,
        // with one item layout for every row.
        rec = RefreshListHelper(findViewById<RecyclerView>(R.id.recyclerView), findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout), R.layout.m_item_repair_service)
        // Two services per row.
        gridLayoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = gridLayoutManager
        rec.setListener(object : RefreshListHelper.PageLoadListener<RepairProSearchRespVO> {
            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
            override fun onItemBind(helper: BaseViewHolder, item: RepairProSearchRespVO) {
                Glide.with(this@RepairIndexActivity)
                        .load(ImageLoader2.buildThumbnailUrl(item.logo))
                        .into(helper.getView<ImageView>(R.id.goodsImage))
                // Each text is set only when it is non-null and non-empty; otherwise the view
                // keeps whatever text it already had.
                if (item.name != null && item.name != "") {
                    helper.setText(R.id.tvGoodsName, item.name)
                }
                if (item.price != null && item.price != "") {
                    // Price comes as a string in hundredths: "1999" becomes 19.99 and shows as
                    // "¥19.99".
                    helper.setText(R.id.tvGoodsPrice, "¥" + (item.price!!.toDouble() / 100).toString())
                }
                if (item.serviceTypeText != null && item.serviceTypeText != "") {
                    helper.setText(R.id.tvSoldNumber, item.serviceTypeText)
                }
            }
            override fun onItemClick(position: Int, item: RepairProSearchRespVO) {
                // Opens the detail screen keyed by the tapped item's product code.
                RepairSerivceDetailActivity.launch(this@RepairIndexActivity, item.productCode)
            }
            override fun onLoadMore() {
                // Loading more reuses reload, which reads the helper's page number at the moment
                // it is called.
                reload()
            }
        })
    }

    override fun onRetry() {

    }
}
