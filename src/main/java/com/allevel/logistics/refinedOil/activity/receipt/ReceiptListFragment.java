/*
 * Shows the waybills awaiting acceptance, loaded by a WaybillListDataSource for the INIT status
 * through a pull-to-refresh MVCUltraHelper. onCreateView inflates the layout and calls initViews,
 * which builds the helper, adapter and header message button and starts the first load. onResume
 * then reloads through reloadData each time the fragment comes back.
 */
package com.allevel.logistics.refinedOil.activity.receipt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.adapter.WaybillListAdapter;
import com.allevel.logistics.refinedOil.activity.user.MessageCenterActivity;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.WaybillListData;
import com.allevel.logistics.refinedOil.datasource.WaybillListDataSource;
import com.allevel.logistics.refinedOil.custom.LoadViewFactory;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

/**
 * 接单
 */
@SuppressLint("InflateParams")
public class ReceiptListFragment extends Fragment {

    private View rootView;

    private MVCHelper<List<WaybillListData>> listHelper;

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_receipt, container, false);
        initViews();
        return rootView;
    }

    public void initViews() {
        //设置标题
        ViewHelper.setTitle(rootView, "接单");
        ImageView headLeftImageView = rootView.findViewById(R.id.head_left);
        headLeftImageView.setImageResource(R.mipmap.ic_message);
        headLeftImageView.setVisibility(View.VISIBLE);
        headLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
                startActivity(intent);
            }
        });
        PtrClassicFrameLayout pfl = rootView.findViewById(R.id.rotate_header_list_view_frame);
        // This is a static setting, so it must run before the helper is built for that helper to
        // use the custom load views; it also applies to every helper created afterwards.
        MVCHelper.setLoadViewFractory(new LoadViewFactory());
        recyclerView = rootView.findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listHelper = new MVCUltraHelper<>(pfl);

        //设置数据源
        listHelper.setDataSource(new WaybillListDataSource("INIT"));

        // The cast requires the host activity to be a BaseActivity2, otherwise a
        // ClassCastException is thrown. The adapter receives the helper before the helper receives
        // the adapter.
        WaybillListAdapter adapter = new WaybillListAdapter((BaseActivity2) getActivity(), 1, this);
        adapter.setMvcHelper(listHelper);

        listHelper.setAdapter(adapter);

        listHelper.refresh();
    }

    /**
     * The null check covers calls made before initViews has run, and any exception from the
     * refresh is caught and dropped, so a reload never throws to the caller.
     */
    public void reloadData() {
        try {
            if (listHelper != null) {
                listHelper.refresh();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

}
