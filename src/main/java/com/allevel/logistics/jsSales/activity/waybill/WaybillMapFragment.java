/*
 * Draws a Baidu map for either a waybill or an alarm, whichever the host set before the view was
 * created; a waybill wins if both are set. The draw methods turn nullable coordinates into LatLng
 * points, add icon markers and collect every position in points for zoomToPoints. Named stations
 * go through addStationMarker, which keeps markerList and the children of nameLayout in step.
 * Label bitmaps are made about a second after initView, and the fit runs half a second after
 * drawing, both on the UI thread.
 */
package com.allevel.logistics.jsSales.activity.waybill;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.bean.AlarmInfo;
import com.allevel.logistics.jsSales.bean.WaybillInfo;
import com.allevel.logistics.jsSales.bean.WaybillLoc;
import com.allevel.logistics.jsSales.custom.MyScrollView;
import com.allevel.logistics.jsSales.util.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class WaybillMapFragment extends Fragment {
	private View rootView;
	View mainLayout;
    TextureMapView mapView;
    BaiduMap baiduMap;//百度map
    MyScrollView scrollView;

    WaybillInfo waybillInfo;
    AlarmInfo alarmInfo;

    ViewGroup nameLayout;

    /**
     * Marker icons: iconZ marks the load point or alarm depot, iconX the unload point and alarm
     * stations, iconYc the alarm position, iconCar the current vehicle position.
     */
    public BitmapDescriptor iconZ= BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_z);
    public BitmapDescriptor iconX= BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_x);
    public BitmapDescriptor iconYc= BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_yc);
    public BitmapDescriptor iconCar= BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_car);

    /**
     * Every marker position drawn so far; zoomToPoints fits the map to this list.
     */
    List<LatLng> points = new ArrayList<LatLng>();
    /**
     * One map per named marker, holding its position under "loc"; entry i matches child i of
     * nameLayout, because addStationMarker adds both in the same call.
     */
    List<Map<String,LatLng>> markerList = new ArrayList<Map<String,LatLng>>();

    /**
     * Polyline from the latest drawTrack call, kept so an empty track can remove it.
     */
    public Overlay trackOverlay=null;//地图上的轨迹

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.sfragment_map_info, paramViewGroup, false);
        initView();
        return rootView;
    }

    public void initView() {
        // Both lists are cleared so a view built again does not reuse markers or labels from an
        // earlier one.
        markerList.clear();
        points.clear();
        mainLayout = rootView.findViewById(R.id.ll_main);
        nameLayout = rootView.findViewById(R.id.ll_name);

        mapView = mainLayout.findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        // The map view's second child is hidden only when it is an image or a zoom control; any
        // other view there is left alone.
        View localView = mapView.getChildAt(1);
        if ((localView != null) && (((localView instanceof ImageView)) || ((localView instanceof ZoomControls))))
            localView.setVisibility(View.INVISIBLE);
        this.mapView.showScaleControl(false);
        this.mapView.showZoomControls(false);
        UiSettings settings = this.baiduMap.getUiSettings();
        settings.setCompassEnabled(false);//关闭指南针
        settings.setOverlookingGesturesEnabled(false);//禁止手势俯仰

        // While a finger is down or moving on the map surface, scrollView.setRun(false) is called,
        // and ACTION_UP sets it back to true. Returning false lets the map still handle the
        // gesture. setScrollView must have been called before the first touch.
        mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.setRun(true);
                } else {
                    scrollView.setRun(false);
                }
                return false;
            }
        });

        // setWaybillInfo or setAlarmInfo has to run before onCreateView; with neither set, no
        // markers are drawn.
        if ( waybillInfo != null){
            drawWaybillMarkers();
        }else if  ( alarmInfo != null){
            drawAlarmMarkers();
        }

        // Label markers are bitmaps of the views in nameLayout. They are made after a one-second
        // pause and then on the UI thread, where views and the map may be touched.
        new Thread(){
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {

                }
                // A map replaced or left within the delay has no activity any more.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addNameMarkers();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        // The fragment lifecycle is forwarded to the map view; pause and destroy reach the map
        // before the superclass call.
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) mapView.onDestroy();
        super.onDestroyView();
    }

    public void setWaybillInfo(WaybillInfo info){
        waybillInfo = info;
    }

    /**
     * 画点
     */
    public void drawWaybillMarkers() {
        // An exception anywhere ends the method through the catch, keeping the markers added so
        // far and skipping the fit.
        try {
        Double lat;
        Double lng;

        //起点
        lat = waybillInfo.getLoadLat();
        lng = waybillInfo.getLoadLng();
        // Each of the three points is null when either of its coordinates is null, and a null
        // point gets no marker.
        LatLng p1 = toLatLng(lat, lng);

        //终点
        lat = waybillInfo.getUnloadLat();
        lng = waybillInfo.getUnloadLng();
        LatLng p2 = toLatLng(lat, lng);

        //当前位置
        lat = waybillInfo.getCurrentLat();
        lng = waybillInfo.getCurrentLng();
        LatLng p3 = toLatLng(lat, lng);

            // Load and unload points also get name labels; the current position gets only the car
            // icon.
            if (p1 != null) {
                OverlayOptions option = new MarkerOptions().position(p1).icon(iconZ);
                baiduMap.addOverlay(option);
                points.add(p1);

                addStationMarker(p1,waybillInfo.getLoadLocalName());
            }
            if (p2 != null) {
                OverlayOptions option = new MarkerOptions().position(p2).icon(iconX);
                baiduMap.addOverlay(option);
                points.add(p2);

                addStationMarker(p2,waybillInfo.getUnLoadLocalName());
            }

            if ( p3 != null) {
                OverlayOptions option = new MarkerOptions().position(p3).icon(iconCar);
                baiduMap.addOverlay(option);
                points.add(p3);
            }

            List<WaybillLoc> locList =  waybillInfo.getTrack();
            // Track entries with a missing coordinate are dropped, and the rest go to drawTrack,
            // which draws nothing for fewer than two points.
            if( locList != null && locList.size() > 0){
                List<LatLng> pointList= new ArrayList<LatLng>();
                for ( WaybillLoc loc : locList ) {
                    LatLng trackPoint = toLatLng(loc.getLatitude(),loc.getLongitude());
                    if ( trackPoint != null ) {
                        pointList.add( trackPoint );
                    }
                 }
                drawTrack(pointList);
            }
            scheduleFitView();
        } catch (Exception e) {

        }
    }

    public void  setAlarmInfo(AlarmInfo info){
        alarmInfo = info;
    }
    /**
     * 画点
     */
    public void drawAlarmMarkers() {
        try {
            LatLng p1 = toLatLng( alarmInfo.getDepotLat(), alarmInfo.getDepotLon());//出发站点

            LatLng  p2=null;
            // For alarm type PARKING_TIMEOUT the second point and its label come from the parking
            // fields; any other type, including null, uses the deviation fields.
            if ( "PARKING_TIMEOUT".equals(alarmInfo.getAlarmType())) { //停车超时
                p2 = toLatLng(alarmInfo.getPackingLat(), alarmInfo.getPackingLon());
            }else{//偏航
                p2 = toLatLng(alarmInfo.getDeviateLat(), alarmInfo.getDeviateLon());
            }

            if (p1 != null) {
                OverlayOptions option = new MarkerOptions().position(p1).icon(iconZ);
                baiduMap.addOverlay(option);
                points.add(p1);
                addStationMarker(p1, alarmInfo.getDepotName() );
            }

            if (p2 != null) {
                OverlayOptions option = new MarkerOptions().position(p2).icon(iconYc);
                baiduMap.addOverlay(option);
                points.add(p2);
                if ( "PARKING_TIMEOUT".equals(alarmInfo.getAlarmType())) { //停车超时
                    addStationMarker(p2, alarmInfo.getPackingPosition());
                }else{//偏航
                    addStationMarker(p2, alarmInfo.getDeviatePosition());
                }
            }

            List<Map<String,String>> pointList = alarmInfo.getStationPosition();
            // Each station map supplies name, lat and lon strings. A missing or non-numeric
            // coordinate makes parseDouble throw, which ends the method before later stations are
            // drawn and before the fit is scheduled.
            for( Map<String,String> map : pointList){
                String name = map.get("name");
                String latitude = map.get("lat");
                String longitude = map.get("lon");

                Double lat = Double.parseDouble(latitude);
                Double lon = Double.parseDouble(longitude);
                LatLng laLng = toLatLng(lat,lon);
                if( laLng != null){
                    OverlayOptions option = new MarkerOptions().position(laLng).icon(iconX);
                    baiduMap.addOverlay(option);
                    points.add(laLng);
                    addStationMarker( laLng , name );
                }
            }


            scheduleFitView();
        } catch (Exception e) {

        };
    }

    /**
     * Waits half a second on a background thread, then fits the map on the UI thread; if the
     * fragment has left its activity by then, it does nothing.
     */
    private void scheduleFitView() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        zoomToPoints(points);
                    }
                });
            }
        }.start();
    }


    /**
     * Builds bounds that include every point and animates to them, then zooms out by 0.3 levels.
     * With a single point the bounds are that one point; a null or empty list leaves the map as it
     * is.
     */
    public void zoomToPoints(List<LatLng> points) {
        if (points == null || points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (LatLng point : points) {
            builder.include(point);
        }
        final MapStatusUpdate msUpdate = MapStatusUpdateFactory
                .newLatLngBounds(builder.build());
        baiduMap.animateMapStatus(msUpdate);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomBy(-0.3f));
    }

    public void setScrollView(MyScrollView scrollView){
        this.scrollView =  scrollView;
    }



    public void addNameMarkers(){
        // Child i of nameLayout is rendered to a bitmap and placed at the position in markerList
        // entry i. zIndex 2000 puts these labels above the plain markers, which set none.
        if(markerList.size() > 0 ){
            for( int i=0; i < markerList.size(); i++){
                Map<String,LatLng> map = markerList.get( i );
                BitmapDescriptor bd2 = BitmapDescriptorFactory.fromBitmap( ViewHelper.getViewBitmap ( nameLayout.getChildAt(i)));
                OverlayOptions option = new MarkerOptions().position( map.get("loc") )
                        .zIndex(2000).icon(bd2);
                // 在地图上添加Marker，并显示
                baiduMap.addOverlay(option);
            }
        }
    }

    public void addNameView(String name){
        // The label view is added to nameLayout so addNameMarkers can later turn it into a bitmap.
        View view = getLayoutInflater().inflate(R.layout.item_local_name,null);
        TextView nameTxt = view.findViewById(R.id.tv_name);
        nameTxt.setText(name);
        nameLayout.addView(view);

    }

    public LatLng toLatLng( Double lat,Double lng)   {
        if( lat != null && lng != null ){
            return new LatLng(lat,lng);
        }else{
            return null;
        }
    }


    public void addStationMarker( LatLng latLng, String name) {
        Map<String,LatLng> map = new HashMap<String,LatLng>();
        map.put("loc",latLng);
        markerList.add( map );

        addNameView(name);
    }

    public void drawTrack(List<LatLng> pointList){
        // A null or empty list removes the previous track, and a single point returns early,
        // keeping whatever track is shown. Two or more points add a blue polyline of width 10 and
        // store it in trackOverlay.
        if( pointList == null || pointList.size() == 0 ) {
            if( trackOverlay != null) {
                trackOverlay.remove();
                trackOverlay = null;
            }
            return;
        }
        if ( pointList.size() == 1 ) { return;}//单点不画线了
        //绘制一段新路径
        OverlayOptions polylineOptions = new PolylineOptions().width(10)
                .color(Color.BLUE).points(pointList);
        trackOverlay = baiduMap.addOverlay(polylineOptions);
    }

}
