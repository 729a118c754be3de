/*
 * Shows the details of one road-condition report: its type, date, address and user, plus a marker
 * on a static Baidu map. The report id and an optional "type" arrive in the launching intent;
 * initData uses them to choose which detail endpoint to load. A successful reply is passed to
 * showReportInfo, which fills the text views and, when coordinates exist, places the marker and
 * centres the map. The address comes from the intent rather than from the reply.
 */
package com.allevel.logistics.refinedOil.activity.user.road;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.IData.IRoadReportInfoData;
import com.allevel.logistics.refinedOil.bean.RoadReportInfoData;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Response;
import okhttp3.Call;

public class RoadReportInfoActivity extends BaseActivity2{

    MapView mapView;

    BaiduMap baiduMap;

    public BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_ck_my);

    TextView typeText;
    TextView addressText;
    TextView dateText;
    TextView userText;
    TextView phoneText;

    private GeoCoder geoCoder;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_map_road_report_info);

        initWindow(true);

        ViewHelper.showLeftBack(this);

        ViewHelper.setActivityTitle(this, "上报详情");

        mapView = findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();

        // Same handling as the report screen: the map's second child is hidden only when it is an
        // image or zoom control.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)){
            child.setVisibility(View.INVISIBLE);
        }

        mapView.showScaleControl(false);
        // Zoom buttons are turned off here, unlike the report screen, so this map is not meant for
        // adjusting.
        mapView.showZoomControls(false);

        typeText = findViewById(R.id.tv_type);
        addressText = findViewById(R.id.tv_address);
        dateText = findViewById(R.id.tv_date);
        userText = findViewById(R.id.tv_user);
        phoneText = findViewById(R.id.tv_phone);

        initGeoCoder();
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
                if (reverseGeoCodeResult == null
                        || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                ReverseGeoCodeResult.AddressComponent detail = reverseGeoCodeResult.getAddressDetail();
                String address = detail.province + detail.city + detail.district + detail.street;
                addressText.setText(address);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // The id goes unchecked into the request path; a missing extra gives null, which
        // String.format writes as the text "null".
        String id = getIntent().getStringExtra("id");
        loadDetail(id);
    }

    private void loadDetail(String id){

        // Intent extra "type" picks the endpoint. When it is missing or 0, the plain detail path
        // is used; any other value, such as 1, uses the receiver detail path. The id is appended
        // in both cases.
        GetRequest request = OkHttpUtil
                .get(getIntent().getIntExtra("type", 0) == 0 ? String.format("http://server.example/examin/message/details/%s", id) : String.format("http://server.example/examin/message/details/receiver/%s", id))
                .tag(this)
                .cacheMode(CacheMode.DEFAULT);
        request
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        parseResponse(s, call, response);
                    }

                    public void parseResponse(String s, Call call, Response response) {
                        IRoadReportInfoData data = GsonUtil.fromJson(s, IRoadReportInfoData.class);
                        // A reply that parses but is not OK shows the server's message. A reply
                        // with no data object shows the "no road information" toast instead.
                        if(data != null && !data.isOk()){
                            DialogUtil.showToast(context, data.getErrorMessage());
                            return;
                        }
                        if(data != null && data.getData() != null){
                            showReportInfo(data.getData());
                        }else {
                            DialogUtil.showToast(context, "暂无路况信息");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    protected void showReportInfo(RoadReportInfoData data){

        // Four known report texts each get their own colour. Any other text keeps the colour set
        // in the layout.
        if("拥堵".equals(data.getText())){
            typeText.setTextColor(Color.parseColor("#FF4E00"));
        }else if("畅通".equals(data.getText())){
            typeText.setTextColor(Color.parseColor("#17DE8E"));
        }else if("缓行".equals(data.getText())){
            typeText.setTextColor(Color.parseColor("#FF8000"));
        }else if("交警查车".equals(data.getText())){
            typeText.setTextColor(Color.parseColor("#057BFF"));
        }
        ViewHelper.setTextSafe(typeText, data.getText());
        ViewHelper.setTextSafe(dateText, data.getReleaseDate());
        // The address is taken from the launching intent's "address" extra, not from the reply or
        // a reverse geocode.
        ViewHelper.setTextSafe(addressText, getIntent().getStringExtra("address"));
        // The user name and phone shown belong to the current user held by UserManager, not to any
        // field of the report.
        ViewHelper.setTextSafe(userText, UserManager.getName());
        ViewHelper.setTextSafe(phoneText, UserManager.getPhone());

        // The coordinates are checked for null, so a report without a position shows only its text
        // and an empty map.
        if(data.getLat() != null && data.getLon() != null){
            showLocation(new LatLng(data.getLat(), data.getLon()));
        }
    }

    public void showLocation(LatLng point){
        // Removes earlier overlays so a single marker shows the report point, then centres the map
        // there at zoom 15.
        baiduMap.clear();
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(markerIcon);
        baiduMap.addOverlay(option);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(point).zoom(15.0f);
        baiduMap.animateMapStatus( MapStatusUpdateFactory.newMapStatus( builder.build() ) );
    }

    @Override
    protected void onDestroy() {
        geoCoder.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }
}
