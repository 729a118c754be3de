/*
 * Shows a pull-to-refresh list of receive records: the view is inflated, an MVCUltraHelper is
 * attached to the pull-to-refresh frame, ReceiveListDataSource supplies the List<ReceiveList>
 * pages and MessageSysAdapter renders them, and the first refresh starts as soon as the view
 * exists.
 */
package com.allevel.logistics.refinedOil.activity.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.adapter.MessageSysAdapter;
import com.allevel.logistics.refinedOil.bean.ReceiveList;
import com.allevel.logistics.refinedOil.custom.LoadViewFactory;
import com.allevel.logistics.refinedOil.datasource.ReceiveListDataSource;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

@SuppressLint("InflateParams")
public class ReceiveListFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private MVCHelper<List<ReceiveList>> listHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_* attributes on the layout's root are not
        // applied, and the container argument is not used.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_list1, null);
        initView();
        return rootView;
    }

    /**
     * 初始化内容视图
     */
    public void initView() {
        // 下拉刷新
        PtrClassicFrameLayout ptrFrameLayout = rootView.findViewById(R.id.rotate_header_list_view_frame);
        // 设定页面切换默认样式
        MVCHelper.setLoadViewFractory(new LoadViewFactory());
        recyclerView = rootView.findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The load-view factory above is set before this helper is built; because it is static on
        // MVCHelper, it also affects other MVCHelper instances.
        listHelper = new MVCUltraHelper<>(ptrFrameLayout);
        listHelper.setDataSource(new ReceiveListDataSource());
        listHelper.setAdapter(new MessageSysAdapter(getActivity()));
        // The first load starts here, so the data source and adapter have to be set on the helper
        // before this call.
        listHelper.refresh();
    }
}
