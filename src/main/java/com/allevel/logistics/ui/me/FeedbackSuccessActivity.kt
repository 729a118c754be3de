/*
 * Confirmation screen shown after feedback is sent: it reuses the activity_sign_up5 layout, swaps
 * in its own tip text in initView and closes on the done button.
 */
package com.allevel.logistics.ui.me

import android.content.Context
import android.content.Intent
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import kotlinx.android.synthetic.main.activity_sign_up5.*

class FeedbackSuccessActivity : BaseActivity2() {

    override fun getTitleRes(): Int {
        return 0
    }

    override fun initView() {
        tvTips.text = "提交成功\n请等待我们为您处理"
    }

    override fun initListener() {

    }

    override fun initData() {
        tvDone.setOnClickListener {
            // Finishing returns to whatever preceded the feedback form, since FeedbackActivity
            // already finished itself.
            finish()
        }
    }
    override fun getLayoutRes(): Int {
        return R.layout.activity_sign_up5
    }
    companion object {
        fun start(ctx : Context){
            val intent = Intent(ctx, FeedbackSuccessActivity::class.java)
            ctx.startActivity(intent)
        }
    }
}
