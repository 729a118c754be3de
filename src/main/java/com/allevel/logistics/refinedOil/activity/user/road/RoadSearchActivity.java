/*
 * Searches Baidu points of interest by keyword around a LatLng handed in through the "loc" extra
 * and lists them for picking. The search button toggles between starting a search and clearing it,
 * tracked by the searching flag. searchNearby sends the query through the PoiSearch built in
 * initData, and that search's listener rebuilds nearbyLocations, the list the adapter shows.
 * Tapping a row returns that NearbyLocInfo to the caller under "info" with result code 2 and
 * closes the screen.
 */
package com.allevel.logistics.refinedOil.activity.user.road;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.adapter.NearbyLocationAdapter;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.NearbyLocInfo;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class RoadSearchActivity extends BaseActivity2{
    EditText searchEdit;
    TextView searchButton;
    ListView resultList;

    /**
     * Centre of the nearby search, read from the launching intent; every query uses this same
     * point.
     */
    LatLng location;
    /**
     * 附近位置列表适配器
     */
    NearbyLocationAdapter adapter;
    //true 显示搜索状态，false 显示已搜结果状态
    boolean searching = true;

    private PoiSearch poiSearch;
    /**
     * 地图上附近位置信息列表
     */
    private List<NearbyLocInfo> nearbyLocations = new ArrayList<NearbyLocInfo>();
    @Override
    protected void initView() {
        setContentView(R.layout.activity_map_road_search);
        setTranslucentStatusBar(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "搜索位置");

        searchEdit = findViewById(R.id.et_search);
        searchButton = findViewById(R.id.tv_search);
        resultList = findViewById(R.id.listView);
        // The adapter is built on nearbyLocations itself, so the list is changed in place and
        // followed by notifyDataSetChanged rather than replaced.
        adapter = new NearbyLocationAdapter(this, nearbyLocations);
        resultList.setAdapter(adapter);

        location = (LatLng)getIntent().getParcelableExtra("loc");

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes nearbyLocations directly, which matches the rows because the
                // adapter shows that same list.
                NearbyLocInfo info = nearbyLocations.get(position);
                Intent intent = new Intent();
                intent.putExtra("info", info);
                setResult(2, intent);
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.hideKeyboard(RoadSearchActivity.this);
                // A blank keyword returns before the flag flips, so the button stays in search
                // mode.
                if(searching){
                    String key = searchEdit.getText().toString();
                    if("".equals(key.trim())){
                        DialogUtil.showToast(context, "请输入搜索关键词");
                        return;
                    }
                    searchNearby(key);
                    searchButton.setText("取消");
                }else{
                    searchEdit.setText("");
                    searchButton.setText("搜索");
                    nearbyLocations.clear();
                    adapter.notifyDataSetChanged();
                }
                // Flipped after either branch: a search switches the button to cancel mode, and a
                // cancel switches it back to search.
                searching = !searching;
            }
        });
    }

    @Override
    protected void initData() {
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                List<PoiInfo> poiInfos = poiResult.getAllPoi();
                // A null POI list leaves the current results untouched and only shows a toast.
                if(poiInfos == null){
                    DialogUtil.showToast(context, "没有搜到结果");
                    return;
                }
                // Results replace the previous search rather than append to it; the name goes into
                // addressName and the POI address into addressId.
                nearbyLocations.clear();
                for(PoiInfo poi : poiInfos){
                    NearbyLocInfo loc = new NearbyLocInfo();
                    loc.setAddressName(poi.name);
                    loc.setAddressId(poi.address);
                    loc.setLocation(poi.location);
                    nearbyLocations.add(loc);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result){}

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult result) {}

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult result) {}
        });
    }

    private void searchNearby(String key){
        // Asks for the first page (page 0) of up to 15 matches within 25*1000 = 25,000 metres of
        // location, ordered nearest first; results arrive asynchronously in onGetPoiResult.
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword(key)//搜索关键字
                .sortType(PoiSortType.distance_from_near_to_far)
                .location(location)
                .radius(25*1000)
                .pageCapacity(15)
                .pageNum(0));
    }

    @Override
    protected void onDestroy() {
        // Releases the PoiSearch created in initData before the activity goes away.
        poiSearch.destroy();
        super.onDestroy();
    }

}
