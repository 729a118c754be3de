/*
 * Lists driver waybills in a pull-to-refresh RecyclerView, backed by a DriverOrderDataSource built
 * from the status and keyword fields. WaybillListAdapter2 is handed the helper as well as being
 * set as its adapter. The list loads once in initView and reloads on every onResume, including the
 * resume that follows creation. The data source receives the status and keyword strings only when
 * the view is created, so setStatus and setKeyword must be called before that to have any effect.
 */
package com.allevel.logistics.oilDeposit.activity.waybill;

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
import com.allevel.logistics.oilDeposit.datasource.DriverOrderDataSource;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

/**
 * @Description 运单fragment
 */
@SuppressLint("InflateParams")
public class WaybillListFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private MVCHelper<List<WaybillListData>> helper;
    private WaybillListAdapter2 listAdapter;
    String keyword, status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_list1, null);
        initView();
        return rootView;
    }

    public void initView() {
        PtrClassicFrameLayout frameLayout = rootView.findViewById(R.id.rotate_header_list_view_frame);
        MVCHelper.setLoadViewFractory(new CustomLoadViewFactory());
        recyclerView = rootView.findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        helper = new MVCUltraHelper<List<WaybillListData>>(frameLayout);
        helper.setDataSource(new DriverOrderDataSource(status, keyword));
        // The cast requires the host activity to be a BaseActivity2.
        listAdapter = new WaybillListAdapter2((BaseActivity2) getActivity());
        listAdapter.setMvcHelper(helper);
        helper.setAdapter(listAdapter);
        helper.refresh();

    }

    public void refreshList() {
        // Any exception thrown by the refresh is swallowed, so a failed reload leaves the list as
        // it was.
        try {
            if (helper != null) {
                helper.refresh();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * This only stores the value; the data source built in initView keeps the keyword it was given
     * then.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    /**
     * This only stores the value; a change after view creation does not reach the existing data
     * source.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
