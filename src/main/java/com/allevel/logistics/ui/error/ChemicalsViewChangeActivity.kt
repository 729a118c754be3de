/*
 * Shows the change records of one order in a refreshable list. RefreshListHelper drives the list
 * and binds each ChangeInfo to the item layout through the listener set in initView. initListener
 * starts the first load, and load-more requests also go through loadChanges. All records come from
 * a single request for the order id in the intent, after which load-more is switched off, so the
 * list shows one page.
 */
package com.allevel.logistics.ui.error

import android.annotation.SuppressLint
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
import kotlinx.android.synthetic.main.activity_view_change.*

class ChemicalsViewChangeActivity : BaseActivity2() {

    lateinit var rec: RefreshListHelper<ChangeInfo>

    @SuppressLint("CheckResult")
    override fun initView() {
        rec = RefreshListHelper(recyclerView, swipeRefreshLayout, R.layout.change_info_item)
        rec.setListener(object : RefreshListHelper.PageLoadListener<ChangeInfo> {
            // Puts the change type, status, before and after text, and remark into the item's five
            // text views.
            override fun onItemBind(helper: BaseViewHolder, item: ChangeInfo) {
                helper.setText(R.id.tvChangeType, item.alterTypeName)
                helper.setText(R.id.tvChangeState, item.alterStatusName)
                helper.setText(R.id.tvBeforeChange, item.preAlterMemo)
                helper.setText(R.id.tvAfterChange, item.alterProcessMemo)
                helper.setText(R.id.tvChangeDescription, item.remark)
            }

            override fun onItemClick(position: Int, item: ChangeInfo) {}

            override fun onLoadMore() {
                loadChanges()
            }
        })
    }

    override fun initListener() {
        loadChanges()
    }

    override fun initData() {}

    override fun getTitleRes(): Int {
        return R.string.change_detail
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_view_change
    }

    @SuppressLint("CheckResult")
    private fun loadChanges() {
        // Without an orderId extra, nothing is requested.
        intent.getStringExtra("orderId") ?: return
        // Only the first page is requested
        if (rec.page == 1) {
            val apiService = UserApiClient.holder.api
            apiService.getChemOrderAlter(intent.getStringExtra("orderId"))
                .compose(RxTransformers.applyRefresh(disposables, swipeRefreshLayout))
                .subscribe(object : HttpResultSubscriber<List<ChangeInfo>>() {
                    override fun onSuccess(changeList: List<ChangeInfo>?) {
                        // The whole result is shown as one page, and turning off load-more stops
                        // further onLoadMore calls.
                        rec.setData(changeList)
                        (recyclerView.adapter as BaseQuickAdapter<*, *>).loadMoreComplete()
                        (recyclerView.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(false)
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    override fun onError(error: Throwable) {
                        error.printStackTrace()
                        // finishLoading takes the list out of its loading state after a failure.
                        rec.finishLoading()
                    }
                })
        }
    }
}
