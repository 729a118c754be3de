/*
 * Searches waybill check records of one check type by keyword. initView reads checkType (default
 * 1) and builds an MVCUltraHelper over the pull-to-refresh frame, using a WaybillCheckListSource
 * and a WaybillCheckAdapter for that type. No refresh is started here, so the list stays empty
 * until the search button is pressed with a non-blank keyword. That press stores the keyword on
 * the data source and refreshes the helper.
 */
package com.allevel.logistics.jsSales.activity.violation;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.adapter.WaybillCheckAdapter;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.jsSales.bean.WaybillCheckList;
import com.allevel.logistics.jsSales.custom.LoadViewFactory;
import com.allevel.logistics.jsSales.datasource.WaybillCheckListSource;
import com.allevel.logistics.jsSales.util.ToastUtil;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class ViolationSearchListActivity extends BaseActivity2 {

    WaybillCheckListSource dataSource;

    EditText searchEdit;
    @Override
    protected void initView() {
        setContentView(R.layout.sactivity_waybill_search_list);
        setTranslucentStatus(true);
        ViewHelper.setLeftBackButton(this);
        // The listener uses searchEdit, dataSource and helper, which are assigned further down in
        // initView; it works because they are read only when the button is tapped.
        ViewHelper.setRightText(this,"搜索", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.hideKeyboard(ViolationSearchListActivity.this);
                String keyword = searchEdit.getText().toString();
                // The blank check uses the trimmed text, but the keyword is stored untrimmed, so "
                // ab " passes the check and is stored as "  ab ".
                if(!"".equals(keyword.trim())){
                    dataSource.setKeyWord(keyword);
                    helper.refresh();
                }else{
                    ToastUtil.show(context,"请输入搜索关键字");
                }
            }
        }).setTextColor(Color.parseColor("#007BFF"));
        searchEdit = findViewById(R.id.et_search);
        // Falls back to 1 when the extra is missing; the violation tab bar passes its page index
        // plus one.
        int checkType = getIntent().getIntExtra("checkType", 1);
        PtrClassicFrameLayout listViewFrame = findViewById(R.id.rotate_header_list_view_frame);

        MVCHelper.setLoadViewFractory(new LoadViewFactory());

        recyclerView = findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        helper = new MVCUltraHelper<>(listViewFrame);
        // The data source and the adapter get the same check type, so the query and the row
        // display agree.
        dataSource = new WaybillCheckListSource(checkType);
        helper.setDataSource(dataSource);
        helper.setAdapter(new WaybillCheckAdapter(this, checkType));
    }

    private RecyclerView recyclerView;
    private MVCHelper<List<WaybillCheckList>> helper;

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }
}
