/*
 * Shows the results of a waybill search in a pull-to-refresh list. initView reads the criteria
 * extras sent by WaybillSearchActivity and hands them, with the plan type, to a
 * DriverOrderDataSource. An MVCUltraHelper bound to the PtrClassicFrameLayout then loads that
 * source into a WaybillListAdapter2, starting with an immediate refresh. The extra keys must match
 * the sender's exactly, including "unLoadLocalName".
 */
package com.allevel.logistics.oilDeposit.activity.waybill;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.bean.WaybillListData;
import com.allevel.logistics.oilDeposit.adapter.WaybillListAdapter2;
import com.allevel.logistics.oilDeposit.base.BaseActivity2;
import com.allevel.logistics.oilDeposit.custom.CustomLoadViewFactory;
import com.allevel.logistics.oilDeposit.datasource.DriverOrderDataSource;
import com.allevel.logistics.oilDeposit.util.HeadUtils;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class WaybillSearchListActivity extends BaseActivity2 {
    /**
     * Owns loading and display of the result pages; created and refreshed once in initView.
     */
    private MVCHelper<List<WaybillListData>> listHelper;
    private RecyclerView recyclerView;

    @Override
    protected void initView() {


        setContentView(R.layout.oactivity_list);
        initStatusBar(true);
        // 设置头部
        HeadUtils.initHeadLeftBack(this);
        HeadUtils.showHeadCenterText(this, "查询结果");

        // A missing extra reads as null; blank form fields arrive as empty strings, and an
        // unchosen urgent status arrives as null.
        String plateNumber = getIntent().getStringExtra("plateNumber");
        String selectDateStart = getIntent().getStringExtra("orderDateStart");
        String selectDateEnd = getIntent().getStringExtra("orderDateEnd");
        String selectUrgentStateCode = getIntent().getStringExtra("urgentStatus");
        String goodsName = getIntent().getStringExtra("goodsName");
        String loadLocalName = getIntent().getStringExtra("loadLocalName");
        String unloadLocalName = getIntent().getStringExtra("unLoadLocalName");
        String planType = getIntent().getStringExtra("planType");


        PtrClassicFrameLayout ptrClassicFrameLayout = findViewById(R.id.rotate_header_list_view_frame);
        // 设置加载样式
        MVCHelper.setLoadViewFractory(new CustomLoadViewFactory());

        // 默认可以直接为recyclerview设置adapter和layoutManage
        recyclerView = findViewById(R.id.recyclerview_recyclerView);
        // The layout manager is set here directly; the helper is only given the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 初始化组件
        listHelper = new MVCUltraHelper<>(ptrClassicFrameLayout);
        //设置数据源
        DriverOrderDataSource dataSource = new DriverOrderDataSource(plateNumber,selectDateStart,selectDateEnd,selectUrgentStateCode,
                goodsName,loadLocalName,unloadLocalName);
        // The plan type is passed by setter after construction but before the source is given to
        // the helper.
        dataSource.setPlanType(planType);
        // The data source and adapter are both set before refresh, which starts the first load.
        listHelper.setDataSource(dataSource);




        // 设置适配器
        listHelper.setAdapter(new WaybillListAdapter2(this));
        // 执行刷新
        listHelper.refresh();
    }

    /**
     * Left empty because all setup, including the first load, happens in initView.
     */
    @Override
    protected void initListener() {

    }

    /**
     * No extra data step; the helper's refresh in initView fetches the list.
     */
    @Override
    protected void initData() {

    }
}
