/*
 * Collects free-text feedback and posts it with saveFeedback; only non-empty text is sent. On
 * success it opens FeedbackSuccessActivity and finishes itself, so going back from the
 * confirmation screen skips the form.
 */
package com.allevel.logistics.ui.me

import android.content.Context
import android.content.Intent
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity2() {

    override fun getTitleRes(): Int {
        return R.string.feedback
    }

    override fun initView() {

    }

    override fun initListener() {

    }

    override fun initData() {
        tvSubmit.setOnClickListener {
            // Only empty text is rejected; spaces alone pass and are sent as typed.
            if(etContent.text.isNullOrEmpty()){
                ToastUtils.instance.showText("请输入您表反馈的内容")
                return@setOnClickListener
            }
            // The loading transformer shares the activity's disposables. On failure only the stack
            // trace is printed, so the form stays open with its text and the user can submit
            // again.
            UserApiClient.holder.getApi().saveFeedback(etContent.text.toString(),"1")
                    .compose(RxTransformers.applyLoading(disposables,this))
                    .subscribe(object : HttpResultSubscriber<String>(){
                        override fun onSuccess(bean: String?) {
                            FeedbackSuccessActivity.start(this@FeedbackActivity)
                            finish()
                        }
                    },object : ErrorSubscriber<Throwable>(){
                        override fun onError(t: Throwable) {
                            t.printStackTrace()
                        }
                    })
        }
    }
    override fun getLayoutRes(): Int {
        return R.layout.activity_feedback
    }
    companion object {
        fun start(ctx : Context){
            val intent = Intent(ctx, FeedbackActivity::class.java)
            ctx.startActivity(intent)
        }
    }
}
