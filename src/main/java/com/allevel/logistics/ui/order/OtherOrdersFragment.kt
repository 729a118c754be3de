package com.allevel.logistics.ui.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.base.BaseFragment
import com.allevel.logistics.bean.ReqOtherVo
import com.allevel.logistics.bean.ReqTaskStatusModifyVo
import com.allevel.logistics.bean.ResScrambleOtherOrderResponse
import com.allevel.logistics.bean.ScrambleOtherOrdersVO
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.ui.home.MainActivity
import com.allevel.logistics.utils.DialogUtils
import com.allevel.logistics.utils.RefreshListHelper
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils

class OtherOrdersFragment : BaseFragment() {
    private lateinit var rec: RefreshListHelper<ScrambleOtherOrdersVO>
    private var position: Int = 0

    companion object {
        fun newInstance(position: Int): OtherOrdersFragment {
            val fragment = OtherOrdersFragment()
            val args = Bundle()
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_list

    override fun initView(view: View) {
        position = arguments?.getInt("position") ?: 0
        rec = RefreshListHelper(
            this.view!!.findViewById<RecyclerView>(R.id.recyclerView),
            this.view!!.findViewById(R.id.swipeRefreshLayout),
            R.layout.item_order_center_other
        )

        rec.setListener(object : RefreshListHelper.PageLoadListener<ScrambleOtherOrdersVO> {

            override fun onItemBind(helper: BaseViewHolder, item: ScrambleOtherOrdersVO) {
                helper.setText(R.id.tv_taskNumber, item.taskNumber)
                    .setText(R.id.tv_orderSubStatusName, item.orderSubStatusName)
                    .setText(R.id.tv_consignorAddress, item.sendBusinessPoint)
                    .setText(R.id.tv_consigneeAddress, item.receiveBusinessPoint)
                    .setText(R.id.tv_order_num, "${item.orderAmount}个订单")
                    .setText(R.id.tv_order_weight, "数量:${item.goodsCount}")
                    .setText(R.id.tv_sendCompanyName, item.sendCompanyName)
                    .setText(R.id.tv_gmtCreate, "${item.receiptTime} 接单")
                    .setGone(R.id.ll_submit, false)

                if (item.orderSubStatus == 20 || item.orderSubStatus == 25 || item.orderSubStatus == 30) {
                    val reqTaskStatusModifyVo = ReqTaskStatusModifyVo()
                    reqTaskStatusModifyVo.taskNumber = item.taskNumber
                    modifyTaskStatus(item.orderSubStatus, reqTaskStatusModifyVo, helper)
                }
            }

            override fun onItemClick(position: Int, item: ScrambleOtherOrdersVO) {
                if (item.orderSubStatus == 20 || item.orderSubStatus == 25 || item.orderSubStatus == 30) {
                    OrderOtherInfoStartActivity.start(activity!!, item.taskNumber)
                } else {
                    OrderOtherInfoTaskActivity.start(activity!!, item.taskNumber)
                }
            }

            override fun onLoadMore() {
                refreshOrders()
            }
        })
    }

    override fun initListener() {
        refreshOrders()
    }

    override fun initData() {
    }

    private fun modifyTaskStatus(status: Int?, reqTaskStatusModifyVo: ReqTaskStatusModifyVo, helper: BaseViewHolder) {
        val action: Int
        when (status) {
            20 -> {
                action = 0
                reqTaskStatusModifyVo.orderSubStatus = 25
                helper.setText(R.id.tv_submit, "接受任务")
                helper.setGone(R.id.ll_submit, true)
            }
            25 -> {
                action = 1
                reqTaskStatusModifyVo.orderSubStatus = 30
                helper.setText(R.id.tv_submit, "确认签到")
                helper.setGone(R.id.ll_submit, true)
            }
            30 -> {
                action = 2
                reqTaskStatusModifyVo.orderSubStatus = 35
                helper.setText(R.id.tv_submit, "确认装车")
                helper.setGone(R.id.ll_submit, true)
            }
            else -> {
                action = 0
            }
        }
        helper.itemView.findViewById<View>(R.id.ll_submit).setOnClickListener {
            DialogUtils.showConfirmDialog(activity, action, View.OnClickListener {
                UserApiClient.getInstance().updateTaskStatus(reqTaskStatusModifyVo)
                        .compose(RxTransformers.applyLoading(disposables, activity!!))
                        .subscribe(object : HttpResultSubscriber<String>() {
                            override fun onSuccess(response: String?) {
                                ToastUtils.showText("操作成功！")
                                rec.reset()
                            }
                        }, object : ErrorSubscriber<Throwable>() {
                            override fun onError(throwable: Throwable) {
                                throwable.printStackTrace()
                            }
                        })
            })
        }
    }

    @SuppressLint("CheckResult")
    fun refreshOrders() {
        UserApiClient.getInstance().queryNoReadOrderCenterCount()
                .compose(RxTransformers.applyLoading(disposables, activity!!))
                .subscribe(object : HttpResultSubscriber<Int?>() {
                    override fun onSuccess(response: Int?) {
                        if (response != null) {
                            (activity as MainActivity).updateUnreadBadge(response)
                        }
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    override fun onError(throwable: Throwable) {
                    }
                })


        val reqOtherVo = ReqOtherVo()
        reqOtherVo.pageIndex = rec.page
        reqOtherVo.pageSize = AppConstants.pageSize
        reqOtherVo.orderSubStatus = if (position == 0) null else position
        UserApiClient.getInstance().queryDefaultOrderScrambleOtherOrderList(reqOtherVo)
            .compose(RxTransformers.applyRefresh(disposables, (view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout))))
            .subscribe(object : HttpResultSubscriber<ResScrambleOtherOrderResponse?>() {
                override fun onSuccess(response: ResScrambleOtherOrderResponse?) {
                    rec.setData(response?.content)
                }
            }, object : ErrorSubscriber<Throwable>() {
                override fun onError(throwable: Throwable) {
                    throwable.printStackTrace()
                    rec.finishLoading()
                }
            })
    }

    override fun onResume() {
        super.onResume()
        rec.reset()
    }

    fun refreshList() {
        rec.reset()
    }
}
