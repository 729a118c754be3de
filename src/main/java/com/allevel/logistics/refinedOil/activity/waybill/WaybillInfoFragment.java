/*
 * Shows the details of one waybill inside its host activity. A pull-to-refresh helper loads data
 * from a source keyed by the intent's "projectNo" extra, and hands each result to an inner adapter
 * that fills the views from the first waybill in the list. That waybill's status decides which
 * sections, unit labels and action buttons appear, and it is kept in a field the host can read
 * through getOrderStatus. Click listeners set during binding open follow-up screens with the
 * waybill number. Each load or reload also sends a location query that stores an address-bearing
 * location in a field. The host is cast to BaseActivity and to WaybillInfoActivity, so the
 * fragment must sit in an activity of both kinds.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.ILocation;
import com.allevel.logistics.refinedOil.bean.Location;
import com.allevel.logistics.refinedOil.bean.WaybillInfoCtrl;
import com.allevel.logistics.refinedOil.bean.WaybillVO;
import com.allevel.logistics.refinedOil.base.BaseActivity;
import com.allevel.logistics.refinedOil.custom.LoadViewFactory;
import com.allevel.logistics.refinedOil.datasource.WaybillDistributionSource;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.raizlabs.android.dbflow.StringUtils;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import static com.allevel.logistics.refinedOil.util.ViewHelper.setTextById;
import static com.allevel.logistics.refinedOil.util.ViewHelper.setTextSafe;

/**
 * 字段说明：
 * waybill :运单号
 * orderTime：派单时间
 * goodsName ：货物名称
 * actualLoadWg：实际装货重量
 * actualUnLoadWg：实际卸货重量
 * startingPoint：装运点
 * loadLocalName：装货地
 * unLoadLocalName：卸货地
 * orderNode：
 * orderStatus:当前节点id
 * statusDesc：当前节点描述
 * statusTime：当前节点时间
 */
@SuppressLint("InflateParams")
public class WaybillInfoFragment extends Fragment {

    private View rootView;
    /**
     * Created in initViews. Until then it is null, and reloadWaybill does nothing.
     */
    MVCHelper<WaybillInfoCtrl> helper;
    /**
     * Read from the host intent. It keys the data source and is also sent as the waybill parameter
     * of the location query.
     */
    String projectNo;
    /**
     * Holds "INIT" until the first non-empty load replaces it with the shown waybill's status.
     */
    String orderStatus = "INIT";
    public  SVProgressHUD progressHud;
    /**
     * Set only by a successful location response whose address is non-empty. Otherwise it keeps
     * its previous value, which is null at first.
     */
    Location currentLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout attributes from the container are not
        // applied. The InflateParams lint warning for this is suppressed on the class.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_waybill_info, null);
        initViews();
        return rootView;
    }

    PtrClassicFrameLayout listFrame;


    /**
     * Wires the helper, then starts the first load. The data source and adapter are set before
     * refresh because the refresh is what delivers results to the adapter's notifyDataChanged.
     */
    public void initViews() {
        progressHud = ((BaseActivity)getActivity()).progressHud;
        projectNo = getActivity().getIntent().getStringExtra("projectNo");
        listFrame = rootView.findViewById(R.id.rotate_header_list_view_frame);
        // A static call on MVCHelper, so the factory is set on the class rather than on this one
        // helper.
        MVCHelper.setLoadViewFractory(new LoadViewFactory());
        helper = new MVCUltraHelper<>(listFrame);
        helper.setDataSource(new WaybillDistributionSource(projectNo));
        helper.setAdapter(new WaybillInfoAdapter());
        helper.refresh();
        loadLocation();
    }

    /**
     * Lets the host refresh both the waybill data and the location. Before initViews has run it
     * does nothing.
     */
    public void reloadWaybill() {
        if (helper != null) {
            helper.refresh();
            loadLocation();
        }
    }


    /**
     * Returns the status of the last bound waybill, or "INIT" if nothing has been bound yet.
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * Bridges the helper and the screen. The helper pushes each loaded result into
     * notifyDataChanged. isEmpty stays true until a payload with at least one waybill has been
     * stored, because empty payloads are never stored.
     */
    class WaybillInfoAdapter implements IDataAdapter<WaybillInfoCtrl> {

        private WaybillInfoCtrl waybillInfo;

        @Override
        public WaybillInfoCtrl getData() {
            return getWaybillInfo();
        }

        @Override
        public void notifyDataChanged(WaybillInfoCtrl data, boolean isRerfresh) {
            bindWaybillInfo(data, isRerfresh);
        }

        @Override
        public boolean isEmpty() {
            return waybillInfo == null;
        }

        public WaybillInfoCtrl getWaybillInfo() {
            return waybillInfo;
        }

        /**
         * Rebinds the whole screen from the first waybill each time it is called. The refresh flag
         * is not used. Views are looked up in listFrame on every call, and the same views persist
         * between calls, so each section resets what an earlier bind may have set.
         */
        public void bindWaybillInfo(WaybillInfoCtrl waybillInfo, boolean rerfresh) {
            // A null payload or a null or empty list leaves both the stored data and the views as they were.
            if (waybillInfo == null || waybillInfo.getWaybillList() == null || waybillInfo.getWaybillList().isEmpty()) {
                return;
            }
            this.waybillInfo = waybillInfo;
            // Only the first waybill is shown. Any further entries in the list are ignored.
            final WaybillVO waybillVO = waybillInfo.getWaybillList().get(0);
            ((WaybillInfoActivity) getActivity()).setWaybillId(waybillVO.getWaybill());

            // Updates the fragment field, not just a local copy, so getOrderStatus reflects this
            // bind.
            orderStatus = waybillVO.getOrderStatus();

            // A cancelled waybill hides the node block. Any other status shows it again after an
            // earlier cancel.
            if ("CANCEL".equals(orderStatus)) {
                listFrame.findViewById(R.id.ll_node_main).setVisibility(View.GONE);
            }else{
                listFrame.findViewById(R.id.ll_node_main).setVisibility(View.VISIBLE);
            }

            // When there is no current node, the node texts keep whatever an earlier bind wrote.
            if (waybillVO.getOrderNode() != null) {
                setTextById(listFrame, R.id.tv_state_1, waybillVO.getOrderNode().getStatusDesc());
                setTextById(listFrame, R.id.tv_time1, waybillVO.getOrderNode().getStatusTime());
            }

            if (waybillVO.getNextOrderNode() != null) {
                setTextById(listFrame, R.id.tv_state_2, waybillVO.getNextOrderNode().getStatusDesc());
                setTextById(listFrame, R.id.tv_time2, waybillVO.getNextOrderNode().getStatusTime());
                TextView timeTxt = listFrame.findViewById(R.id.tv_time2);
                // Resets the time color before the estimated-arrival branch below may recolor it,
                // so a color from an earlier bind does not stay.
                timeTxt.setTextColor(Color.parseColor("#FF808080"));
                // getAglow returns a Boolean, so null counts as false, and the null check avoids
                // an unboxing exception. True switches the spot and image to the "_s" resources
                // and hides the connecting line.
                if (waybillVO.getNextOrderNode().getAglow() != null && waybillVO.getNextOrderNode().getAglow()) {
                    listFrame.findViewById(R.id.tv_spot).setBackgroundResource(R.drawable.bg_apply_info_sp_s);
                    ((ImageView) listFrame.findViewById(R.id.tv_image)).setImageResource(R.mipmap.ic_ydxq_state_s);
                    listFrame.findViewById(R.id.tv_line).setVisibility(View.INVISIBLE);
                } else {
                    listFrame.findViewById(R.id.tv_spot).setBackgroundResource(R.drawable.bg_apply_info_sp_n);
                    ((ImageView) listFrame.findViewById(R.id.tv_image)).setImageResource(R.mipmap.ic_ydxq_state_n);
                    listFrame.findViewById(R.id.tv_line).setVisibility(View.VISIBLE);
                }

                // The estimated arrival replaces the next node's time only in these two waiting
                // statuses, and only when that estimate is non-empty. For example, status
                // WAIT_UNLOAD_ARRIVED with unLoadEta "X" shows the arrival label followed by "X".
                if("WAIT_LOAD_ARRIVED".equals(orderStatus)){
                    if(waybillVO.getLoadEta() != null&&!"".equals(waybillVO.getLoadEta())){
                        timeTxt.setText("预计到达时间："+waybillVO.getLoadEta());
                        timeTxt.setTextColor(Color.parseColor("#FF058BFD"));
                    }
                }else if("WAIT_UNLOAD_ARRIVED".equals(orderStatus)){
                    if(waybillVO.getUnLoadEta() != null&&!"".equals(waybillVO.getUnLoadEta())){
                        timeTxt.setText("预计到达时间："+waybillVO.getUnLoadEta());
                        timeTxt.setTextColor(Color.parseColor("#FF058BFD"));
                    }
                }

            }
            setTextById(listFrame, R.id.tv_waybill, waybillVO.getWaybill());
            // Only the part before the first space is kept, so a value like "D T" shows "D". The
            // order time shows as empty when it is null.
            setTextById(listFrame, R.id.tv_orderTime, waybillVO.getOrderTime() == null ? "" : waybillVO.getOrderTime().split(" ")[0]);

            setTextById(listFrame, R.id.tv_goodsName, waybillVO.getGoodsName());

            // The ship weight fills the distribution-weight field.
            setTextById(listFrame, R.id.tv_distributionWg, waybillVO.getShipWt());
            setTextById(listFrame, R.id.tv_actualLoadWg, waybillVO.getActualLoadWg());
            setTextById(listFrame, R.id.tv_actualUnLoadWg, waybillVO.getActualUnLoadWg());


            setTextById(listFrame, R.id.tv_startingPoint, waybillVO.getStartingPoint());
            setTextById(listFrame, R.id.tv_loadLocalName, waybillVO.getLoadLocalName());
            setTextById(listFrame, R.id.tv_unLoadLocalName, waybillVO.getUnLoadLocalName());


            setTextById(listFrame, R.id.tv_carNo, waybillVO.getCarNo());
            setTextById(listFrame, R.id.tv_driverName, waybillVO.getDriverName());
            setTextById(listFrame, R.id.tv_belongsOrg, waybillVO.getBelongsOrg());

            // These four values come from the wrapper object, not from the waybill item.
            setTextById(listFrame, R.id.tv_jhtc, waybillInfo.getDistributionNo());
            setTextById(listFrame, R.id.tv_sjtc, waybillInfo.getTripIdxNo());

            setTextById(listFrame, R.id.tv_point_start, waybillInfo.getActStartPoint());
            setTextById(listFrame, R.id.tv_point_close, waybillInfo.getActEndPoint());


            // The same load and unload weights are shown a second time in the driver fields.
            setTextById(listFrame, R.id.tv_driverActualLoadWg, waybillVO.getActualLoadWg());
            setTextById(listFrame, R.id.tv_driverActualUnLoadWg, waybillVO.getActualUnLoadWg());

            setTextById(listFrame, R.id.tv_projectNo, waybillVO.getProjectNo());
            setTextById(listFrame, R.id.tv_originBaseCode, waybillVO.getOriginBaseCode());

            final View ll_dj = listFrame.findViewById(R.id.ll_dj);
            final View tv_show = listFrame.findViewById(R.id.tv_show);
            final View tv_upload = listFrame.findViewById(R.id.tv_upload);
            // The receipt section ll_dj appears only for WAIT_CONFIRM or FINISHED. Both checks
            // read the same status value.
            if ("WAIT_CONFIRM".equals(waybillVO.getOrderStatus())||"FINISHED".equals(orderStatus)) {


                // Exactly one of view-images or upload is visible: view when at least one image
                // exists, upload otherwise.
                if (waybillVO.getWaybillImg() != null&&waybillVO.getWaybillImg().size()>0) {
                    tv_show.setVisibility(View.VISIBLE);
                    tv_upload.setVisibility(View.GONE);
                }else{
                    tv_show.setVisibility(View.GONE);
                    tv_upload.setVisibility(View.VISIBLE);
                }

                tv_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The images are copied into an ArrayList because putStringArrayListExtra
                        // takes that type. This button is visible only when the image list is
                        // non-empty.
                        ArrayList<String> stringArrayList = new ArrayList<String>();
                        stringArrayList.addAll(waybillVO.getWaybillImg());
                        Intent intent = new Intent(getActivity(), ViewPagerActivity.class);
                        intent.putStringArrayListExtra("imgList", stringArrayList);
                        // Index 0 opens the pager at the first image.
                        intent.putExtra("index", 0);
                        startActivity(intent);
                    }
                });
                tv_upload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Upload goes through the host's camera-permission request, passing the
                        // waybill number.
                        try {
                            ((WaybillInfoActivity) getActivity()).requestCameraPermissions(waybillVO.getWaybill());
                        } catch (Exception e) {
                        }
                    }
                });

                ll_dj.setVisibility(View.VISIBLE);
            } else {
                ll_dj.setVisibility(View.GONE);
            }
            // Small-amount deliveries label the five quantity fields "升" (litres) and show the
            // consignee, time and call views. Other deliveries use "吨" (tonnes), hide those views
            // and show ll_fhd instead.
            if ("SMALL_AMOUNT".equals(waybillVO.getDistributionType())) {
                setTextById(listFrame, R.id.tv_v1, "升");
                setTextById(listFrame, R.id.tv_v2, "升");
                setTextById(listFrame, R.id.tv_v3, "升");
                setTextById(listFrame, R.id.tv_v4, "升");
                setTextById(listFrame, R.id.tv_v5, "升");
                // Formats the unload place. With both values set, address "A" and name "N" give
                // "A【N】". With the name only, it gives "【N】". Otherwise the address alone is
                // shown.
                if (StringUtils.isNotNullOrEmpty(waybillVO.getUnLoadLocationAddress())&&StringUtils.isNotNullOrEmpty(waybillVO.getUnLoadLocalName())) {
                    setTextById(listFrame, R.id.tv_unLoadLocalName, waybillVO.getUnLoadLocationAddress() + "【" + waybillVO.getUnLoadLocalName() + "】");
                }else if(StringUtils.isNotNullOrEmpty(waybillVO.getUnLoadLocalName())){
                    setTextById(listFrame, R.id.tv_unLoadLocalName, "【" + waybillVO.getUnLoadLocalName() + "】");
                }else{
                    setTextById(listFrame, R.id.tv_unLoadLocalName, waybillVO.getUnLoadLocationAddress());
                }

                // The spare contact is appended only when both the spare name and the spare phone
                // are non-empty.
                String info = "";
                if (StringUtils.isNotNullOrEmpty(waybillVO.getSpareConsignee())&&StringUtils.isNotNullOrEmpty(waybillVO.getSpareConsigneePhone())) {
                    info = "，"+waybillVO.getSpareConsignee() + " " + waybillVO.getSpareConsigneePhone();
                }

                setTextById(listFrame, R.id.tv_unLoadLocation_info, waybillVO.getConsignee() + " " + waybillVO.getConsigneePhone()+info);

                TextView unloadLocationAddrTxt = listFrame.findViewById(R.id.tv_unLoadLocation_addr);

                // The detail-address line is shown only when details are non-empty, and hidden
                // otherwise.
                if (StringUtils.isNotNullOrEmpty(waybillVO.getDetails())) {
                    setTextSafe(unloadLocationAddrTxt, "详细地址：" + waybillVO.getDetails());
                    unloadLocationAddrTxt.setVisibility(View.VISIBLE);
                } else {
                    unloadLocationAddrTxt.setVisibility(View.GONE);
                }



                // The call icon dials the number from getUnLoadLocalConP.
                ImageView call_iv = listFrame.findViewById(R.id.iv_call_phone);
                call_iv.setVisibility(View.VISIBLE);
                call_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtil.dialPhone(getActivity(), waybillVO.getUnLoadLocalConP());
                    }
                });

                // The time suffix starts with a full-width comma and ends with "送达". It stays
                // empty when the order time is null or empty.
                String time = "";
                if (waybillVO.getOrderTime() != null&&!"".equals(waybillVO.getOrderTime())) {
                    time += "，"+waybillVO.getOrderTime() + "送达";
                }
                // The conditional operator binds looser than "+", so the time is appended only in
                // the scheduled branch. For example, a non-"NOW" type with order time "T" gives
                // "预约配送，T送达", while "NOW" gives "立即配送" with no time.
                setTextById(listFrame, R.id.tv_useCarType, "NOW".equals(waybillInfo.getDeliveryType()) ? "立即配送" : "预约配送" + time);

                listFrame.findViewById(R.id.tv_unLoadLocation_info).setVisibility(View.VISIBLE);

                View llTime = listFrame.findViewById(R.id.ll_time);
                llTime.setVisibility(View.VISIBLE);

                listFrame.findViewById(R.id.ll_fhd).setVisibility(View.GONE);

            } else {
                // Non-small-amount deliveries use tonne labels, hide the consignee line and time
                // row, and show ll_fhd.
                setTextById(listFrame, R.id.tv_v1, "吨");
                setTextById(listFrame, R.id.tv_v2, "吨");
                setTextById(listFrame, R.id.tv_v3, "吨");
                setTextById(listFrame, R.id.tv_v4, "吨");
                setTextById(listFrame, R.id.tv_v5, "吨");

                listFrame.findViewById(R.id.tv_unLoadLocation_info).setVisibility(View.GONE);

                listFrame.findViewById(R.id.ll_time).setVisibility(View.GONE);
                listFrame.findViewById(R.id.ll_fhd).setVisibility(View.VISIBLE);

            }


            // Tapping the node row opens the node history for this waybill number.
            listFrame.findViewById(R.id.ll_node).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), OrderNodeListActivity.class);
                    intent.putExtra("id", waybillVO.getWaybill());
                    startActivity(intent);
                }
            });


            listFrame.findViewById(R.id.iv_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            final View ll_dk = listFrame.findViewById(R.id.ll_dk);
            View ll_dk_empty = listFrame.findViewById(R.id.ll_dk_empty);
            View iv_dk = listFrame.findViewById(R.id.iv_dk);
            TextView tv_dk_btn = listFrame.findViewById(R.id.tv_dk_btn);

            // Starts the check-in section in its empty state: record hidden, button text cleared,
            // empty view shown. Only a record with a creation time replaces this state.
            ll_dk.setVisibility(View.GONE);
            iv_dk.setVisibility(View.GONE);
            tv_dk_btn.setText("");
            ll_dk_empty.setVisibility(View.VISIBLE);

            // The tag records whether a check-in record exists. The click listener below reads it
            // to decide whether to open the check-in list.
            listFrame.findViewById(R.id.ll_dk_list).setTag(false);
            if (waybillVO.getCheckLog() != null) {
                if (waybillVO.getCheckLog().getGmtCreate() != null) {
                    setTextById(listFrame, R.id.tv_dk_time, waybillVO.getCheckLog().getGmtCreate());
                    setTextById(listFrame, R.id.tv_dk_info, waybillVO.getCheckLog().getCheckInDesc());
                    ll_dk.setVisibility(View.VISIBLE);
                    iv_dk.setVisibility(View.VISIBLE);
                    ll_dk_empty.setVisibility(View.GONE);
                    listFrame.findViewById(R.id.ll_dk_list).setTag(true);

                    // msg is expected as three comma-separated parts
                    String msg = waybillVO.getCheckLog().getMsg();
                    if (msg != null) {
                        // Only a message with exactly three parts changes the button; any other
                        // count leaves the cleared text. For example, "A,NORMAL,null" gives the
                        // NORMAL color and the text "A，" plus the status text. "A,LATE,B" gives
                        // the other color and "A，" plus the status text plus "，B".
                        String[] mts = msg.split(",");
                        if (mts != null && mts.length == 3) {
                            if ("NORMAL".equals(mts[1])) {
                                tv_dk_btn.setTextColor(Color.parseColor("#FF666666"));
                            } else {
                                tv_dk_btn.setTextColor(Color.parseColor("#FF007BFF"));
                            }

                            // The third part is compared with the literal text "null", which then
                            // leaves out the trailing part.
                            if ("null".equals(mts[2])) {
                                setTextSafe(tv_dk_btn, mts[0] + "，" + waybillVO.getCheckLog().getCheckInStatusText());
                            } else {
                                setTextSafe(tv_dk_btn, mts[0] + "，" + waybillVO.getCheckLog().getCheckInStatusText() + "，" + mts[2]);
                            }
                        }
                    }
                }
            }

            listFrame.findViewById(R.id.ll_dk_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the list only when the tag set during this bind is true. The null
                    // check guards the Boolean cast.
                    if (v.getTag() != null && (boolean) v.getTag()) {
                        Intent intent = new Intent(getContext(), CheckLogListActivity.class);
                        intent.putExtra("id", waybillVO.getWaybill());
                        startActivity(intent);
                    }
                }
            });

            // The exception-report section follows the same pattern as check-in: reset to empty,
            // then filled only when a report with a creation time exists, with the tag gating the
            // list screen.
            final View ll_yd = listFrame.findViewById(R.id.ll_yd);
            View ll_yd_empty = listFrame.findViewById(R.id.ll_yd_empty);
            View iv_yd = listFrame.findViewById(R.id.iv_yd);
            ll_yd.setVisibility(View.GONE);
            iv_yd.setVisibility(View.GONE);
            ll_yd_empty.setVisibility(View.VISIBLE);

            listFrame.findViewById(R.id.ll_report_list).setTag(false);
            if (waybillVO.getExReport() != null) {
                if (waybillVO.getExReport().getGmtCreate() != null) {
                    setTextById(listFrame, R.id.tv_yd_time, waybillVO.getExReport().getGmtCreate());
                    setTextById(listFrame, R.id.tv_yd_info, waybillVO.getExReport().getExceptionTypeText());
                    ll_yd.setVisibility(View.VISIBLE);
                    iv_yd.setVisibility(View.VISIBLE);
                    ll_yd_empty.setVisibility(View.GONE);
                    listFrame.findViewById(R.id.ll_report_list).setTag(true);
                }
            }

            listFrame.findViewById(R.id.ll_report_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null && (boolean) v.getTag()) {
                        Intent intent = new Intent(getContext(), ReportListActivity.class);
                        intent.putExtra("id", waybillVO.getWaybill());
                        startActivity(intent);
                    }
                }
            });

            TextView tv_submit_load = listFrame.findViewById(R.id.tv_submit_load);
            TextView tv_submit_unload = listFrame.findViewById(R.id.tv_submit_unload);


            // Both submit buttons open UpdateLoadActivity with the waybill number. The "type"
            // extra is 0 for load and 1 for unload, and "value" pre-fills the current weight.
            tv_submit_load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), UpdateLoadActivity.class);
                    intent.putExtra("id", waybillVO.getWaybill());
                    intent.putExtra("type", 0);
                    intent.putExtra("value", waybillVO.getActualLoadWg());
                    startActivity(intent);
                }
            });

            tv_submit_unload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), UpdateLoadActivity.class);
                    intent.putExtra("id", waybillVO.getWaybill());
                    intent.putExtra("type", 1);
                    intent.putExtra("value", waybillVO.getActualUnLoadWg());
                    startActivity(intent);
                }
            });

            // Both buttons start hidden on every bind, and the status check below turns them back
            // on.
            tv_submit_load.setVisibility(View.GONE);
           tv_submit_unload.setVisibility(View.GONE);
            // This local has the same name as the field and hides it for the rest of the method.
            // Both hold the same status.
            String orderStatus = waybillVO.getOrderStatus();

            // The load button appears in all eight listed statuses. The unload button appears only
            // in the five from UNLOAD_GOODS on. For example, UNLOAD_DES_ARRIVED shows load only,
            // while UNLOAD_GOODS shows both.
            if ("LOAD_GOODS".equals(orderStatus) || "LEAVE_LOAD".equals(orderStatus)
                    || "UNLOAD_DES_ARRIVED".equals(orderStatus)||"UNLOAD_GOODS".equals(orderStatus)||"LEAVE_UNLOAD".equals(orderStatus)
                    ||"CONFIRM_CAR".equals(orderStatus)||"CONFIRM".equals(orderStatus)||"RETURNED".equals(orderStatus)) {

                tv_submit_load.setVisibility(View.VISIBLE);

                if ("UNLOAD_GOODS".equals(orderStatus) || "LEAVE_UNLOAD".equals(orderStatus)
                        ||"CONFIRM_CAR".equals(orderStatus)||"CONFIRM".equals(orderStatus)||"RETURNED".equals(orderStatus)) {

                    tv_submit_unload.setVisibility(View.VISIBLE);

                }

            }


        }
    }

    /**
     * Sends an asynchronous GET tagged with this fragment, using the project number as the waybill
     * parameter. The response is parsed twice: first as BaseData to check isOk, then as ILocation
     * for the payload.
     */
    private void loadLocation() {
        String waybill = projectNo;
        OkHttpUtil.get("https://service.example/refined_driver/driver/waybill/queryLocation?waybill=" + waybill)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                        if (!baseData.isOk()) {
                            return;
                        }
                        ILocation location = GsonUtil.fromJson(s, ILocation.class);
                        if (location != null) {
                            if (location.getData() != null) {
                                // A location is stored only when its address is non-empty.
                                // Otherwise currentLocation keeps its earlier value.
                                if (location.getData().getAddress() != null && !"".equals(location.getData().getAddress())) {
                                    currentLocation = location.getData();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Errors go only to the default handling, so currentLocation is left
                        // unchanged.
                        super.onError(call, response, e);
                    }
                });
    }
}
