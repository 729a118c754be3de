/*
 * Shows the goods of one sub-order. start passes the order id as the "id" extra, initListener
 * fetches the sub-order goods description once, and the success handler fills the order number,
 * receiving point and a list bound through RefreshListHelper. Swipe refresh and load-more are both
 * turned off, so the list holds exactly what that single response returned. adapter is lateinit
 * and is set in initView, so initView must have run before either response handler touches it.
 */
package com.allevel.logistics.ui.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.support.annotation.RequiresApi
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.OtherGoodsInfo
import com.allevel.logistics.bean.SubOrderGoodsDescResponse
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.utils.RefreshListHelper
import com.allevel.logistics.utils.RxTransformers
import kotlinx.android.synthetic.main.activity_order_other_goods_info.*

class OrderGoodsListActivity : BaseActivity2() {

    private var orderId: String? = null
    // Holds the last successful response; it stays null until a fetch succeeds and is not cleared
    // when a request fails.
    var goodsDesc: SubOrderGoodsDescResponse? = null
    // Accessing this before initView assigns it throws UninitializedPropertyAccessException.
    private lateinit var adapter: RefreshListHelper<OtherGoodsInfo>

    override fun initView() {
        // Swipe refresh is disabled because the data comes only from the one request in
        // initListener.
        swipeRefreshLayout.isEnabled = false
        adapter = RefreshListHelper<OtherGoodsInfo>(recyclerView, swipeRefreshLayout, R.layout.item_order_other_goods_info).also {
            it.setListener(object : RefreshListHelper.PageLoadListener<OtherGoodsInfo> {
                // Paging is not used, and load-more is also switched off once data arrives.
                override fun onLoadMore() {
                    // do nothing
                }

                override fun onItemClick(position: Int, item: OtherGoodsInfo) {}

                override fun onItemBind(helper: BaseViewHolder, item: OtherGoodsInfo) {
                    helper.setText(R.id.tv_goodsName, item.goodsName)
                    // The count gets the unit 件 appended, so a goodsCount of 3 shows as "3件".
                    helper.setText(R.id.tv_goodsCount, item.goodsCount.toString() + "件")
                    helper.setText(R.id.tv_goodsCode, item.goodsCode)
                    helper.setText(R.id.tv_goodsBarCode, item.goodsBarCode)
                }
            })
        }
    }

    @SuppressLint("CheckResult")
    override fun initListener() {
        // Without an "id" extra no request is made and the screen keeps its empty layout.
        if (intent.getStringExtra("id") == null) {
            return
        }
        orderId = intent.getStringExtra("id")
        // orderId was just set from an extra checked non-null, so !! cannot throw here; the
        // transformer receives this activity's disposables and the activity itself.
        UserApiClient.holder.api.getSubOrderGoodsDesc(orderId!!).compose(RxTransformers.applyLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<SubOrderGoodsDescResponse>() {

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    override fun onSuccess(response: SubOrderGoodsDescResponse?) {
                        // A null body leaves the views and goodsDesc unchanged.
                        if (response == null) {
                            return
                        }
                        goodsDesc = response
                        tv_orderNumber.text = response.orderNumber
                        tv_receivingPoint.text = response.receivingPoint
                        adapter.setData(response.subOrderGoodsVOList)
                        // Load-more is disabled after the data is set because the whole list
                        // arrives in one response.
                        adapter.adapter.setEnableLoadMore(false)
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    override fun onError(error: Throwable) {
                        // On failure the views keep their previous content and only the helper's
                        // finishLoading is called.
                        error.printStackTrace()
                        adapter.finishLoading()
                    }
                })
    }

    override fun getTitleRes(): Int {
        return R.string.order_goods_list
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_order_other_goods_info
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    override fun initData() {

    }

    companion object Companion {
        /**
         * s is stored under the "id" key that initListener reads; a null s makes the screen skip
         * its request.
         */
        fun start(ctx: Activity, s: String?) {
            ctx.startActivity(Intent(ctx, OrderGoodsListActivity::class.java).putExtra("id", s))
        }
    }
}
