package com.allevel.logistics.ui.msg

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.App
import com.allevel.logistics.R
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.me.SysMsg
import com.allevel.logistics.bean.me.SysMsgInfo
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.utils.PrefsUtils
import com.allevel.logistics.utils.RefreshListHelper
import com.allevel.logistics.utils.RxTransformers
import kotlinx.android.synthetic.main.activity_sys_notice.*

class SysNoticeListActivity : BaseActivity2() {
    override fun getLayoutRes(): Int
        = R.layout.activity_sys_notice
    override fun getTitleRes(): Int
        = R.string.sys_notice

    private lateinit var rec: RefreshListHelper<SysMsgInfo>

    override fun initView() {
        // This shares the layout and row layout with the message list. Here time, content and
        // title are filled.
        rec = RefreshListHelper<SysMsgInfo>(recyclerView, swipeRefreshLayout, R.layout.item_msg_list)
        rec.setListener(object : RefreshListHelper.PageLoadListener<SysMsgInfo> {
            override fun onItemBind(helper: BaseViewHolder, item: SysMsgInfo) {
                helper.setText(R.id.tvTime, item.gmtCreate)
                        .setText(R.id.tvContent, item.msg)
                        .setText(R.id.tvTitle, item.title)
            }

            // Tapping a notice does nothing.
            override fun onItemClick(position: Int, item: SysMsgInfo) {
            }

            override fun onLoadMore() {
                // Load-more only stops the refresh indicator, and no next page is requested.
                swipeRefreshLayout.isRefreshing = false
            }
        })
    }

    @SuppressLint("CheckResult")
    override fun initListener() {
        // rec.page is read when the request is built, and each page holds AppConstants.pageSize
        // items.
        UserApiClient.api
            .getSysMessages(rec.page, AppConstants.pageSize)
            .compose(RxTransformers.applyRefresh(activityContext, swipeRefreshLayout))
            .subscribe(object : HttpResultSubscriber<SysMsg>() {
                override fun onSuccess(result: SysMsg?) {
                    result?.let {
                        // The unread flag is cleared only after a successful, non-null result. If
                        // loading fails, the home badge stays.
                        rec.setData(it.content)
                        //清除 已读未读状态 标记
                        PrefsUtils.getInstance(App.getInstance()).put("HAS_SYS_MSG", "false")
                    }
                }
            }, object : ErrorSubscriber<Throwable>() {
                override fun onError(error: Throwable) {
                    // The helper is told loading ended, so the list leaves its loading state after
                    // a failure.
                    rec.finishLoading()
                }
            })
    }

    override fun initData() {
    }

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, SysNoticeListActivity::class.java))
        }
    }
}
