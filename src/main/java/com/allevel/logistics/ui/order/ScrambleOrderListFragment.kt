package com.allevel.logistics.ui.order

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.base.BaseFragment
import com.allevel.logistics.bean.ReqVo
import com.allevel.logistics.bean.ResScrambleOderResponse
import com.allevel.logistics.bean.ScrambleOrdersVO
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.ui.home.MainActivity
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.RefreshListHelper
import com.allevel.logistics.utils.RxTransformers

/**
 * One tab's order list. The position argument picks the status filter used in loadOrders.
 */
class ScrambleOrderListFragment : BaseFragment() {

    private var position = 0

    lateinit private var  recycler :RefreshListHelper<ScrambleOrdersVO>


    override fun initData() {
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_list
    }

    override fun initView(view: View) {
        // A missing argument or key falls back to 0, the first tab.
        position = arguments?.getInt("position")?:0
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        recycler =
            RefreshListHelper<ScrambleOrdersVO>(
                    recyclerView,
                    swipeRefreshLayout,
                    R.layout.item_order
            )
        recycler.setListener(object : RefreshListHelper.PageLoadListener<ScrambleOrdersVO> {
            override fun onItemClick(position: Int, item: ScrambleOrdersVO) {
                // Only orderType 2 opens the multi-order screen. Any other value, including null,
                // opens the single-order detail. The id is passed as both arguments.
                if (item.orderType != 2) {
                    OrderDetailActivity.startActivity2(activity!!, item.id, item.id)
                } else {
                    OrderDetailMultiActivity.start(activity!!, item.id, item.id)
                }
            }

            override fun onLoadMore() {
                loadOrders()
            }

            override fun onItemBind(holder: BaseViewHolder, item: ScrambleOrdersVO) {
                holder.setText(R.id.tvTime,item.startDateTime)
                // This follows the same split as the click handler. Type 2 shows orderTaskNumber;
                // a null or other type shows subOrderNumber.
                if(item.orderType==null || item.orderType!=2) {
                    holder.setText(R.id.tv_order_num,  item.subOrderNumber)
                }else{
                    holder.setText(R.id.tv_order_num, item.orderTaskNumber)
                }
                val sb_consignorAddress:StringBuilder=StringBuilder()
                sb_consignorAddress.append(item.consignorAddress)
                sb_consignorAddress.append(CommonUtils.nullToEmpty(item.consignorAdditionalAddress))
                holder.setText(R.id.tvSendAddress, sb_consignorAddress.toString())
                val ll = holder.getView<View>(R.id.ll_main) as LinearLayout
                // Holders are recycled, so the address rows from the previous item are removed
                // first. Otherwise receive addresses would pile up on every bind.
                ll.removeAllViews()
                // A missing or empty subOrderAddressVOS leaves the row area empty.
                for (vo in item.subOrderAddressVOS.orEmpty()) {
                    val view = LayoutInflater.from(context).inflate(R.layout.item_order_xh, null)
                    val tv_address = view.findViewById<TextView>(R.id.tvReceiveAddress)
                    val sb_consigneeAddress:StringBuilder=StringBuilder()
                    sb_consigneeAddress.append(vo.consigneeAddress)
                    sb_consigneeAddress.append(CommonUtils.nullToEmpty(vo.consigneeAdditionalAddress))
                    tv_address.text = sb_consigneeAddress.toString()
                    ll.addView(view)
                }
                // 变更中时，状态字段会变为“变更中”
                if(item.alterStatus==null || item.alterStatus!=1){
                    // The color is reset on every bind because a recycled holder may still carry
                    // the orange from an item that was changing.
                    holder.setTextColor(R.id.tvStatus, Color.parseColor("#000000")) //非变更中时恢复默认颜色
                    if(item.status!=null) {
                        // 大于等于9的都显示为已完成
                        if (item.status!! >= 9) {
                            holder.setText(R.id.tvStatus, "已完成")
                        } else {
                            holder.setText(R.id.tvStatus, item.stateName)
                        }
                    }else{
                        // With no status code, the server's stateName is shown as is.
                        holder.setText(R.id.tvStatus, item.stateName)
                    }
                }else{
                    holder.setText(R.id.tvStatus, "变更中")
                    holder.setTextColor(R.id.tvStatus, Color.parseColor("#FFA93A")) //变更中时改变颜色
                }

                holder.setText(R.id.tvGoodsName, item.generateGoodsName())
                holder.itemView?.setOnClickListener(NoOpClickListener)
            }
        })
    }

    /**
     * Sends two independent requests: the unread count for the badge, then the current page of
     * orders.
     */
    @SuppressLint("CheckResult")
    fun loadOrders(){
        //刷新未读数量
        UserApiClient.holder.api.unreadCount().compose(RxTransformers.applyLoading(getDisposables(),activity!!)).
            subscribe(object : HttpResultSubscriber<Int>(){
                override fun onSuccess(t: Int?) {
                    // A null count leaves the badge unchanged. The cast requires this fragment to
                    // be hosted in MainActivity.
                    if(t!=null){
                        (activity as MainActivity).updateUnreadBadge(t)
                    }
                }
            }, IgnoreErrorConsumer())

        //刷新抢单列表
        val reqVo = ReqVo()
        reqVo.pageIndex = recycler.page
        reqVo.pageSize = AppConstants.pageSize
        // Position 1 asks for status 10 and any other position is sent unchanged. For example,
        // position 0 sends status 0.
        reqVo.status = if(position==1) 10 else position
        UserApiClient.holder.api.getScrambleOrders(reqVo).
            compose(RxTransformers.applyRefresh(getDisposables(),view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)))
                .subscribe(object : HttpResultSubscriber<ResScrambleOderResponse>(){
                    override fun onSuccess(t: ResScrambleOderResponse?) {
                        // A null response body passes null content to the helper.
                        recycler.setData(t?.content)
                    }
                },object : ErrorSubscriber<Throwable>(){
                    override fun onError(t: Throwable) {
                        t.printStackTrace()
                        // On failure the loading state is ended so the refresh or load-more
                        // indicator does not stay active.
                        recycler.finishLoading()
                    }
                })
    }

    override fun initListener() {
        // First page load when listeners are set up.
        loadOrders()
    }

    companion object {
        /**
         * The key "position" must match the one read in initView.
         */
        fun newInstance(position:Int): ScrambleOrderListFragment {
            val fragment = ScrambleOrderListFragment()
            val args = Bundle()
            args.putInt("position",position)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        recycler.reset()
    }

    /**
     * Called when this fragment's tab is selected.
     */
    fun refreshList(){
        recycler.reset()
    }

}
