/*
 * Second step of the password reset: takes the new password twice, checks it locally and sends it
 * to forgetPassword. The phone and pin sent with it are the ones ChangePwd1Activity put into the
 * intent extras. On success the user goes to LoginActivity in a cleared task, so back cannot
 * return to the reset screens.
 */
package com.allevel.logistics.ui.me

import android.content.Context
import android.content.Intent
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.ui.login.LoginActivity
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_change_pwd_2.*

class ChangePwd2Activity : BaseActivity2() {

    override fun getTitleRes(): Int {
        return R.string.change_pwd
    }

    override fun initView() {

    }

    override fun initListener() {

    }

    override fun initData() {
        // Checks run in a fixed order: first field empty, second empty, mismatch, then
        // CommonUtils.isValidPassword. Only the first failing check shows its toast; for example
        // "abc" and "abd" stop at the mismatch before strength is checked.
        tvNextStep.setOnClickListener {
            val pwd1 = etPwd1.text
            if(pwd1.isEmpty()){
                ToastUtils.instance.showText(getString(R.string.input_pwd_plz))
                return@setOnClickListener
            }
            val pwd2 = etPwd2.text
            if(pwd2.isEmpty()){
                ToastUtils.instance.showText(getString(R.string.input_pwd_again_plz))
                return@setOnClickListener
            }
            if(etPwd1.text.toString() != etPwd2.text.toString()){
                ToastUtils.instance.showText(getString(R.string.pwd_not_match))
                return@setOnClickListener
            }
            if(!CommonUtils.isValidPassword(etPwd1.text.toString())) {
                ToastUtils.instance.showText("您输入的密码过于简单，请重新输入")
                return@setOnClickListener
            }

            // The phone and pin come from the extras set by start. getStringExtra returns null if
            // this activity was opened without them.
            UserApiClient.holder.getApi().forgetPassword(intent.getStringExtra("phone"),intent.getStringExtra("pin"),etPwd1.text.toString())
                    .compose(RxTransformers.applyLoading(disposables,this))
                    .subscribe(object : HttpResultSubscriber<String>(){
                        override fun onSuccess(bean: String?) {
                            ToastUtils.instance.showText("密码修改成功,请重新登录！")
                            // This local intent shadows the activity's own intent inside the
                            // callback.
                            val intent = Intent(this@ChangePwd2Activity, LoginActivity::class.java)
                            // NEW_TASK with CLEAR_TASK empties the current task before login
                            // starts, removing both reset steps and any earlier screens; finish
                            // then closes this one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(intent)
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
        return R.layout.activity_change_pwd_2
    }

    companion object {
        /**
         * The extra keys "phone" and "pin" must match the ones read in initData.
         */
        fun start(ctx : Context,phone : String,pin : String){
            val intent = Intent(ctx, ChangePwd2Activity::class.java).putExtra("phone",phone).putExtra("pin",pin)
            ctx.startActivity(intent)
        }
    }
}
