/*
 * Runs the waybill execution screen, where a driver moves one or more waybills through their
 * loading and unloading steps. Each pull-to-refresh load goes through the MVC helper into
 * WaybillInfoAdapter.applyData. If the record is already terminal, applyData hands off to a detail
 * screen and closes this one. Otherwise it draws one of three layouts and binds an action button
 * that opens a confirm dialog and then posts the next status to the server. The fields mode,
 * waybillCount, finishedCount and contentContainer are reset on every load and read later by
 * button binding and by the status-update callback, so a load must finish before any action fires.
 * A photo taken through the camera result is compressed and uploaded, and its returned name rides
 * along with later status updates.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.utils.Logger;
import cn.finalteam.rxgalleryfinal.utils.MediaScanner;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IDepartStatus;
import com.allevel.logistics.refinedOil.bean.IData.IUploadImg;
import com.allevel.logistics.refinedOil.bean.WaybillInfoCtrl;
import com.allevel.logistics.refinedOil.bean.WaybillVO;
import com.allevel.logistics.refinedOil.datasource.WaybillDistributionSource;
import com.allevel.logistics.refinedOil.custom.LoadViewFactory;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ImageUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields context, loadingDialog and hideLoading are inherited from BaseActivity2. Every other
 * piece of screen state lives in package-private fields that the data load resets or fills.
 */
public class WaybillInfoCtrlActivity extends BaseActivity2 {

    /**
     * Left empty because listeners are attached fresh each time a layout is rendered, not once at
     * setup.
     */
    @Override
    protected void onSetupListeners() {
    }

    /**
     * Reads both intent extras and then wires the refresh layout to a data source built from
     * projectNo, so projectNo must be read before the source is created. waybillNo is not given to
     * the source; it is only forwarded to the detail screens.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_waybill_info_ctrl);
        setRegisterReceiver(true);
        //返回
        ViewHelper.showLeftBack(this);
        //设置标题
        ViewHelper.setActivityTitle(this, "运单执行");

        projectNo = getIntent().getStringExtra("projectNo");
        waybillNo = getIntent().getStringExtra("waybillNo");
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        // Called on the class rather than on an instance, so the factory is set statically, not on
        // the helper created below.
        MVCHelper.setLoadViewFractory(new LoadViewFactory());
        mvcHelper = new MVCUltraHelper<>(refreshLayout);
        mvcHelper.setDataSource(new WaybillDistributionSource(projectNo));
        // From here on, each load result arrives in WaybillInfoAdapter.notifyDataChanged.
        mvcHelper.setAdapter(new WaybillInfoAdapter());

    }

    PtrClassicFrameLayout refreshLayout;
    MVCHelper<WaybillInfoCtrl> mvcHelper;
    RefreshReceiver refreshReceiver;
    /**
     * 0 means one shared submit button (single-waybill or combined layout); 1 means the split
     * layout, where each waybill row has its own button. Read by bindActionButton,
     * bindStatusButton and the FINISHED handling in updateWaybillStatus.
     */
    int mode = 0;
    /**
     * The ll_main container inside the refresh layout, emptied and refilled on every load.
     */
    ViewGroup contentContainer;
    String projectNo;
    String waybillNo;
    /**
     * Set only by a successful upload and never cleared here, so every later status update resends
     * the last uploaded image.
     */
    String uploadedImageName;
    /**
     * Size of the loaded waybill list; 0 when the record or its list is null.
     */
    int waybillCount = 0;
    /**
     * Counts WAIT_CONFIRM and FINISHED waybills, but only in split mode; in the other layouts it
     * stays 0.
     */
    int finishedCount = 0;


    /**
     * Bridges the MVC helper and the render methods. It keeps the last loaded record, and isEmpty
     * reports empty only when that record is null.
     */
    class WaybillInfoAdapter implements IDataAdapter {
        /**
         * 数据源
         */
        private WaybillInfoCtrl waybillCtrl;

        @Override
        public WaybillInfoCtrl getData() {
            return getWaybillCtrl();
        }

        @Override
        public void notifyDataChanged(Object data, boolean isRequestNewData) {
            applyData((WaybillInfoCtrl) data, isRequestNewData);
        }

        /**
         * Decides between redirecting and rendering. Example: record status FINISHED with 2
         * waybills starts WaybillInfoTwoActivity and closes this screen. A terminal record with 0
         * waybills returns early, leaving the old views in place. A non-terminal record with 0
         * waybills clears the container and draws nothing.
         */
        public void applyData(WaybillInfoCtrl waybillCtrl, boolean isRequestNewData) {
            // Reset before counting so that a reload does not add to the counts from the previous
            // render.
            waybillCount = 0;
            finishedCount = 0;

            this.waybillCtrl = waybillCtrl;
            // This is the record-level status; renderWaybills instead branches on the first
            // waybill's own status.
            String orderStatus = waybillCtrl != null ? waybillCtrl.getOrderStatus() : null;
            if (waybillCtrl != null && waybillCtrl.getWaybillList() != null) {
                waybillCount = waybillCtrl.getWaybillList().size();
            }
            if ("WAIT_CONFIRM".equals(orderStatus)
                    || "FINISHED".equals(orderStatus)
                    || "RETURNED".equals(orderStatus)
                    ) {
                Intent intent = null;
                if (waybillCount == 1) {
                    intent = new Intent(context, WaybillInfoActivity.class);
                } else if (waybillCount > 1) {
                    intent = new Intent(context, WaybillInfoTwoActivity.class);
                } else {
                    return;
                }
                intent.putExtra("projectNo", projectNo);
                intent.putExtra("waybillNo", waybillNo);
                startActivity(intent);
                // Closed after the redirect so that Back does not land on a screen for a terminal
                // record.
                finish();
                return;
            }
            // Reset to 0 before rendering; renderWaybills may switch it to 1, and it has to be
            // final before bindActionButton reads it.
            mode = 0;
            contentContainer = refreshLayout.findViewById(R.id.ll_main);
            // The layouts below inflate straight into this container, so without clearing it every
            // refresh would stack another copy.
            contentContainer.removeAllViews();
            if (waybillCount == 1) {
                showSingleWaybill(waybillCtrl);
            } else if (waybillCount > 1) {
                renderWaybills(waybillCtrl);
            }
        }

        public WaybillInfoCtrl getWaybillCtrl() {
            return waybillCtrl;
        }

        @Override
        public boolean isEmpty() {
            return waybillCtrl == null;
        }
    }

    /**
     * Shows the only waybill. The unit is litres (升) for SMALL_AMOUNT and tons (吨) otherwise; e.g.
     * a non-small waybill of goods "A" with weight 10 reads "A 10吨". Trip-number and delivery
     * labels start hidden and are revealed per case.
     */
    public void showSingleWaybill(WaybillInfoCtrl waybillCtrl) {
        WaybillVO b = waybillCtrl.getWaybillList().get(0);
        // Inflating with a parent and no attach flag attaches the layout and returns the parent,
        // so v is contentContainer itself and the lookups below search the whole container.
        View v = this.getLayoutInflater().inflate(R.layout.include_waybill_ctrl_1, contentContainer);
        ViewHelper.setTextById(v, R.id.tv_info, b.getGoodsName()
                + " " + b.getShipWt()
                + ("SMALL_AMOUNT".equals(b.getDistributionType()) ? "升" : "吨"));
        ViewHelper.setTextById(v, R.id.tv_loadLocalName, b.getLoadLocalName());
        ViewHelper.setTextById(v, R.id.tv_unLoadLocalName, b.getUnLoadLocalName());
        TextView tvDispatech = v.findViewById(R.id.tv_name);
        TextView tvDispatechNo = v.findViewById(R.id.tv_number);
        tvDispatech.setVisibility(View.GONE);
        tvDispatechNo.setVisibility(View.GONE);
        // The delivery label appears only for SMALL_AMOUNT. There, the trip number appears only
        // for NOW delivery, while a scheduled delivery shows its arrival time and keeps the trip
        // number hidden even when one exists.
        if ("SMALL_AMOUNT".equals(b.getDistributionType())) {
            tvDispatech.setVisibility(View.VISIBLE);
            if ("NOW".equals(waybillCtrl.getDeliveryType())) {
                ViewHelper.setTextSafe(tvDispatech, "立即配送");
                if (waybillCtrl.getDistributionNo() != null) {
                    ViewHelper.setTextSafe(tvDispatechNo, "趟次号：" + waybillCtrl.getDistributionNo());
                    tvDispatechNo.setVisibility(View.VISIBLE);
                }
            } else {
                ViewHelper.setTextSafe(tvDispatech, "预约配送，" + b.getOrderTime() + "送达");
            }
        } else {
            if (waybillCtrl.getDistributionNo() != null) {
                ViewHelper.setTextSafe(tvDispatechNo, "趟次号：" + waybillCtrl.getDistributionNo());
                tvDispatechNo.setVisibility(View.VISIBLE);
            }
        }

        // Opens the full detail screen on top of this one; this screen stays and reloads in
        // onResume on return.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WaybillInfoActivity.class);
                intent.putExtra("projectNo", projectNo);
                intent.putExtra("waybillNo", waybillNo);
                startActivity(intent);
            }
        };
        View infos = v.findViewById(R.id.tv_infos);
        infos.setOnClickListener(l);

        bindActionButton(b, v);
    }

    /**
     * Picks the layout from the first waybill's status. Statuses up to WAIT_LEAVE_LOAD use the
     * combined layout with one button; any later status uses the split layout with a button per
     * waybill.
     */
    public void renderWaybills(WaybillInfoCtrl waybillCtrl) {
        String orderStatus = waybillCtrl.getWaybillList().get(0).getOrderStatus();
        if ("TAKE_ORDER".equals(orderStatus)
                || "WAIT_LOAD_ARRIVED".equals(orderStatus)
                || "WAIT_START_LOAD".equals(orderStatus)
                || "WAIT_LEAVE_LOAD".equals(orderStatus)) {
            renderAssignedWaybills(waybillCtrl);
        } else {
            // Must be set before renderSplitWaybills, because bindStatusButton reads mode for each
            // row.
            mode = 1;
            renderSplitWaybills(waybillCtrl);
            // Counted after rendering and used only when deciding whether to close after a
            // FINISHED update. Example: FINISHED, WAIT_CONFIRM and WAIT_LEAVE_UNLOAD give
            // finishedCount 2; RETURNED is not counted.
            for (WaybillVO b : waybillCtrl.getWaybillList()) {
                if ("WAIT_CONFIRM".equals(b.getOrderStatus())
                        || "FINISHED".equals(b.getOrderStatus())) {
                    finishedCount++;
                }
            }
        }
    }

    /**
     * Lists every waybill's goods and unload point under one shared load location. The single
     * action button is driven only by the first waybill's status.
     */
    public void renderAssignedWaybills(WaybillInfoCtrl waybillCtrl) {
        // As in the single layout, v is the container itself, so the row lookups below are scoped
        // to the child rows and the button lookups to the container.
        View v = this.getLayoutInflater().inflate(R.layout.include_waybill_ctrl_2, contentContainer);
        TextView tvDispatech = v.findViewById(R.id.tv_name);
        TextView tvDispatechNo = v.findViewById(R.id.tv_number);
        tvDispatech.setVisibility(View.GONE);
        tvDispatechNo.setVisibility(View.GONE);
        if (waybillCtrl.getDistributionNo() != null) {
            ViewHelper.setTextSafe(tvDispatechNo, "趟次号：" + waybillCtrl.getDistributionNo());
            tvDispatechNo.setVisibility(View.VISIBLE);
        }
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WaybillInfoTwoActivity.class);
                intent.putExtra("projectNo", projectNo);
                intent.putExtra("waybillNo", waybillNo);
                startActivity(intent);
            }
        };
        View infos = v.findViewById(R.id.tv_infos);
        infos.setOnClickListener(l);
        ViewHelper.setTextById(v, R.id.tv_loadLocalName, waybillCtrl.getLoadLocation());
        ViewGroup ll = v.findViewById(R.id.ll_xhd);

        for (WaybillVO b : waybillCtrl.getWaybillList()) {
            // Inflated with attachToRoot false and then added, so itemView is the row itself and
            // setTextById fills that row only.
            View itemView = this.getLayoutInflater().inflate(R.layout.item_waybill_ctrl_xhd, ll, false);
            ll.addView(itemView);
            ViewHelper.setTextById(itemView, R.id.tv_info, b.getGoodsName()
                    + " " + b.getShipWt()
                    + ("SMALL_AMOUNT".equals(b.getDistributionType()) ? "升" : "吨"));
            ViewHelper.setTextById(itemView, R.id.tv_unLoadLocalName, b.getUnLoadLocalName());
        }
        // The shared button follows the first waybill; the other waybills' statuses do not affect
        // it.
        WaybillVO b = waybillCtrl.getWaybillList().get(0);
        bindActionButton(b, v);
    }

    /**
     * Each row is its own inflated view and gets its own button through bindActionButton. Because
     * mode is 1 here, TAKE_ORDER rows get no action, and terminal rows show a disabled "done"
     * button.
     */
    public void renderSplitWaybills(WaybillInfoCtrl waybillCtrl) {
        View v = this.getLayoutInflater().inflate(R.layout.include_waybill_ctrl_3, contentContainer);
        TextView tvDispatechNo = v.findViewById(R.id.tv_number);
        tvDispatechNo.setVisibility(View.GONE);
        if (waybillCtrl.getDistributionNo() != null) {
            ViewHelper.setTextSafe(tvDispatechNo, "趟次号：" + waybillCtrl.getDistributionNo());
            tvDispatechNo.setVisibility(View.VISIBLE);
        }
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WaybillInfoTwoActivity.class);
                intent.putExtra("projectNo", projectNo);
                intent.putExtra("waybillNo", waybillNo);
                startActivity(intent);
            }
        };
        View infos = v.findViewById(R.id.tv_infos);
        infos.setOnClickListener(l);
        ViewHelper.setTextById(v, R.id.tv_loadLocalName, waybillCtrl.getLoadLocation());

        ViewGroup ll = v.findViewById(R.id.ll_xhd);

        for (WaybillVO b : waybillCtrl.getWaybillList()) {
            View v2 = this.getLayoutInflater().inflate(R.layout.item_waybill_ctrl_xhds, ll, false);
            ll.addView(v2);
            ViewHelper.setTextById(v2, R.id.tv_info, b.getGoodsName()
                    + " " + b.getShipWt()
                    + ("SMALL_AMOUNT".equals(b.getDistributionType()) ? "升" : "吨"));
            ViewHelper.setTextById(v2, R.id.tv_unLoadLocalName, b.getUnLoadLocalName());
            // The row view is passed, so the button and fence lookups inside stay within this row.
            bindActionButton(b, v2);
        }
    }

    /**
     * Maps the waybill's current status to the target status sent on confirm: WAIT_LOAD_ARRIVED
     * goes to WAIT_START_LOAD, and so on, up to WAIT_LEAVE_UNLOAD going to FINISHED. The image and
     * the fence button are hidden first, so only the chosen branch decides what shows. Any other
     * status passes an empty target, which matches no branch in showConfirmDialog, so no dialog
     * opens.
     */
    private void bindActionButton(WaybillVO b, View v) {
        ImageView img = v.findViewById(R.id.iv_image);
        TextView btnSet = v.findViewById(R.id.tv_btn_set);
        img.setVisibility(View.GONE);
        btnSet.setVisibility(View.GONE);

        // TAKE_ORDER is bound inline because its confirm path goes through checkDepartStatus or
        // performWaybill instead of a status update.
        if ("TAKE_ORDER".equals(b.getOrderStatus())) {
            if (mode == 1) {
                return;
            }
            TextView tv = v.findViewById(R.id.tv_btn_info);
            tv.setText("请在执行运单时点击进行打卡。");
            img.setVisibility(View.VISIBLE);
            View submitLayout = v.findViewById(R.id.ll_submit);
            TextView tv1 = v.findViewById(R.id.tv_text1);
            TextView tv2 = v.findViewById(R.id.tv_text2);
            tv2.setVisibility(View.GONE);
            tv1.setText("执行运单");
            submitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WaybillInfoCtrlActivity.this.showConfirmDialog(b, "TAKE_ORDER", false);
                }
            });
            // Only one pulse is tracked, so the previous infinite animation is cancelled before it
            // is replaced; otherwise it would keep running on a view that is no longer shown.
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            animatorSet = createPulseAnimator(submitLayout);
            animatorSet.setStartDelay(100);
            animatorSet.start();
            return;
        } else if ("WAIT_LOAD_ARRIVED".equals(b.getOrderStatus())) {
            bindStatusButton(v, b, "WAIT_START_LOAD", "到达装货点", "到达", "装货点");
        } else if ("WAIT_START_LOAD".equals(b.getOrderStatus())) {
            bindStatusButton(v, b, "WAIT_LEAVE_LOAD", "开始装货", "开始装货", "");
        } else if ("WAIT_LEAVE_LOAD".equals(b.getOrderStatus())) {
            bindStatusButton(v, b, "WAIT_UNLOAD_ARRIVED", "装货完成，离开", "离开", "装货点");
        } else if ("WAIT_UNLOAD_ARRIVED".equals(b.getOrderStatus())) {
            bindStatusButton(v, b, "WAIT_START_UNLOAD", "到达卸货点", "到达", "卸货点");
        } else if ("WAIT_START_UNLOAD".equals(b.getOrderStatus())) {
            bindStatusButton(v, b, "WAIT_LEAVE_UNLOAD", "开始卸货", "开始卸货", "");
        } else if ("WAIT_LEAVE_UNLOAD".equals(b.getOrderStatus())) {
            if ("SITE_WAREHOUSE".equals(b.getDistributionType())) {
                bindStatusButton(v, b, "FINISHED", "卸货完成，离开", "离开", "卸货点");
            } else {
                bindStatusButton(v, b, "FINISHED", "卸货完成，离开", "离开", "卸货点");

            }
        } else {
            bindStatusButton(v, b, "", "回到发车点", "回到", "发车点");

        }
    }

    /**
     * Coordinates and type (0 for loading, 1 for unloading) are sent only for the two arrival
     * statuses. For any other status the map gets just the radius and the waybill number.
     */
    private void openFenceMap(WaybillVO b, Double radius) {
        Intent intent = new Intent(context, MapInfoActivity.class);
        intent.putExtra("radius", radius);
        if ("WAIT_LOAD_ARRIVED".equals(b.getOrderStatus())) {
            intent.putExtra("lat", b.getLoadLocalLat());
            intent.putExtra("lng", b.getLoadLocalLon());
            intent.putExtra("type", 0);
        } else if ("WAIT_UNLOAD_ARRIVED".equals(b.getOrderStatus())) {
            intent.putExtra("lat", b.getUnLoadLocalLat());
            intent.putExtra("lng", b.getUnLoadLocalLon());
            intent.putExtra("type", 1);
        }
        intent.putExtra("waybill", b.getWaybill());

        startActivity(intent);
    }

    /**
     * status is the target sent to the server, statusName fills the hint text, and text1/text2
     * label the button. A fence hint is considered only when the current status is not one of the
     * four in-place steps and a warnType is present other than ELE_NOT_EXIST or ELE_NOT_IN_USE.
     */
    private void bindStatusButton(View v, WaybillVO b, String status, String statusName,
                                  String text1, String text2) {
        ImageView img = v.findViewById(R.id.iv_image);
        final TextView tv = v.findViewById(R.id.tv_btn_info);
        TextView btnSet = v.findViewById(R.id.tv_btn_set);
        boolean warn = false;
        final WaybillVO.EleRegionInfoCountVO infoVo = b.getEleRegionInfoCountVO();

        if (!"WAIT_START_LOAD".equals(b.getOrderStatus())
                && !"WAIT_LEAVE_LOAD".equals(b.getOrderStatus())
                && !"WAIT_START_UNLOAD".equals(b.getOrderStatus())
                && !"WAIT_LEAVE_UNLOAD".equals(b.getOrderStatus())
                && infoVo != null
                && infoVo.getWarnType() != null
                && !"ELE_NOT_EXIST".equals(infoVo.getWarnType())
                && !"ELE_NOT_IN_USE".equals(infoVo.getWarnType())) {
            // ELE_NOT_IN marks the driver as outside the fence. Example: WAIT_LOAD_ARRIVED with
            // ELE_NOT_IN sets warn, so confirming toward WAIT_START_LOAD shows the warning dialog
            // with the "继续打卡" button.
            if (infoVo != null && "ELE_NOT_IN".equals(infoVo.getWarnType())) {
                CommonUtil.formatDistance(infoVo.getDistance());
                tv.setText(infoVo.getCheckInDetail());
                btnSet.setText("查看围栏");
                btnSet.setVisibility(View.VISIBLE);
                img.setVisibility(View.VISIBLE);
                btnSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Double radius = infoVo.getRadius();
                        openFenceMap(b, radius);
                    }
                });
                warn = true;
            } else {
                tv.setText("已在围栏范围内，可以打卡");
                btnSet.setText("查看围栏");
                btnSet.setVisibility(View.VISIBLE);
                btnSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Double radius = infoVo.getRadius();
                        openFenceMap(b, radius);
                    }
                });

            }
        } else {
            tv.setText("请在" + statusName + "时点击进行打卡。");
            img.setVisibility(View.VISIBLE);

        }
        // Mode 0 drives the shared ll_submit button with a pulse. Mode 1 drives the row's own
        // tv_btn, which has no animation.
        if (mode == 0) {
            View submitLayout = v.findViewById(R.id.ll_submit);
            TextView tv1 = v.findViewById(R.id.tv_text1);
            TextView tv2 = v.findViewById(R.id.tv_text2);
            tv1.setText(text1);
            // An empty text2, as for the start-loading and start-unloading steps, hides the second
            // label instead of showing a blank line.
            if (text2 == null || "".equals(text2)) {
                tv2.setVisibility(View.GONE);
            } else {
                tv2.setText(text2);
                tv2.setVisibility(View.VISIBLE);
            }
            // Copied into a final local because warn is reassigned above, and the anonymous
            // listener can only capture effectively final locals.
            final boolean showWarn = warn;
            submitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WaybillInfoCtrlActivity.this.showConfirmDialog(b, status, showWarn);
                }
            });
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            animatorSet = createPulseAnimator(submitLayout);
            animatorSet.setStartDelay(100);
            animatorSet.start();
        } else {
            TextView tv3 = v.findViewById(R.id.tv_btn);
            // Disabled by default and re-enabled only for non-terminal rows. The listener is still
            // attached, but a disabled view does not deliver clicks.
            tv3.setEnabled(false);
            if ("WAIT_CONFIRM".equals(b.getOrderStatus())
                    || "FINISHED".equals(b.getOrderStatus())
                    || "RETURNED".equals(b.getOrderStatus())) {
                tv3.setText("已完成");
                tv3.setBackgroundResource(R.drawable.bg_login_btn1);
                tv.setText("已完成该分卸配送任务");
                btnSet.setVisibility(View.GONE);
            } else {
                tv3.setEnabled(true);
                // Joins both labels, e.g. "到达" and "卸货点" become one button text.
                tv3.setText(text1 + text2);
                tv3.setBackgroundResource(R.drawable.bg_login_btn);
            }
            final boolean showWarn = warn;
            tv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WaybillInfoCtrlActivity.this.showConfirmDialog(b, status, showWarn);
                }
            });
        }
    }

    /**
     * Holds the most recently started pulse so it can be cancelled on rebind and in onDestroy.
     */
    AnimatorSet animatorSet;

    /**
     * Branches on the target status, so each title names the action that reaches it; for example,
     * target WAIT_LEAVE_UNLOAD reads "start unloading". When warn is set, the fence-violation text
     * replaces the normal text only in the branches that check it. An unrecognised status,
     * including an empty one, returns without a dialog.
     */
    private void showConfirmDialog(final WaybillVO waybill,
                                   final String status, boolean warn) {
        String header = null;
        String msg = null;
        String btnText = "确定";
        if ("TAKE_ORDER".equals(status)) {
            header = "执行运单";
            msg = "确认开始执行运单吗？";
        } else if ("WAIT_START_LOAD".equals(status)) {
            if (warn) {
                header = "警告";
                msg = "请按规定在围栏内打卡，若继续打卡将会上报本次违规操作。";
                btnText = "继续打卡";
            } else {
                header = "到达装货点";
                msg = "确定到达装货点吗？";
            }
        } else if ("WAIT_LEAVE_LOAD".equals(status)) {
            if (warn) {
                header = "警告";
                msg = "请按规定在围栏内打卡，若继续打卡将会上报本次违规操作。";
                btnText = "继续打卡";
            } else {
                header = "开始装货";
                msg = "确定开始装货吗？";
            }
        } else if ("WAIT_UNLOAD_ARRIVED".equals(status)) {
            header = "装货完成";
            msg = "确定装货完成，离开吗？";
        } else if ("WAIT_START_UNLOAD".equals(status)) {
            if (warn) {
                header = "警告";
                msg = "请按规定在围栏内打卡，若继续打卡将会上报本次违规操作。";
                btnText = "继续打卡";
            } else {
                header = "到达卸货点";
                msg = "确定到达卸货点吗？";
            }
        } else if ("WAIT_LEAVE_UNLOAD".equals(status)) {
            if (warn) {
                header = "警告";
                msg = "请按规定在围栏内打卡，若继续打卡将会上报本次违规操作。";
                btnText = "继续打卡";
            } else {
                header = "开始卸货";
                msg = "确定开始卸货吗？";
            }
        } else if ("WAIT_CONFIRM".equals(status)
                || "FINISHED".equals(status)) {
            header = "卸货完成";
            msg = "确定卸货完成，离开吗？";
        } else if ("RETURNED".equals(status)) {
            if (warn) {
                header = "警告";
                msg = "请按规定在围栏内打卡，若继续打卡将会上报本次违规操作。";
                btnText = "继续打卡";
            } else {
                header = "回到发车点";
                msg = "确定回到发车点吗？";
            }
        } else if ("CONFIRM_CAR".equals(status)) {
            if (warn) {
                header = "警告";
                msg = "请按规定在围栏内打卡，若继续打卡将会上报本次违规操作。";
                btnText = "继续打卡";
            } else {
                header = "回到发车点";
                msg = "确定回到发车点吗？";
            }
        } else {
            return;
        }

        DialogUtil.showConfirmDialogWithButton(context, header, msg, btnText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drivers taking an order first pass the departure-status check; other users
                // perform the waybill directly with no point.
                if ("TAKE_ORDER".equals(status)) {
                    if (CommonUtil.isDriver()) {
                        checkDepartStatus(waybill, status);
                    } else {
                        performWaybill(waybill, null);
                    }
                } else {
                    updateWaybillStatus(waybill, status);
                }
            }
        });

    }

    /**
     * 检测发车状态
     */
    public void checkDepartStatus(final WaybillVO w, final String status) {
        // Posts an empty JSON body. A response that is not ok shows a toast; a null or false
        // showStatus performs directly; a false aglow shows a toast. Status 0 opens
        // AlertPointActivity, whose result (resultCode 101 with pointId and bean) returns through
        // onActivityResult to performWaybill. Any other status performs directly.
        final JSONObject params = new JSONObject();
        OkHttpUtil.post("https://service.example/refined_driver/driver/waybill/departStatus")
                .tag(this)
                .upJson(params)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String msg, Call call, Response response) {
                        handleResponse(msg, call, response);
                    }

                    public void handleResponse(String msg, Call call, Response response) {
                        // The body is parsed twice: first as BaseData for the ok flag and message,
                        // then as IDepartStatus for its data.
                        BaseData baseData = GsonUtil.fromJson(msg, BaseData.class);
                        if (!baseData.isOk()) {
                            DialogUtil.showToast(context, baseData.getMsg());
                            return;
                        }
                        //调用成功
                        IDepartStatus iDepartStatus = GsonUtil.fromJson(msg, IDepartStatus.class);
                        if (iDepartStatus.getData().getShowStatus() == null || !iDepartStatus.getData().getShowStatus()) {
                            performWaybill(w, null);
                            return;
                        }

                        if (!iDepartStatus.getData().getAglow()) {
                            DialogUtil.showToast(context, baseData.getMsg());
                            return;
                        }

                        if (iDepartStatus.getData().getStatus() == 0) {
                            // Both extras carry the same value, which is always 0 in this branch.
                            Intent intent = new Intent(context, AlertPointActivity.class);
                            intent.putExtra("type", iDepartStatus.getData().getStatus());
                            intent.putExtra("status", iDepartStatus.getData().getStatus());
                            intent.putExtra("bean", w);
                            // onActivityResult matches the result by resultCode 101, not by this
                            // request code.
                            startActivityForResult(intent, 11);
                            return;
                        } else {
                            performWaybill(w, null);
                            return;
                        }

                    }

                    // Only the default handling runs: no loading dialog was shown here, and no
                    // toast is raised.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }

                });
    }

    /**
     * Takes the order for the waybill's project. pointId is null unless a point was chosen in
     * AlertPointActivity. The location query is appended to the URL. On success it broadcasts
     * BROADCAST_REFRESH_PLAY with orderStatus "2"; this screen's receiver does not listen for that
     * action, so it reloads explicitly.
     */
    private void performWaybill(final WaybillVO waybill, String pointId) {
        loadingDialog.show("加载中...");
        Map<String, Object> params = new HashMap<>();
        params.put("projectNo", waybill.getProjectNo());
        params.put("pointId", pointId);
        JSONObject json = CommonUtil.mapToJson(params);
        OkHttpUtil.post("https://service.example/refined_driver/driver/waybill/perform" + CommonUtil.getLocationQuery())
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .upJson(json)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String msg, Call call, Response response) {
                        handleResponse(msg, call, response);
                    }

                    public void handleResponse(String msg, Call call, Response response) {
                        // Dismissed before the ok check so that a rejected response still clears
                        // the spinner.
                        loadingDialog.dismiss();
                        BaseData baseData = GsonUtil.fromJson(msg, BaseData.class);
                        if (!baseData.isOk()) {
                            DialogUtil.showToast(context, baseData.getMsg());
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setAction("BROADCAST_REFRESH_PLAY");
                        intent.putExtra("orderStatus", "2");
                        sendBroadcast(intent);

                        refreshData();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadingDialog.dismiss();
                        DialogUtil.showToast(context, "操作异常！");
                    }

                });
    }

    /**
     * Sends the target status and the row's own waybill number, not the screen's waybillNo, plus
     * the last uploaded image name as a one-element array. Non-FINISHED targets reload in place;
     * FINISHED opens a detail screen.
     */
    private void updateWaybillStatus(WaybillVO waybill, final String status) {
        loadingDialog.show("加载中...");
        Map<String, Object> params = new HashMap<>();
        if (uploadedImageName != null) {
            List<String> list = new ArrayList<>();
            list.add(uploadedImageName);
            params.put("waybillImg", new JSONArray(list));
        }
        params.put("orderStatusEnum", status);
        params.put("waybillNo", waybill.getWaybill());
        JSONObject json = CommonUtil.mapToJson(params);
        OkHttpUtil.post("https://service.example/refined_driver/driver/waybill/updateStatus" + CommonUtil.getLocationQuery())
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .upJson(json)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String msg, Call call, Response response) {
                        handleResponse(msg, call, response);
                    }

                    public void handleResponse(String msg, Call call, Response response) {
                        loadingDialog.dismiss();
                        BaseData baseData = GsonUtil.fromJson(msg, BaseData.class);
                        if (!baseData.isOk()) {
                            DialogUtil.showToast(context, baseData.getMsg());
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setAction("BROADCAST_REFRESH_PLAY");
                        intent.putExtra("orderStatus", status);//运单状态
                        sendBroadcast(intent);

                        // In mode 0 a finished waybill means the whole screen is done, so it hands
                        // off to the single detail screen and closes.
                        if ("FINISHED".equals(status) && mode == 0) {
                            Intent intent1 = new Intent(context, WaybillInfoActivity.class);
                            intent1.putExtra("projectNo", projectNo);
                            intent1.putExtra("waybillNo", waybillNo);
                            startActivity(intent1);
                            finish();
                        } else if ("FINISHED".equals(status) && mode == 1) {
                            Intent intent1 = new Intent(context, WaybillInfoTwoActivity.class);
                            intent1.putExtra("projectNo", projectNo);
                            intent1.putExtra("waybillNo", waybillNo);
                            startActivity(intent1);
                            // finishedCount was counted before this update, hence the +1. Example:
                            // 3 waybills with 2 already finished gives 3 == 2 + 1, so the screen
                            // closes. With 1 finished it stays open and reloads in onResume when
                            // the user returns.
                            if (waybillCount == finishedCount + 1) {
                                finish();

                            }
                        } else {
                            refreshData();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadingDialog.dismiss();
                        DialogUtil.showToast(context, "操作异常！");
                    }

                });
    }

    /**
     * Scales the view between 85% and full size on both axes. The set's 400 ms duration applies to
     * both children, and each child repeats forever in reverse, so the button keeps pulsing until
     * cancelled. The caller starts the set and owns cancelling it.
     */
    private AnimatorSet createPulseAnimator(View v) {
        final AnimatorSet set = new AnimatorSet();
        final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(v, "scaleX", 0.85f, 1f);
        final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(v, "scaleY", 0.85f, 1f);
        set.setDuration(400);
        scaleXAnimator.setRepeatCount(Animation.INFINITE);
        scaleXAnimator.setRepeatMode(Animation.REVERSE);
        scaleYAnimator.setRepeatCount(Animation.INFINITE);
        scaleYAnimator.setRepeatMode(Animation.REVERSE);
        set.setInterpolator(new LinearInterpolator());
        set.play(scaleXAnimator).with(scaleYAnimator);
        return set;
    }

    /**
     * Guarded because mvcHelper exists only after initView has run.
     */
    public void refreshData() {
        if (mvcHelper != null) {
            mvcHelper.refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back to the foreground, for example after a detail
        // or map screen, unless the flag is set.
        if (!skipRefreshOnResume) {
            refreshData();
        }
    }

    @Override
    protected void registerRefreshReceiver() {
        // The null check keeps repeated calls from registering a second receiver. onDestroy nulls
        // the field after unregistering.
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver();
            IntentFilter filter = new IntentFilter();
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            filter.addAction("BROADCAST_REFRESH_INFO");
            registerReceiver(refreshReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pulse repeats forever, so it is cancelled explicitly rather than left running on
        // destroyed views.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    boolean skipRefreshOnResume = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //拍照返回
        if (requestCode == 19001 && resultCode == RESULT_OK) {
            skipRefreshOnResume = false;
            final String filePath = cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.fileImagePath.getPath();
            compressAndUpload(filePath);
            Logger.i("拍照OK，图片路径:" + filePath);
            cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.openZKCameraForResult(this, new MediaScanner.ScanCallback() {
                @Override
                public void onScanCompleted(String[] originalPaths) {
                    Logger.i(String.format("拍照成功,图片存储路径:%s", originalPaths[0]));
                    Logger.d("演示拍照后进行图片裁剪，根据实际开发需求可去掉上面的判断");
                    cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.cropScannerForResult(WaybillInfoCtrlActivity.this,
                            cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.getModelPath(), originalPaths[0]);
                }
            });
            return;
        } else {
            Logger.i("失敗");
        }

        // Matched by resultCode alone. It runs only for results outside the camera branch and uses
        // the pointId and bean returned by AlertPointActivity.
        if (resultCode == 101) {
            String pointId = data.getStringExtra("pointId");
            WaybillVO waybill = (WaybillVO) data.getSerializableExtra("bean");
            performWaybill(waybill, pointId);
        }
    }

    /**
     * 压缩和上传
     *
     * @param filePath
     */
    private void compressAndUpload(String filePath) {
        // Luban skips compressing files under the ignoreBy size of 100 KB, and the filter excludes
        // empty paths and GIFs. A successful compression goes straight to uploadImage, and a
        // failure shows a toast and hides the loading view.
        final File imgFile = new File(filePath);
        top.zibin.luban.Luban.with(this).load(imgFile)
                .ignoreBy(100)
                .filter(new top.zibin.luban.CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new top.zibin.luban.OnCompressListener() {

                    @Override
                    public void onSuccess(File file) {
                        // Integer division in KB; e.g. 153600 bytes logs as 150KB.
                        Log.d("lubanLog", "new／图片的大小为：" + file.length() / 1024 + "KB");
                        uploadImage(file);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.showToast(context, "图片压缩上传失败");
                        hideLoading();
                    }
                })
                .launch();
    }

    /**
     * Sends the file as the multipart field "file". On success the returned URL is shown in
     * iv_upload, the returned name is kept for the next status update, and iv_re is made visible.
     */
    private void uploadImage(File imgFile) {
        loadingDialog.show("上传中...");
        OkHttpUtil.post("https://service.example/refined_driver/file/upload")
                .tag(this)
                .isMultipart(true)
                .cacheMode(CacheMode.DEFAULT)
                .params("file", imgFile)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String msg, Call call, Response response) {
                        handleResponse(msg, call, response);
                    }

                    public void handleResponse(String msg, Call call, Response response) {
                        loadingDialog.dismiss();
                        BaseData baseData = GsonUtil.fromJson(msg, BaseData.class);
                        if (!baseData.isOk()) {
                            DialogUtil.showToast(context, baseData.getMsg());
                            return;
                        }
                        IUploadImg info = GsonUtil.fromJson(msg, IUploadImg.class);
                        if (info != null && info.getData() != null) {
                            //上传后设置图片的状态
                            ImageView imgView = refreshLayout.findViewById(R.id.iv_upload);
                            ImageView imgView1 = refreshLayout.findViewById(R.id.iv_re);

                            String imgUrl = info.getData().getUrl();
                            ImageUtil.displayImage3(imgUrl, imgView);
                            // This name is what updateWaybillStatus attaches as waybillImg.
                            uploadedImageName = info.getData().getName();
                            imgView1.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadingDialog.dismiss();
                        DialogUtil.showToast(context, "上传失败");
                    }

                });
    }

    /**
     * Reloads when another screen broadcasts BROADCAST_REFRESH_INFO; no other action triggers a
     * reload.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("BROADCAST_REFRESH_INFO".equals(action)) {
                    refreshData();
                }
            }
        }
    }
}
