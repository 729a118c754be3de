/*
 * Lists the change records of one order in a pull-to-refresh list. RefreshListHelper holds the
 * RecyclerView, the refresh layout and the item layout, and this activity supplies the row binding
 * and a load-more callback that routes to loadChanges. loadChanges gets the whole list in one
 * request, so after it stores the data it turns load-more off on the adapter.
 */
package com.allevel.logistics.ui.error

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.ChangeInfo
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.utils.RefreshListHelper
import com.allevel.logistics.utils.RxTransformers

class ViewChangeActivity : BaseActivity2() {

    /**
     * Assigned in initView; loadChanges reads rec.page, so calling it before initView throws,
     * because the lateinit property is not yet set.
     */
    lateinit var rec: RefreshListHelper<ChangeInfo>
    override fun getTitleRes(): Int {
        return R.string.change_detail
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_view_change
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        rec = RefreshListHelper(findViewById(R.id.recyclerView), findViewById(R.id.swipeRefreshLayout), R.layout.change_info_item)
        rec.setListener(object : RefreshListHelper.PageLoadListener<ChangeInfo> {
            override fun onItemBind(helper: BaseViewHolder, item: ChangeInfo) {
                helper.setText(R.id.tvChangeType, item.alterTypeName)
                helper.setText(R.id.tvChangeState, item.alterStatusName)
                helper.setText(R.id.tvBeforeChange, item.preAlterMemo)
                helper.setText(R.id.tvAfterChange, item.alterProcessMemo)
                helper.setText(R.id.tvChangeDescription, item.remark)
            }

            override fun onLoadMore() {
                loadChanges()
            }

            override fun onItemClick(position: Int, item: ChangeInfo) {

            }

        })

    }

    override fun initData() {
    }

    override fun initListener() {
        loadChanges()
    }

    @SuppressLint("CheckResult")
    private fun loadChanges() {
        var orderId: String? = intent.getStringExtra("orderId")
        // Without an orderId no request is made and the list stays empty.
        orderId ?: return
        // the whole change list comes with the first page
        if (rec.page == 1) {
            UserApiClient.api.getOrderAlterByDriver(orderId)
                    .compose(RxTransformers.applyRefresh(disposables, findViewById(R.id.swipeRefreshLayout)))
                    .subscribe(object : HttpResultSubscriber<List<ChangeInfo>>() {
                        override fun onSuccess(data: List<ChangeInfo>?) {
                            rec.setData(data)
                            val adapter1: BaseQuickAdapter<*, *> = findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>
                            // loadMoreComplete ends the current load-more state. Disabling
                            // load-more afterwards stops the adapter from asking for another page,
                            // which loadChanges would not fetch anyway, since it only requests
                            // while rec.page is 1.
                            adapter1.loadMoreComplete()
                            (findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(false)
                        }
                    }, object : ErrorSubscriber<Throwable>() {
                        override fun onError(error: Throwable) {
                            error.printStackTrace()
                            // The error path leaves the data unchanged and does not disable
                            // load-more. A later load-more callback while rec.page is still 1
                            // therefore repeats the request.
                            rec.finishLoading()
                        }
                    })
        }
    }

}
