/*
 * Searches alarms by keyword, with the input hinted for a plate number, reusing AlarmListSource
 * and AlarmAdapter in a pull-to-refresh list. Nothing loads when the screen opens. The first load
 * runs when the 搜索 button is pressed with non-blank input, and reload() repeats the last query for
 * Reloadable callers.
 */
package com.allevel.logistics.jsSales.activity.alarm;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.adapter.AlarmAdapter;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.jsSales.bean.AlarmList;
import com.allevel.logistics.jsSales.custom.LoadViewFactory;
import com.allevel.logistics.jsSales.custom.Reloadable;
import com.allevel.logistics.jsSales.datasource.AlarmListSource;
import com.allevel.logistics.jsSales.util.ToastUtil;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class AlarmSearchListActivity extends BaseActivity2 implements Reloadable {
    private RecyclerView recyclerView;
    private MVCHelper<List<AlarmList>> helper;

    EditText searchInput;
    AlarmListSource dataSource;

    @Override
    protected void initView() {
        setContentView(R.layout.sactivity_waybill_search_list);
        initStatusBar(true);
        ViewHelper.setLeftBackButton(this);

        ViewHelper.setRightText(this, "搜索", new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The keyboard is hidden even when the input is rejected. Blank or whitespace-only
                // input shows a toast and leaves the current list unchanged; otherwise the
                // untrimmed text becomes the keyword.
                ViewHelper.hideKeyboard(AlarmSearchListActivity.this);
                String text = searchInput.getText().toString();
                if ("".equals(text.trim())) {
                    ToastUtil.showToast(mContext, "请输入搜索关键字");
                    return;
                }
                dataSource.setKeyWord(text);
                helper.refresh();
            }
        }).setTextColor(Color.parseColor("#007BFF"));

        // searchInput is assigned after the listener above is attached. This works because the
        // listener reads it only on click.
        searchInput = this.findViewById(R.id.et_search);
        searchInput.setHint("请输入车牌号");

        PtrClassicFrameLayout mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
        MVCHelper.setLoadViewFractory(new LoadViewFactory());

        recyclerView = findViewById(R.id.recyclerview_recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        helper = new MVCUltraHelper<>(mPtrFrame);

        dataSource = new AlarmListSource();
        helper.setDataSource(dataSource);
        // No refresh is made here, unlike in AlarmFragment, so the list stays empty until the
        // first search.
        helper.setAdapter(new AlarmAdapter(this));
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void reload() {
        // Reloads with whatever keyword the data source last received.
        helper.refresh();
    }

}
