/*
 * Loads the inspection order list into a SelfCheckAdapter shared with the view, and sends taps on
 * its rows to follow-up screens chosen by each row's check step. reloadCheckList empties the list,
 * then either requests it directly or first refreshes the token with a listener that repeats the
 * request. onSuccess turns the response back into JSON with APISP.gson, and showCheckList parses
 * it into ReturnCheckList rows that it appends to checkItems. A long press on a row in the
 * checking step offers to abandon its order, and the list reloads once the server reports success.
 * checkItems is the one list the adapter draws from, and each change to it in this code is
 * followed by notifyDataSetChanged.
 */
package com.allevel.logistics.refinedOil.check.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.activity.CheckDetailsActivity;
import com.allevel.logistics.refinedOil.check.activity.CheckDetailsHistoryActivity;
import com.allevel.logistics.refinedOil.check.activity.ConfirmActivity;
import com.allevel.logistics.refinedOil.check.activity.SelfRepairActivity;
import com.allevel.logistics.refinedOil.check.activity.VehicleRepairActivity;
import com.allevel.logistics.refinedOil.check.adapter.SelfCheckAdapter;
import com.allevel.logistics.refinedOil.check.bean.ReturnCheckList;
import com.allevel.logistics.refinedOil.check.comm.APISP;
import com.allevel.logistics.refinedOil.check.comm.GetCurrentTime;
import com.allevel.logistics.refinedOil.check.comm.ITokenListener;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.contract.SelfCheckView;
import com.allevel.logistics.refinedOil.check.net.ApiDataFactory;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;
import com.allevel.logistics.refinedOil.check.net.ResultReady;
import com.allevel.logistics.refinedOil.check.utils.OrderAbandonChecker;
import com.allevel.logistics.refinedOil.check.utils.ToastHelper;
import com.allevel.logistics.refinedOil.check.view.IosDialog;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * The presenter is also the list's click and long-click listener, so a row position indexes
 * directly into checkItems.
 */
public class CheckListPresenter extends BasePresenter<SelfCheckView>
        implements AdapterView.OnItemClickListener , AdapterView.OnItemLongClickListener{

    /**
     * Selects which request tokenListener repeats: 0 for the pending list and 1 for the history
     * list. reloadCheckList sets it to 0, and onItemClick passes it on as the mTypes extra.
     */
    private int checkMode;
    private SelfCheckAdapter adapter;
    /**
     * This is the list handed to the adapter in the constructor. The same instance is cleared and
     * refilled but never replaced, so the adapter always sees the current rows.
     */
    private List<ReturnCheckList> checkItems = new ArrayList<>();
    /**
     * When this is null or empty, onItemClick picks a screen from the check step. Otherwise only a
     * non-zero checkMode opens the history details screen.
     */
    private String historyFilter;

    /**
     * Passed to ApiDataFactory.refreshToken so that refreshRequest can resend the list request
     * that matches checkMode.
     */
    private ITokenListener tokenListener = new ITokenListener() {
        @Override
        public void refreshRequest() {
            view.showLoading();
            if (checkMode == 0) {
                ApiDataFactory.checkList(0, UserManager.getCheckerType()
                        , CheckListPresenter.this);
            } else if (checkMode == 1) {
                ApiDataFactory.checkHistoryList(checkMode, UserManager.getUserId()
                        , UserManager.getCheckerType(), CheckListPresenter.this);
            }
        }
    };


    /**
     * The adapter is built over checkItems and handed to the view before any data arrives, so
     * later loads only need notifyDataSetChanged.
     */
    public CheckListPresenter(SelfCheckView view, Context context) {
        super(view, context);
        adapter = new SelfCheckAdapter(context, checkItems);
        view.setAdapter(adapter);
    }

    /**
     * Rows are cleared first so a reload never appends to stale rows. The loading indicator shown
     * here is hidden in onSuccess or onFail.
     */
    public void reloadCheckList() {
        view.showLoading();
        checkItems.clear();
        adapter.notifyDataSetChanged();
        checkMode = 0;
        // When GetCurrentTime.isTime() is false, the list is not requested here. refreshToken is
        // called with tokenListener instead, and its refreshRequest sends the request for
        // checkMode 0.
        if (GetCurrentTime.isTime()) {
            ApiDataFactory.checkList(checkMode, UserManager.getCheckerType(), CheckListPresenter.this);
        } else {
            ApiDataFactory.refreshToken(0, UserManager.getRefreshToken(), CheckListPresenter.this, tokenListener);
        }
    }

    @Override
    public void onSuccess(int reqCode, Object result) {
        super.onSuccess(reqCode, result);
        // The result arrives as an already deserialised object. Turning it back into JSON lets
        // showCheckList parse it with an explicit ReturnCheckList list type.
        showCheckList(APISP.gson.toJson(result));
        // This runs right after the parse starts, so the indicator may be hidden before the rows
        // are added.
        view.hideLoading();
    }

    @Override
    public void onFail(int reqCode, String msgError) {
        super.onFail(reqCode, msgError);
        // Every failure shows the same empty-list toast, whatever msgError says.
        ToastHelper.makeText(context, R.string.inspect_check_list_null, Toast.LENGTH_SHORT).show();
        view.hideLoading();
    }


    private void showCheckList(String result) {
        Log.e("result", result);
        // Only an empty string is caught here. A null result serialises to the text "null", which
        // gets past this check and parses to a null list in the flatMap.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        // observeOn comes before flatMap, so both the parse and the subscriber run on the Android
        // main thread.
        Flowable.just(result)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String, Flowable<List<ReturnCheckList>>>() {
                    @Override
                    public Flowable<List<ReturnCheckList>> apply(String string) throws Exception {
                        List<ReturnCheckList> checkLists = new ArrayList<>();
                        List<ReturnCheckList> orders = APISP.gson.fromJson(string, new TypeToken<List<ReturnCheckList>>(){}.getType());
                        // A null or empty parse gives an empty list, which the subscriber reports
                        // with a toast and does not add to checkItems.
                        if (orders != null && orders.size() > 0) {
                            for (ReturnCheckList order : orders) {
                                checkLists.add(order);
                            }
                        }
                        return Flowable.just(checkLists);
                    }
                }).subscribe(new Consumer<List<ReturnCheckList>>() {
            @Override
            public void accept(List<ReturnCheckList> checkLists) throws Exception {
                // New rows are appended, not swapped in, so a fresh list depends on
                // reloadCheckList having cleared checkItems first.
                if (checkLists.size() > 0) {
                    checkItems.addAll(checkLists);
                    adapter.notifyDataSetChanged();
                    view.showError("可以刷新了");
                } else {
                    ToastHelper.makeText(context, "没有待操作的自检单！", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A malformed response is only logged: the list stays as it was and no toast
                // appears.
                Log.e("result", "check list parse failed", throwable);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent();
        String sss = checkItems.get(position).getCheckStep();
        if (TextUtils.isEmpty(historyFilter)) {
            // Rows still waiting for inspection open ConfirmActivity. Every field is sent as a
            // string, along with checkMode as mTypes and a fixed lishi value of 1.
            if (sss.contains("待检")) {
                i.putExtra("vehicleId", "" + checkItems.get(position).getVehicleId());
                i.putExtra("returnVehId", "" + checkItems.get(position).getReturnVehId());
                i.putExtra("parking", "" + checkItems.get(position).getParking());
                i.putExtra("parkId", "" + checkItems.get(position).getParkId());
                i.putExtra("returnMsgId", "" + checkItems.get(position).getReturnMsgId());
                i.putExtra("vehiclePlate", "" + checkItems.get(position).getVehiclePlate());
                i.putExtra("orderId", "" + checkItems.get(position).getOrderId());
                i.putExtra("mTypes", "" + checkMode);
                i.putExtra("vehicleKind", "" + checkItems.get(position).getVehicleKind());
                i.putExtra("lishi", 1);
                i.setClass(context, ConfirmActivity.class);
            } else if (sss.contains("自检 - 维修中")) {//维修中
                i.putExtra("orderId", "" + checkItems.get(position).getOrderId());
                i.putExtra("vehicleId", "" + checkItems.get(position).getVehicleId());
                i.putExtra("vehiclePlate", "" + checkItems.get(position).getVehiclePlate());
                i.setClass(context, SelfRepairActivity.class);
            } else if (sss.contains("维修")) {
                // Unlike the two branches above, these extras keep the getters' own types instead
                // of being turned into strings, so the receiving activity must read them with
                // matching types.
                i.putExtra("orderId", checkItems.get(position).getOrderId());
                i.putExtra("vehicleId", checkItems.get(position).getVehicleId());
                i.putExtra("vehiclePlate", checkItems.get(position).getVehiclePlate());
                i.setClass(context, VehicleRepairActivity.class);
            } else {
                // Any other step opens CheckDetailsActivity, with mTypes fixed at the int 1.
                i.putExtra("vehicleId", checkItems.get(position).getVehicleId());
                i.putExtra("vehiclePlate", checkItems.get(position).getVehiclePlate());
                i.putExtra("orderId", checkItems.get(position).getOrderId());
                i.putExtra("mTypes", 1);
                i.setClass(context, CheckDetailsActivity.class);
            }
        } else {
            if (checkMode != 0) {
                i.putExtra("vehiclePlate", checkItems.get(position).getVehiclePlate());
                i.putExtra("orderId", checkItems.get(position).getOrderId());
                i.setClass(context, CheckDetailsHistoryActivity.class);
            }
        }
        context.startActivity(i);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        Log.e("sss", checkItems.get(position).getCheckStep());
        // This uses exact equality, unlike the contains tests in onItemClick, so only rows in
        // exactly this step can be abandoned. All other rows get a toast.
        if (checkItems.get(position).getCheckStep().equals("自检 - 检查中")) {
            // When OrderAbandonChecker blocks the order, the press is consumed without a dialog or
            // a message.
            if (OrderAbandonChecker.isAbandonBlocked(checkItems.get(position).getOrderId()+"")) {
                return true;
            }
            // This cast requires the presenter to have been built with an Activity as its context.
            final IosDialog dialog = new IosDialog((Activity) context);
            dialog.setButtons(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes before the request is sent, so nothing shows until the
                    // reply arrives.
                    dialog.cancel();
                    // The path segments are the order id, the user id and a literal 0. The access
                    // token goes in the a_token query parameter.
                    String url = "fuse/order/abandon/"+ checkItems.get(position).getOrderId()+"/"+UserManager.getUserId()
                            +"/"+ 0 +"?a_token="+UserManager.getToken();
                    HttpHelper.getInstance().get(url, new ResultReady() {
                        @Override
                        public void doready(JSONObject jsonObject) {
                            if (HttpHelper.isSuccess(jsonObject)){
                                // A successful abandon triggers a full reload, which rebuilds the
                                // rows from the server's current list.
                                reloadCheckList();
                            }else {
                                // Shows the server's errorMessage, or an empty string when the
                                // reply has no such field.
                                Toast.makeText(context,jsonObject.optString("errorMessage"),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
            // The dialog body is R.layout.delete_dialog, inflated without a parent.
            dialog.addContentView(LayoutInflater.from(context).inflate(R.layout.delete_dialog,null));
            dialog.show();
        }else {
            Toast.makeText(context,"此状态下无法删除",Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
