/*
 * Shows the waybill search results for the criteria that WaybillSearchActivity passes as intent
 * extras. initView reads the seven extras and wires a pull-to-refresh frame to a RecyclerView
 * through an MVCUltraHelper. It then chooses a data source by online state, links the adapter and
 * helper, and starts the first load. initData and bindListeners do nothing.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.adapter.WaybillListAdapter;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.WaybillListData;
import com.allevel.logistics.refinedOil.custom.LoadViewFactory;
import com.allevel.logistics.refinedOil.datasource.WaybillListSource;
import com.allevel.logistics.refinedOil.datasource.WaybillListSource2;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

/**
 * 运单 - 搜索结果列表
 */

public class WaybillSearchListActivity extends BaseActivity2 {


    private MVCHelper<List<WaybillListData>> helper;
    private RecyclerView recyclerView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_list);
        setTranslucentStatus(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "搜索结果");
        // Keys must match those written by WaybillSearchActivity. The status may be null, and the
        // text fields may be empty strings.
        String carNo = getIntent().getStringExtra("carNo");
        String orderTimeStart = getIntent().getStringExtra("orderTimeStart");
        String orderTimeEnd = getIntent().getStringExtra("orderTimeEnd");
        String orderStatusSearch = getIntent().getStringExtra("orderStatusSearch");
        String goodsName = getIntent().getStringExtra("goodsName");
        String loadLocalName = getIntent().getStringExtra("loadLocalName");
        String unLoadLocalName = getIntent().getStringExtra("unLoadLocalName");

        PtrClassicFrameLayout view = findViewById(R.id.rotate_header_list_view_frame);
        // The load view factory is set through a static method on MVCHelper, before the helper
        // below is created.
        MVCHelper.setLoadViewFractory(new LoadViewFactory());
        recyclerView = findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        helper = new MVCUltraHelper<>(view);
        // Uses WaybillListSource when CommonUtil.isOnlineState() is true, otherwise
        // WaybillListSource2. Both take the same seven criteria in the same order, so this
        // argument order must match their constructors.
        if (CommonUtil.isOnlineState()) {
            helper.setDataSource(new WaybillListSource(carNo, orderTimeStart, orderTimeEnd, orderStatusSearch, goodsName, loadLocalName, unLoadLocalName));
        } else {
            helper.setDataSource(new WaybillListSource2(carNo, orderTimeStart, orderTimeEnd, orderStatusSearch, goodsName, loadLocalName, unLoadLocalName));
        }
        WaybillListAdapter adapter = new WaybillListAdapter(this);
        // Two-way link: the adapter holds the helper and the helper holds the adapter, both set
        // before the first refresh.
        adapter.setMvcHelper(helper);
        helper.setAdapter(adapter);
        // Starts the first load. Without this call the list stays empty until the user pulls to
        // refresh.
        helper.refresh();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListeners() {

    }
}
