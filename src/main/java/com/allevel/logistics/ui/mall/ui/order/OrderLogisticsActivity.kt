/*
 * Shows tracking details for one shipment. loadData puts the "logisticCode" extra into an
 * ExpressReqVO and sends it through the mall API's getExpress call, with a loading transformer
 * tied to the activity's disposables. A non-null result fills the name and code fields and the
 * list, then shows the main layout. A null result shows the empty layout instead. showExpress
 * relies on the adapter that setupViews creates.
 */
package com.allevel.logistics.ui.mall.ui.order

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.allevel.logistics.R
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.adapter.ExpressAdapter
import com.allevel.logistics.ui.mall.bean.ExpressReqVO
import com.allevel.logistics.ui.mall.bean.ExpressRespVO
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.utils.RxTransformers
import kotlinx.android.synthetic.main.m_activity_order_logistics_info.*

class OrderLogisticsActivity : BaseActivity2() {

    // Assigned in setupViews. Reading it before then throws UninitializedPropertyAccessException.
    lateinit var mAdapter: ExpressAdapter

    override fun getTitleRes(): Int {
        return R.string.mOrderLogistics
    }

    override fun showBackButton(): Boolean {
        return true
    }

    override fun registerBroadcast() {
    }

    override fun getLayoutRes(): Int {
        return R.layout.m_activity_order_logistics_info
    }

    override fun setupViews() {
        recyclerView.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {

        }
        recyclerView.itemAnimator = DefaultItemAnimator()
        // Starts with no items. showExpress replaces the list once a response arrives.
        mAdapter = ExpressAdapter(this, arrayListOf())
        recyclerView.adapter = mAdapter
    }

    @SuppressLint("CheckResult")
    override fun loadData() {
        val vo = ExpressReqVO()
        // start always supplies this extra. getStringExtra returns null if the activity was
        // launched some other way.
        vo.logisticCode = intent.getStringExtra("logisticCode")

        ApiClient.getApiMall()
                .getExpress(vo)
                .compose(RxTransformers.applyLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<ExpressRespVO>() {
                    override fun onSuccess(vo: ExpressRespVO?) {
                        // A successful call with a null body switches to the empty layout rather
                        // than showing blank fields.
                        if (vo != null) {
                            showExpress(vo)
                            llMain.visibility = View.VISIBLE
                            rlEmpty.visibility = View.GONE
                        } else {
                            llMain.visibility = View.GONE
                            rlEmpty.visibility = View.VISIBLE
                        }
                    }
                }, LogisticsErrorHandler())
    }

    fun showExpress(result: ExpressRespVO) {
        tvName.text = result.expressName
        tvCode.text = result.expressNu

        // A response without an items list shows an empty list under the name and code.
        mAdapter.expressItems = result.items ?: arrayListOf()
        // A full refresh is used because the whole item list was replaced.
        mAdapter.notifyDataSetChanged()
    }

    class LogisticsErrorHandler internal constructor() : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            error.printStackTrace()
        }
    }

    companion object {
        /**
         * logisticCode becomes ExpressReqVO.logisticCode in loadData.
         */
        fun start(ctx: Context, logisticCode: String) {
            ctx.startActivity(Intent(ctx, OrderLogisticsActivity::class.java)
                    .putExtra("logisticCode", logisticCode))
        }
    }
}
