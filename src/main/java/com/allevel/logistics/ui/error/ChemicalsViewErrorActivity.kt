/*
 * Reads the order id, order number and a display type from the launching intent and shows the
 * number in the header. It then fetches the chemical warnings for that id and binds them to the
 * error list. The request is composed with the loading transformer and the activity's disposables,
 * and failures only print a stack trace.
 */
package com.allevel.logistics.ui.error

import android.widget.ListView
import android.widget.TextView
import com.allevel.logistics.R
import com.allevel.logistics.adapter.ErrorListAdapter
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.ErrorInfo
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.utils.RxTransformers

class ChemicalsViewErrorActivity : BaseActivity2() {
    override fun getTitleRes(): Int {
        return R.string.error_detail
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_error_detail
    }

    override fun initView() {
        intent.let {

            val orderId: String = it.getStringExtra("orderId")

            val orderNo: String = it.getStringExtra("orderNo")
            // A missing extra defaults to 1, so the layout's own label stays unless the caller
            // passes 0.
            val type = it.getIntExtra("type",1)
            // type 0 shows the number as a task number
            if(type==0){
                val tvOrderNo: TextView = findViewById(R.id.orderNoLabelCn)
                tvOrderNo.text = "任务编号:"
            }
            val tvOrderNo: TextView = findViewById(R.id.orderNoValue)
            tvOrderNo.text = orderNo

            UserApiClient.api.getChemWarn(orderId)
                    .compose(RxTransformers.applyLoading(disposables, this))
                    .subscribe(object : HttpResultSubscriber<List<ErrorInfo>>(){
                        override fun onSuccess(data: List<ErrorInfo>?) {
                            val listView : ListView = findViewById(R.id.errorList)
                            // The adapter is set only on success, so the list stays empty until a
                            // response arrives.
                            listView.adapter = ErrorListAdapter(this@ChemicalsViewErrorActivity, this@ChemicalsViewErrorActivity, data!!)
                        }
                    },ErrorPrinter())
        }
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    class ErrorPrinter : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            // Logging only; nothing is shown to the user.
            error.printStackTrace()
        }
    }
}
