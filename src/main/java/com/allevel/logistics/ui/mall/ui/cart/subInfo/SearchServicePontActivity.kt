/*
 * Lists a merchant's service points in a single-column list and returns the one the user taps. The
 * start method passes merchantCode and a request code. initView builds the RecyclerView and
 * assigns mAdapter. initData then calls loadServicePoints, which fetches the points through
 * ApiClient and appends them to mAdapter. mAdapter is lateinit, so loadServicePoints must run only
 * after initView has assigned it. Tapping a row puts that item into this activity's intent and
 * finishes with ConfirmOrderActivity.resultCode.
 */
package com.allevel.logistics.ui.mall.ui.cart.subInfo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.ui.mall.adapter.ScrollGridLayoutManager
import com.allevel.logistics.ui.mall.bean.ServicePointResult
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.ui.mall.ui.cart.ConfirmOrderActivity
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.RxTransformers

import java.io.Serializable

/**
 * 查找服务网点
 */
class SearchServicePontActivity : BaseActivity2() {

    companion object Starter{
        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        fun start(ctx: Activity, merchantCode: String){
            val intent = Intent(ctx, SearchServicePontActivity::class.java)
            val bundle = Bundle()
            bundle.putString("merchantCode",merchantCode)
            intent.putExtras(bundle)
            // Request code 123 differs from the invoice screen's 1220, so a caller that starts
            // both can tell the results apart.
            ctx.startActivityForResult(intent, 123)
        }
    }

    override fun getLayoutId() = R.layout.m_activity_search_service_point
    override fun getHeaderId(): Int = TODO("not implemented")

    override fun isFullscreen() = false

    /**
     * Assigned in initView; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: BaseQuickAdapter<ServicePointResult, BaseViewHolder>
    private var layoutManager : GridLayoutManager? = null

    override fun initView() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // A span count of 1 makes the grid lay out as a plain vertical list.
        layoutManager = ScrollGridLayoutManager(this, 1,GridLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        mAdapter = object : BaseQuickAdapter<ServicePointResult, BaseViewHolder>(R.layout.m_item_service_point) {
            override fun convert(helper: BaseViewHolder?, item: ServicePointResult?) {
                if (helper != null) {
                    // A null item skips the text and image binding, but the row still gets the
                    // click listener below and would return a null extra.
                    if (item != null) {
                        helper.setText(R.id.tvAddress, item.name)//网点名称
                        helper.setText(R.id.tvContactPhone, item.contractMobile)//联系人电话
                        helper.setText(R.id.tvDetailAddress,item.address)//详细地址
                        Glide.with(mContext).load(ImageLoader2.buildImageUrl(item.logo)).into(helper.getView<View>(R.id.ivServicePointLogo) as ImageView)
                    }
                    helper.itemView.setOnClickListener {

                        // Reusing the launching intent means merchantCode goes back to the caller
                        // together with the chosen point.
                        intent.putExtra("ServicePointResult",item as Serializable?)
                        setResult(ConfirmOrderActivity.resultCode,intent)
                        this@SearchServicePontActivity.finish()
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        // Turning off nested scrolling stops this list from sending nested scroll events to a
        // parent.
        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    @SuppressLint("CheckResult")
    private fun loadServicePoints(){
        // This is null if the activity was started without the start method.
        val merchantCode = intent.getStringExtra("merchantCode")
        ApiClient.getService().listServicePoints(merchantCode)
            .compose(RxTransformers.applyLoading(getLifecycleProvider(),this))
            .subscribe(object : HttpResultSubscriber<List<ServicePointResult>?>() {
                // A null body leaves the list unchanged. addData appends, so loading a second time
                // would duplicate the rows.
                override fun onSuccess(t: List<ServicePointResult>?) {
                    t?.let {
                        mAdapter.addData(it)
                    }
                }
            }, object : ErrorSubscriber<Throwable>() {
                // Errors are only printed, so the list stays empty and no message is shown.
                override fun onError(error: Throwable) {
                    error.printStackTrace()
                }
            })
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        loadServicePoints()
    }

    override fun initListener() {
    }
}
