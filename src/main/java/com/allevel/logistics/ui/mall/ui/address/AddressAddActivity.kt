/*
 * Lets the user create a new delivery address or, when started with an "addrId" extra, edit or
 * delete an existing one. In edit mode, initData fetches the record, and fillForm copies it into
 * the form and the three code fields and shows the delete action. The region is picked in a dialog
 * whose selector pulls provinces, cities and districts level by level from the mall API, turning
 * each returned code into an integer id. saveAddress checks the form and sends its fields plus the
 * stored region codes. Both save and delete finish the screen with result code 100.
 */
package com.allevel.logistics.ui.mall.ui.address

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.view.View
import chihane.jdaddressselector.AddressProvider
import chihane.jdaddressselector.AddressSelector
import chihane.jdaddressselector.OnAddressSelectedListener
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street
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
    // Record loaded in edit mode; it stays null in add mode. saveAddress takes its id from here
    // and deleteAddress reads it.
    var address:AddressVO? = null
    // Region codes that saveAddress sends. fillForm copies them from the loaded record, and the
    // picker overwrites them with the chosen ids turned back into strings, so a code "12" read as
    // id 12 goes out again as "12".
    var provinceCode :String? = null
    var cityCode :String? = null
    // Null when the picker returns no county.
    var districtCode :String? = null

    override fun getTitleRes(): Int = R.string.mAddressList
    override fun isBackEnabled(): Boolean = true
    override fun getLayoutRes(): Int = R.layout.m_activity_address_add

    override fun initView() {
        ViewUtils.setStatusBarPadding(this,R.id.llMain)

    }

    @SuppressLint("CheckResult")
    override fun initData() {
        // The presence of this extra is the only switch between add and edit mode; initListeners
        // reads it again.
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
        // The delete listener is attached only in edit mode. The button itself becomes visible
        // only after fillForm has run.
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
        // A fresh dialog and selector are built on every tap, so no level data is kept between
        // openings.
        val addressPickerDialog = AddressPickerDialog(this)
        val addressSelector = AddressSelector(this)
        addressSelector.setAddressProvider(object : AddressProvider {
            override fun provideProvinces(addressReceiver: AddressProvider.AddressReceiver<Province>) {
                // Sends null before the request starts and the list once it arrives. If the
                // response data is null, nothing more is sent for this level.
                addressReceiver.send(null)
                ApiClient.apiMall.getProvinces()
                        .compose(RxTransformers.applyLoading(getDisposable()))
                        .subscribe(object : HttpResultSubscriber<List<CityInfo>?>() {
                            override fun onSuccess(data: List<CityInfo>?) {
                                if (data != null) {
                                    val provinces = ArrayList<Province>()
                                    data.forEach { cityInfo ->
                                        val province = Province()
                                        // Each code must be a non-null integer string, because the
                                        // selector keys every level by an int id; both the !! and
                                        // toInt throw otherwise.
                                        province.id = cityInfo.code!!.toInt()
                                        province.name = cityInfo.name
                                        provinces.add(province)
                                    }
                                    addressReceiver.send(provinces)
                                }
                            }
                        }, object : ErrorSubscriber<Throwable>() {
                            override fun onError(th: Throwable) {
                                th.printStackTrace()
                            }
                        })

            }

            override fun provideCitiesWith(provinceId: Int, addressReceiver: AddressProvider.AddressReceiver<chihane.jdaddressselector.model.City?>) {
                ApiClient.apiMall.getCities(provinceId)
                        .compose(RxTransformers.applyLoading(getDisposable()))
                        .subscribe(object : HttpResultSubscriber<List<CityInfo>?>() {
                            override fun onSuccess(data: List<CityInfo>?) {
                                if (data != null) {
                                    val cities = ArrayList<chihane.jdaddressselector.model.City?>()
                                    data.forEach { cityInfo ->
                                        val city = chihane.jdaddressselector.model.City()
                                        city.id = cityInfo.code!!.toInt()
                                        // The parent id is recorded so that each city is tied to
                                        // the province it was requested for.
                                        city.province_id = provinceId
                                        city.name = cityInfo.name
                                        cities.add(city)
                                    }
                                    addressReceiver.send(cities)
                                }
                            }
                        }, object : ErrorSubscriber<Throwable>() {
                            override fun onError(th: Throwable) {
                                th.printStackTrace()
                            }
                        })
            }

            override fun provideCountiesWith(cityId: Int, addressReceiver: AddressProvider.AddressReceiver<County?>) {
                ApiClient.apiMall.getDistricts(cityId)
                        .compose(RxTransformers.applyLoading(getDisposable()))
                        .subscribe(object : HttpResultSubscriber<List<CityInfo>?>() {
                            override fun onSuccess(data: List<CityInfo>?) {
                                if (data != null) {
                                        val counties = ArrayList<County?>()
                                        data.forEach { cityInfo ->
                                            val county = County()
                                            county.id = cityInfo.code!!.toInt()
                                            county.city_id = cityId
                                            county.name = cityInfo.name
                                            counties.add(county)
                                        }
                                        addressReceiver.send(counties)
                                } else {
                                    // Unlike the province and city levels, this level answers the
                                    // receiver with null both on a null response and on error.
                                    addressReceiver.send(null)
                                }
                            }
                        }, object : ErrorSubscriber<Throwable>() {
                            override fun onError(th: Throwable) {
                                th.printStackTrace()
                                addressReceiver.send(null)
                            }
                        })
            }

            // No street level: close the picker once the district is chosen
            override fun provideStreetsWith(cityId: Int, addressReceiver: AddressProvider.AddressReceiver<Street?>) {
                addressReceiver.send(null)
                addressPickerDialog.cancel()
            }
        })
        addressSelector.setOnAddressSelectedListener(object : OnAddressSelectedListener {
            // city is dereferenced with !!, so the selector must deliver a city, while county may
            // be null.
            override fun onAddressSelected(province: Province, city: chihane.jdaddressselector.model.City?, county: County?, street: Street?) {
                provinceCode = province.id.toString()
                cityCode = city!!.id.toString()
                districtCode = county?.id?.toString()
                // Uses the same "province-city-district" text that fillForm writes, leaving out the
                // district when none was chosen. saveAddress
                // only checks that this text is non-empty, so it stands in for "region chosen".
                tvCity.setText(province.name + "-" + city.name + (if (county != null) "-" + county.name else ""))
            }
        })
        // The dialog holds the selector, and provideStreetsWith closes it once the district level
        // is done.
        addressPickerDialog.setAddressSelector(addressSelector)
        addressPickerDialog.show()

    }

    @SuppressLint("CheckResult")
    private fun saveAddress() {
        if (etName.text.isEmpty()){
            ToastUtils.showText("请输入收货人名称")
            return
        }
        // Accepts only entries of exactly 11 characters; for example, a 10-character entry gets
        // the same toast as an empty one.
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
        // The region codes come from the fields, not from the tvCity text, so they must have been
        // set by fillForm or by the picker.
        val address = Address()
        address.contactUser = etName.text.toString()
        address.contactMobile = etPhone.text.toString()
        address.provinceCode = provinceCode//行政区划表编码
        address.cityCode = cityCode
        address.districtCode = districtCode
        address.address = etAddress.text.toString()
        // In edit mode the loaded record's id is carried over; in add mode the id stays unset.
        this.address?.let {
            address.id = it.id
        }
        // On success the activity returns result code 100 and closes. The error subscriber has an
        // empty body, so the form stays as it was.
        ApiClient.apiMall.saveAddress(address)
                .compose(RxTransformers.applyLoading(getDisposable(), this))
                .subscribe(object : HttpResultSubscriber<AddressVO?>() {
                    override fun onSuccess(t: AddressVO?) {
                        ToastUtils.showText("成功")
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
        // Reads the id of the record that fillForm stored. The delete button that leads here is
        // offered only in edit mode.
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
        // The result goes straight to fillForm; the error subscriber has an empty body, so the
        // form stays blank on failure.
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

    // A null response is ignored. Here the region text always joins three names with hyphens,
    // whatever the district field holds.
    private fun fillForm(data:AddressVO?){
        data?.let {
            address = data
            provinceCode = address!!.provinceCode
            cityCode = address!!.cityCode
            districtCode = address!!.districtCode
            etName.setText(address!!.contactUser)
            etPhone.setText(address!!.contactMobile)
            tvCity.setText("${address!!.provinceMame}-${address!!.cityName}-${address!!.districtName}")
            etAddress.setText(address!!.address)
            // Turns the right-hand title action into a red delete label, made visible only now, so
            // delete can be reached only after a record has loaded.
            tvRight.setText("删除")
            tvRight.setVisibility(View.VISIBLE)
            tvRight.setTextColor(Color.parseColor("#e13737"))
        }

    }

}
