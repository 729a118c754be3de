/*
 * Shows the after-sale info layout with a back button, under the same title as the create screen.
 * Its view, data and listener hooks are all empty, so it holds no state and start only needs a
 * Context.
 */
package com.allevel.logistics.ui.mall.ui.order

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.allevel.logistics.R
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2

class OrderSaleInfoActivity : BaseActivity2() {
    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, OrderSaleInfoActivity::class.java))
        }
    }

    override fun showBackButton() = true

    override fun getTitleRes() = R.string.mOrderSaleInfo

    override fun initView() {

    }

    @SuppressLint("CheckResult")
    override fun initData() {

    }

    override fun initListener() {

    }

    override fun getLayoutId() = R.layout.m_activity_order_sale_info
}
