/*
 * Shows a pull-to-refresh list of waybills under the "新手问路" header. MVCUltraHelper ties the
 * PtrClassicFrameLayout, a FilteredOrderDataSource built with an empty string and a
 * WaybillListAdapter together, and the refresh call at the end of initView starts the first load.
 */
package com.allevel.logistics.oilDeposit.activity.waybill;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.adapter.WaybillListAdapter;
import com.allevel.logistics.oilDeposit.base.BaseActivity2;
import com.allevel.logistics.oilDeposit.bean.WaybillListData;
import com.allevel.logistics.oilDeposit.custom.CustomLoadViewFactory;
import com.allevel.logistics.oilDeposit.datasource.FilteredOrderDataSource;
import com.allevel.logistics.oilDeposit.util.HeadUtils;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

/**
 * 新手问路
 */
public class WaybillDriverListActivity extends BaseActivity2 {

    private RecyclerView recyclerView;
    private MVCHelper<List<WaybillListData>> listHelper;

    @Override
    protected void initView() {
        setContentView(R.layout.oactivity_driver_list);
        initStatusBar(true);
        HeadUtils.initHeadLeftBack(this);

        HeadUtils.showHeadCenterText(this, "新手问路");
        // init MVC Helper
        PtrClassicFrameLayout ptrFrameLayout = findViewById(R.id.rotate_header_list_view_frame);
        // Set through a static call, so the custom load views apply at class level, not only to
        // this helper.
        MVCHelper.setLoadViewFractory(new CustomLoadViewFactory());

        recyclerView = findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listHelper = new MVCUltraHelper<>(ptrFrameLayout);
        FilteredOrderDataSource dataSource = new FilteredOrderDataSource("");
        listHelper.setDataSource(dataSource);

        WaybillListAdapter adapter = new WaybillListAdapter(this);
        listHelper.setAdapter(adapter);
        // Runs after the data source and adapter are attached, since the first load needs both.
        listHelper.refresh();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
