/*
 * Lists order conversations page by page and opens ChatActivity for the tapped one.
 * RefreshListHelper holds the recycler view, swipe layout and current page, while this activity
 * supplies row binding, click handling and the request. initListener fetches the page at rec.page
 * and passes the result to rec.setData. Load-more calls the same method, so the page that is
 * fetched is set only by the helper's page value.
 */
package com.allevel.logistics.ui.msg

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.Message
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.utils.RefreshListHelper
import com.allevel.logistics.utils.RxTransformers
import kotlinx.android.synthetic.main.activity_sys_notice.*

class MessageListActivity : BaseActivity2() {
    override fun getLayoutRes(): Int
        = R.layout.activity_sys_notice
    override fun getTitleRes(): Int
        = R.string.msg_list

    private lateinit var rec: RefreshListHelper<Message>
    override fun initView() {
        // Reuses the system notice layout, so that layout must provide recyclerView and
        // swipeRefreshLayout.
        rec = RefreshListHelper<Message>(recyclerView, swipeRefreshLayout, R.layout.item_msg_list)
        rec.setListener(object : RefreshListHelper.PageLoadListener<Message> {
            override fun onItemBind(helper: BaseViewHolder, item: Message) {
                // Each row shows only the order number; the whole Message is passed on when the
                // row is tapped.
                helper.setText(R.id.tvContent, "订单编号：" + item.orderNumber)
            }

            override fun onItemClick(position: Int, item: Message) {
                ChatActivity.start(this@MessageListActivity, item)
            }

            override fun onLoadMore() {
                // Load-more runs the same request as the first load; only rec.page decides which
                // page comes back.
                initListener()
            }
        })
    }

    @SuppressLint("CheckResult")
    override fun initListener() {
        // One row per order conversation, a page of AppConstants.pageSize at rec.page.
        UserApiClient.api
            .getMessageList(rec.page, AppConstants.pageSize)
            .compose(RxTransformers.applyRefresh(activityContext, swipeRefreshLayout))
            .subscribe(object : HttpResultSubscriber<List<Message>>() {
                override fun onSuccess(result: List<Message>?) {
                    rec.setData(result)
                }
            }, object : ErrorSubscriber<Throwable>() {
                // On failure the helper is told to finish loading, and no error is shown to the
                // user.
                override fun onError(error: Throwable) {
                    rec.finishLoading()
                }
            })
    }

    override fun initData() {

    }

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, MessageListActivity::class.java))
        }
    }
}
