/*
 * Lists a waybill's exception records. initContent reads the WaybillInfo from the serializable
 * "bean" extra and binds its exception list to a WaybillExceptionAdapter on the shared waybill
 * list layout. The extra must be present, since info is used without a check. The keyboard and
 * view callbacks are left empty.
 */
package com.allevel.logistics.jsSales.activity.waybill;

import android.widget.ListView;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.adapter.WaybillExceptionAdapter;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.jsSales.bean.WaybillInfo;
import com.allevel.logistics.jsSales.util.ViewHelper;

/**
 * 运单异常记录
 */
public class WaybillExceptionListActivity extends BaseActivity2 {
    @Override
    protected void initContent() {
        setContentView(R.layout.sactivity_waybill_list);
        //开启返回键
        setBackEnabled(true);
        ViewHelper.setLeftBackButton(this);
        //设置标题
        ViewHelper.setCenterTitle(this, "运单异常记录");
        //列表
        WaybillInfo info = (WaybillInfo) getIntent().getSerializableExtra("bean");
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new WaybillExceptionAdapter(context, info.getExceptionList()));
    }

    @Override
    protected void initKeyboard() {

    }

    @Override
    protected void initViews() {

    }


}
