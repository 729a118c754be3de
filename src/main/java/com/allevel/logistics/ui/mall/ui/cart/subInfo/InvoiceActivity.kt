/*
 * Collects invoice details for an order and returns them to the calling screen as an
 * OrderInvoiceReqVO. The start method opens the screen for a result with a fromType extra.
 * initView gives the shared invoice object defaults that match the preselected radio buttons. Each
 * radio-group listener then rewrites its own field of invoice. The confirm button requires four
 * non-empty text fields, copies them into invoice, and returns invoice in this activity's own
 * intent. The single etEmail field holds an email for electronic invoices and a postal address for
 * paper ones.
 */
package com.allevel.logistics.ui.mall.ui.cart.subInfo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView

import com.allevel.logistics.R
import com.allevel.logistics.ui.mall.bean.OrderInvoiceReqVO
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.ui.mall.ui.cart.ConfirmOrderActivity
import com.allevel.logistics.utils.ToastUtils

import java.io.Serializable

/**
 * 发票信息
 */
class InvoiceActivity : BaseActivity2() {

    companion object Starter{
        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        fun start(ctx: Activity,fromType: Int){
            val intent = Intent(ctx, InvoiceActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("fromType",fromType)
            intent.putExtras(bundle)
            // Request code 1220 lets the caller's onActivityResult tell this result apart from
            // other screens it starts.
            ctx.startActivityForResult(intent, 1220)
        }
    }

    /**
     * Shared by every listener below, and each listener writes only its own field. The confirm
     * handler reads invoiceType to decide whether the etEmail text becomes invoiceEmail or
     * invoiceAddress.
     */
    val invoice = OrderInvoiceReqVO()

    override fun getLayoutId() = R.layout.m_activity_invoice

    override fun getHeaderId(): Int = TODO("not implemented")

    override fun isFullscreen() = false

    override fun initView() {
        // A missing extra defaults to 0, so the screen shows goods wording.
        val fromType = intent.getIntExtra("fromType",0)//0商品1服务

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<RadioGroup>(R.id.rgInvoiceType).check(R.id.rbElectricType)//发票类型（0.电子发票 1.纸质发票）
        findViewById<RadioGroup>(R.id.rgRiseType).check(R.id.rbCompanyType)//发票抬头（0.单位 1.个人）
        findViewById<RadioGroup>(R.id.rgInvoiceContent).check(R.id.rbProductDetail)//发票内容（商品明细）

        // These defaults are set by hand because check() runs before the change listeners are
        // attached, so no listener fires for the initial selection.
        invoice.invoiceType = 0
        invoice.invoiceCategory = 0
        // For example, fromType 1 gives "服务明细", and fromType 0 gives "商品明细".
        invoice.invoiceContent = typeName(fromType) + "明细"

        findViewById<RadioButton>(R.id.rbProductDetail).text = typeName(fromType) + "明细"
        findViewById<RadioButton>(R.id.rbProductCate).text = typeName(fromType) + "类别"

        // The switch state is not stored in invoice; it only shows or hides llInvoiceInfo.
        findViewById<Switch>(R.id.isNeedSwitch).setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){//需要发票
                findViewById<LinearLayout>(R.id.llInvoiceInfo).visibility = View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.llInvoiceInfo).visibility = View.GONE
            }
        }

        // Each branch clears etEmail and nulls the other destination field, so text typed for one
        // invoice kind is not kept for the other.
        findViewById<RadioGroup>(R.id.rgInvoiceType).setOnCheckedChangeListener { _, checkedId ->
            if(checkedId == R.id.rbElectricType){//电子发票
                invoice.invoiceType = 0
                findViewById<TextView>(R.id.tvAddress).text = "电子邮箱"
                findViewById<EditText>(R.id.etEmail).setText("")
                findViewById<EditText>(R.id.etEmail).hint = "输入接收发票的电子邮箱"
                invoice.invoiceAddress = null//纸质发票收件地址
            }else{//纸质发票
                invoice.invoiceType = 1
                findViewById<TextView>(R.id.tvAddress).text = "收票地址"
                findViewById<EditText>(R.id.etEmail).setText("")
                findViewById<EditText>(R.id.etEmail).hint = "输入接收发票的详细地址"

                invoice.invoiceEmail = null//电子发票邮箱
            }
        }

        findViewById<RadioGroup>(R.id.rgRiseType).setOnCheckedChangeListener { _, checkedId ->
            if(checkedId == R.id.rbCompanyType){//单位
                invoice.invoiceCategory = 0
            }else{//个人
                invoice.invoiceCategory = 1
            }
        }

        // The hint text and invoiceContent are both built from typeName, so they always agree with
        // the fromType passed in.
        findViewById<RadioGroup>(R.id.rgInvoiceContent).setOnCheckedChangeListener { _, checkedId ->
            if(checkedId == R.id.rbProductDetail){//商品明细
                findViewById<TextView>(R.id.tvContent).text = "显示详细" + typeName(fromType) + "名称与价格信息"
                invoice.invoiceContent = typeName(fromType) + "明细"//发票内容
            }else{//商品类别
                findViewById<TextView>(R.id.tvContent).text = "显示本单" + typeName(fromType) + "所属类别及价格信息"
                invoice.invoiceContent = typeName(fromType) + "类别"
            }
        }

        /*发票信息具体内容点击确定按钮同步保存*/
        findViewById<TextView>(R.id.tvSure).setOnClickListener {

            // The fields are checked in order, and the first empty one shows a toast and returns
            // before invoice is changed.
            if(TextUtils.isEmpty(findViewById<EditText>(R.id.etRiseName).text)){
                ToastUtils.showText("请输入发票抬头")
                return@setOnClickListener
            }

            if(TextUtils.isEmpty(findViewById<EditText>(R.id.etTaxNumber).text)){
                ToastUtils.showText("请输入税号")
                return@setOnClickListener
            }

            if(TextUtils.isEmpty(findViewById<EditText>(R.id.etPhone).text)){
                ToastUtils.showText("请输入电话号码")
                return@setOnClickListener
            }

            if(TextUtils.isEmpty(findViewById<EditText>(R.id.etEmail).text)){
                ToastUtils.showText("请输入电子邮箱")
                return@setOnClickListener
            }

            invoice.invoiceTitle = findViewById<EditText>(R.id.etRiseName).text.toString()//发票抬头
            invoice.invoiceCode = findViewById<EditText>(R.id.etTaxNumber).text.toString()//发票税号
            invoice.invoiceMobile = findViewById<EditText>(R.id.etPhone).text.toString()//电话号码

            // invoiceType comes from the rgInvoiceType listener or the default 0 set above.
            if(invoice.invoiceType == 0){//电子发票邮箱
                invoice.invoiceEmail = findViewById<EditText>(R.id.etEmail).text.toString()
            }else{//纸质发票收件地址
                invoice.invoiceAddress = findViewById<EditText>(R.id.etEmail).text.toString()
            }

            //将发票信息返回给确认订单页面
            intent.putExtra("OrderInvoiceReqVO",invoice as Serializable)
            // The launching intent is reused as the result carrier, so it still holds the fromType
            // extra next to the invoice.
            this.setResult(ConfirmOrderActivity.resultCode,intent)
            finish()
        }

    }

    /**
     * Only 0 maps to goods; any other int, including unexpected values, maps to service.
     */
    private fun typeName(i: Int) = if (i == 0) "商品" else "服务"

    @SuppressLint("CheckResult")
    override fun initData() {
    }

    override fun initListener() {
    }
}
