/*
 * Shows a pull-to-refresh list of self-check history records, with a row of day tabs that change
 * which records are queried. onCreateView inflates the layout, and initViews connects the
 * RecyclerView, an MVCUltraHelper with its loading views, a SelfCheckHistorySource and the list
 * adapter, then starts the first load. Each day tab's click highlights that tab, sets the list
 * type on the shared dataSource and reloads through the helper. The dataSource field is shared by
 * initViews and the tab listeners, so the tabs are bound only after it has been assigned.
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
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.adapter.SelfCheckListAdapter;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.SelfCheckListData;
import com.allevel.logistics.refinedOil.custom.LoadViewFactory;
import com.allevel.logistics.refinedOil.datasource.SelfCheckHistorySource;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

@SuppressLint("InflateParams")
public class CheckAllListFragment extends Fragment {
    private View rootView;

    private RecyclerView recyclerView;

    private MVCHelper<List<SelfCheckListData>> helper;

    SelfCheckHistorySource dataSource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView must be assigned before initViews runs, because every view lookup goes through
        // it; attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_check_all_list, container, false);
        initViews();
        return rootView;
    }

    public void initViews() {
        PtrClassicFrameLayout ptrClassicFrameLayout = rootView.findViewById(R.id.rotate_header_list_view_frame);
        recyclerView = rootView.findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        helper = new MVCUltraHelper<>(ptrClassicFrameLayout);
        helper.setLoadViewFractory(new LoadViewFactory());
        dataSource = new SelfCheckHistorySource();
        helper.setDataSource(dataSource);
        helper.setAdapter(new SelfCheckListAdapter((BaseActivity2) getActivity(), helper,1));
        // The first load starts before any tab is bound, so no tab is highlighted until the user
        // taps one.
        helper.refresh();
        bindDayTabs();
    }

    /**
     * Does nothing before initViews has created the helper, and drops any exception the reload
     * throws.
     */
    public void refresh(){
        try {
            if (helper != null) {
                helper.refresh();
            }
        } catch (Exception e) {

        }
    }
    /**
     * Every child of ll_day is cast to TextView, so a child of another type makes this throw.
     */
    public void bindDayTabs(){
        ViewGroup viewGroup = rootView.findViewById(R.id.ll_day);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            TextView textView = (TextView) viewGroup.getChildAt(i);
            // List types are 1-based while child indexes are 0-based. For example, the third child
            // sets list type 3 and highlights index 2.
            final int day = i + 1;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    highlightDay(day - 1);
                    dataSource.setListType(day);
                    refresh();

                }
            });
        }

    }

    /**
     * Only the child at index gets white text on bg_vs_qr, and all others get btn_color on
     * bg_vs_qx. An index outside the children leaves every tab unselected.
     */
    public void highlightDay(int index){
        ViewGroup viewGroup = rootView.findViewById(R.id.ll_day);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            TextView textView = (TextView) viewGroup.getChildAt(i);
            if (i == index) {
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.bg_vs_qr);
            } else {
                textView.setTextColor(getResources().getColor(R.color.btn_color));
                textView.setBackgroundResource(R.drawable.bg_vs_qx);
            }
        }
    }

}
