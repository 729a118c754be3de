/*
 * Shows the check results for one waybill. The waybill id comes from the hosting activity's
 * intent, a WaybillCheckSource loads a WaybillCheck for it through an MVCNormalHelper bound to the
 * scroll view, and the inner adapter renders the result. On each load the adapter stores the
 * object, sets car number, waybill text and a state icon, then rebuilds the check items with one
 * row per detail. refresh() reloads only once onCreateView has built the helper.
 */
package com.allevel.logistics.jsSales.activity.waybill;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.bean.WaybillCheck;
import com.allevel.logistics.jsSales.custom.LoadViewFactory;
import com.allevel.logistics.jsSales.datasource.WaybillCheckSource;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCNormalHelper;

import java.util.List;

/**
 * 运单
 */
@SuppressLint("InflateParams")
public class WaybillCheckFragment extends Fragment {
    private View rootView;
    View scrollView;
    MVCHelper<WaybillCheck> helper;

    String waybillId;


    WaybillCheckSource dataSource;
    private LayoutInflater inflater;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(
                R.layout.sfragment_waybill_check, null);
        initView();
        return rootView;

    }

    public void initView() {
        this.inflater = getActivity().getLayoutInflater();
        this.waybillId = getActivity().getIntent().getStringExtra("id");

        scrollView = rootView.findViewById(R.id.sv_scrollView);

        // The load view factory is set through a static call on MVCHelper before the helper for
        // this screen is created.
        MVCHelper.setLoadViewFractory(new LoadViewFactory());
        helper = new MVCNormalHelper<WaybillCheck>(scrollView);
        dataSource = new WaybillCheckSource(waybillId);
        helper.setDataSource(dataSource);
        helper.setAdapter(new CheckDataAdapter());
    }


    public void refresh(){
        // helper stays null until onCreateView has run, so a call before that is ignored.
        if( helper != null){
            helper.refresh();
        }
    }


    class CheckDataAdapter implements IDataAdapter<WaybillCheck> {
        /**
         * Last bound result; it is null until the first load, which makes isEmpty() report true.
         */
        private WaybillCheck data;
        @Override
        public WaybillCheck getData() {
            return getCheck();
        }

        @Override
        public void notifyDataChanged(WaybillCheck data, boolean isRefresh) {
            bindData(data, isRefresh);
        }

        public void bindData(WaybillCheck info, boolean isRefresh){
            this.data = info;
            ViewHelper.setTextById(scrollView, R.id.tv_carNo, info.getCarNo());
            ViewHelper.setTextById(scrollView, R.id.tv_waybill, info.getWaybill());
            ImageView iconView = scrollView.findViewById(R.id.iv_state);
            // Status 1 selects one state icon; null or any other value selects the other.
            if( info.getStatus() != null && info.getStatus() == 1){
                iconView.setImageResource(R.mipmap.sic_zz_yx);
            }else{
                iconView.setImageResource(R.mipmap.sic_zz_sx);
            }
            ViewGroup layout = scrollView.findViewById(R.id.ll_main);
            fillCheckItems(layout, info );
        }

        public WaybillCheck getCheck() {
            return data;
        }

        @Override
        public boolean isEmpty() {
            return data==null;
        }
    }

    public void fillCheckItems(ViewGroup layout, WaybillCheck info ){
        // Clearing first means a refresh replaces the item rows instead of adding a second copy
        // below the old ones.
        layout.removeAllViews();
        if( info == null || info.getItem() == null) return;
        List<WaybillCheck.CheckItem> itemList = info.getItem();
        for( WaybillCheck.CheckItem ee :itemList ){
            View view = inflater.inflate(R.layout.sitem_check_layout_state, null);
            ViewGroup group = view.findViewById(R.id.ll_item);
            ViewHelper.setTextById(view, R.id.tv_title,ee.getTitle());
            if( ee.getDetail() != null && ee.getDetail().size()>0){
                List<WaybillCheck.ItemDetail> detailList = ee.getDetail();
                for( WaybillCheck.ItemDetail detail : detailList ) {
                    View view1 = inflater.inflate(R.layout.sitem_check_state, null);
                    ViewHelper.setTextById(view1, R.id.tv_name,detail.getKey());
                    // A value of 0 puts the normal icon in iv_image1, while null or any non-zero
                    // value puts the error icon in iv_image2, so only one of the two images gets a
                    // resource in each row.
                    if(detail.getValue() != null && detail.getValue() == 0){
                       ImageView image1 = view1.findViewById(R.id.iv_image1);
                        image1.setImageResource(R.mipmap.sic_state_normal);
                    }else{
                        ImageView image2 = view1.findViewById(R.id.iv_image2);
                        image2.setImageResource(R.mipmap.sic_state_err);
                    }
                    group.addView(view1);
                }
            }
            layout.addView(view);
        }
    }
}
