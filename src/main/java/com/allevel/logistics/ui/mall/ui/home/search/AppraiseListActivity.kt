/*
 * Lists the reviews for one product a page at a time, together with the average star score. start
 * serializes the review query into the intent, and initView reads it back. initView then builds
 * the list helper and registers a listener that binds each review row (avatar, text, chosen
 * options and pictures) and fetches another page on load-more. loadAppraises stamps the current
 * page and page size onto that same query object and sends it. It gives the returned rows to the
 * helper and updates the average score header from the same response. Tapping a whole review does
 * nothing; only its pictures open the picture viewer.
 */
package com.allevel.logistics.ui.mall.ui.home.search

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.annotation.RequiresApi
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.adapter.ScrollGridLayoutManager
import com.allevel.logistics.ui.mall.bean.ProductEvaluateReqVO
import com.allevel.logistics.ui.mall.bean.RestEvaluateInfoVO
import com.allevel.logistics.ui.mall.bean.RestEvaluatePageResultVO
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.ui.mall.widget.RatingBar
import com.allevel.logistics.ui.order.PicViewerActivity
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.RefreshListHelper
import com.allevel.logistics.utils.RxTransformers
import com.google.gson.internal.LinkedTreeMap

class AppraiseListActivity:BaseActivity2(){
     companion object{
         fun start(ctx: Context, mProductEvaluateReqVO: ProductEvaluateReqVO) {
            ctx.startActivity(
                Intent(ctx, AppraiseListActivity::class.java)
                    .putExtra("ProductEvaluateReqVO", mProductEvaluateReqVO)
            )
        }
    }

    private lateinit var rec: RefreshListHelper<RestEvaluateInfoVO>
    /**
     * Holds the query read from the intent; each load writes page and rows into it, so the same
     * object carries its filter fields across pages.
     */
    private var request: ProductEvaluateReqVO? = null


    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).text="商品评价"
        findViewById<android.widget.ImageView>(R.id.ivBack).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                finish()
            }
        })
        // The extra key must match the one start uses.
        request =intent.getSerializableExtra("ProductEvaluateReqVO") as ProductEvaluateReqVO?
        rec=RefreshListHelper(findViewById(R.id.recyclerView),findViewById(R.id.swipeRefreshLayout), R.layout.m_item_appraise_list)
        rec.setListener(object :RefreshListHelper.PageLoadListener<RestEvaluateInfoVO>{
            @RequiresApi(16)
            override fun onItemBind(helper: BaseViewHolder,item: RestEvaluateInfoVO) {
                 if (item.avatar!=null){
                     Glide.with(this@AppraiseListActivity).load(ImageLoader2.buildImageUrl(item.avatar)).into(helper.getView<ImageView>(R.id.ivCommentHead))
                 }
                helper.setText(R.id.tvCommentUser,item.username)
                helper.setText(R.id.tvCreateTime,item.createTime)
                helper.setText(R.id.tvComment,item.comment)
                // The selected product options are flattened into a single line by formatScales.
                helper.setText(R.id.tvScales,formatScales(item.scales))
                // Pictures are laid out three ways. With none, both views are hidden. With
                // one, a single tappable image is shown and the grid is hidden. With more, a
                // three-column grid is shown and the single image is hidden.
                if (item.picUrl!=null && item.picUrl!!.isNotEmpty()){
                    if (item.picUrl!!.size==1) {
                        helper.setVisible(R.id.ivComments,true)
                       helper.getView<RecyclerView>(R.id.recyclerView).visibility=View.GONE
                        // The single picture and its tap listener are set again on each bind, so a
                        // reused row opens the picture of the review it now shows.
                        Glide.with(this@AppraiseListActivity).load(ImageLoader2.buildImageUrl(item.picUrl!![0])).into(helper.getView<ImageView>(R.id.ivComments))
                        helper.getView<ImageView>(R.id.ivComments).setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                PicViewerActivity.start(this@AppraiseListActivity, ImageLoader2.buildImageUrl(item.picUrl!![0]))
                            }
                        })
                    }else{
                        helper.getView<ImageView>(R.id.ivComments).visibility=View.GONE
                        helper.setVisible(R.id.recyclerView,true)
                        // A new grid manager and adapter are made on every bind, so a reused row
                        // never keeps the previous review's pictures; addData gives the grid the
                        // whole picUrl list.
                        val layoutManager= ScrollGridLayoutManager(this@AppraiseListActivity,3,RecyclerView.VERTICAL,false)
                        helper.getView<RecyclerView>(R.id.recyclerView).layoutManager=layoutManager
                        helper.getView<RecyclerView>(R.id.recyclerView).adapter=object :BaseQuickAdapter<String,BaseViewHolder>(R.layout.m_item_comment_image){
                            override fun convert(helper: BaseViewHolder?, item: String?) {
                                // Each thumbnail opens the viewer with the same built URL that it
                                // displays.
                                Glide.with(this@AppraiseListActivity).load(ImageLoader2.buildImageUrl(item)).into(helper!!.getView<ImageView>(R.id.ivCommentImageItem))
                                helper.getView<ImageView>(R.id.ivCommentImageItem).setOnClickListener(object :View.OnClickListener{
                                    override fun onClick(v: View?) {
                                        PicViewerActivity.start(this@AppraiseListActivity, ImageLoader2.buildImageUrl(item))
                                    }
                                })
                            }
                        }.apply { addData(item.picUrl!!) }
                    }
                }else{
                    helper.getView<ImageView>(R.id.ivComments).visibility=View.GONE
                    helper.getView<RecyclerView>(R.id.recyclerView).visibility=View.GONE
                }
            }

            override fun onLoadMore() {
                loadAppraises()
            }

            override fun onItemClick(position: Int, item: RestEvaluateInfoVO) {

            }

        })
    }

    override fun getLayoutId()= R.layout.m_activity_product_appraise_list
    /**
     * Builds a label from a list of maps, where each entry adds its propertyName and
     * propertyValueName, each followed by a space. For example, entries Color/Red and Size/L give
     * "Color Red Size L ". A null or empty list gives an empty string.
     */
    private fun formatScales(list: List<*>?):String{
        var result=""
        if (list!=null){
            for (i in 0 until list.size){
                // Elements come in as Gson LinkedTreeMap objects because the list is untyped; any
                // other element type makes this cast throw.
                val map=list[i] as LinkedTreeMap<String,String>
                result=result+map["propertyName"]+" "+map["propertyValueName"]+" "
            }
        }
        return result
    }
    @SuppressLint("CheckResult")
    private fun loadAppraises(){
        // Only page and size are written before each call, so the filter fields from the intent
        // are sent unchanged alongside them.
        request!!.page=rec.page
        request!!.rows=AppConstants.pageSize
        ApiClient.instance().evaluatePage(request!!)
            .compose(RxTransformers.applyRefresh(lifecycleProvider(),findViewById(R.id.swipeRefreshLayout)))
            .subscribe(object :HttpResultSubscriber<RestEvaluatePageResultVO>(){
                override fun onSuccess(vo: RestEvaluatePageResultVO?) {
                    // Rows are handed over even when vo is null, in which case the helper receives
                    // null.
                    rec.setData(vo?.rows)
                    if (vo!=null){
                          // The average is stored in tenths of a star, so 45 shows as 4.5 and sets
                          // the rating bar to 4.5.
                          findViewById<TextView>(R.id.tvCommentStar).text=(vo.avgCommentStar!!/10.0).toString()
                          findViewById<RatingBar>(R.id.rb).setSelectedNumber((vo.avgCommentStar!!/10.0).toFloat())
                    }
                }
            },object :ErrorSubscriber<Throwable>(){
                override fun onError(error: Throwable) {
                    // On failure the error is printed and the helper's loading state ends through
                    // finishLoading, while the score header keeps its last value.
                    error.printStackTrace()
                    rec.finishLoading()
                }
            })
    }
    @SuppressLint("CheckResult")
    override fun loadData() {
        // The first page is fetched here; rec and request are set in initView, so initView must
        // run before this.
        loadAppraises()
    }

    override fun isShowTitle()=false

    override fun getTitleRes()=R.string.app_name

    override fun release() {}
}
