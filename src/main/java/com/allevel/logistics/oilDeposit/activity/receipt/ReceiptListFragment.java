/*
 * Lists orders awaiting acceptance in a pull-to-refresh RecyclerView. onCreateView inflates the
 * layout and wires an MVCUltraHelper to the refresh frame, the ReceiptOrderDataSource and a
 * WaybillListAdapter2, and the helper loads data into the adapter. The list reloads once when
 * created and again through refreshList on every onResume.
 */
package com.allevel.logistics.oilDeposit.activity.receipt;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.adapter.WaybillListAdapter2;
import com.allevel.logistics.oilDeposit.base.BaseActivity2;
import com.allevel.logistics.oilDeposit.bean.WaybillListData;
import com.allevel.logistics.oilDeposit.custom.CustomLoadViewFactory;
import com.allevel.logistics.oilDeposit.datasource.ReceiptOrderDataSource;
import com.allevel.logistics.oilDeposit.util.HeadUtils;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

/**
 * 接单列表
 */
@SuppressLint("InflateParams")
public class ReceiptListFragment extends Fragment {

    /**
     * 界面元素
     */
    private View rootView;
    /**
     * Null until initView runs, which is why refreshList checks it before use.
     */
    private MVCHelper<List<WaybillListData>> listHelper;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.ofragment_receipt, container, false);
        initView();
        return rootView;
    }


    public void initView() {
        HeadUtils.setHeadCenterText(rootView, "接单");

        PtrClassicFrameLayout ptrClassicFrameLayout = rootView.findViewById(R.id.rotate_header_list_view_frame);
        // This is a static setter, so it applies to every MVCHelper created afterwards, not only
        // this one.
        MVCHelper.setLoadViewFractory(new CustomLoadViewFactory());
        recyclerView = rootView.findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        listHelper = new MVCUltraHelper<>(ptrClassicFrameLayout);

        listHelper.setDataSource(new ReceiptOrderDataSource());
        // The host activity must be a BaseActivity2, or this cast throws.
        listHelper.setAdapter(new WaybillListAdapter2((BaseActivity2) getActivity()));

        //开始自动刷新
        listHelper.refresh();
    }

    public void refreshList() {
        // Any exception raised while refreshing is caught and dropped, so a resume never fails
        // because of it.
        try {
            if (null != listHelper) {
                listHelper.refresh();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display this runs after onCreateView, so the list is refreshed by both initView
        // and this call.
        refreshList();
    }
}
