/*
 * Messages home screen that links to the system notice list and the order message list, and shows
 * an unread badge for system messages. The badge state is read from shared preferences on every
 * resume, so a change made on another screen shows on return.
 */
package com.allevel.logistics.ui.msg

import android.content.Context
import android.content.Intent
import android.view.View
import com.allevel.logistics.App
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.utils.PrefsUtils
import kotlinx.android.synthetic.main.activity_msg_home.*

class MessageHomeActivity : BaseActivity2() {

    override fun initView() {
    }

    override fun onResume() {
        super.onResume()
        // The badge shows only when the stored HAS_SYS_MSG value is the string "true"; a missing
        // key or any other value hides it.
        if (PrefsUtils.getInstance(App.getInstance()).get("HAS_SYS_MSG")!=null&&PrefsUtils.getInstance(App.getInstance()).get("HAS_SYS_MSG") == "true") {
            tvUnreadMsg.visibility= View.VISIBLE;
        } else {
            tvUnreadMsg.visibility= View.GONE;
        }
    }

    override fun initListener() {
    }

    override fun initData() {
        sysnotice.setOnClickListener {
            SysNoticeListActivity.start(this)
        }
        msgList.setOnClickListener {
            MessageListActivity.start(this)
        }
    }

    override fun getTitleRes(): Int
        = R.string.msg

    override fun getLayoutRes(): Int
        = R.layout.activity_msg_home

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, MessageHomeActivity::class.java))
        }
    }
}
