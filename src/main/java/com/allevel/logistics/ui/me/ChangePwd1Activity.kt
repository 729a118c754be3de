/*
 * First step of the password reset: the user enters a phone number, asks for a verification code,
 * then submits phone and code for checking. The get-code button sends the code. Once the server
 * confirms, it runs a per-second countdown that keeps that button disabled. The next-step button
 * checks the code with the server, and only on success opens ChangePwd2Activity with the phone and
 * code as extras. Both requests go through RxTransformers.applyLoading with the activity's shared
 * disposables, and both pass the same "FORGET_PWD" literal, so a change to one should go with the
 * other.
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
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_change_pwd_1.*
import java.util.concurrent.TimeUnit

class ChangePwd1Activity : BaseActivity2() {

    override fun getTitleRes(): Int {
        return R.string.change_pwd
    }

    override fun initView() {

    }

    override fun initListener() {

    }

    override fun initData() {
        // Checks run phone first, then code. Each check only rejects an empty field, so
        // whitespace-only input still reaches the server. The first failure shows a toast and
        // returns without a request.
        tvNextStep.setOnClickListener {
            val phone = etPhone.text
            if(phone.isEmpty()){
                ToastUtils.instance.showText(getString(R.string.input_phone_plx))
                return@setOnClickListener
            }
            val code = etCode.text
            if(code.isEmpty()){
                ToastUtils.instance.showText(getString(R.string.input_code_plz))
                return@setOnClickListener
            }
            // The fields are read again here rather than through phone and code, and once more in
            // onSuccess. If the user edits them while the request is in flight, the values handed
            // to the next screen can differ from the ones checked.
            UserApiClient.holder.getApi().checkPin(etPhone.text.toString(),etCode.text.toString(),"FORGET_PWD")
                    .compose(RxTransformers.applyLoading(disposables,this))
                    .subscribe(object : HttpResultSubscriber<String>(){
                        override fun onSuccess(bean: String?) {
                            ChangePwd2Activity.start(this@ChangePwd1Activity,etPhone.text.toString(),etCode.text.toString())
                        }
                    },object : ErrorSubscriber<Throwable>(){
                        override fun onError(t: Throwable) {
                            t.printStackTrace()
                        }
                    })
        }
        // Only the phone is required to request a code.
        tvGetCode.setOnClickListener {
            val phone = etPhone.text
            if(phone.isEmpty()){
                ToastUtils.instance.showText(getString(R.string.input_phone_plx))
                return@setOnClickListener
            }
            UserApiClient.holder.getApi().sendPin(etPhone.text.toString(),"FORGET_PWD")
                    .compose(RxTransformers.applyLoading(disposables,this))
                    .subscribe(object : HttpResultSubscriber<String>(){
                        override fun onSuccess(bean: String?) {
                            // The countdown below starts only after the server confirms sending,
                            // so a failed request leaves the button enabled for another try.
                            ToastUtils.instance.showText("获取验证码成功，请注意查收！")
                            // 60-second countdown before a new code can be requested
                            disposables.add(Observable.interval(0, 1, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .take(61)
                                    .subscribe({
                                        // interval(0, …) emits at once, so the button is disabled
                                        // immediately. take(61) yields ticks 0 through 60, so the
                                        // label counts from 60秒 down to 0秒 over about a minute.
                                        tvGetCode.isEnabled = false
                                        tvGetCode.text = "${(60 - it)}秒"
                                    }, {}, {
                                        // The completion callback runs after the last tick,
                                        // restoring the retry label and re-enabling the button.
                                        tvGetCode.text = "重新获取"
                                        tvGetCode.isEnabled = true
                                    }))
                        }
                    },object : ErrorSubscriber<Throwable>(){
                        override fun onError(t: Throwable) {
                        }
                    })
        }
    }
    override fun getLayoutRes(): Int {
        return R.layout.activity_change_pwd_1
    }

    companion object {
        /**
         * Opens the first step with no extras.
         */
        fun start(ctx : Context){
            val intent = Intent(ctx, ChangePwd1Activity::class.java)
            ctx.startActivity(intent)
        }
    }
}
