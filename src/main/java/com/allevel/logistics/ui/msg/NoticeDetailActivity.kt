/*
 * Screen for a system notice detail that only supplies its layout and title; every setup hook is
 * empty, so it shows just the layout's own content.
 */
package com.allevel.logistics.ui.msg

import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2

class NoticeDetailActivity : BaseActivity2() {
    override fun getLayoutRes(): Int
        = R.layout.activity_notice_detail
    override fun getTitleRes(): Int
        = R.string.sys_notice_detail

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    companion object
}
