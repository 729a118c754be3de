/*
 * Shows a paged, pull-to-refresh list of grabbable orders through a RefreshListHelper that holds
 * the page counter and the adapter. initListener starts the first load and onLoadMore asks for
 * more; both go through loadOrders, which requests rec.page and hands the result back to rec. In
 * each row, alterStatus decides the button look and whether a tap grabs the order or only warns. A
 * successful grab and every onResume call rec.reset().
 */
package com.allevel.logistics.ui.home

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.base.BaseFragment
import com.allevel.logistics.bean.ReqVo
import com.allevel.logistics.bean.ResScrambleOderResponseChem
import com.allevel.logistics.bean.ScrambleOrdersVOChem
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.RefreshListHelper
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_list.*

class ScrambleOrderFragment : BaseFragment() {

    // Created in initView; onResume, loadOrders and the row callbacks all read it, so using it
    // before initView runs throws for an uninitialized lateinit.
    private lateinit var rec : RefreshListHelper<ScrambleOrdersVOChem>
    override fun getLayoutRes(): Int {
        return R.layout.fragment_list
    }

    override fun initView(view: View) {
        rec = RefreshListHelper<ScrambleOrdersVOChem>(recyclerView,swipeRefreshLayout,R.layout.item_order_grab_0828)
        rec.setListener(object : RefreshListHelper.PageLoadListener<ScrambleOrdersVOChem>{
            @RequiresApi(16)
            override fun onItemBind(helper: BaseViewHolder, item: ScrambleOrdersVOChem) {
                helper.setText(R.id.tvTime,item.gmtCreate)
                helper.setText(R.id.tvAddressSend,
                    item.consignorAddress + CommonUtils.nullToEmpty(item.consignorAdditionalAddress)
                )
                // Only alterStatus 1 marks the order as changing; null, 0 or any other value hides
                // tvIsChanging and shows the normal button background.
                if(item.alterStatus==null || item.alterStatus!=1){
                    helper.setVisible(R.id.tvIsChanging,false)
                    helper.getView<TextView>(R.id.tvGrabOrder).background=resources.getDrawable(R.drawable.sbg_ctrl_btn)
                    helper.getView<TextView>(R.id.tvGrabOrder).setTextColor(Color.WHITE)
                }else{
                    helper.setVisible(R.id.tvIsChanging,true)
                    helper.getView<TextView>(R.id.tvGrabOrder).background=resources.getDrawable(R.drawable.bg_btn_disable)
                    helper.getView<TextView>(R.id.tvGrabOrder).setTextColor(Color.WHITE)
                }
                val ll: LinearLayout = helper.getView(R.id.ll_main)
                // Row views are recycled, so the address block is cleared first; otherwise a
                // reused row would keep the previous item's receive addresses.
                ll.removeAllViews()
                // A missing or empty subOrderAddressVOS leaves the block empty.
                item.subOrderAddressVOS.orEmpty().forEach {
                    // One child row is inflated per sub-order, showing the consignee address
                    // followed by its additional address passed through CommonUtils.nullToEmpty.
                    val childView: View = LayoutInflater.from(context).inflate(R.layout.item_order_xh, null)
                    val ivImg = childView.findViewById<ImageView>(R.id.ivImg)
                    ivImg.setImageResource(R.drawable.icon_receive)
                    val tvReceiveAddress = childView.findViewById<TextView>(R.id.tvReceiveAddress)
                    tvReceiveAddress.setText(it.consigneeAddress+ CommonUtils.nullToEmpty(it.consigneeAdditionalAddress))
                    ll.addView(childView)
                }
                // The listener is replaced on every bind and captures this row's item, so
                // alterStatus is checked again at tap time.
                helper.getView<TextView>(R.id.tvGrabOrder).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if(item.alterStatus==null || item.alterStatus!=1){
                            item.id?.let { grabOrder(it) }
                        }else{
                            ToastUtils.showCentered("该订单正在变更中暂时无法接单，请等待变更完成后再次进行尝试")

                            // After the warning the list is requested again through initListener,
                            // which calls loadOrders with the current rec.page and does not reset
                            // it.
                            initListener()
                        }

                    }

                })
                helper.setText(R.id.tvDistance,"${item.distance} KM")
                // A null goods name shows as empty text; a null weight leaves only the unit
                // suffix.
                helper.setText(R.id.tvGoodsName,item.generateGoodsName()?:"")
                helper.setText(R.id.tvGoodsWeight,"${item.goodsWeight?:""}吨")
            }

            override fun onItemClick(position: Int, item: ScrambleOrdersVOChem) {
                // orderType 2 opens ChemicalsOrderDetailMultiActivity; null or any other value
                // opens ChemicalsOrderDetailActivity. getActivity()!! throws if the fragment is
                // detached.
                if(item.orderType==null || item.orderType!=2){
                    ChemicalsOrderDetailActivity.start(getActivity()!!,item.subOrderNumber,item.id)
                }else{
                    ChemicalsOrderDetailMultiActivity.start(getActivity()!!,item.subOrderNumber,item.id)
                }
            }

            override fun onLoadMore() {
               loadOrders()
            }
        })
    }

    override fun initData() {

    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from a detail screen opened in onItemClick.
        rec.reset()

    }

    @SuppressLint("CheckResult")
    private fun grabOrder(id : String){
        // Composed with applyLoading on the shared disposables; a successful grab shows a toast
        // and resets the list.
        UserApiClient.holder.api.grabScrambleOrder(id)
            .compose(RxTransformers.applyLoading(disposables,getActivity()!!))
            .subscribe(object : HttpResultSubscriber<String>(){
                override fun onSuccess(t: String?) {
                    ToastUtils.showText("接单成功！")
                    rec.reset()
                }

            },GrabErrorHandler())
    }

    // Nested, not inner, so it holds no fragment reference; a failed grab only prints the stack
    // trace and tells the user nothing.
    class GrabErrorHandler : ErrorSubscriber<Throwable>(){
        override fun onError(error: Throwable) {
            error.printStackTrace()
        }
    }

    override fun initListener() {
       loadOrders()
    }
    @SuppressLint("CheckResult")
    private fun loadOrders(){
        val req = ReqVo()
        req.pageIndex=rec.page
        req.pageSize= AppConstants.pageSize
        // The page index comes from the helper and the page size from AppConstants; status is
        // fixed at 3 for every request.
        req.status=3
        UserApiClient.holder.api.scrambleOrders(req)
            .compose(RxTransformers.applyRefresh(
                disposables,
                swipeRefreshLayout
            ))
            .subscribe(object : HttpResultSubscriber<ResScrambleOderResponseChem>(){
                override fun onSuccess(t: ResScrambleOderResponseChem?) {
                    // A null response passes null content to setData, leaving its handling to
                    // RefreshListHelper.
                    rec.setData(t?.content)
                }

            },object : ErrorSubscriber<Throwable>(){
                override fun onError(error: Throwable) {
                        error.printStackTrace()
                        // Without finishLoading the helper would stay in its loading state after a
                        // failed page.
                        rec.finishLoading()
                }
            })
    }

    companion object {
        fun newInstance(): ScrambleOrderFragment {
            val fragment = ScrambleOrderFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
