/*
 * Shows one pull-to-refresh list of waybills for a single status string, loaded by a
 * WaybillListSource through an MVCHelper. The owner must call setState before the view is created,
 * because setupList reads the state once to build the data source, and a later setState call
 * leaves that source unchanged. The list is refreshed when it is first built, on every onResume,
 * and whenever reloadData is called from outside. The helper stays null until onCreateView runs.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.adapter.WaybillListAdapter;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.WaybillListData;
import com.allevel.logistics.refinedOil.custom.LoadViewFactory;
import com.allevel.logistics.refinedOil.datasource.WaybillListSource;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

@SuppressLint("InflateParams")
public class WaybillListFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private MVCHelper<List<WaybillListData>> helper;
    String state;
    private WaybillTabFragment tabFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so the container's layout params are not applied
        // to the root; the class-level SuppressLint silences that lint warning.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_list1, null);
        setupList();
        return rootView;
    }

    public void setupList() {
        PtrClassicFrameLayout mPtrFrameLayout = rootView
                .findViewById(R.id.rotate_header_list_view_frame);
        // Called on the class rather than on this helper, so the factory is set for the library
        // every time a list is built.
        MVCHelper.setLoadViewFractory(new LoadViewFactory());
        recyclerView = rootView.findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        helper = new MVCUltraHelper<List<WaybillListData>>(mPtrFrameLayout);
        // The status chosen through setState is fixed into the source here; a null state is passed
        // through unchanged.
        WaybillListSource waybillListSource = new WaybillListSource(state);
        helper.setDataSource(waybillListSource);
        helper.setAdapter(new WaybillListAdapter((BaseActivity2) getActivity()));
        // Starts the first load. onResume follows onCreateView, so the first showing refreshes
        // once more.
        helper.refresh();
    }

    /**
     * Does nothing until onCreateView has created the helper.
     */
    public void reloadData() {
        try {
            if (helper != null) {
                helper.refresh();
            }
        } catch (Exception e) {

        }

    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    public void setTabFragment(WaybillTabFragment tabFragment) {
        this.tabFragment = tabFragment;
    }
}
