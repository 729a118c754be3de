/*
 * Lists vehicle self-check and recheck orders in a RecyclerView, binding each SelfCheckListData
 * into item_self_check_list with its plate, image, step, people, timestamps and computed
 * durations. A tap goes to openDetail, which picks a target screen from mode and the row's check
 * step, sometimes after a confirmation dialog and a server call. A long press goes to
 * confirmDelete, which lets only the row's creator abandon an order still in a checking step, and
 * then asks mvcHelper to reload. The shizhefei MVC helper passes in pages through
 * notifyDataChanged and reads them back through getData.
 */
package com.allevel.logistics.refinedOil.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.MainActivity;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.SelfCheckListData;
import com.allevel.logistics.refinedOil.check.activity.AddCarActivity;
import com.allevel.logistics.refinedOil.check.activity.ChangingActivity;
import com.allevel.logistics.refinedOil.check.activity.CheckDetailsActivity;
import com.allevel.logistics.refinedOil.check.activity.CheckHistoryDetailActivity;
import com.allevel.logistics.refinedOil.check.activity.LocalImgActivity;
import com.allevel.logistics.refinedOil.check.activity.ReCheckActivity;
import com.allevel.logistics.refinedOil.check.activity.SelfRepairActivity;
import com.allevel.logistics.refinedOil.check.activity.UpDateChangeActivity;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;
import com.allevel.logistics.refinedOil.check.net.ResultReady;
import com.allevel.logistics.refinedOil.check.utils.OrderAbandonChecker;
import com.allevel.logistics.refinedOil.check.view.IosDialog;
import com.allevel.logistics.refinedOil.util.DateUtil;
import com.allevel.logistics.refinedOil.util.ImageUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.raizlabs.android.dbflow.StringUtils;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelfCheckListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDataAdapter{
    private List<SelfCheckListData> dataList = new ArrayList<>();
    /**
     * 0 is the default used by the first constructor. 1, set through the second constructor, shows
     * the ll_all block on every row and sends taps to the history detail screen.
     */
    int mode = 0;
    private LayoutInflater inflater;
    BaseActivity2 activity;
    public SVProgressHUD progressHUD;
    private MVCHelper<List<SelfCheckListData>> mvcHelper;
    @Override
    public Object getData() {
        return getDataList();
    }

    @Override
    public void notifyDataChanged(Object o, boolean b) {
        updateData((List<SelfCheckListData>) o, b);

    }
    /**
     * Evaluated once when the adapter is built, before either constructor body runs, and sent as
     * the last path segment of the abandon request.
     */
    private String userType= UserManager.getDriver()?"0":"1";/*0司机；1其他角色*/
    public SelfCheckListAdapter(BaseActivity2 activity, MVCHelper<List<SelfCheckListData>> mvcHelper) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.progressHUD =activity.progressHud;
        this.mvcHelper =mvcHelper;
    }

    public SelfCheckListAdapter(BaseActivity2 activity, MVCHelper<List<SelfCheckListData>> mvcHelper,int mode) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.progressHUD =activity.progressHud;
        this.mode = mode;
        this.mvcHelper =mvcHelper;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_self_check_list, viewGroup,false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SelfCheckListData data = dataList.get(position);
        ImageView ivImg = viewHolder.itemView.findViewById(R.id.iv_image);
        // The row's vehicle image path is relative, so the HttpHelper base image URL is put in
        // front of it.
        ImageUtil.displayImage3(HttpHelper.baseImgUrl+data.getVehicleImage(), ivImg);
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_carNo, data.getVehiclePlate());
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_state, data.getCheckStep());
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_vehicleKind, data.getVehicleKind());
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_vehicleTeam, data.getVehicleTeam());
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_driver, data.getDriver());
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_parking, data.getParking());
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_driverCheckStartTime, data.getDriverCheckStartTime());
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_driverCheckTime, data.getDriverCheckTime());
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_returnCheckStartTime, data.getReturnCheckStartTime());
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_returncheckTime, data.getReturncheckTime());
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_checkPerson, data.getCheckPerson());
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_repairsTime, data.getRepairsTime());
        // A duration is computed only when both the start and end stamps are present. Otherwise
        // the cell gets an empty string, so a recycled row does not keep an older value.
        String checkTime=StringUtils.isNotNullOrEmpty(data.getDriverCheckStartTime()) && StringUtils.isNotNullOrEmpty(data.getDriverCheckTime())
                ? DateUtil.getDurationBetween(data.getDriverCheckStartTime(),data.getDriverCheckTime())
                : "";
        ViewHelper.setTextById(viewHolder.itemView,R.id.tv_checkTime,checkTime);
        String reCheckTime=StringUtils.isNotNullOrEmpty(data.getReturnCheckStartTime())&&StringUtils.isNotNullOrEmpty(data.getReturncheckTime())
                ?   DateUtil.getDurationBetween(data.getReturnCheckStartTime(),data.getReturncheckTime())
                : "";
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_reCheckTime, reCheckTime);
        TextView tvRepairsTimeTitle = viewHolder.itemView.findViewById(R.id.tv_repairsTimeTitle);
        TextView tvRepairsTime = viewHolder.itemView.findViewById(R.id.tv_repairsTime);
        // Both branches set a colour because rows are recycled. Without the reset, a view that
        // once showed a repairs time would stay red when rebound to a row that has none.
        if(StringUtils.isNotNullOrEmpty(data.getRepairsTime())) {
            tvRepairsTimeTitle.setTextColor(Color.parseColor("#f92a2a"));
            tvRepairsTime.setTextColor(Color.parseColor("#f92a2a"));
        }else{
            tvRepairsTimeTitle.setTextColor(Color.parseColor("#000000"));
            tvRepairsTime.setTextColor(Color.parseColor("#FF333333"));
        }
        View llAll = viewHolder.itemView.findViewById(R.id.ll_all);
        // Visibility is set in both branches for the same recycling reason. mode is fixed for each
        // adapter, so every row matches.
        if(mode==0){
            llAll.setVisibility(View.GONE);
        }else{
            llAll.setVisibility(View.VISIBLE);
        }
        // Only the exact string "1" counts as returned. Any other value, including null, shows the
        // fixed not-returned label instead of a time.
        if ("1".equals(data.getIsReturn())) {
            ViewHelper.setTextById(viewHolder.itemView, R.id.tv_returnTime, data.getReturnTime());
        } else {
            ViewHelper.setTextById(viewHolder.itemView, R.id.tv_returnTime, "未归场");
        }
        // The listeners are replaced on every bind so that they capture this position's data, not
        // the row the view showed before it was recycled.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetail(data);
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                confirmDelete(data);
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            }
        });

    }

    /**
     * In mode 1 every row opens the history detail. Otherwise the check step, which must be
     * non-null, is compared in order against fixed labels with equals, and against the upload
     * label alone with contains. Anything unmatched falls through to the details screen.
     */
    public void openDetail(final SelfCheckListData data){
        if(mode==1){
            Intent intent = new Intent(activity, CheckHistoryDetailActivity.class);
            intent.putExtra("orderId", data.getOrderId());
            intent.putExtra("vehicleId", data.getVehicleId());
            intent.putExtra("busId", data.getVehiclePlate());
            activity.startActivity(intent);
        }else{
            String checkStep=data.getCheckStep();
            // For a pending recheck, the order is first accepted on the server. The recheck screen
            // opens only after a successful response, so a failed accept leaves the user on the
            // list with an error toast.
            if(checkStep.equals("复检 - 待检")){
                //受理该归检单
                new AlertDialog.Builder(activity)
                        .setTitle("复检")
                        .setMessage("是否受理该归检单")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            // The accept action is on the button added with setNegativeButton,
                            // while the setPositiveButton one only cancels the dialog.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Example: order 100 accepted by user 42 gives
                                // fuse/recheck/confirm/100/42.
                                String url =  "fuse/recheck/confirm/"+data.getOrderId()+"/"+UserManager.getUserId();
                                HttpHelper.getInstance().get(url, new ResultReady() {
                                    @Override
                                    public void doready(JSONObject object) {
                                        if(HttpHelper.isSuccess(object)){
                                            if(data!=null){
                                                Intent intent = new Intent(activity, ReCheckActivity.class);
                                                intent.putExtra("parking", data.getParking());
                                                intent.putExtra("vehicleId", data.getVehicleId());
                                                intent.putExtra("orderId", data.getOrderId());
                                                intent.putExtra("title", data.getVehiclePlate());
                                                activity.startActivity(intent);
                                            }
                                        }else{
                                            HttpHelper.errorToast(activity);
                                        }
                                    }
                                });


                            }
                        })
                        .create().show();
            }else if(checkStep.equals("复检 - 整改中")){
                Intent intent = new Intent(activity, ChangingActivity.class);
                intent.putExtra("orderId", data.getOrderId());
                intent.putExtra("vehiclePlate", data.getVehiclePlate());
                activity.startActivity(intent);
            }else if(checkStep.equals("复检 - 不合格")){
                Intent intent = new Intent(activity, UpDateChangeActivity.class);
                intent.putExtra("orderId", data.getOrderId());
                activity.startActivity(intent);
            }else if(checkStep.equals("自检 - 待检")){
                // AddCarActivity gets its values in a Bundle stored under the key bundle: mTypes
                // is the string "0" and lishi is the int 1. A separate fromChooseAct flag goes on
                // the intent itself.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("vehicleId", data.getVehicleId());
                bundle.putString("returnVehId", data.getReturnVehId());
                bundle.putString("parking", data.getParking());
                bundle.putString("parkId", data.getParkId());
                bundle.putString("returnMsgId", data.getReturnMsgId());
                bundle.putString("vehiclePlate", data.getVehiclePlate());
                bundle.putString("orderId", data.getOrderId());
                bundle.putString("mTypes","0");
                bundle.putInt("lishi",1);
                intent.putExtra("bundle", bundle);
                intent.putExtra("fromChooseAct",true);
                intent.setClass(activity, AddCarActivity.class);
                activity.startActivity(intent);
            }else if(checkStep.equals("自检 - 维修中")){
                Intent intent = new Intent();
                intent.putExtra("orderId",data.getOrderId()) ;
                intent.putExtra("vehicleId",data.getVehicleId()) ;
                intent.putExtra("vehiclePlate",data.getVehiclePlate());
                // This branch and the fallback both launch through startActivityWithPermission.
                // That requires the host passed to the constructor to be a MainActivity, or the
                // cast throws ClassCastException.
                intent.setClass(activity, SelfRepairActivity.class);
                ((MainActivity)activity).startActivityWithPermission(intent);
            }else if(checkStep.contains("待上传照片")){
                // The upload step is matched with contains, so any step text that holds that label
                // lands here, and no row data is passed along.
                Intent intent = new Intent(activity, LocalImgActivity.class);
                activity.startActivity(intent);
            }else{
                if(data!=null){
                    Intent intent = new Intent(activity, CheckDetailsActivity.class);
                    intent.putExtra("parking", data.getParking());
                    // vehicleId and orderId are parsed to long here, unlike the string extras in
                    // the other branches, so both must be numeric or Long.parseLong throws
                    // NumberFormatException. mTypes is the int 1 here, against the string "0"
                    // given to AddCarActivity.
                    intent.putExtra("vehicleId", Long.parseLong(data.getVehicleId()));
                    intent.putExtra("vehiclePlate", data.getVehiclePlate());
                    intent.putExtra("orderId", Long.parseLong(data.getOrderId()));
                    intent.putExtra("mTypes", 1);
                    intent.putExtra("time", data.getDriverCheckStartTime());
                    ((MainActivity)activity).startActivityWithPermission(intent);
                }
            }
        }
    }
    /**
     * Allowed only for rows in one of the two checking steps. The creator check passes when
     * createUser equals the current user id as text, or is the literal string "null". For example,
     * createUser "42" with user 42 goes ahead, while "7" gets the cannot-delete toast.
     */
    public void confirmDelete(final SelfCheckListData data){
        String checkStep=data.getCheckStep();
        if(checkStep.equals("复检 - 检查中")||checkStep.equals("自检 - 检查中")){
            Log.e("userid",data.getCreateUser());
            Log.e("myUserid",""+UserManager.getUserId());
            if(!data.getCreateUser().equals(""+UserManager.getUserId())&&!data.getCreateUser().equals("null")){
                Toast.makeText(activity, "您无法删除此项", Toast.LENGTH_SHORT).show();
            }else{
                // When the checker reports the order as blocked, the method returns without
                // showing any dialog or toast from this code.
                if(OrderAbandonChecker.isAbandonBlocked(data.getOrderId())){
                    return;
                }
                final IosDialog iosDialog = new IosDialog(activity);
                iosDialog.setButtons(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is closed before the request, so it does not stay up while
                        // the call runs.
                        iosDialog.cancel();
                        // Example: order 100, user 42 and a driver login give
                        // fuse/order/abandon/100/42/0, followed by the a_token query parameter.
                        String url =  "fuse/order/abandon/"+data.getOrderId()+"/"+UserManager.getUserId()+"/"+userType
                                +"?a_token="+UserManager.getToken();
                        HttpHelper.getInstance().get(url, new ResultReady() {
                            @Override
                            public void doready(JSONObject object) {
                                if(HttpHelper.isSuccess(object)){
                                    // The list is reloaded through the helper rather than edited
                                    // here, so the row is not removed locally.
                                    mvcHelper.refresh();
                                }else{
                                    // optString returns an empty string when errorMessage is
                                    // missing, so the toast can be blank.
                                    Toast.makeText(activity, object.optString("errorMessage"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                });
                iosDialog.addContentView(LayoutInflater.from(activity).inflate(R.layout.delete_dialog, null));
                iosDialog.show();
            }
        }else{
            Toast.makeText(activity, "此状态下无法删除", Toast.LENGTH_SHORT).show();
        }
    }





    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * With clearAll true the rows are replaced; otherwise the page is appended. list must be
     * non-null, and the whole list is redrawn afterwards.
     */
    public void updateData(List<SelfCheckListData> list, boolean clearAll) {
        if(clearAll) {
            dataList.clear();
        }
        dataList.addAll(list);
        notifyDataSetChanged();
    }
    public List<SelfCheckListData> getDataList(){
        return dataList;
    }

    @Override
    public boolean isEmpty() {
        return dataList.isEmpty();
    }
}
