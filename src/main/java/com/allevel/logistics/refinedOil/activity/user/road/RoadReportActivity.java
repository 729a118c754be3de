/*
 * Lets the user pick a spot on a Baidu map and publish a road-condition report for it. The
 * location client finds the device once, centres the map and drops a marker, then stops; after
 * that, each finished pan moves the marker to the map centre and reverse-geocodes it into the
 * address field. The road-type list is fetched from the server on first use, while the two publish
 * ranges are fixed locally. Submitting checks the location and both choices, then posts them as
 * path segments, opens the history list and resets the form for a new report.
 */
package com.allevel.logistics.refinedOil.activity.user.road;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.IData.ICheckBase;
import com.allevel.logistics.refinedOil.bean.IData.ICheckRoadTypeListData;
import com.allevel.logistics.refinedOil.bean.NearbyLocInfo;
import com.allevel.logistics.refinedOil.bean.RoadTypeData;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class RoadReportActivity extends BaseActivity2{

    MapView mapView;

    BaiduMap baiduMap;

    LocationClient locationClient;

    /**
     * One listener instance is registered in initView and unregistered in onDestroy, so the same
     * object must be used in both places.
     */
    public MyLocationListener locationListener = new MyLocationListener();

    public BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_ck_my);

    /**
     * Grows by one point each time a first fix is taken, including after every relocate tap;
     * nothing in this class reads it back.
     */
    List<LatLng> trackPoints = new ArrayList<>();

    /**
     * The point the next report is published for. It is set only by showLocationMarker and cleared
     * by resetForm; both search and submit refuse to act while it is null.
     */
    LatLng selectedLocation;

    TextView addressText;
    TextView roadTypeText;
    TextView rangeText;

    /**
     * Makes onReceiveLocation handle just one fix per request: it recentres and stops the client,
     * then clears this flag. The relocate button sets it back to true before starting the client
     * again.
     */
    boolean firstLocation = true;

    private GeoCoder geoCoder;

    private OptionsPickerView roadTypePicker;

    private OptionsPickerView rangePicker;

    /**
     * Filled in place by loadRoadTypes on its first successful load. The picker was given this
     * same list in initRoadTypePicker, so an empty list means "not loaded yet".
     */
    private ArrayList<RoadTypeData> roadTypes = new ArrayList<>();

    private ArrayList<RoadTypeData> rangeTypes = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_map_road_report);

        initWindow(true);

        ViewHelper.showLeftBack(this);

        ViewHelper.setActivityTitle(this, "路况上报");

        ViewHelper.setRightImage(this, R.mipmap.ic_ck_history, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RoadReportListActivity.class);
                startActivity(intent);
            }
        });

        mapView = findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();

        // The SDK's own location layer is kept off; the position is shown only as the custom
        // marker from showLocationMarker.
        baiduMap.setMyLocationEnabled(false);
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener( locationListener );
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 5000 ms, but the listener stops the client after the first one, so
        // in practice this only sets how soon that fix arrives.
        option.setScanSpan(5000);
        locationClient.setLocOption(option);

        // Hides the map's second child view when it is an image or zoom control. Any other view
        // type at that index is left visible.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)){
            child.setVisibility(View.INVISIBLE);
        }

        mapView.showScaleControl(false);
        mapView.showZoomControls(true);

        // Location starts only inside the permission-granted callback, so this call is what begins
        // the first fix.
        requestLocationPermission();
    }

    @Override
    protected void initListener() {
        addressText = findViewById(R.id.tv_address);
        roadTypeText = findViewById(R.id.tv_lk);
        rangeText = findViewById(R.id.tv_fbfw);

        findViewById(R.id.tv_lk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The road-type list is loaded lazily. The first tap fetches it and shows the
                // picker when the load succeeds; later taps open the picker straight away.
                if(roadTypes.size() == 0){
                    loadRoadTypes();
                }else{
                    roadTypePicker.show();
                }
            }
        });

        findViewById(R.id.tv_fbfw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rangePicker.show();
            }
        });

        findViewById(R.id.iv_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the one-shot flag so the next fix recentres the map and moves the marker
                // again. Without it, a restarted client would update only the location data and
                // never stop.
                firstLocation = true;
                requestLocationPermission();
            }
        });

        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen is passed the current marker position as "loc", so it cannot
                // open before a location exists.
                if(selectedLocation == null){
                    return;
                }
                Intent intent = new Intent(context, RoadSearchActivity.class);
                intent.putExtra("loc", selectedLocation);
                // Request code 1; onActivityResult checks only the result code, which must be 2,
                // and not this code.
                startActivityForResult(intent, 1);
            }
        });

        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            // Only the end of a pan or zoom is handled. The new map centre becomes the marker and
            // selected location, and its address is fetched asynchronously into addressText.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LatLng center = baiduMap.getMapStatus().target;
                showLocationMarker(center);
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(center)
                        .pageNum(0).pageSize(10));
            }
        });

        initGeoCoder();
    }

    @Override
    protected void initData() {
        initRoadTypePicker();
        initRangePicker();
    }

    // 初始化GeoCoder
    private void initGeoCoder() {
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A failed or empty lookup returns early and leaves the previous address text in
                // place.
                if (reverseGeoCodeResult == null
                        || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                ReverseGeoCodeResult.AddressComponent detail = reverseGeoCodeResult.getAddressDetail();
                // Plain concatenation of province, city, district and street with no separators.
                String address = detail.province + detail.city + detail.district + detail.street;
                addressText.setText(address);
            }
        });
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            //mapView 为空时不处理新接收的位置
            if (bdLocation == null || mapView == null){
                return;
            }
            // Accuracy is set to 0, so no accuracy circle is sized from the fix; only the latitude
            // and longitude are passed on.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            if(firstLocation){
                firstLocation = false;
                // The fix is in bd09ll coordinates, as set on the client option, so it can go to
                // the map without conversion.
                currentLocation = new com.baidu.mapapi.model.LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(currentLocation).zoom(15.0f);
                baiduMap.animateMapStatus( MapStatusUpdateFactory.newMapStatus( builder.build() ) );
                trackPoints.add(currentLocation);
                showLocationMarker(currentLocation);
                // Stopping here ends periodic updates after the first fix. Only
                // requestLocationPermission, through the relocate button or resetForm, starts the
                // client again.
                locationClient.stop();
            }
        }
    }

    com.baidu.mapapi.model.LatLng  currentLocation;

    public void showLocationMarker(LatLng point){
        // Clearing all overlays first keeps exactly one marker on the map.
        baiduMap.clear();
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(markerIcon);
        baiduMap.addOverlay(option);
        this.selectedLocation = point;
    }

    public void requestLocationPermission(){
        // Only the two location permissions and Wi-Fi state are requested. Granting any subset
        // that the library reports as granted starts the client.
        String[] permissions = {
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_WIFI_STATE"
        };
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime()
                .permission( permissions )
                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // 权限申请成功回调。
                        // 这里的permissions是授权成功的权限。

                        // 这里使用定位服务，在用户授权后才能使用，这里将开启定位。
                        locationClient.start();
                    }
                })
                .onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // 权限申请失败回调。
                        // 这里的permissions是授权失败的权限。
                        if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(context, permissions)) {

                            // 用Dialog提示缺少的权限，询问用户是否去手动授权。
                            showPermissionDeniedDialog(context, permissions);

                        }
                    }
                })
                .start();
    }

    /**
     * 没有权限的回调。
     *
     * @param context       {@link Context}.
     * @param lacksPermissions 缺失的权限。
     */
    public void showPermissionDeniedDialog(Context context, List<String> lacksPermissions) {
        // The denied permissions are turned into readable labels and joined one per line into the
        // message string resource.
        String message = context.getString(R.string.message_permission_always_failed,
                TextUtils.join("\n", Permission.transformText(context, lacksPermissions)));
        DialogUtil.showGoOpenDialog(RoadReportActivity.this, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPermissionSettings();
            }
        });
    }

    /**
     * 开启权限设置页。
     */
    private void openPermissionSettings() {
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        // 重新申请定位权限。
                        requestLocationPermission();
                    }
                })
                .start();
    }

    /**
     * 初始化路况类型选择器
     */
    private void initRoadTypePicker(){
        roadTypePicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = roadTypes.get(options1).getName();
                roadTypeText.setText(tx);
                // The tag holds the same name as the text. submitReport reads only the text.
                roadTypeText.setTag(roadTypes.get(options1).getName());
            }
        })
                .setTitleText("路况")
                .setLineSpacingMultiplier(2.0F)
                .build();
        roadTypePicker.setPicker(roadTypes);
    }

    /**
     * 加载路况类型
     */
    private void loadRoadTypes(){
        // Uses the library's default cache mode. The request is tagged with this activity, so it
        // can be cancelled as a group by that tag.
        GetRequest request = OkHttpUtil
                .get("http://server.example/examin/publish/road/type")
                .tag(this)
                .cacheMode(CacheMode.DEFAULT);
        request
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                        parseResponse(s, call, response);
                    }

                    public void parseResponse(String s, okhttp3.Call call, Response response) {
                        ICheckRoadTypeListData data = GsonUtil.fromJson(s, ICheckRoadTypeListData.class);
                        // A parsed reply that is not OK shows the server's error message and
                        // leaves the list empty, so the next tap retries the load.
                        if(data != null && !data.isOk()){
                            DialogUtil.showToast(context, data.getErrorMessage());
                            return;
                        }
                        if(data != null && data.getList() != null && data.getList().size() > 0){
                            // Appends to the list the picker already holds, then shows the picker.
                            // The click handler skips loading once the size is no longer 0.
                            roadTypes.addAll(data.getList());
                            roadTypePicker.show();
                        }else {
                            DialogUtil.showToast(context, "暂无路况信息");
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * 初始化发布范围
     */
    private void initRangePicker(){
        // Ids "1" and "2" are never sent. submitReport maps the chosen label text to the path
        // segment instead.
        rangeTypes.add(new RoadTypeData("1", "所有司机"));
        rangeTypes.add(new RoadTypeData("2", "所有员工"));

        rangePicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = rangeTypes.get(options1).getName();
                rangeText.setText(tx);
                rangeText.setTag(rangeTypes.get(options1).getName());
            }
        })
                .setTitleText("发布范围")
                .setLineSpacingMultiplier(2.0F)
                .build();
        rangePicker.setPicker(rangeTypes);
    }

    private void submitReport(){

        // The checks run in order: location, then road type, then range. Only the first missing
        // item is reported, and nothing is sent until all three pass.
        if(selectedLocation == null){
            DialogUtil.showToast(context, "位置信息异常，请稍后再试！");
            return;
        }

        String roadType = roadTypeText.getText().toString();
        if("".equals(roadType)){
            DialogUtil.showToast(context, "请选择路况");
            return;
        }

        String range = rangeText.getText().toString();
        if("".equals(range)){
            DialogUtil.showToast(context, "请选择发布范围");
            return;
        }

        // The loading dialog is dismissed in both parseResponse and onError, so every reply path
        // closes it.
        loadingDialog.showLoading("加载中...");

        String api = "";
        // The range label chosen in the picker decides the first path segment. For example, the
        // first option gives "driver" and the second gives "all".
        if("所有司机".equals(range)){
            api = "driver";
        }else if("所有员工".equals(range)){
            api = "all";
        }

        // Path order is range segment, user id, encoded address, encoded road type, longitude,
        // then latitude. For example, a marker at latitude 39.9 and longitude 116.4 ends the path
        // with "116.4/39.9". The address and road type are URI-encoded so spaces or slashes cannot
        // split the path.
        PostRequest request = OkHttpUtil
                .post(String.format("http://server.example/examin/publish/%s/%s/%s/%s/%s/%s",
                        api,
                        UserManager.getUserId(),
                        Uri.encode(addressText.getText().toString()),
                        Uri.encode(roadType),
                        selectedLocation.longitude,
                        selectedLocation.latitude))
                .tag(this)
                .cacheMode(CacheMode.DEFAULT);
        request
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                        parseResponse(s, call, response);
                    }

                    public void parseResponse(String s, okhttp3.Call call, Response response) {
                        loadingDialog.dismissLoading();
                        ICheckBase data = GsonUtil.fromJson(s, ICheckBase.class);
                        // An error is shown only when the reply parses and is not OK. Any other
                        // reply falls through to the success steps.
                        if(data != null && !data.isOk()){
                            DialogUtil.showToast(context, data.getErrorMessage());
                            return;
                        }
                        DialogUtil.showToast(context, "发布成功！");
                        Intent intent = new Intent(context, RoadReportListActivity.class);
                        startActivity(intent);
                        // Runs after the history screen has been started, so the form is already
                        // cleared when the user comes back.
                        resetForm();
                    }

                    @Override
                    public void onError(okhttp3.Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadingDialog.dismissLoading();
                        DialogUtil.showToast(context, "发布失败！");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 with data carries a NearbyLocInfo under "info". Its location becomes the
        // marker, and its address id replaces the address text.
        if (resultCode == 2 && data != null){
            NearbyLocInfo info = data.getParcelableExtra("info");
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(info.getLocation()).zoom(15.0f);
            baiduMap.animateMapStatus( MapStatusUpdateFactory.newMapStatus( builder.build() ) );
            showLocationMarker(info.getLocation());
            addressText.setText(info.getAddressId());
        }
    }

    private void resetForm(){
        // Clearing the location first blocks a second submit until the next fix. The simulated
        // relocate tap then sets firstLocation and restarts location, which recentres the map and
        // sets the point again.
        selectedLocation = null;
        findViewById(R.id.iv_location).performClick();
        roadTypeText.setText("");
        roadTypeText.setTag(null);
        rangeText.setText("");
        rangeText.setTag(null);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener and stops the client before the map view is destroyed, so a
        // late fix does not reach a torn-down map. The geocoder is released here as well.
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        geoCoder.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }
}
