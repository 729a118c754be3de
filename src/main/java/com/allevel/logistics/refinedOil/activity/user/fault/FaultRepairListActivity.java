/*
 * Lists fault-repair history with pull-to-refresh: ReleaseHistorySource loads the items,
 * FaultRepairAdapter binds them, and an MVCUltraHelper on the layout's PtrClassicFrameLayout
 * drives both. FaultRepairActivity opens this screen from its header icon and after a successful
 * submission.
 */
package com.allevel.logistics.refinedOil.activity.user.fault;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.adapter.FaultRepairAdapter;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.ReleaseHistoryList;
import com.allevel.logistics.refinedOil.custom.LoadViewFactory;
import com.allevel.logistics.refinedOil.datasource.ReleaseHistorySource;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class FaultRepairListActivity extends BaseActivity2 {

    /**
     * Kept in a field as well as handed to the helper; nothing else in this class reads it.
     */
    ReleaseHistorySource dataSource;

    private RecyclerView recyclerView;
    private MVCHelper<List<ReleaseHistoryList>> listHelper;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_list);
        setBackEnabled(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "报修记录");
        PtrClassicFrameLayout ptrClassicFrameLayout = findViewById(R.id.rotate_header_list_view_frame);
        // Set statically on MVCHelper before the helper below is built.
        MVCHelper.setLoadViewFractory(new LoadViewFactory());
        recyclerView = findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listHelper = new MVCUltraHelper<>(ptrClassicFrameLayout);
        dataSource = new ReleaseHistorySource();
        listHelper.setDataSource(dataSource);
        FaultRepairAdapter adapter = new FaultRepairAdapter(this);
        listHelper.setAdapter(adapter);

        // Runs the first load only after the source and the adapter are attached.
        listHelper.refresh();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
