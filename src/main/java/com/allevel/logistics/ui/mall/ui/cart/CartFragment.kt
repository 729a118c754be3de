/*
 * Shows the mall cart as an expandable list of merchant groups and handles selection, quantity
 * changes, deletion and checkout from it. Every resume calls loadCart, whose success path rebuilds
 * goodBean and a new CartAdapter in showCartItems. The adapter gets this fragment as its
 * SelectionListener, and onSelectionChanged updates the price label and select-all box. The manage
 * button clears the selection, then swaps between a settlement layout and a delete layout. A
 * successful delete calls onResume, so the cart is fetched again from the server.
 */
package com.allevel.logistics.ui.mall.ui.cart

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseFragment
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.bean.CarResultVO
import com.allevel.logistics.ui.mall.bean.CartDeleteVO
import com.allevel.logistics.ui.mall.bean.CartUpdateVO
import com.allevel.logistics.ui.mall.ui.cart.util.CartAdapter
import com.allevel.logistics.ui.mall.ui.cart.util.GoodBeanA
import com.allevel.logistics.ui.mall.ui.cart.util.SelectionListener
import com.allevel.logistics.ui.mall.ui.index.MainActivity
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import kotlinx.android.synthetic.main.m_fragment_cart.*

class CartFragment : BaseFragment(), SelectionListener {
    override fun getLayoutRes() = R.layout.m_fragment_cart
    private val logBuffer = StringBuffer()
    // Passed to each new CartAdapter and never reassigned here, so every adapter starts from 0;
    // the manage button changes mAdapter.selectMode directly.
    private var manageMode = 0
    // Set by showCartItems on every cart load, so every handler that reads goodBean or mAdapter
    // needs the first load to have finished.
    lateinit var goodBean: GoodBeanA
    // Replaced on every load, so a selectMode set by the manage button applies only to the adapter
    // current at that time.
    lateinit var mAdapter: CartAdapter

    companion object {
        fun newInstance() = CartFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView(view: View) {
        // Casts the host to MainActivity, so any other host activity makes this tap throw
        // ClassCastException.
        tvGoShopping.setOnClickListener {
            (activity as MainActivity).selectTab(0)
        }
        //去掉箭头
        expandableListView.setGroupIndicator(null)
        expandableListView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(
                absListView: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
            }

            override fun onScrollStateChanged(absListView: AbsListView, scrollState: Int) {
                // When a finger drag starts, the soft keyboard is hidden for the focused view and
                // its focus is cleared; with no focused view nothing happens.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    val v: View? = activity!!.currentFocus
                    if (v != null) {
                        imm!!.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                        v.clearFocus()
                    }
                }
            }
        })
        // Groups are expanded in showCartItems, and every group click is consumed, so the user
        // cannot collapse a merchant group.
        expandableListView.setOnGroupClickListener(GroupClickBlocker)

        tvManageCar.setOnClickListener {
            // Before the first load, goodBean is unset and resetSelection would throw, so taps are
            // ignored until then.
            if (!::goodBean.isInitialized) return@setOnClickListener
            resetSelection()
            // The button's own text holds the mode: 管理 means the settlement view is showing and a
            // tap enters delete mode; 完成 goes back.
            if (tvManageCar.text.toString() == "管理") {
                tvManageCar.text = "完成"
                llPrice.visibility = View.GONE
                btn_settlement.visibility = View.GONE
                btn_delete.visibility = View.VISIBLE
                llSelectAll.visibility = View.VISIBLE
                mAdapter.selectMode = 1
                mAdapter.notifyDataSetChanged()
            } else {
                tvManageCar.text = "管理"
                llPrice.visibility = View.VISIBLE
                btn_settlement.visibility = View.VISIBLE
                btn_delete.visibility = View.GONE
                llSelectAll.visibility = View.INVISIBLE
                mAdapter.selectMode = 0
                mAdapter.notifyDataSetChanged()
            }
        }
        //选择结算
        btn_settlement.setOnClickListener {
            // allCount is the selected-item count stored on goodBean; zero, or no cart yet, shows
            // a prompt instead of checkout.
            if (!::goodBean.isInitialized || goodBean.allCount == 0) {
                ToastUtils.showText("请先选择商品")
            } else {
                // Builds a filtered copy: one group per merchant with at least one selected item,
                // holding only those items and the merchant's original total. Example: A with a1
                // selected and a2 not, plus B with nothing selected, gives one group A holding a1.
                val checkGroup = GoodBeanA(null)
                val checkGroupList = mutableListOf<CarResultVO>()
                for (i in 0 until goodBean.content!!.size) {
                    val checkGroupNode = CarResultVO()
                    checkGroupNode.merchantName = goodBean.content[i].merchantName
                    val childList = mutableListOf<CarResultVO.CartRespItemVO>()
                    var isContainIt = false

                    for (j in 0 until goodBean.content[i].items!!.size) {
                        if (goodBean.content[i].items!![j].isSelected) {
                            childList.add(goodBean.content[i].items!![j])
                            isContainIt = true
                        }
                    }
                    if (isContainIt) {
                        checkGroupNode.items = childList
                        checkGroupNode.total = goodBean.content[i].total
                        checkGroupList.add(checkGroupNode)
                    }
                }
                checkGroup.content = checkGroupList
                ConfirmOrderActivity.start(activity!!, checkGroup)
            }
        }
        //删除
        btn_delete.setOnClickListener {
            if (!::goodBean.isInitialized || goodBean.allCount == 0) {
                ToastUtils.showText("请先选择商品")
            } else {
                // Gathers the sku of every selected item across all merchants into one flat list;
                // a selected item with a null sku throws.
                val checkGroup: MutableList<String> = mutableListOf()
                for (i in 0 until goodBean.content!!.size) {
                    val checkItemList = mutableListOf<CarResultVO.CartRespItemVO>()
                    for (j in 0 until goodBean.content[i].items!!.size) {
                        if (goodBean.content[i].items!![j].isSelected)
                            checkGroup.add(goodBean.content[i].items!![j].sku!!)
                    }
                }

                val request = CartDeleteVO()
                request.skus = checkGroup

                // Runs under the loading transformer tied to disposables; failures go to
                // DeleteErrorConsumer, which only prints them.
                ApiClient.apiMall.deleteCart(request)
                    .compose(RxTransformers.applyLoading(disposables, activity!!))
                    .subscribe(object : HttpResultSubscriber<String>() {
                        override fun onSuccess(data: String?) {
                            ToastUtils.showText("已成功删除")
                            // Calling onResume reruns loadCart, so the list is rebuilt from the
                            // server's cart after deleting.
                            onResume()
                        }
                    }, DeleteErrorConsumer())
            }
        }
    }

    // Clears select-all and every merchant and item flag, zeroes the stored totals and pushes an
    // unchecked box and zero price to the screen. With an empty content list the loop body never
    // runs, so totals and screen stay as they were.
    private fun resetSelection() {
        goodBean.allCount
        goodBean.allMoney
        goodBean.isAllSelect = false
        for (i in 0 until goodBean.content!!.size) {
            goodBean.content!![i].isSelected = false
            for (j in 0 until goodBean.content!![i].items!!.size) {
                goodBean.content!![i].items!![j]!!.isSelected = false
            }
            goodBean.allMoney = 0
            goodBean.allCount = 0
            onSelectionChanged(goodBean.isAllSelect, 0, 0)
            mAdapter.notifyDataSetChanged()
        }
    }

    // Branches on the box's checked state as read here: unchecked selects every merchant and item,
    // otherwise all are cleared and both totals become 0. Only unselected items are added, so none
    // is counted twice. Example: allCount 1, allMoney 500, plus one unselected item with quantity
    // 2 and price 300, gives allCount 2 and allMoney 1100.
    private fun toggleSelectAll() {
        var allCount = goodBean.allCount
        var allMoney = goodBean.allMoney
        if (!cb_select_all.isChecked) {
            goodBean.isAllSelect = true
            for (i in 0 until goodBean.content!!.size) {
                goodBean.content!![i].isSelected = true
                for (j in 0 until goodBean.content!![i].items!!.size) {
                    if (!goodBean.content!![i].items!![j].isSelected) {
                        allCount++
                        allMoney += Integer.valueOf(goodBean.content!![i].items!![j].quantity) * goodBean.content!![i].items!![j].price!!
                        goodBean.content!![i].items?.get(j)!!.isSelected = true
                    }
                }
            }
        } else {
            goodBean.isAllSelect = false
            for (i in 0 until goodBean.content!!.size) {
                goodBean.content!![i].isSelected = false
                for (j in 0 until goodBean.content!![i].items!!.size) {
                    goodBean.content!![i].items!![j]!!.isSelected = false
                }
                allMoney = 0
                allCount = 0
            }
        }

        goodBean.allMoney = allMoney
        goodBean.allCount = allCount
        onSelectionChanged(goodBean.isAllSelect, allCount, allMoney)
        mAdapter.notifyDataSetChanged()
    }

    // Fetches the cart under the loading transformer; success goes to showCartItems and sets the
    // empty-cart view, and errors go to LoadErrorConsumer, which only prints them.
    @SuppressLint("CheckResult")
    fun loadCart() {
        ApiClient.apiMall.getCart()
            .compose(
                RxTransformers.applyLoading(
                    disposables,
                    this@CartFragment.activity!!
                )
            )
            .subscribe(object : HttpResultSubscriber<List<CarResultVO>>() {
                override fun onSuccess(data: List<CarResultVO>?) {
                    // An empty cart is shown too, so goodBean and the adapter always hold the
                    // latest cart; a null or empty list also shows the empty-cart view.
                    showCartItems(data ?: listOf())
                    if (data != null && data.isNotEmpty()) {
                        llEmptyCart.visibility = View.GONE
                    } else {
                        llEmptyCart.visibility = View.VISIBLE
                    }
                }
            }, LoadErrorConsumer())
    }

    // Rebuilds all cart state from one response: a fresh GoodBeanA, a new adapter given this
    // fragment as listener and callback, then every group expanded. The select-all listener is set
    // here, so it works only after a load.
    private fun showCartItems(response: List<CarResultVO>) {
        cb_select_all.setOnClickListener { toggleSelectAll() }
        goodBean = GoodBeanA(response)

        mAdapter = CartAdapter(activity, goodBean, this, manageMode)

        //设置监听回调
        mAdapter.setCallback(this)
        //绑定数据
        expandableListView.setAdapter(mAdapter)
        //默认展开一级列表
        for (i in goodBean.content!!.indices) {
            expandableListView.expandGroup(i)
        }
    }

    // Shows totalMoney divided by 100 as a Double, so 1100 gives ¥11.0 and 1150 gives ¥11.5, and
    // mirrors isAllSelected in the box.
    override fun onSelectionChanged(isAllSelected: Boolean, selectedCount: Int, totalMoney: Int) {
        tv_all_money.text = "¥${totalMoney.toDouble() / 100}"
        cb_select_all.isChecked = isAllSelected
    }

    // Reloads on every resume, including the return from ConfirmOrderActivity and the direct call
    // after a delete.
    override fun onResume() {
        super.onResume()
        loadCart()
    }

    // Tag 0 adds one to the item's quantity and any other tag removes one; a decrease from 1 or
    // less shows a toast and sends nothing. Example: quantity 3 with tag 1 sends purchaseQuantity
    // 2. The local quantity is not changed here, and QuantityUpdateObserver ignores the result.
    @SuppressLint("CheckResult")
    fun changeQuantity(cartRespItemVO: CarResultVO.CartRespItemVO, tag: Int) {
        val paramVo = CartUpdateVO()
        if (tag == 0) {
            paramVo.purchaseQuantity = cartRespItemVO.quantity!!.toInt() + 1
        } else {
            if (cartRespItemVO.quantity!!.toInt() <= 1) {
                ToastUtils.showText("不能再減了")
                return
            }
            paramVo.purchaseQuantity = cartRespItemVO.quantity!!.toInt() - 1
        }
        paramVo.sku = cartRespItemVO.sku
        ApiClient.apiMall.updateCart(paramVo)
            .compose(RxTransformers.applyLoading(disposables, this@CartFragment.activity!!))
            .subscribe(QuantityUpdateObserver(), QuantityUpdateErrorConsumer())
    }

    override fun initData() {
    }

    override fun initListener() {
    }
}
