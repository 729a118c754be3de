/*
 * Lists a waybill's change log. initContent reads the WaybillInfo passed as the serializable
 * "bean" extra and hands its alter log list to a WaybillChangeAdapter on the shared waybill list
 * layout. The intent must carry that extra, since info is used without a check. The initKeyboard
 * and initViews callbacks are left empty.
 */
package com.allevel.logistics.jsSales.activity.waybill;

import android.widget.ListView;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.adapter.WaybillChangeAdapter;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.jsSales.bean.WaybillInfo;
import com.allevel.logistics.jsSales.util.ViewHelper;

/**
 * 运单变更记录
 */
public class WaybillChangeListActivity extends BaseActivity2 {

    @Override
    protected void initContent() {
        setContentView(R.layout.sactivity_waybill_list);
        //开启返回键
        setBackEnabled(true);
        ViewHelper.setLeftBackButton(this);
        //设置标题
        ViewHelper.setCenterTitle(this, "运单变更记录");
        WaybillInfo info = (WaybillInfo) getIntent().getSerializableExtra("bean");
        //列表
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new WaybillChangeAdapter(context, info.getAlterLogList()));
    }

    @Override
    protected void initKeyboard() {

    }

    @Override
    protected void initViews() {

    }
}
