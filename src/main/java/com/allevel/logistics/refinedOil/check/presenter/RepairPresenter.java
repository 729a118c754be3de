/*
 * Drives a repair screen through three requests: loading an order's fault description, looking up
 * repair codes for an order item, and submitting the repair. Each stores requestType and its
 * arguments in fields. It then calls ApiDataFactory directly or, when GetCurrentTime.isTime() is
 * false, refreshes the token with tokenListener, which resends the request from those fields.
 * onSuccess shows the fault text for reqCode 0. Every other reply goes through showRepairCodes,
 * which parses a list of strings for view.showPlates.
 */
package com.allevel.logistics.refinedOil.check.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.allevel.logistics.refinedOil.check.comm.APISP;
import com.allevel.logistics.refinedOil.check.comm.GetCurrentTime;
import com.allevel.logistics.refinedOil.check.comm.ITokenListener;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.contract.PlateSearchView;
import com.allevel.logistics.refinedOil.check.net.ApiDataFactory;
import com.allevel.logistics.refinedOil.check.utils.ToastHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RepairPresenter extends BasePresenter<PlateSearchView> {

    /**
     * Starts at 0. Each request passes this field as its reqCode, and onSuccess chooses how to
     * handle a result by reqCode.
     */
    private int requestType;
    /**
     * orderId, repairItemId, repairCode and repairContent hold the last request's arguments so
     * they can be replayed after a token refresh.
     */
    private long orderId = 0;
    private long repairItemId = 0;
    private String repairContent;
    private String repairCode;
    private List<String> repairCodes = new ArrayList<>();

    public RepairPresenter(PlateSearchView view, Context context) {
        super(view, context);
    }

    /**
     * Unlike the direct calls, this replay path does not call showLoading.
     */
    private ITokenListener tokenListener = new ITokenListener() {
        @Override
        public void refreshRequest() {
            if (requestType == 0) {
                ApiDataFactory.faultDetails(requestType, orderId, RepairPresenter.this);
            } else if (requestType == 1) {
                ApiDataFactory.repairsCode(requestType, orderId, repairItemId, repairCode, RepairPresenter.this);
            } else if (requestType == 2) {
                ApiDataFactory.submitRepairs(requestType, orderId, repairContent, RepairPresenter.this);
            }
        }
    };


    public void loadFaultDetails(long orderId) {
        this.orderId = orderId;
        requestType = 0;
        view.showLoading();
        if (GetCurrentTime.isTime()) {
            ApiDataFactory.faultDetails(requestType, this.orderId, RepairPresenter.this);
        } else {
            ApiDataFactory.refreshToken(0, UserManager.getRefreshToken(), RepairPresenter.this, tokenListener);
        }
    }


    /**
     * Sends without calling showLoading, although onSuccess and onFail still call hideLoading.
     */
    public void loadRepairCodes(long orderId, long repairItemId, String code) {
        this.repairItemId = repairItemId;
        this.orderId = orderId;
        this.repairCode = code;
        requestType = 1;
        if (GetCurrentTime.isTime()) {
            ApiDataFactory.repairsCode(requestType, this.orderId, this.repairItemId, this.repairCode, RepairPresenter.this);
        } else {
            ApiDataFactory.refreshToken(0, UserManager.getRefreshToken(), RepairPresenter.this, tokenListener);
        }
    }


    public void submitRepair(long orderId, String repairUser) {
        // Submitting needs a non-zero order id and non-empty text. Otherwise nothing is sent and a
        // toast asks the user to check the input.
        if (orderId != 0 && !TextUtils.isEmpty(repairUser)) {
            requestType = 2;
            this.repairContent = repairUser;
            this.orderId = orderId;
            view.showLoading();
            if (GetCurrentTime.isTime()) {
                ApiDataFactory.submitRepairs(requestType, this.orderId, this.repairContent, RepairPresenter.this);
            } else {
                ApiDataFactory.refreshToken(0, UserManager.getRefreshToken(), RepairPresenter.this, tokenListener);
            }
        } else {
            ToastHelper.makeText(context, "请检查所填写内容，再次提交！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(int reqCode, Object result) {
        super.onSuccess(reqCode, result);
        if (reqCode == 0) {
            // The reply is shown as JSON text, so a string result appears with its surrounding
            // quotes.
            if (TextUtils.isEmpty( APISP.gson.toJson(result))) {
                view.showMessage("故障描述为空！");
            } else {
                view.showMessage(APISP.gson.toJson(result));
            }
        } else {
            // reqCode 1 and 2 both land here, so the submit reply is also parsed as a list of code
            // strings.
            showRepairCodes(APISP.gson.toJson(result));
        }
        view.hideLoading();
    }

    @Override
    public void onFail(int reqCode, String msgError) {
        super.onFail(reqCode, msgError);
        ToastHelper.makeText(context, msgError, Toast.LENGTH_SHORT).show();
        view.hideLoading();
    }

    private void showRepairCodes(String result) {
        if (TextUtils.isEmpty(result)) {
            return ;
        }
        Flowable.just(result).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String, Flowable<List<String>>>() {
                    @Override
                    public Flowable<List<String>> apply(String string) throws Exception {
                        List<String> repairCodes = new ArrayList<>();
                        List<String> orders = APISP.gson.fromJson(string
                                , new TypeToken<List<String>>(){}.getType());
                        if (orders != null && orders.size() > 0) {
                            for (String order : orders) {
                                repairCodes.add(order);
                            }
                        }
                        return Flowable.just(repairCodes);
                    }
                }).subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> codes) throws Exception {
                // An empty list and a parse failure end in the same not-found toast.
                if (codes.size() > 0) {
                    view.showPlates(codes);
                } else {
                    ToastHelper.makeText(context, "没有查询匹配的归检单号！", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastHelper.makeText(context, "没有查询匹配的归检单号！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
