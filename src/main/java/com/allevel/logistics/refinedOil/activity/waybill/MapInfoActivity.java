/*
 * Shows a Baidu map with a fence circle around a given start or end point, the vehicle's last
 * reported position for a waybill and the device's own location, then fits the view to show them.
 * Each of these adds its point to trackPoints and then refits the map through fitMapToTrack.
 * initData does this through a 10 ms handler message, the vehicle request through a 500 ms
 * message, and the first device fix directly. onDestroy removes pending messages and sets mapView
 * to null, and both asynchronous callbacks check mapView before they touch the map.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.ILocation;
import com.allevel.logistics.refinedOil.bean.Location;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MapInfoActivity extends BaseActivity2 {
    MapView mapView;
    BaiduMap baiduMap;
    LocationClient locationClient;

    public MyLocationListener locationListener = new MyLocationListener();
    /**
     * Marker images: overlayIcon is declared here, startIcon and endIcon mark the fence centre,
     * and carIcon marks the vehicle.
     */
    public BitmapDescriptor overlayIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_overlay);
    public BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_start);
    public BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_end);
    public BitmapDescriptor carIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_car);

    /**
     * Every point the view must cover; fitMapToTrack builds its bounds from the whole list.
     */
    List<LatLng> trackPoints = new ArrayList<>();
    /**
     * 0 marks the fence centre with startIcon, and any other value uses endIcon.
     */
    int type = 0;

    /**
     * A message with what 1000 refits the map; other codes are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //更新地图
                case 1000:
                    fitMapToTrack();
                    break;
            }
        }
    };
    @Override
    protected void initView() {
        setContentView(R.layout.activity_map_info);
        enableBack(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this,"电子围栏");
        type = getIntent().getIntExtra("type",0);
        mapView = findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        //打开GPS
        option.setOpenGps(true);
        //设置坐标类型
        option.setCoorType("bd09ll");
        //设置扫描间隔，单位是毫秒
        option.setScanSpan(5000);
        locationClient.setLocOption(option);
        // Fixes keep arriving every 5 seconds until onDestroy stops the client.
        locationClient.start();
        // Hides the map view's second child if it is an image or a zoom control.
        View child = mapView.getChildAt(1);
        if(child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);
        loadVehicleLocation();
    }

    @Override
    protected void initData() {
        // The radius extra is multiplied by 1000 for the circle, so the default 0.2 gives a radius
        // of 200.
        double radius = getIntent().getDoubleExtra("radius",0.2);
        double latitude = getIntent().getDoubleExtra("lat",0.00);
        double longitude = getIntent().getDoubleExtra("lng",0.00);
        // A zero latitude or longitude is treated as missing, so no circle, marker or track point
        // is added.
        if(latitude == 0.00 || longitude == 0.00){
            return;
        }
        LatLng myLatLng = new LatLng(latitude, longitude);
        CircleOptions polyline = new CircleOptions().center(myLatLng)
                .stroke(new Stroke(1, 0xAA3285FF))
                .fillColor(0x223285FF).radius((int)(radius*1000));
        baiduMap.addOverlay(polyline);
        MarkerOptions myOverlay = new MarkerOptions()
                .position(myLatLng)
                .icon(type == 0?startIcon:endIcon);
        baiduMap.addOverlay(myOverlay);

        trackPoints.add(myLatLng);
        // The map refit is posted with a 10 ms delay, not run directly.
        handler.sendEmptyMessageDelayed(1000,10);
    }

    /**
     * Builds bounds that include every track point, moves the map to them, then zooms out one
     * level so that points on the edge gain some margin.
     */
    public void fitMapToTrack(){
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for(LatLng latLng:trackPoints){
            builder.include(latLng);
        }
        //实际范围
        MapStatusUpdate realMapStatus  = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        baiduMap.setMapStatus(realMapStatus);

        float zoom = -1.0f;
        MapStatusUpdate mapStatus  = MapStatusUpdateFactory.zoomBy(zoom);
        baiduMap.setMapStatus(mapStatus);
    }



    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        // Drops pending refit messages so fitMapToTrack cannot run after the map is destroyed.
        handler.removeCallbacksAndMessages(null);
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // The location listener and the vehicle request callback both check this null before
        // touching the map.
        mapView = null;
        super.onDestroy();
    }

    private void loadVehicleLocation() {

        StringBuilder sb = new StringBuilder("https://api.example/refined_driver/driver/waybill/queryLocation");
        sb.append("?");
        sb.append("waybill=");
        sb.append(getIntent().getStringExtra("waybill"));

        OkHttpUtil.get(sb.toString())//
                .tag(this)//
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The reply can arrive after onDestroy, when mapView has already been set
                        // to null.
                        if (mapView == null) {
                            return;
                        }
                        BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                        if (!baseData.isOk()) {
                            return;
                        }
                        ILocation iLocation = GsonUtil.fromJson(s, ILocation.class);
                        // A missing or empty address is treated as no vehicle position, so nothing
                        // is drawn.
                        if (iLocation == null || iLocation.getData() == null
                                || iLocation.getData().getAddress() == null || "".equals(iLocation.getData().getAddress())){
                            return;
                        }
                        Location location = iLocation.getData();

                        LatLng myLatLng = new LatLng(location.getLat(),location.getLon());
                        MarkerOptions myOverlay = new MarkerOptions()
                                .position(myLatLng)
                                .rotate(360.0f-location.getDirection())
                                .icon(carIcon);
                        baiduMap.addOverlay(myOverlay);
                        trackPoints.add(myLatLng);
                        // Refits the map 500 ms after the vehicle marker is added.
                        handler.sendEmptyMessageDelayed(1000,500);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });

    }
    //定位接口，获取，经纬度信息
    public  class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不再处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                    // 设置定位数据的精度信息，单位：米
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            //设置定位数据
            baiduMap.setMyLocationData(locData);

            // Only the first fix centres the map at zoom 18, adds the device point to the track
            // and refits; later fixes only move the location dot.
            if (firstLocate) {
                firstLocate = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                trackPoints.add(ll);
                fitMapToTrack();
            }
        }
    }
    /**
     * Cleared by the first location fix handled after mapView is set.
     */
    boolean firstLocate = true;
}
