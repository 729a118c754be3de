/*
 * Shows the user's mall addresses fetched from the server and lets them add a new one, set a
 * default, or, when opened with the "select" extra, pick one to hand back to the caller.
 * initRecyclerView builds the adapter over an empty list, and loadAddresses later fills it through
 * showAddresses and switches between rlMain and rlEmpty. Adding an address opens
 * AddressAddActivity for a result, and a result code of 100 triggers a fresh loadAddresses.
 * Setting a default also reloads the whole list on success.
 */
package com.allevel.logistics.ui.mall.ui.address

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.allevel.logistics.R
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.adapter.AddressAdapter
import com.allevel.logistics.ui.mall.bean.AddressId
import com.allevel.logistics.ui.mall.bean.AddressVO
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.ui.mall.ui.cart.ConfirmOrderActivity
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import kotlinx.android.synthetic.main.m_activity_address_list.*

class AddressListActivity : BaseActivity2() {
    override fun getLayoutRes(): Int {
        return R.layout.m_activity_address_list
    }

    override fun isSelectable(): Boolean {
        return true
    }

    override fun getTitleRes(): Int {
        return R.string.mAddressList
    }

    // lateinit: initRecyclerView must assign it before showAddresses or the select listener reads
    // it, or Kotlin throws UninitializedPropertyAccessException.
    lateinit var mAdapter: AddressAdapter

    override fun initRecyclerView() {
        recyclerView.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {}
        //设置动画
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter = AddressAdapter(this, ArrayList<AddressVO>())
        // The "select" extra defaults to false, so Launcher.start, which passes no extras, always
        // opens a plain, non-selectable list.
        var isSelect = intent.getBooleanExtra("select", false)
        if (isSelect) {
            // In select mode, a tapped address is returned to the caller
            mAdapter.itemClickListener = object : AddressAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    var intent = Intent()
                    // position indexes the list most recently set by showAddresses, so it matches
                    // the rows on screen.
                    intent.putExtra("address", mAdapter.addresses[position])
                    // The caller must check ConfirmOrderActivity.resultCode and read the chosen
                    // address from the "address" extra.
                    setResult(ConfirmOrderActivity.resultCode, intent)
                    finish()
                }

            }
        }
        recyclerView.adapter = mAdapter
    }

    @SuppressLint("CheckResult")
    override fun loadAddresses() {
        ApiClient.getApiMall().getAddressList()
                .compose(RxTransformers.applyLoading(getDisposables(), this))
                .subscribe(object : HttpResultSubscriber<List<AddressVO>?>() {
                    override fun onSuccess(data: List<AddressVO>?) {
                        // A null list and an empty list both show the empty view.
                        if (data?.isNotEmpty() == true) {
                            showAddresses(data)
                            rlMain.visibility = View.VISIBLE
                            rlEmpty.visibility = View.GONE
                        } else {
                            rlEmpty.visibility = View.VISIBLE
                        }
                    }
                }, AddressLoadErrorHandler())
    }

    override fun bindClicks() {
        tvAdd.setOnClickListener {
            // tvAdd and tvAdds open the same screen with request code 1; onActivityResult ignores
            // the request code and checks only the result code.
            startActivityForResult(Intent(this, AddressAddActivity::class.java), 1)
        }
        tvAdds.setOnClickListener {
            startActivityForResult(Intent(this, AddressAddActivity::class.java), 1)
        }
    }

    private fun showAddresses(data: List<AddressVO>) {
        mAdapter.addresses = data
        mAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result code of 100 reloads; a cancelled or other result leaves the current list
        // untouched.
        if (resultCode == 100) {
            loadAddresses()
        }
    }

    // The id is wrapped in an AddressId body. On success the full list is reloaded, so the shown
    // default comes from the server and is not patched locally. A failure goes to
    // AddressSetErrorHandler and changes nothing on screen.
    fun setDefaultAddress(id: String?) {
        val ai = AddressId()
        ai.addressId = id
        ApiClient.getApiMall().setDefaultAddress(ai)
                .compose(RxTransformers.applyLoading(getDisposables(), this))
                .subscribe(object : HttpResultSubscriber<String?>() {
                    override fun onSuccess(t: String?) {
                        loadAddresses()
                        ToastUtils.showText("设置成功")
                    }
                }, AddressSetErrorHandler())

    }

    companion object Launcher {
        fun start(ctx: Context) {
            // Uses plain startActivity, so no result is expected and select mode stays off.
            ctx.startActivity(Intent(ctx, AddressListActivity::class.java))
        }
    }
}
