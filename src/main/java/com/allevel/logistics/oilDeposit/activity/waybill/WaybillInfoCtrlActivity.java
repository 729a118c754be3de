/*
 * Loads one waybill's execution state through MVCHelper, using an OrderExecuteDataSource keyed by
 * the order code. WaybillAdapter.notifyDataChanged then binds the result: the place and goods
 * labels, role badges, the status-dependent button text, a pulsing submit button, the navigation
 * menu and the load/unload point picker. Submitting goes straight to WaybillConfirmActivity when
 * the waybill has exactly one point; otherwise it opens a point list whose selected row goConfirm
 * sends instead. The navigation menu picks a point the same way, directly or through an action
 * sheet, then opens map navigation or dials that point's phone. The bound waybill and points list
 * are shared with the broadcast receiver, which either reloads the data, swaps to
 * WaybillInfoActivity or closes the screen.
 */
package com.allevel.logistics.oilDeposit.activity.waybill;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.alertview.OnItemClickListener;
import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.adapter.PointListAdapter;
import com.allevel.logistics.oilDeposit.base.BaseActivity2;
import com.allevel.logistics.oilDeposit.bean.PointInfoVO;
import com.allevel.logistics.oilDeposit.bean.WaybillCtrl;
import com.allevel.logistics.oilDeposit.custom.CustomLoadViewFactory;
import com.allevel.logistics.oilDeposit.datasource.OrderExecuteDataSource;
import com.allevel.logistics.oilDeposit.util.CommonUtil;
import com.allevel.logistics.oilDeposit.util.HeadUtils;
import com.allevel.logistics.oilDeposit.util.UiUtil;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

/***
 * 运单控制 - 运单执行
 */
public class WaybillInfoCtrlActivity extends BaseActivity2 {

    /**
     * Drives loading and pull-to-refresh. Its results reach the screen only through
     * WaybillAdapter.
     */
    MVCHelper<WaybillCtrl> mvcHelper;
    PtrClassicFrameLayout refreshLayout;
    CtrlRefreshReceiver refreshReceiver;

    /**
     * Stays null until the first bind calls showWaybill; onBackPressed checks for that.
     */
    View hidePointView;
    TextView titleView;

    /**
     * Written by WaybillAdapter.bindData and read by the receiver and by onNavItemClick. Null
     * means no data has loaded yet.
     */
    private WaybillCtrl waybill;
    String orderCode;
    PointListAdapter pointAdapter;
    ListView pointListView;

    /**
     * Replaced on every bind and cancelled in onDestroy so the repeating animation stops with the
     * screen.
     */
    AnimatorSet pulseAnimator;

    /**
     * The same list instance backs PointListAdapter. goConfirm indexes it with the adapter's
     * selected position, so both must refer to the same contents.
     */
    List<PointInfoVO> points = new ArrayList<>();
    /**
     * Must be set before navigate runs; onNavItemClick assigns it right before each call.
     */
    PointInfoVO selectedPoint;

    @Override
    protected void initView() {
        setContentView(R.layout.oactivity_waybill_info_ctrl);
        initStatusBar( true);
        HeadUtils.initHeadLeftBack(this);
        HeadUtils.showHeadCenterText(this,"运单执行");
        orderCode = getIntent().getStringExtra("orderCode");

        refreshLayout = findViewById(R.id.rotate_header_list_view_frame);

        // The factory is set on the MVCHelper class, so it applies to the helper created on the
        // next line.
        MVCHelper.setLoadViewFractory(new CustomLoadViewFactory());
        mvcHelper = new MVCUltraHelper<>(refreshLayout);
        mvcHelper.setDataSource(new OrderExecuteDataSource(orderCode));
        mvcHelper.setAdapter(new WaybillAdapter());

        // Starts the first load. The result arrives in WaybillAdapter.notifyDataChanged.
        mvcHelper.refresh();

    }


    /***
     * 循环缩放动画
     */
    private AnimatorSet createPulseAnimator(View view) {
        // Scales the view from 0.85 to 1.0 over 400 ms and then back. Each 800 ms cycle repeats
        // until cancel is called.
        AnimatorSet returnSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.85f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.85f, 1.0f);
        // A duration set on the set overrides the duration of both child animators.
        returnSet.setDuration(400);
        // Repeat is set on each child because the set itself has no repeat setting. A count of -1
        // means infinite, and REVERSE makes the scale go back and forth instead of jumping.
        scaleX.setRepeatCount(-1);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);

        scaleY.setRepeatCount(-1);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);

        returnSet.setInterpolator(new LinearInterpolator());
        returnSet.play(scaleX).with(scaleY);

        return returnSet;
    }


    public void refreshData() {
        if (mvcHelper != null) {
            mvcHelper.refresh();
        }
    }


    @Override
    protected void initReceiver() {
        if (refreshReceiver == null) {
            refreshReceiver = new CtrlRefreshReceiver();
            IntentFilter filter = new IntentFilter();
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            // The finishing action here is BROADCAST_REFRESH_FINISH, not the
            // BROADCAST_REFRESH_STATUS used by WaybillInfoActivity.
            filter.addAction("BROADCAST_REFRESH_INFO");
            filter.addAction("BROADCAST_REFRESH_FINISH");
            registerReceiver(refreshReceiver, filter);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }

        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }


    private class CtrlRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && "BROADCAST_REFRESH_INFO".equals(intent.getAction())) {
                // points reflects the last bind. For example, a WAIT_UNLOAD waybill with one point
                // swaps to WaybillInfoActivity, while the same status with two points just
                // reloads.
                if (waybill != null && "WAIT_UNLOAD".equals(waybill.getOrderStatus())
                        && (points.size() == 0 || points.size() == 1)) {
                    Intent intent1 = new Intent(WaybillInfoCtrlActivity.this.context, WaybillInfoActivity.class);
                    intent1.putExtra("orderCode", orderCode);
                    startActivity(intent1);
                    // finish follows startActivity, so the info screen replaces this one instead
                    // of stacking above it.
                    finish();
                } else {
                    refreshData();
                }

            } else if (intent != null && "BROADCAST_REFRESH_FINISH".equals(intent.getAction())) {
                finish();
            }
        }

    }

    /**
     * Runs on every bind, so the listeners are reassigned on each refresh. hideLayout and
     * contentLayout look up the same ll_hide view.
     */
    public void initNavMenu() {
        View hideLayout  = findViewById(R.id.ll_hide);
        ViewGroup viewGroup = findViewById(R.id.ll_btn);
        View btnView = findViewById(R.id.iv_btn);
        btnView.setVisibility(View.VISIBLE);
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The overlay and the button group are always shown or hidden together.
                if(hideLayout.getVisibility()==View.VISIBLE){
                    hideLayout.setVisibility(View.GONE);
                     viewGroup.setVisibility(View.GONE);
                }else{
                    hideLayout.setVisibility(View.VISIBLE);
                    viewGroup.setVisibility(View.VISIBLE);
                }

            }
        });

        View contentLayout = findViewById(R.id.ll_hide);
        // Tapping the overlay itself closes the menu.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideLayout.setVisibility(View.GONE);
                viewGroup.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.tv_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The indices 0, 1 and 2 select the branches in navigate.
                onNavItemClick(0);
            }
        });

        findViewById(R.id.tv_xswl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavItemClick(1);
            }
        });

        findViewById(R.id.tv_call_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavItemClick(2);
            }
        });

    }

    /***
     * 监听返回键
     */
    @Override
    public void onBackPressed(){
        // Back first closes the menu, then the point panel, and leaves the screen only when
        // neither is showing.
        View hide  = findViewById(R.id.ll_hide);
        ViewGroup viewGroup = findViewById(R.id.ll_btn);
        if(hide.getVisibility() == View.VISIBLE) {
            hide.setVisibility(View.GONE);
            viewGroup.setVisibility(View.GONE);
        }else if (hidePointView != null && hidePointView.getVisibility() == View.VISIBLE){
            hidePointView.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }

    /***
     * 显示运单
     */
    public void showWaybill(final WaybillCtrl waybill) {
        // The views are looked up again on each bind; hidePointView becomes non-null here.
        hidePointView = findViewById(R.id.hide_point);
        titleView = findViewById(R.id.tv_title);
        View closeView = findViewById(R.id.iv_close);
        View submitView = findViewById(R.id.tv_submit);

        // Other statuses leave the title as it was. goConfirm reuses this text in its prompt.
        if ("WAIT_LOAD".equals(waybill.getOrderStatus())) {
            titleView.setText("选择装货点");
        } else  if ("WAIT_UNLOAD".equals(waybill.getOrderStatus())) {
            titleView.setText("选择卸货点");
        }

        // A click listener makes the panel clickable, so taps on it do not reach the views
        // beneath; each tap also hides the keyboard.
        hidePointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeadUtils.hideSoftInput(WaybillInfoCtrlActivity.this);
            }
        });


        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeadUtils.hideSoftInput(WaybillInfoCtrlActivity.this);
                hidePointView.setVisibility(View.GONE);
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goConfirm(waybill);
            }
        });

        // Clears and refills the shared list, then builds a new PointListAdapter over it on every
        // bind.
        points.clear();

        if (waybill.getLoadAndUnloadInfo() != null) {
            points.addAll(waybill.getLoadAndUnloadInfo());
        }

        pointAdapter = new PointListAdapter(this,points);
        pointListView = findViewById(R.id.listView);
        pointListView.setAdapter(pointAdapter);

    }

    /***
     * 去按钮
     */
    private void goConfirm(WaybillCtrl waybill) {
        // 选择装货点或卸货点
        Integer selectedPos = pointAdapter.getSelectedPosition();
        // -1 means no row is selected. The toast prefixes the title, for example "请" + "选择装货点".
        if (selectedPos == -1) {
            UiUtil.showShortToast(context, "请" + titleView.getText().toString());
        } else {
            Intent intent = new Intent(context, WaybillConfirmActivity.class);
            intent.putExtra("orderCode", orderCode);
            // selectedPos indexes points, the same list the adapter displays.
            intent.putExtra("loadAndUnloadId", points.get(selectedPos).getId());
            intent.putExtra("orderStatus", waybill.getOrderStatus());
            intent.putExtra("keepSecret", points.get(selectedPos).getKeepSecret());
            startActivity(intent);

            // The panel closes once the confirm screen has been started.
            hidePointView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until a waybill has loaded. With one point, it navigates directly; with
     * several, it asks through an action sheet; with a null or empty list, it does nothing.
     */
    public void onNavItemClick(final int index) {
        if(waybill == null) {
            return;
        }


        // The sheet title mirrors the panel title. It stays empty for statuses other than the two
        // checked.
        String text = "";
        if ("WAIT_LOAD".equals(waybill.getOrderStatus())) {
            text = "选择装货点";
        } else  if ("WAIT_UNLOAD".equals(waybill.getOrderStatus())) {
            text = "选择卸货点";
        }


        // if waybill.loadandunload only > 1 show selected.
        if (waybill.getLoadAndUnloadInfo() != null
                && waybill.getLoadAndUnloadInfo().size() > 0) {

            if (1 == waybill.getLoadAndUnloadInfo().size()) {
                selectedPoint = waybill.getLoadAndUnloadInfo().get(0);
                navigate(index);
            } else {
                final String[] names = new String[waybill.getLoadAndUnloadInfo().size()];
                for (int i=0; i<waybill.getLoadAndUnloadInfo().size(); i++) {
                    // The sheet rows follow list order, so position maps straight back to the
                    // point at that index.
                    names[i] = waybill.getLoadAndUnloadInfo().get(i).getName();
                }

                // 显示选择
                UiUtil.showActionSheet(this, text, names, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Positions outside the names array are ignored.
                        if (position >= 0 && position < names.length) {
                            selectedPoint = waybill.getLoadAndUnloadInfo().get(position);
                            navigate(index);
                        }
                    }
                }, true);
            }

        }




    }

    /**
     * Expects selectedPoint to be set. Index 0 needs both coordinates; when either is null, it
     * returns before hiding, so the menu stays open. Any index other than 0, 1 or 2 does nothing.
     */
    public void navigate(int index) {
        View hide  = findViewById(R.id.ll_hide);
        ViewGroup viewGroup = findViewById(R.id.ll_btn);

        if (index == 0) {
            if (selectedPoint.getLat()==null
                    || selectedPoint.getLon() == null) {
                UiUtil.showShortToast(context, "无效的位置信息");
                return;
            }

            CommonUtil.openMapNavigation(context, selectedPoint.getLat(), selectedPoint.getLon(), selectedPoint.getName());
            hide.setVisibility(View.GONE);
            viewGroup.setVisibility(View.GONE);
        } else if (index == 1) {
            // Index 1 only shows a message.
            UiUtil.showShortToast(context, "开发中..");
            hide.setVisibility(View.GONE);
            viewGroup.setVisibility(View.GONE);
        }  else if (index == 2) {
            CommonUtil.dialPhone(context, selectedPoint.getMobilePhone());
            hide.setVisibility(View.GONE);
            viewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Holds its own copy of the waybill and mirrors it into the activity field, so the receiver
     * and the navigation code see the latest data.
     */
    class WaybillAdapter implements IDataAdapter<WaybillCtrl> {

        private WaybillCtrl waybill;

        @Override
        public WaybillCtrl getData() {
            return getWaybill();
        }

        @Override
        public void notifyDataChanged(WaybillCtrl waybill, boolean requireFromCache) {
            bindData(waybill, requireFromCache);
        }

        public void bindData(final WaybillCtrl waybill, final boolean requireFromCache) {
            this.waybill = waybill;

            WaybillInfoCtrlActivity.this.waybill = waybill;

            HeadUtils.setTextOrEmpty(refreshLayout, R.id.tv_loadLocalName, waybill.getLoadName());
            HeadUtils.setTextOrEmpty(refreshLayout, R.id.tv_unLoadLocalName, waybill.getUnloadName());

            HeadUtils.setTextOrEmpty(refreshLayout, R.id.tv_info, waybill.getGoods());

            final View viewSubmit = refreshLayout.findViewById(R.id.ll_submit);
            TextView tvText = refreshLayout.findViewById(R.id.tv_text);

            TextView tvZb = refreshLayout.findViewById(R.id.tv_zb);
            TextView tvFz = refreshLayout.findViewById(R.id.tv_fz);
            TextView tvFx = refreshLayout.findViewById(R.id.tv_fx);
            // All three badges are hidden first, so a refresh clears badges left from earlier
            // data.
            tvZb.setVisibility(View.GONE);
            tvFz.setVisibility(View.GONE);
            tvFx.setVisibility(View.GONE);

            // The null check comes first because comparing with 1 unboxes the value.
            if (waybill.getDutyStatus() != null && waybill.getDutyStatus() == 1) {
                // 值班负责人
                tvZb.setVisibility(View.VISIBLE);
            }

            // At most one of the two badges is shown, because the load/unload type matches at most
            // one value.
            if ("SEPARATE_LOAD".equals(waybill.getLoadUnloadType())) {
                // 分装负责人
                tvFz.setVisibility(View.VISIBLE);
            } else if ("SEPARATE_UNLOAD".equals(waybill.getLoadUnloadType())) {
                // 分卸负责人
                tvFx.setVisibility(View.VISIBLE);
            }


            ViewGroup infoView = refreshLayout.findViewById(R.id.ll_info);
            // Opens the read-only info screen for the same order.
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WaybillInfoActivity.class);
                    intent.putExtra("orderCode", orderCode);
                    startActivity(intent);
                }
            });

            String status = waybill.getOrderStatus();
            // Other statuses keep the button text unchanged.
            if ("WAIT_LOAD".equals(status)) {
                tvText.setText("装货完成");
            } else if ("WAIT_UNLOAD".equals(status)) {
                tvText.setText("卸货完成");
            }



            viewSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // WaybillConfirmActivity
                    if (waybill.getLoadAndUnloadInfo() != null && waybill.getLoadAndUnloadInfo().size() == 1) {
                        Intent intent = new Intent(context, WaybillConfirmActivity.class);
                        intent.putExtra("orderCode", orderCode);
                        intent.putExtra("loadAndUnloadId", waybill.getLoadAndUnloadInfo().get(0).getId());
                        intent.putExtra("orderStatus", waybill.getOrderStatus());
                        intent.putExtra("keepSecret", waybill.getLoadAndUnloadInfo().get(0).getKeepSecret());
                        startActivity(intent);

                    } else {
                        hidePointView.setVisibility(View.VISIBLE);
                    }
                }
            });


            // The previous animator is cancelled first so two animations never drive the same
            // view.
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
            }

            pulseAnimator = createPulseAnimator(viewSubmit);
            pulseAnimator.setStartDelay(100);
            pulseAnimator.start();

            // The menu and the point panel are rewired after the labels so they use this bind's
            // data.
            initNavMenu();

            showWaybill(waybill);

        }

        public WaybillCtrl getWaybill() {
            return this.waybill;
        }

        @Override
        public boolean isEmpty() {
            // A null waybill counts as empty.
            return this.waybill == null;
        }
    }

}
