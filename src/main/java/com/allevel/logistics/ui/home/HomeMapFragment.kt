/*
 * Keeps the last order passed to getOrder and draws it once the view exists: initView draws an
 * order stored earlier, and getOrder draws at once only when the view is already up. Resume, pause
 * and destroy are forwarded to the MapView, which needs them to manage its rendering. showOrder
 * clears old overlays, adds a marker for each point that has both coordinates, and fits the camera
 * to those markers.
 */
package com.allevel.logistics.ui.home

import android.os.Bundle
import android.view.View
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseFragment
import com.allevel.logistics.bean.MainOrderGasResponse
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import kotlinx.android.synthetic.main.fragment_map.*

/**
 * The map on a gas waybill: a marker at the loading point, the unloading point and the vehicle's
 * last reported position, framed together.
 */
class HomeMapFragment : BaseFragment() {

    companion object {
        /**
         * The arguments bundle is empty because the order arrives later through getOrder.
         */
        fun newInstance() = HomeMapFragment().apply { arguments = Bundle() }
    }

    // The field lives as long as the fragment instance, so a recreated view can draw the same
    // order again in initView.
    private var order: MainOrderGasResponse? = null

    override fun getLayoutRes() = R.layout.fragment_map

    override fun initView(view: View) {
        order?.let { showOrder(it) }
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        mapView?.onDestroy()
        // The MapView is destroyed while its view still exists, before super tears the view down.
        super.onDestroyView()
    }

    /** Shows the order's points; an order that arrives before the view is shown once it exists. */
    fun getOrder(response: MainOrderGasResponse) {
        order = response
        if (view != null) showOrder(response)
    }

    private fun showOrder(response: MainOrderGasResponse) {
        // An order without address info returns before clearing, so the map keeps whatever it
        // showed before, old markers included.
        val address = response.addressInfoRespVO ?: return
        val map = mapView.map
        // Clearing first makes a second call replace the markers instead of adding to them.
        map.clear()
        val bounds = LatLngBounds.Builder()
        var points = 0
        fun mark(lat: Number?, lng: Number?, icon: Int) {
            // A point missing either coordinate gets no marker and stays out of the bounds.
            if (lat == null || lng == null) return
            val point = LatLng(lat.toDouble(), lng.toDouble())
            map.addOverlay(MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(icon)))
            bounds.include(point)
            points++
        }
        mark(address.loadingLat, address.loadingLng, R.mipmap.ic_state_yddzcd_s)
        mark(address.unloadingLat, address.unloadingLng, R.mipmap.ic_state_yddxcd_s)
        mark(address.currentLat, address.currentLng, R.mipmap.ic_state_yzc_s)
        // With no points, nothing is framed and the camera stays where it was.
        if (points > 0) map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()))
    }
}
