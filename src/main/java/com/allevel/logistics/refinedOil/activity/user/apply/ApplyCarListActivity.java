/*
 * Shows a list of car applications with pull-to-refresh: ApplyCarListSource supplies the items and
 * ApplyCarAdapter renders them, tied together by an MVCUltraHelper on the layout's
 * PtrClassicFrameLayout. Leaving the screen by the system back key or by the header's left button
 * goes through onBackPressed, so both paths open ApplyCarActivity.
 */
package com.allevel.logistics.refinedOil.activity.user.apply;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.adapter.ApplyCarAdapter;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.ApplyCarList;
import com.allevel.logistics.refinedOil.custom.LoadViewFactory;
import com.allevel.logistics.refinedOil.datasource.ApplyCarListSource;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class ApplyCarListActivity extends BaseActivity2 {
    private RecyclerView recyclerView;
    private MVCHelper<List<ApplyCarList>> listHelper;

    @Override
    public void onBackPressed() {
        // The activity is finished by super first and ApplyCarActivity is then started, so back
        // always leads to ApplyCarActivity whatever the back stack holds.
        super.onBackPressed();
        startActivity(new Intent(this.context, ApplyCarActivity.class));
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_list);
        setBackEnabled(true);
        findViewById(R.id.head_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed so the header button gets the same redirect as the
                // system back key.
                ApplyCarListActivity.this.onBackPressed();
            }
        });
        ViewHelper.setActivityTitle(this,"申请记录");
        PtrClassicFrameLayout ptrClassicFrameLayout = findViewById(R.id.rotate_header_list_view_frame);
        // The load-view factory is set statically on MVCHelper, not on this instance, and it is
        // set here before the helper below is built.
        MVCHelper.setLoadViewFractory(new LoadViewFactory());
        recyclerView = findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listHelper = new MVCUltraHelper<List<ApplyCarList>>(ptrClassicFrameLayout);
        listHelper.setDataSource(new ApplyCarListSource());
        listHelper.setAdapter(new ApplyCarAdapter(this));
        // Starts the first load straight away; later loads come from pulling the frame.
        listHelper.refresh();
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
