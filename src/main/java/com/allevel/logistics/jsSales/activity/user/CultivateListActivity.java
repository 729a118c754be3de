/*
 * Shows a pull-to-refresh list of training materials. initView builds the screen and gives the
 * RecyclerView a vertical LinearLayoutManager. It then hands a CultivateDataListSource and a
 * CultivateDataAdapter to an MVCUltraHelper that drives the PtrClassicFrameLayout, and starts the
 * first load. initListener and initData have nothing to do, since all setup happens in initView.
 */
package com.allevel.logistics.jsSales.activity.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.adapter.CultivateDataAdapter;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.jsSales.bean.CultivateDataList;
import com.allevel.logistics.jsSales.custom.LoadViewFactory;
import com.allevel.logistics.jsSales.datasource.CultivateDataListSource;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class CultivateListActivity extends BaseActivity2 {
    /**
     * Drives loading: it pulls List<CultivateDataList> results from the data source, passes them
     * to the adapter, and shows refresh state in the frame layout.
     */
    private MVCHelper<List<CultivateDataList>> helper;
    private RecyclerView recyclerView;
    @Override
    protected void initView() {
        setContentView(R.layout.sactivity_list);
        setBackEnabled(true);
        ViewHelper.setLeftBackButton(this);
        ViewHelper.setCenterTitle(this,"培训材料");
        PtrClassicFrameLayout refreshView = this.findViewById(R.id.rotate_header_list_view_frame);
        //设置加载视图工厂
        MVCHelper.setLoadViewFractory(new LoadViewFactory());
        //初始化RecyclerView
        //设置内容视图 list列表样式
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview_recyclerView);
        // Without a layout manager the RecyclerView lays out no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        helper = new MVCUltraHelper<>(refreshView);

        CultivateDataListSource urlDataListSource = new CultivateDataListSource();
        helper.setDataSource(urlDataListSource);
        helper.setAdapter(new CultivateDataAdapter(this));
        // refresh() comes only after both the data source and the adapter are set, because it
        // reads from the one and fills the other. It starts the first load without waiting for a
        // pull gesture.
        helper.refresh();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

}
