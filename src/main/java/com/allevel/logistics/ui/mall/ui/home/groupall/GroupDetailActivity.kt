/*
 * Shows the products of one group, passed in through the start intent, as a two-column grid that
 * loads page by page. start packs the group id and title into the intent, and initView reads them
 * back. initView then builds the list helper and the grid, and registers a listener that binds
 * each product card, opens product detail on tap and fetches the next page on load-more.
 * loadGroupProducts fills one reused request with the group id and the helper's current page, then
 * passes the response rows to the helper or, on failure, ends its loading state. loadData starts
 * the first fetch, and both it and load-more need initView to have set rec first.
 */
package com.allevel.logistics.ui.mall.ui.home.groupall

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.annotation.RequiresApi
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.bean.ProductGroupItem
import com.allevel.logistics.ui.mall.bean.ProductListRespVO
import com.allevel.logistics.ui.mall.bean.ReqVO
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.ui.mall.ui.home.search.ProductDetailActivity
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.RefreshListHelper
import com.allevel.logistics.utils.RxTransformers

/**
 * Full-screen list of one product group's items, loaded a page at a time into a two-column grid.
 */
class GroupDetailActivity : BaseActivity2() {
    override fun isShowTitle()=false

    override fun getTitleRes()=R.string.app_name

    override fun release() {}

    override fun getLayoutId()= R.layout.m_activity_group_detail

    companion object {
        /**
         * The extra keys "groupId" and "title" must match the ones initView reads back; a null
         * groupId is stored as it is and later sent in the request.
         */
        fun start(ctx: Context, groupId: String?, title: String) {
            ctx.startActivity(
                Intent(ctx, GroupDetailActivity::class.java)
                    .putExtra("groupId", groupId)
                    .putExtra("title", title)
            )
        }
    }
    private var  groupId:String?=null
    private var layoutManager: GridLayoutManager?=null
    private lateinit var rec: RefreshListHelper<ProductListRespVO>
    /**
     * One request object serves every page; each load overwrites its group id, page and size
     * before sending.
     */
    private val request=ReqVO()
    override fun initView() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        groupId=intent.getStringExtra("groupId")
        findViewById<TextView>(R.id.tvTitle).text=intent.getStringExtra("title")
        rec=RefreshListHelper(findViewById(R.id.recyclerView),findViewById(R.id.swipeRefreshLayout), R.layout.m_item_plate_seckill)
        // Two columns, vertical scrolling and no reversal, so cards fill left to right in rows of
        // two.
        layoutManager=GridLayoutManager(this,2,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager=layoutManager
        rec.setListener(object :RefreshListHelper.PageLoadListener<ProductListRespVO>{
            @RequiresApi(16)
            override fun onItemBind(helper: BaseViewHolder,item: ProductListRespVO) {
                Glide.with(this@GroupDetailActivity).load(ImageLoader2.buildThumbnailUrl(item.logo)).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(helper.getView<ImageView>(R.id.goodsImage))
                helper.setText(R.id.tvGoodsName,item.productName)
                // The price is divided by 100 for display, so 1999 shows as ¥19.99 and 1500 as
                // ¥15.0, because Double.toString keeps at least one decimal.
                helper.setText(R.id.tvGoodsPrice,"¥"+(item.price!!.toDouble()/100).toString())
                // The sales count follows a fixed prefix with no separator between them.
                helper.setText(R.id.tvSoldNumber,"已售"+item.sales)
            }
            override fun onLoadMore() {
                loadGroupProducts()
            }

            override fun onItemClick(position: Int, item: ProductListRespVO) {
                ProductDetailActivity.start(this@GroupDetailActivity,item.productCode)
            }

        })
    }
    @SuppressLint("CheckResult")
    private fun loadGroupProducts(){
        request.groupId=groupId
        // The page number is taken from the helper, so which page is fetched depends on how far
        // the helper's paging has moved.
        request.page=rec.page
        request.rows=AppConstants.pageSize
        // applyRefresh ties the call to the activity lifecycle and the swipe layout; success hands
        // rows to the helper, and errors end the helper's loading state through finishLoading.
        ApiClient.instance().productGroupItemPage(request)
            .compose(RxTransformers.applyRefresh(lifecycleProvider(),findViewById(R.id.swipeRefreshLayout)))
            .subscribe(object :HttpResultSubscriber<ProductGroupItem>(){
                override fun onSuccess(item: ProductGroupItem?){
                    // Only the rows of the nested products page reach the helper, and other fields
                    // of the group response are not used here.
                    rec.setData(item?.products!!.rows)
                }
            },object :ErrorSubscriber<Throwable>(){
                override fun onError(error: Throwable) {
                    error.printStackTrace()
                    rec.finishLoading()
                }
            })
    }
    @SuppressLint("CheckResult")
    override fun loadData() {
        loadGroupProducts()
    }

}
