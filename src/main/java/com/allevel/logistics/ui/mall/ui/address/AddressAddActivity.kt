package com.allevel.logistics.ui.mall.ui.address

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.view.View
import chihane.jdaddressselector.a.c_2
import chihane.jdaddressselector.a.e
import chihane.jdaddressselector.a.f
import chihane.jdaddressselector.a_2
import chihane.jdaddressselector.b_2
import chihane.jdaddressselector.d
import com.allevel.logistics.R
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.bean.Address
import com.allevel.logistics.ui.mall.bean.AddressId
import com.allevel.logistics.ui.mall.bean.AddressVO
import com.allevel.logistics.ui.mall.bean.CityInfo
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.ui.mall.widget.AddressPickerDialog
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import com.allevel.logistics.utils.ViewUtils
import kotlinx.android.synthetic.main.m_activity_address_add.*

class AddressAddActivity : BaseActivity2() {

    companion object {

    }
    // All four stay null until an address is loaded or the picker reports a choice. saveAddress
    // sends the codes as they are.
    var address:AddressVO? = null
    var provinceCode :String? = null
    var cityCode :String? = null
    var districtCode :String? = null

    override fun getTitleRes(): Int = R.string.mAddressList
    override fun isBackEnabled(): Boolean = true
    override fun getLayoutRes(): Int = R.layout.m_activity_address_add

    override fun initView() {
        ViewUtils.setStatusBarPadding(this,R.id.llMain)

    }

    @SuppressLint("CheckResult")
    override fun initData() {
        // A non-null addrId extra means an existing address is being edited, so its details are
        // fetched to fill the form.
        val addrId = intent.getStringExtra("addrId")
        if (addrId != null){
            loadAddress(addrId)
        }
    }

    override fun initListeners() {
        tvCity.setOnClickListener {
            showAddressPicker()
        }
        tvAdd.setOnClickListener {
            saveAddress()
        }
        // The delete action is wired only when editing an existing address.
        val addrId = intent.getStringExtra("addrId")
        if (addrId != null){
            tvRight.setOnClickListener {
                AlertDialog.Builder(this)
                        .setTitle("确定删除该地址吗？")
                        .setPositiveButton("确定",{_,_ ->  deleteAddress()})
                        .setNegativeButton("取消",{_,_ ->})
                        .create().show()
            }
        }
    }

    fun showAddressPicker() {
        // Each call builds a new dialog and selector, so no picker state carries over between
        // openings.
        val addressPickerDialog = AddressPickerDialog(this)
        val addressSelector = b_2(this)
        addressSelector.a(object : a_2 {
            override fun a(addressReceiver: a_2.a_3<e>) {
                // The receiver gets null before the request starts, and gets the list again once
                // it arrives.
                addressReceiver.a(null)
                ApiClient.apiMall.getProvinces()
                        .compose(RxTransformers.applyLoading(getDisposable()))
                        .subscribe(object : HttpResultSubscriber<List<CityInfo>?>() {
                            override fun onSuccess(data: List<CityInfo>?) {
                                if (data != null) {
                                    val provinces = ArrayList<e>()
                                    data.forEach { cityInfo ->
                                        val province = e()
                                        // Codes must be numeric strings, because toInt() throws
                                        // otherwise. The Int stored here is the id that comes back
                                        // as provinceId when cities are requested.
                                        province.a = cityInfo.code!!.toInt()
                                        province.b = cityInfo.name
                                        provinces.add(province)
                                    }
                                    addressReceiver.a(provinces)
                                }
                            }
                        }, object : ErrorSubscriber<Throwable>() {
                            override fun onError(th: Throwable) {
                                th.printStackTrace()
                            }
                        })

            }

            override fun a(provinceId: Int, addressReceiver: a_2.a_3<chihane.jdaddressselector.a.a_2?>) {
                ApiClient.apiMall.getCities(provinceId)
                        .compose(RxTransformers.applyLoading(getDisposable()))
                        .subscribe(object : HttpResultSubscriber<List<CityInfo>?>() {
                            override fun onSuccess(data: List<CityInfo>?) {
                                if (data != null) {
                                    val cities = ArrayList<chihane.jdaddressselector.a.a_2>()
                                    data.forEach { cityInfo ->
                                        val city = chihane.jdaddressselector.a.a_2()
                                        city.a = cityInfo.code!!.toInt()
                                        // Each city records the id of the province it was fetched
                                        // for.
                                        city.b = provinceId
                                        city.c = cityInfo.name
                                        cities.add(city)
                                    }
                                    addressReceiver.a(cities)
                                }
                            }
                        }, object : ErrorSubscriber<Throwable>() {
                            override fun onError(th: Throwable) {
                                th.printStackTrace()
                            }
                        })
            }

            override fun b(cityId: Int, addressReceiver: a_2.a_3<c_2?>) {
                ApiClient.apiMall.getDistricts(cityId)
                        .compose(RxTransformers.applyLoading(getDisposable()))
                        .subscribe(object : HttpResultSubscriber<List<CityInfo>?>() {
                            override fun onSuccess(data: List<CityInfo>?) {
                                if (data != null) {
                                        val counties = ArrayList<c_2>()
                                        data.forEach { cityInfo ->
                                            val county = c_2()
                                            county.a = cityInfo.code!!.toInt()
                                            // Each district records the id of the city it was
                                            // fetched for.
                                            county.b = cityId
                                            county.c = cityInfo.name
                                            counties.add(county)
                                        }
                                        addressReceiver.a(counties)
                                } else {
                                    addressReceiver.a(null)
                                }
                            }
                        }, object : ErrorSubscriber<Throwable>() {
                            override fun onError(th: Throwable) {
                                th.printStackTrace()
                                addressReceiver.a(null)
                            }
                        })
            }

            // No street level: close the picker once the district is chosen
            override fun c(cityId: Int, addressReceiver: a_2.a_3<f?>) {
                addressReceiver.a(null)
                addressPickerDialog.cancel()
            }
        })
        addressSelector.a(object : d {
            override fun a(province: e, city: chihane.jdaddressselector.a.a_2?, county: c_2?, street: f?) {
                // Codes are stored as the string form of the chosen Int ids (42 becomes "42"), and
                // saveAddress sends these strings unchanged.
                provinceCode = province.a.toString()
                cityCode = city!!.a.toString()
                districtCode = county!!.a.toString()
                // Uses the same "province-city-district" text that fillForm writes. saveAddress
                // only checks that this text is non-empty, so it stands in for "region chosen".
                tvCity.setText(province.b + "-" + city.c + "-" + county.c)
            }
        })
        addressPickerDialog.setAddressSelector(addressSelector)
        addressPickerDialog.show()

    }

    @SuppressLint("CheckResult")
    private fun saveAddress() {
        // Checks run in form order. The first failing field shows its toast and stops the save.
        if (etName.text.isEmpty()){
            ToastUtils.showText("请输入收货人名称")
            return
        }
        // Only the length is checked, and it must be exactly 11 characters.
        if (etPhone.text.isEmpty() || etPhone.text.length != 11){
            ToastUtils.showText("请输入11位手机号码")
            return
        }
        if (tvCity.text.isEmpty()){
            ToastUtils.showText("请选择省市区")
            return
        }
        if (etAddress.text.isEmpty()){
            ToastUtils.showText("请输入详细地址")
            return
        }
        val address = Address()
        address.contactUser = etName.text.toString()
        address.contactMobile = etPhone.text.toString()
        address.provinceCode = provinceCode//行政区划表编码
        address.cityCode = cityCode
        address.districtCode = districtCode
        address.address = etAddress.text.toString()
        // The id is copied only from an address loaded through addrId. Otherwise the request
        // carries no id.
        this.address?.let {
            address.id = it.id
        }
        ApiClient.apiMall.saveAddress(address)
                .compose(RxTransformers.applyLoading(getDisposable(), this))
                .subscribe(object : HttpResultSubscriber<AddressVO?>() {
                    override fun onSuccess(t: AddressVO?) {
                        ToastUtils.showText("成功")
                        // Save and delete both return result code 100, so a caller cannot tell
                        // them apart by the code.
                        setResult(100)
                        finish()
                    }
                },object : ErrorSubscriber<Throwable>(){
                    override fun onError(th: Throwable) {

                    }
                })
    }

    @SuppressLint("CheckResult")
    private fun deleteAddress(){
        val addressId = AddressId()
        // fillForm makes tvRight visible only after it has stored address, so address is expected
        // to be set whenever delete is confirmed.
        addressId.addressId = address!!.id
        ApiClient.apiMall.deleteAddress(addressId)
                .compose(RxTransformers.applyLoading(getDisposable(), this))
                .subscribe(object : HttpResultSubscriber<String?>() {
                    override fun onSuccess(t: String?) {
                        ToastUtils.showText("删除地址成功")
                        setResult(100)
                        finish()
                    }
                },object : ErrorSubscriber<Throwable>(){
                    override fun onError(th: Throwable) {

                    }
                })
    }

    @SuppressLint("CheckResult")
    private fun loadAddress(addrId:String){
        ApiClient.apiMall.getAddressDetail(addrId)
                .compose(RxTransformers.applyLoading(getDisposable(), this))
                .subscribe(object : HttpResultSubscriber<AddressVO?>() {
                    override fun onSuccess(t: AddressVO?) {
                        fillForm(t)
                    }
                },object : ErrorSubscriber<Throwable>(){
                    override fun onError(th: Throwable) {

                    }
                })
    }

    private fun fillForm(data:AddressVO?){
        data?.let {
            address = data
            // Taking the codes from the loaded record means saving without reopening the picker
            // keeps the stored region.
            provinceCode = address!!.provinceCode
            cityCode = address!!.cityCode
            districtCode = address!!.districtCode
            etName.setText(address!!.contactUser)
            etPhone.setText(address!!.contactMobile)
            tvCity.setText("${address!!.provinceMame}-${address!!.cityName}-${address!!.districtName}")
            etAddress.setText(address!!.address)
            tvRight.setText("删除")
            tvRight.setVisibility(View.VISIBLE)
            tvRight.setTextColor(Color.parseColor("#e13737"))
        }

    }

}
