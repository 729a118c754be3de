/*
 * First registration step. It reads a phone number and a verification code, asks the server to
 * send or check the code, and on a successful check opens SignUp2Activity with the phone number.
 * Both requests pass through RxTransformers.applyLoading with the activity's disposables. After a
 * code is sent, a countdown is added to the same disposables and keeps the get-code button
 * disabled until it finishes.
 */
package com.allevel.logistics.ui.login

import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_sign_up.*
import java.util.concurrent.TimeUnit

class SignUp1Activity : BaseActivity2() {

    override fun getTitleRes(): Int {
        return R.string.sign_up
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_sign_up
    }

    override fun initView() {
    }

    override fun initListener() {

    }

    override fun initData() {

        // The phone is checked before the code. Each empty field shows its own toast and returns
        // before any request is made.
        tvNextStep.setOnClickListener {
            if (etPhone.text.isEmpty()) {
                val tip = getString(R.string.input_phone_plx)
                ToastUtils.showText(tip)
                return@setOnClickListener
            }
            if (etCode.text.isEmpty()) {
                val tip = getString(R.string.input_code_plz)
                ToastUtils.showText(tip)
                return@setOnClickListener
            }
            // Phone and code are sent exactly as typed, with no trimming or format check.
            UserApiClient.api.checkPin(etPhone.text.toString(), etCode.text.toString(), "RESIST")
                .compose(RxTransformers.applyLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<String>() {
                    override fun onSuccess(t: String?) {
                        // The phone is read again from the field when the response arrives, so an
                        // edit made during the request is what gets passed on.
                        SignUp2Activity.start(this@SignUp1Activity, etPhone.text.toString())
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    // A failed check is only printed. The user stays on this screen with no
                    // message.
                    override fun onError(error: Throwable) {
                        error.printStackTrace()
                    }
                })
        }

        tvGetCode.setOnClickListener {
            if (etPhone.text.isEmpty()) {
                val tip = getString(R.string.input_phone_plx)
                ToastUtils.showText(tip)
                return@setOnClickListener
            }
            // Only the phone is required to request a code.
            UserApiClient.api.sendPin(etPhone.text.toString(), "RESIST")
                .compose(RxTransformers.applyLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<String>() {
                    override fun onSuccess(t: String?) {
                        ToastUtils.showText("获取验证码成功，请注意查收！")
                        // 60 second countdown before a new code can be requested
                        disposables.add(Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(
                            AndroidSchedulers.mainThread()).take((60 + 1).toLong())
                            .subscribe(object : Consumer<Long> {
                                @Throws(Exception::class)
                                override fun accept(aLong: Long) {
                                    // The button is disabled on every tick, so it cannot be
                                    // pressed during the countdown.
                                    tvGetCode.isEnabled = false
                                    tvGetCode.text = "" + (60 - aLong) + "秒"
                                }
                            }, object : Consumer<Throwable>{
                                @Throws(Exception::class)
                                override fun accept(throwable: Throwable) {
                                }
                            }, object : Action {
                                @Throws(Exception::class)
                                override fun run() {
                                    // This runs once, after the 61st tick, and restores the label
                                    // and the button.
                                    tvGetCode.text = "重新获取"
                                    tvGetCode.isEnabled = true
                                }
                            }))
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    // A failed send is ignored. The countdown never starts, so the button stays
                    // enabled for another try.
                    override fun onError(error: Throwable) {
                    }
                })
        }
    }

    companion object
}
