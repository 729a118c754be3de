/*
 * Reads the order id, order number and display type from the launching intent and shows the
 * number. It then requests the warnings for that order through getWarnByDriver and binds them to
 * the error list once the response succeeds. The call is composed with the loading transformer and
 * the activity's disposables, and errors go to ErrorPrinter, which only logs the stack trace.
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

class ViewErrorActivity : BaseActivity2() {
    override fun getTitleRes(): Int {
        return R.string.error_detail
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_error_detail
    }

    override fun initView() {

        intent.let {

            var orderId: String = it.getStringExtra("orderId")
            var orderNo: String = it.getStringExtra("orderNo")
            // An absent extra gives 1, which keeps the layout's label; only an explicit 0 replaces
            // it.
            val type = it.getIntExtra("type",1)
            // type 0 shows the number as a task number
            if(type==0){
                var tvOrderNo: TextView = findViewById(R.id.orderNoLabelCn)
                tvOrderNo.text = "任务编号:"
            }
            var tvOrderNo: TextView = findViewById(R.id.orderNoValue)
            tvOrderNo.text = orderNo

            UserApiClient.api.getWarnByDriver(orderId)
                    .compose(RxTransformers.applyLoading(disposables, this))
                    .subscribe(object : HttpResultSubscriber<List<ErrorInfo>>(){
                        override fun onSuccess(data: List<ErrorInfo>?) {
                            var listView : ListView = findViewById(R.id.errorList)
                            // The adapter is created only on success, so the list is blank until
                            // the response arrives, or after a failure.
                            listView.adapter = ErrorListAdapter(this@ViewErrorActivity, this@ViewErrorActivity, data!!)
                        }
                    },ErrorPrinter())
        }
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    /**
     * Handler used only by this screen's request; it prints the error and swallows it.
     */
    class ErrorPrinter : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            error.printStackTrace()
        }
    }
}
