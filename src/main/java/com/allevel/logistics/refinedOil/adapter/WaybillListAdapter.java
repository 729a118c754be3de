/*
 * A RecyclerView adapter shows waybills in one of two modes: mode 0 is the waybill list and any
 * other value is the receipt list. Each bind fills a recycled item view, adds one row per unload
 * location and sets the click routing. The adapter implements IDataAdapter, so MVCHelper pushes
 * pages through notifyDataChanged into updateWaybills. Two actions post JSON to the server and
 * react to the reply: taking an order, which reloads through the fragment listener, and splitting
 * a combined waybill, which refreshes through the stored MVCHelper. A select mode records tapped
 * positions and their projectNo values for callers to read back.
 */
package com.allevel.logistics.refinedOil.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.baidu.location.BDLocation;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.receipt.ReceiptInfoActivity;
import com.allevel.logistics.refinedOil.activity.receipt.ReceiptListFragment;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillInfoActivity;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillInfoCtrlActivity;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillInfoTwoActivity;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.WaybillListData;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class WaybillListAdapter extends Adapter<ViewHolder> implements IDataAdapter<List<WaybillListData>> {
    private LayoutInflater inflater;
    /**
     * The adapter's only copy of the rows. getData and getWaybills return this same list object,
     * so callers that change it change the adapter's contents.
     */
    private List<WaybillListData> waybills = new ArrayList<>();
    /**
     * Used to inflate views, start activities, show dialogs and send the refresh broadcast.
     */
    BaseActivity2 context;
    /**
     * Only acceptOrder uses it, to reload after an order is taken. The one-argument constructor
     * leaves it null.
     */
    ReceiptListFragment listener;
    /**
     * 0：运单列表界面
     * 1：回单列表界面
     */
    int mode = 0;
    /**
     * Taken from the activity, so both network calls show and dismiss the activity's own HUD.
     */
    public SVProgressHUD progressHud;
    boolean selectMode = false;
    /**
     * Keys are adapter positions and values are projectNo strings. Because the keys are positions,
     * the map is cleared on a refresh and when select mode is turned on.
     */
    Map<Integer, String> selectedProjectNos = new HashMap<>();

    /**
     * Must be set through setMvcHelper before a split succeeds, because the split callback calls
     * refresh on it.
     */
    private MVCHelper<List<WaybillListData>> mvcHelper;

    /**
     * Leaves mode at 0 and listener null, for the plain waybill list.
     */
    public WaybillListAdapter(BaseActivity2 context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.progressHud = context.progressHud;
    }

    /**
     * Used for the receipt list. A non-zero mode shows the take-order button, whose success path
     * calls listener.
     */
    public WaybillListAdapter(BaseActivity2 context, int mode, ReceiptListFragment listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mode = mode;
        this.listener = listener;
        this.progressHud = context.progressHud;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass wraps the view. Child views are
        // looked up again with findViewById on every bind.
        return new ViewHolder(inflater.inflate(R.layout.item_waybill_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final WaybillListData waybill = waybills.get(position);
        final TextView tv_planNo = holder.itemView.findViewById(R.id.tv_planNo);
        TextView tv_licenseplate = holder.itemView.findViewById(R.id.tv_licenseplate);
        TextView tv_date = holder.itemView.findViewById(R.id.tv_date);
        TextView tv_number = holder.itemView.findViewById(R.id.tv_number);
        TextView tv_state = holder.itemView.findViewById(R.id.tv_state);
        TextView tv_f = holder.itemView.findViewById(R.id.tv_f);
        TextView tv_z = holder.itemView.findViewById(R.id.tv_z);
        TextView tv_hw = holder.itemView.findViewById(R.id.tv_hw);
        TextView tv_zl = holder.itemView.findViewById(R.id.tv_zl);

        TextView tv_btn = holder.itemView.findViewById(R.id.tv_btn);
        View ll_btn = holder.itemView.findViewById(R.id.ll_btn);
        View ll_fcd = holder.itemView.findViewById(R.id.ll_fcd);
        final ViewGroup ll_xhd = holder.itemView.findViewById(R.id.ll_xhd);

        final ImageView iv_select = holder.itemView.findViewById(R.id.iv_select);

        ImageView iv_watermark = holder.itemView.findViewById(R.id.iv_watermark);
        ImageView iv_more = holder.itemView.findViewById(R.id.iv_more);

        ViewHelper.setTextSafe(tv_planNo, waybill.getWaybill());
        ViewHelper.setTextSafe(tv_licenseplate, waybill.getCarNo());
        // Keeps the text before the first space, so "a b" shows "a". A null order time shows as
        // empty.
        ViewHelper.setTextSafe(tv_date, waybill.getOrderTime() == null ? "" : waybill.getOrderTime().split(" ")[0]);
        // A null trip number clears the text, so a recycled row does not keep the previous
        // waybill's trip number.
        if (waybill.getDistributionNo() == null) {
            ViewHelper.setTextSafe(tv_number, "");
        } else {
            ViewHelper.setTextSafe(tv_number, "趟次号:" + waybill.getDistributionNo());
        }
        // The unit depends on the distribution type. For example, a weight of 12.5 gives "12.5升"
        // for SMALL_AMOUNT and "12.5吨" for any other type. The same string is shown on its own and
        // after the goods name.
        String zl = waybill.getDistributionWg()
                + ("SMALL_AMOUNT".equals(waybill.getDistributionType()) ? "升" : "吨");

        ViewHelper.setTextSafe(tv_state, waybill.getStatusText());
        ViewHelper.setTextSafe(tv_f, waybill.getStartingPoint());
        ViewHelper.setTextSafe(tv_z, waybill.getLoadLocation());
        ViewHelper.setTextSafe(tv_hw, waybill.getGoodsName() + " " + zl);
        ViewHelper.setTextSafe(tv_zl, zl);


        // Recycled holders still hold the unload rows from their last bind. Without this call,
        // rows from earlier waybills would pile up under the new one.
        ll_xhd.removeAllViews();
        // Stays 1 when the unload list is null or empty, so such waybills count as having a single
        // unload point.
        int xhdSize = 1;
        if (waybill.getUnLoadLocation() != null && waybill.getUnLoadLocation().size() > 0) {
            for (String unLoadLocation : waybill.getUnLoadLocation()) {
                View xhd = inflater.inflate(R.layout.item_waybill_list_xhd, null);
                ViewHelper.setTextSafe((TextView) xhd.findViewById(R.id.tv_x), unLoadLocation);
                ll_xhd.addView(xhd);
            }
            xhdSize = waybill.getUnLoadLocation().size();
        }
        // The waybill number is hidden only when there are two or more unload rows.
        if (xhdSize > 1) {
            tv_planNo.setVisibility(View.GONE);
        } else {
            tv_planNo.setVisibility(View.VISIBLE);
        }
        // Copied into a final local so the click listener can read it.
        final int xhdSize2 = xhdSize;

        // Only FINISHED gets the green status color. Every other status, including null, is
        // orange.
        if ("FINISHED".equals(waybill.getOrderStatus())) {
            tv_state.setTextColor(Color.parseColor("#FF3BC61B"));
        } else {
            tv_state.setTextColor(Color.parseColor("#FFFB8B07"));
        }

        // The section behind ll_fcd is hidden for SMALL_AMOUNT waybills and shown for all other
        // types.
        if ("SMALL_AMOUNT".equals(waybill.getDistributionType())) {
            ll_fcd.setVisibility(View.GONE);
        } else {
            ll_fcd.setVisibility(View.VISIBLE);
        }

        // Select mode is checked first and takes priority over both modes. In select mode a tap
        // toggles the check mark instead of opening a screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleSelection(position, iv_select);
                } else if (mode == 0) {
                    // A mode 0 row opens a detail screen when the online flag is set or the status
                    // is WAIT_CONFIRM, RETURNED or FINISHED. Otherwise it opens the control
                    // screen. For example, with the online flag off, a FINISHED waybill with three
                    // unload rows opens WaybillInfoTwoActivity.
                    if (CommonUtil.isOnlineState() || "WAIT_CONFIRM".equals(waybill.getOrderStatus())
                            || "RETURNED".equals(waybill.getOrderStatus()) || "FINISHED".equals(waybill.getOrderStatus())) {
                        // One unload point opens WaybillInfoActivity, and several open
                        // WaybillInfoTwoActivity. Both receive the waybill id under both extra
                        // keys.
                        if (xhdSize2 == 1) {
                            Intent intent = new Intent(context, WaybillInfoActivity.class);
                            intent.putExtra("waybillNo", waybill.getId());
                            intent.putExtra("projectNo", waybill.getId());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, WaybillInfoTwoActivity.class);
                            intent.putExtra("waybillNo", waybill.getId());
                            intent.putExtra("projectNo", waybill.getId());
                            context.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(context, WaybillInfoCtrlActivity.class);
                        intent.putExtra("waybillNo", waybill.getId());
                        intent.putExtra("projectNo", waybill.getId());
                        context.startActivity(intent);
                    }
                } else {
                    // In receipt mode the row always opens the receipt screen, passing only the
                    // id.
                    Intent intent = new Intent(context, ReceiptInfoActivity.class);
                    intent.putExtra("waybillNo", waybill.getId());
                    context.startActivity(intent);
                }
            }
        });


        // The take-order button exists only in receipt mode, so its listener is attached only
        // there.
        if (mode == 0) {
            ll_btn.setVisibility(View.GONE);
        } else {
            ll_btn.setVisibility(View.VISIBLE);
            tv_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the button do nothing while rows are being selected.
                    if (selectMode) {
                        return;
                    }
                    // Without a location fix the confirm dialog is never shown. The GPS settings
                    // prompt appears only when GPS is off, and the method returns in both cases.
                    if (CommonUtil.getLocation() == null) {
                        if (!CommonUtil.isGpsEnabled(context)) {
                            DialogUtil.showGpsDialog(context, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            });
                        }
                        return;
                    }
                    // The waybill's projectNo is sent as the waybillNo request field, with
                    // TAKE_ORDER as the requested status.
                    showAcceptConfirm(waybill.getProjectNo(), "TAKE_ORDER");
                }
            });
        }

        // The combin type picks the watermark image. For SYSTEM, DISPATCH and DRIVER, the more
        // icon that opens the split popup shows only when the online flag is off. NO and unknown
        // types hide both icons.
        if ("NO".equals(waybill.getCombinType())) {
            iv_watermark.setVisibility(View.GONE);
            iv_more.setVisibility(View.GONE);
        } else if ("SYSTEM".equals(waybill.getCombinType())) {
            iv_watermark.setImageResource(R.mipmap.ic_watermark_xt);
            iv_watermark.setVisibility(View.VISIBLE);

            if (CommonUtil.isOnlineState()) {
                iv_more.setVisibility(View.GONE);
            } else {
                iv_more.setVisibility(View.VISIBLE);
            }
        } else if ("DISPATCH".equals(waybill.getCombinType())) {
            iv_watermark.setImageResource(R.mipmap.ic_watermark_dd);
            iv_watermark.setVisibility(View.VISIBLE);

            if (CommonUtil.isOnlineState()) {
                iv_more.setVisibility(View.GONE);
            } else {
                iv_more.setVisibility(View.VISIBLE);
            }
        } else if ("DRIVER".equals(waybill.getCombinType())) {
            iv_watermark.setImageResource(R.mipmap.ic_watermark_sj);
            iv_watermark.setVisibility(View.VISIBLE);

            if (CommonUtil.isOnlineState()) {
                iv_more.setVisibility(View.GONE);
            } else {
                iv_more.setVisibility(View.VISIBLE);
            }
        } else {
            iv_watermark.setVisibility(View.GONE);
            iv_more.setVisibility(View.GONE);
        }

        // The listener is set even when the icon is hidden. A hidden view receives no taps, so it
        // has no effect then.
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSplitPopup(v, waybill.getProjectNo());
            }
        });

        // Select mode shows the check mark from the map and hides the more icon, overriding the
        // visibility set above.
        if (selectMode) {
            iv_select.setVisibility(View.VISIBLE);

            // 设置选中状态显示状态
            if (selectedProjectNos.containsKey(position)) {
                iv_select.setImageResource(R.mipmap.ic_ydxq_state_s);
            } else {
                iv_select.setImageResource(R.mipmap.ic_ydxq_state_n);
            }

            iv_more.setVisibility(View.GONE);
        } else {
            iv_select.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a dimmed, focusable popup anchored below the tapped icon, shifted 300 px right. Its
     * split entry closes the popup and opens the split confirmation.
     */
    private void showSplitPopup(View v, final String projectNo) {
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_layout_split, null);
        final CustomPopWindow popup = new CustomPopWindow.PopupWindowBuilder(context).setView(popView)
                .enableBackgroundDark(true).setFocusable(true).setOutsideTouchable(true).create().showAsDropDown(v, 300, 0, 8);
        popView.findViewById(R.id.tv_split).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSplitConfirm(projectNo);
                popup.dissmiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return waybills.size();
    }

    /**
     * A refresh replaces the rows and clears the selection, while a later page is appended. The
     * refresh broadcast is sent after each update unless select mode is on.
     */
    public void updateWaybills(List<WaybillListData> list, boolean isRefresh) {
        if (isRefresh) {
            waybills.clear();
            clearSelection();
        }
        waybills.addAll(list);
        notifyDataSetChanged();
        if (selectMode) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("BROADCAST_REFRESH_BTN");
        context.sendBroadcast(intent);
    }

    @Override
    public List<WaybillListData> getData() {
        return getWaybills();
    }

    public List<WaybillListData> getWaybills() {
        return waybills;
    }

    @Override
    public boolean isEmpty() {
        return waybills.isEmpty();
    }

    /**
     * MVCHelper calls this for every loaded page, with isRefresh telling whether to replace the
     * rows or append to them.
     */
    @Override
    public void notifyDataChanged(List<WaybillListData> data, boolean isRefresh) {
        updateWaybills(data, isRefresh);
    }

    /**
     * The confirm button runs acceptOrder. Cancelling sends nothing.
     */
    private void showAcceptConfirm(final String waybillNo, final String orderStatus) {
        DialogUtil.showConfirmDialog(context, "立即接单", "确定立即接单吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptOrder(waybillNo, orderStatus);
            }
        });
    }


    /**
     * Sends the target status, the waybill number and the start coordinates as JSON. When there is
     * no location fix, both coordinates are sent as 0.
     */
    private void acceptOrder(String waybillNo, final String orderStatusEnum) {
        progressHud.showWithStatus("加载中...");
        BDLocation location = CommonUtil.getLocation();

        Map<String, Object> param = new HashMap<>();
        param.put("orderStatusEnum", orderStatusEnum);
        param.put("waybillNo", waybillNo);
        if (location != null) {
            param.put("startLat", location.getLatitude());
            param.put("startLon", location.getLongitude());
        } else {
            param.put("startLat", 0);
            param.put("startLon", 0);
        }

        JSONObject jsonObject = CommonUtil.mapToJson(param);

        // Tagging with the adapter lets callers cancel this adapter's requests through OkGo by
        // tag.
        PostRequest postRequest = OkHttpUtil.post("https://api.logistics.example/refined_driver/driver/waybill/updateStatus")
                .tag(this).cacheMode(CacheMode.DEFAULT).upJson(jsonObject);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response response2) {
                handleResult(response, call, response2);
            }

            // The HUD is dismissed before parsing, so it hides on both the failure branch and the
            // success branch.
            public void handleResult(String response, Call call, Response response2) {
                progressHud.dismiss();

                BaseData baseData = GsonUtil.fromJson(response, BaseData.class);

                // A reply that is not ok shows the server's message, and the list is not reloaded.
                if (!baseData.isOk()) {
                    DialogUtil.showToast(context, baseData.getMsg());
                    return;
                }

                DialogUtil.showToast(context, "接单成功！");
                // Requires the three-argument constructor. The fragment reloads the list so the
                // taken order shows its new status.
                listener.reloadData();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressHud.dismiss();
                DialogUtil.showToast(context, "接单异常！");
            }
        });
    }


    public boolean getSelectMode() {
        return selectMode;
    }

    /**
     * Turning select mode on starts from an empty selection, while turning it off keeps the map.
     * No redraw is triggered here, so visible rows change only when they are next bound.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (this.selectMode) {
            clearSelection();
        }
    }

    /**
     * 清空选中项的临时记录
     */
    public void clearSelection() {
        selectedProjectNos.clear();
    }

    /**
     * 这里记录列表选中状态，实现多选效果
     */
    public void toggleSelection(int position, ImageView iv_select) {
        // Updates the map and the tapped row's icon directly, so the rest of the list does not
        // need a redraw.
        WaybillListData waybill = waybills.get(position);
        // 将选中item的projectNo存入Map
        if (selectedProjectNos.containsKey(position)) {
            selectedProjectNos.remove(position);
            // 将图标声明为没选中状态
            iv_select.setImageResource(R.mipmap.ic_ydxq_state_n);
        } else {
            selectedProjectNos.put(position, waybill.getProjectNo());
            // 将图标声明为选中状态
            iv_select.setImageResource(R.mipmap.ic_ydxq_state_s);
        }
    }

    /**
     * 获取选中项的projectNo集合
     */
    public List<String> getSelectedProjectNos() {
        // Built from a HashMap, so the order follows the map's iteration and not the row order.
        List<String> selectedProjectNoList = new ArrayList<String>();
        for (Map.Entry<Integer, String> entry : selectedProjectNos
                .entrySet()) {
            selectedProjectNoList.add(entry.getValue());
        }
        return selectedProjectNoList;
    }


    /**
     * Only the confirm button starts the split request.
     */
    private void showSplitConfirm(final String projectNo) {
        DialogUtil.showConfirmDialog(context, "提示", "是否确认将运单进行拆分？",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        splitOrder(projectNo);
                    }
                });
    }

    /**
     * Posts only the projectNo. On success the whole list reloads through MVCHelper, which
     * replaces the rows and clears the selection.
     */
    private void splitOrder(String projectNo) {
        progressHud.showWithStatus("加载中...");

        Map<String, Object> param = new HashMap<>();
        param.put("projectNo", projectNo);

        JSONObject jsonObject = CommonUtil.mapToJson(param);

        PostRequest postRequest = OkHttpUtil.post("https://api.logistics.example/refined_driver/driver/waybill/distribution/split")
                .tag(this).cacheMode(CacheMode.DEFAULT).upJson(jsonObject);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response response2) {
                handleResult(response, call, response2);
            }

            public void handleResult(String response, Call call, Response response2) {
                progressHud.dismiss();

                BaseData baseData = GsonUtil.fromJson(response, BaseData.class);

                if (!baseData.isOk()) {
                    DialogUtil.showToast(context, baseData.getMsg());
                    return;
                }

                DialogUtil.showToast(context, "拆分成功！");
                // Throws if setMvcHelper was never called, since the field is still null then.
                getMvcHelper().refresh();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressHud.dismiss();
                DialogUtil.showToast(context, "拆分异常！");
            }
        });
    }

    public MVCHelper<List<WaybillListData>> getMvcHelper() {
        return mvcHelper;
    }

    public void setMvcHelper(MVCHelper<List<WaybillListData>> mvcHelper) {
        this.mvcHelper = mvcHelper;
    }
}
