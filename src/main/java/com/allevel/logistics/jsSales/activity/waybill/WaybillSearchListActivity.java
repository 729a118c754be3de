/*
 * Searches waybills by keyword in a pull-to-refresh list. An MVCUltraHelper on the
 * PtrClassicFrameLayout drives a WaybillListSource and a WaybillListAdapter, both built with the
 * pageType extra. The header's search action stores the typed keyword in the source and refreshes.
 * initView never calls refresh, so no load starts until a search or reload.
 */
package com.allevel.logistics.jsSales.activity.waybill;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.adapter.WaybillListAdapter;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.jsSales.bean.WaybillList;
import com.allevel.logistics.jsSales.custom.LoadViewFactory;
import com.allevel.logistics.jsSales.custom.Reloadable;
import com.allevel.logistics.jsSales.datasource.WaybillListSource;
import com.allevel.logistics.jsSales.util.ToastUtil;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class WaybillSearchListActivity extends BaseActivity2 implements Reloadable {

    private RecyclerView recyclerView;
    private MVCHelper<List<WaybillList>> listHelper;
    WaybillListSource dataSource;

    EditText searchInput;

    @Override
    protected void initView() {
        setContentView(R.layout.sactivity_waybill_search_list);
        initStatusBar(true);

        ViewHelper.setLeftBackButton(this);

        // setTextColor is applied to the view that setRightText returns.
        ViewHelper.setRightText(this, "搜索", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewHelper.hideKeyboard(WaybillSearchListActivity.this);

                String keyword = searchInput.getText().toString();
                // Whitespace-only input is rejected. Otherwise the untrimmed text goes to the
                // source as the keyword.
                if ("".equals(keyword.trim())) {
                    ToastUtil.showToast(mContext, "请输入搜索关键字");
                    return;
                }

                dataSource.setKeyWord(keyword);
                listHelper.refresh();
            }
        }).setTextColor(Color.parseColor("#007BFF"));


        searchInput = (EditText) findViewById(R.id.et_search);

        final PtrClassicFrameLayout mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
        // The load-view factory is registered on the class before the helper is created.
        MVCHelper.setLoadViewFractory(new LoadViewFactory());
        recyclerView = findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        listHelper = new MVCUltraHelper<List<WaybillList>>(mPtrFrame);
        // Defaults to 0 when the extra is missing. The same value goes to both the data source and
        // the adapter, so they agree on which list they serve.
        int pageType = getIntent().getIntExtra("pageType", 0);
        dataSource = new WaybillListSource(pageType);
        //设置MVC Helper的数据源数据
        listHelper.setDataSource(dataSource);
        // The activity is passed as both of the first two arguments.
        WaybillListAdapter adapter = new WaybillListAdapter(this, this, pageType);
        //设置MVC Helper的Adapter
        listHelper.setAdapter(adapter);
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void setupData() {

    }

    @Override
    public void reload() {
        // Refreshes with whatever keyword was last stored in the data source.
        listHelper.refresh();
    }
}
