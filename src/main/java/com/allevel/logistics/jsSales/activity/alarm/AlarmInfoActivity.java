/*
 * Shows the details of one alarm. The title, plate number and waybill passed in the Intent set
 * what AlarmDetailSource loads, and MVCNormalHelper wraps the scroll view to show loading and the
 * result. When data arrives, AlarmInfoAdapter adds a WaybillMapFragment for the alarm, fills the
 * shared vehicle fields and shows one of two panels depending on the alarm type.
 */
package com.allevel.logistics.jsSales.activity.alarm;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.activity.waybill.WaybillMapFragment;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.jsSales.bean.AlarmInfo;
import com.allevel.logistics.jsSales.custom.LoadViewFactory;
import com.allevel.logistics.jsSales.custom.MyRelativeLayoutView;
import com.allevel.logistics.jsSales.custom.MyScrollView;
import com.allevel.logistics.jsSales.datasource.AlarmDetailSource;
import com.allevel.logistics.jsSales.util.DisplayUtil;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCNormalHelper;

public class AlarmInfoActivity extends BaseActivity2 {
    View scrollView;
    /**
     * Drives the single load of AlarmInfo; refresh() starts it once in initView.
     */
    MVCHelper<AlarmInfo> dataHelper;

    @Override
    protected void initView() {
        setContentView(R.layout.sactivity_alarm_info);
        initStatusBar(true);
        ViewHelper.setLeftBackButton(this);


        // These extras are read as given, and carNo and waybill go straight into the
        // AlarmDetailSource constructor.
        String title = getIntent().getStringExtra("title");
        String carNo = getIntent().getStringExtra("carNo");
        String waybill = getIntent().getStringExtra("waybill");

        ViewHelper.setCenterTitle(this, title);

        scrollView = this.findViewById(R.id.sv_scrollView);

        // The static load-view factory is set before this screen's helper is built.
        MVCHelper.setLoadViewFractory(new LoadViewFactory());
        dataHelper = new MVCNormalHelper(scrollView);
        dataHelper.setDataSource(new AlarmDetailSource(carNo,waybill));
        dataHelper.setAdapter(new AlarmInfoAdapter());
        dataHelper.refresh();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Adapter handed to dataHelper; it keeps the last bound AlarmInfo so that getData and isEmpty
     * answer from it.
     */
    class AlarmInfoAdapter implements IDataAdapter<AlarmInfo> {
        private AlarmInfo info;

        @Override
        public AlarmInfo getData() {
            return getInfo();
        }

        @Override
        public void notifyDataChanged(AlarmInfo data, boolean isRefresh) {
            bindInfo(data, isRefresh);
        }

        /**
         * Each call adds a new WaybillMapFragment to ll_map, sizes the map area, then fills the
         * text fields.
         */
        public void bindInfo(AlarmInfo data, boolean isRefresh) {
            info = data;

            //绑定运单地图信息
            ViewGroup ll_map = scrollView.findViewById(R.id.ll_map);
            MyRelativeLayoutView ll_map_empt = scrollView.findViewById(R.id.ll_map_empt);

            MyScrollView innerScrollView = AlarmInfoActivity.this.scrollView.findViewById(R.id.scrollView);
            WaybillMapFragment fragment = new WaybillMapFragment();
            fragment.setAlarmInfo(data);
            fragment.setScrollView(innerScrollView);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(ll_map.getId(), fragment);// 代码实现动态添加
            // commitAllowingStateLoss does not throw if the activity state was already saved, but
            // the added map can then be lost on restore.
            ft.commitAllowingStateLoss();
            ll_map_empt.setViewGroup(innerScrollView);
            ll_map.setVisibility(View.VISIBLE);
            ll_map_empt.setVisibility(View.VISIBLE);

            // The map area height is the screen height less 275 as converted by dip2px. On a
            // 1920-pixel screen where that converts to 825 pixels, the height is 1095.
            ll_map_empt.getLayoutParams().height = DisplayUtil.getScreenHeight(mContext) - DisplayUtil.dip2px(mContext, 275.0F);

            ViewHelper.setTextById(AlarmInfoActivity.this.scrollView, R.id.projectNo, data.getProjectNo());
            ViewHelper.setTextById(AlarmInfoActivity.this.scrollView, R.id.carrierInfoName, data.getCarrierInfoName());
            ViewHelper.setTextById(AlarmInfoActivity.this.scrollView, R.id.carNo, data.getCarNo());
            ViewHelper.setTextById(AlarmInfoActivity.this.scrollView, R.id.driverName, data.getDriverName());
            ViewHelper.setTextById(AlarmInfoActivity.this.scrollView, R.id.escortName, data.getEscortName());

            View type1 = AlarmInfoActivity.this.scrollView.findViewById(R.id.ll_type1);
            View type2 = AlarmInfoActivity.this.scrollView.findViewById(R.id.ll_type2);

            // The constant comes first so that a null alarm type does not throw and falls to the
            // parking panel instead. ROUTE_ERROR shows the deviation position and time; any other
            // type shows the parking position, time and minutes parked.
            if ("ROUTE_ERROR".equals(data.getAlarmType())) {
                ViewHelper.setTextById(AlarmInfoActivity.this.scrollView, R.id.tv_address, data.getDeviatePosition());
                ViewHelper.setTextById(AlarmInfoActivity.this.scrollView, R.id.tv_time, data.getAlarmTime());
                type1.setVisibility(View.VISIBLE);
                type2.setVisibility(View.GONE);
            } else {
                ViewHelper.setTextById(AlarmInfoActivity.this.scrollView, R.id.tv_tcwz, data.getPackingPosition());
                ViewHelper.setTextById(AlarmInfoActivity.this.scrollView, R.id.tv_time1, data.getAlarmTime());
                // parkingTime is shown with 分钟 appended, so 30 becomes 30分钟.
                ViewHelper.setTextById(AlarmInfoActivity.this.scrollView, R.id.tv_num, data.getParkingTime() + "分钟");

                type1.setVisibility(View.GONE);
                type2.setVisibility(View.VISIBLE);
            }
        }

        public AlarmInfo getInfo() {
            return info;
        }

        @Override
        public boolean isEmpty() {
            // Reports empty until a non-null AlarmInfo has been bound.
            return info == null;
        }
    }
}
