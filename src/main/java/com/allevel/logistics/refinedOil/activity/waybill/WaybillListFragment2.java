/*
 * Builds a pull-to-refresh list of the waybills with one status. The rows come from
 * WaybillListSource2, are shown through WaybillListAdapter and are driven by MVCUltraHelper.
 * setupList builds everything once, from onCreateView. A merge mode set before that is kept in
 * mergeMode and applied when the adapter is made. Later reloads go through refresh, which onResume
 * and onSelected call. refresh is ignored until the helper exists, so calls that arrive before the
 * view is built are dropped rather than queued.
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
import com.allevel.logistics.refinedOil.datasource.WaybillListSource2;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

/**
 * One status page of WaybillFragment (the waybill tab): a pull-to-refresh list of the driver's
 * waybills with that status. In merge mode the rows are picked instead of opened.
 */
@SuppressLint("InflateParams")
public class WaybillListFragment2 extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * This stays null until setupList runs, and refresh checks it to tell whether the view has
     * been built.
     */
    private MVCHelper<List<WaybillListData>> helper;
    private WaybillListAdapter adapter;
    /**
     * The field is package-private, so code in this package can set it directly as well as through
     * setState.
     */
    String state;
    private WaybillFragment waybillFragment;
    private boolean mergeMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout's own layout params are not applied. The
        // class annotation silences the lint warning about this.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_list1, null);
        setupList();
        return rootView;
    }

    public void setupList() {
        PtrClassicFrameLayout mPtrFrameLayout = rootView
                .findViewById(R.id.rotate_header_list_view_frame);
        // This is a static setting on MVCHelper. Every helper created afterwards uses these load
        // views, not only this list's helper.
        MVCHelper.setLoadViewFractory(new LoadViewFactory());
        recyclerView = rootView.findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        helper = new MVCUltraHelper<List<WaybillListData>>(mPtrFrameLayout);
        // state must be set before the view is created, because it is read only here.
        helper.setDataSource(new WaybillListSource2(state));
        // The cast requires the host activity to be a BaseActivity2. Any other host throws
        // ClassCastException here.
        adapter = new WaybillListAdapter((BaseActivity2) getActivity());
        adapter.setMvcHelper(helper);
        adapter.setSelectMode(mergeMode);
        helper.setAdapter(adapter);
        // The first load starts here. onResume, which follows view creation, calls refresh as
        // well.
        helper.refresh();
    }

    /**
     * Does nothing before the view exists (helper is null).
     */
    public void refresh() {
        if (helper != null) {
            helper.refresh();
        }
    }

    /**
     * The page became the current one of the pager: its list is reloaded.
     */
    public void onSelected() {
        refresh();
    }

    /**
     * Merge mode shows a pick mark on every row; a tap marks the row instead of opening it.
     */
    public void setMergeMode(boolean mergeMode) {
        this.mergeMode = mergeMode;
        if (adapter != null) {
            adapter.setSelectMode(mergeMode);
            // Redraws every row so the pick marks appear or vanish at once. Without an adapter,
            // the mode waits in mergeMode until setupList runs.
            adapter.notifyDataSetChanged();
        }
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setWaybillFragment(WaybillFragment waybillFragment) {
        this.waybillFragment = waybillFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the page comes back to the foreground, so changes made on other
        // screens show up in the list.
        refresh();
    }
}
