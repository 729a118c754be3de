/*
 * Shows the final sign-up screen. Its only exit is the done button, which opens LoginActivity in a
 * fresh task, because onBackPressed is overridden to do nothing.
 */
package com.allevel.logistics.ui.login

import android.content.Context
import android.content.Intent
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import kotlinx.android.synthetic.main.activity_sign_up5.*

class SignUp5Activity constructor() : BaseActivity2() {

    override fun getTitleRes(): Int {
        return 0
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_sign_up5
    }

    override fun initView() {

    }

    override fun initListener() {}


    override fun initData() {


        tvDone.setOnClickListener {
            val intent = Intent(this@SignUp5Activity, LoginActivity::class.java)
            // NEW_TASK together with CLEAR_TASK removes the earlier sign-up screens, so Back from
            // login cannot return to them.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {

    }

    companion object {
        fun start(ctx: Context) {
            val intent = Intent(ctx, SignUp5Activity::class.java)
            ctx.startActivity(intent)
        }
    }
}
