/*
 * Second registration step. It takes the phone number passed through start, asks for the password
 * twice, and forwards the phone and password to SignUp3Activity.
 */
package com.allevel.logistics.ui.login

import android.content.Context
import android.content.Intent
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_sign_up2.*

class SignUp2Activity : BaseActivity2() {

    override fun getTitleRes(): Int {
        return R.string.confirm_pwd
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_sign_up2
    }

    override fun initView() {
    }

    override fun initListener() {

    }

    override fun initData() {

        // Checks run in order: first field empty, second field empty, then a mismatch. Each
        // failure shows a toast and stops the click.
        tvNextStep.setOnClickListener {
            if (etPwd1.text.isEmpty()) {
                val tip = getString(R.string.input_pwd_plz)
                ToastUtils.showText(tip)
                return@setOnClickListener
            }
            if (etPwd2.text.isEmpty()) {
                val tip = getString(R.string.input_pwd_again_plz)
                ToastUtils.showText(tip)
                return@setOnClickListener
            }
            // Both fields are converted to strings so their contents are compared, not the
            // Editable objects.
            if (etPwd1.text.toString() != etPwd2.text.toString()) {
                val tip = getString(R.string.pwd_not_match)
                ToastUtils.showText(tip)
                return@setOnClickListener
            }
            SignUp3Activity.start(
                this,
                intent.getStringExtra("phone"),
                etPwd1.text.toString()
            )
        }
    }

    companion object {
        /**
         * This puts the phone in the "phone" extra that the next-step click reads back.
         */
        fun start(ctx: Context, phone: String) {
            ctx.startActivity(Intent(ctx, SignUp2Activity::class.java).putExtra("phone", phone))
        }
    }
}
