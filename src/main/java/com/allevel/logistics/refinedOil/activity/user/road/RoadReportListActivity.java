/*
 * Shows the history of published road reports as a pull-to-refresh list. MVCHelper connects the
 * pull-to-refresh frame, ReleaseHistoryDataSource and RoadReportListAdapter, and its refresh call
 * loads the first page when the screen opens.
 */
package com.allevel.logistics.refinedOil.activity.user.road;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.adapter.RoadReportListAdapter;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.ReleaseHistoryList;
import com.allevel.logistics.refinedOil.datasource.ReleaseHistoryDataSource;
import com.allevel.logistics.refinedOil.custom.LoadViewFactory;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class RoadReportListActivity extends BaseActivity2{

    private MVCHelper<List<ReleaseHistoryList>> listHelper;
    private RecyclerView recyclerView;
    ReleaseHistoryDataSource dataSource;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_list);
        initWindow(true);

        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "上报记录");

        PtrClassicFrameLayout srl_recycler_view =  findViewById(R.id.rotate_header_list_view_frame);

        // This sets the load-view factory statically on MVCHelper, so it affects helpers created
        // after it, including the one below.
        MVCHelper.setLoadViewFractory(new LoadViewFactory());

        recyclerView = findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listHelper = new MVCUltraHelper<List<ReleaseHistoryList>>(srl_recycler_view);
        dataSource = new ReleaseHistoryDataSource();
        listHelper.setDataSource(dataSource);
        listHelper.setAdapter(new RoadReportListAdapter(RoadReportListActivity.this));
        // Starts the first load straight away. Later reloads come from the pull-to-refresh frame
        // that the helper wraps.
        listHelper.refresh();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
