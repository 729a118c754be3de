/*
 * Shows the self-check list as a pull-to-refresh RecyclerView, loaded through an MVCUltraHelper
 * backed by a SelfCheckListSource and a SelfCheckListAdapter. The helper is built and loaded when
 * the view is created, and it is reloaded again on every resume.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.adapter.SelfCheckListAdapter;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.SelfCheckListData;
import com.allevel.logistics.refinedOil.custom.LoadViewFactory;
import com.allevel.logistics.refinedOil.datasource.SelfCheckListSource;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

@SuppressLint("InflateParams")
public class CheckListFragment extends Fragment {
    private View rootView;

    private RecyclerView recyclerView;

    private MVCHelper<List<SelfCheckListData>> helper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initView looks up its views through rootView, so this assignment must come first.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_list1, container, false);
        initView();
        return rootView;
    }

    public void initView() {
        PtrClassicFrameLayout ptrClassicFrameLayout = rootView.findViewById(R.id.rotate_header_list_view_frame);
        recyclerView = rootView.findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        helper = new MVCUltraHelper<>(ptrClassicFrameLayout);
        helper.setLoadViewFractory(new LoadViewFactory());
        helper.setDataSource(new SelfCheckListSource());
        helper.setAdapter(new SelfCheckListAdapter((BaseActivity2) getActivity(), helper));
        // The first display loads twice, once here and once from onResume, which runs after the
        // view is created.
        helper.refresh();
    }

    /**
     * Safe to call before the view exists because of the null check, and any exception from the
     * reload is dropped.
     */
    public void refresh(){
        try{
            if(helper != null) {
                helper.refresh();
            }
        }catch(Exception ex){

        }
    }

    /**
     * Reloads each time the fragment returns to the foreground, so records changed on another
     * screen show up when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }
}
