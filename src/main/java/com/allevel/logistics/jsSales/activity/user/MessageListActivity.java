/*
 * Shows a pull-to-refresh list of notification messages, built the same way as the
 * training-material list. A RecyclerView gets a vertical layout, and an MVCUltraHelper bound to
 * the PtrClassicFrameLayout uses a MessageListSource for data and a MessageAdapter for rows. The
 * first load starts at the end of initView. onDestroy only calls the parent, and initListener and
 * initData do nothing.
 */
package com.allevel.logistics.jsSales.activity.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.adapter.MessageAdapter;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.jsSales.bean.MessageList;
import com.allevel.logistics.jsSales.custom.LoadViewFactory;
import com.allevel.logistics.jsSales.datasource.MessageListSource;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class MessageListActivity extends BaseActivity2 {

    /**
     * Pulls List<MessageList> results from messageListSource and passes them to MessageAdapter.
     */
    private MVCHelper<List<MessageList>> helper;
    private RecyclerView recyclerView;

    @Override
    protected void initView() {
        setContentView(R.layout.sactivity_list);
        setBackEnabled(true);
        ViewHelper.setLeftBackButton(this);
        ViewHelper.setCenterTitle(this,"消息通知");

        PtrClassicFrameLayout refreshView = this.findViewById(R.id.rotate_header_list_view_frame);
        //设置加载视图工厂
        MVCHelper.setLoadViewFractory(new LoadViewFactory());
        //初始化RecyclerView
        //设置内容视图 list列表样式
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview_recyclerView);
        // Without a layout manager the RecyclerView lays out no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        helper = new MVCUltraHelper<>(refreshView);

        MessageListSource messageListSource = new MessageListSource();
        helper.setDataSource(messageListSource);
        helper.setAdapter(new MessageAdapter(this));
        // Starts the first load once the source and the adapter are both set, instead of waiting
        // for the user to pull the frame layout.
        helper.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

}
