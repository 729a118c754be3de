/*
 * Backs a form that searches vehicles and parking lots by keyword and then creates an inspection
 * order. Each public request first stores requestType and its arguments in fields. It then either
 * calls ApiDataFactory directly or refreshes the token with tokenListener, which replays the
 * request from those fields, and onSuccess dispatches on reqCode. Search results are parsed into
 * the vehicles and parkingLots lists, their display names go to view.showPlates, and the find
 * methods later map a chosen name back to its key id or type. A successful order creation closes
 * the view.
 */
package com.allevel.logistics.refinedOil.check.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.allevel.logistics.refinedOil.check.bean.ParkingLotData;
import com.allevel.logistics.refinedOil.check.bean.VehicleData;
import com.allevel.logistics.refinedOil.check.comm.APISP;
import com.allevel.logistics.refinedOil.check.comm.GetCurrentTime;
import com.allevel.logistics.refinedOil.check.comm.ITokenListener;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.contract.AddCarView;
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

public class CheckOrderPresenter extends BasePresenter<AddCarView> {

    /**
     * -1 means no request has been made, so tokenListener sends nothing. Each request passes this
     * field as its reqCode, and onSuccess chooses how to handle a result by reqCode, so it must be
     * set before each request is sent.
     */
    private int requestType = -1;
    /**
     * These hold the arguments of the last createOrder call, so tokenListener can resend the same
     * order after a token refresh.
     */
    private long vehicleKeyId;
    private Long driverId;
    private Boolean isUrgent;
    private Long userId;
    private long orderId;
    private long returnVehId;
    private long parkId;
    private String remark;
    private String vehiclePlate;
    /**
     * Holds the results of the latest vehicle search, plus any entries from addVehicle. It is
     * cleared on each successful vehicle search, and the vehicle find methods search it.
     */
    private List<VehicleData> vehicles = new ArrayList<>();
    /**
     * Holds the results of the latest parking search and is cleared on each successful parking
     * search.
     */
    private List<ParkingLotData> parkingLots = new ArrayList<>();
    /**
     * vehicleKeyword and vehicleScope (1 or 0) hold the last vehicle search, and parkingKeyword
     * the last parking search, so tokenListener can replay them.
     */
    private String vehicleKeyword;
    private int vehicleScope;
    private String parkingKeyword;

    public CheckOrderPresenter(AddCarView view, Context context) {
        super(view, context);
    }

    /**
     * Replays whichever request requestType names, using the saved fields. While requestType is
     * still -1, nothing is sent.
     */
    private ITokenListener tokenListener = new ITokenListener() {
        @Override
        public void refreshRequest() {
            view.showLoading();
            if (requestType == 0) {
                ApiDataFactory.newVehicleFuzzy(requestType, UserManager.getUserId(), vehicleKeyword, vehicleScope, CheckOrderPresenter.this);
            } else if (requestType == 1) {
                ApiDataFactory.parkingFuzzy(requestType, parkingKeyword, CheckOrderPresenter.this);
            } else if (requestType == 2) {
                ApiDataFactory.createOrder(requestType,vehicleKeyId , driverId, isUrgent, remark, vehiclePlate, parkId
                        , returnVehId, orderId, userId, CheckOrderPresenter.this);
            }
        }
    };

    /**
     * bl widens the search: true sends scope 1 and false sends scope 0, and the value is stored in
     * vehicleScope for replay.
     */
    public void searchVehicle(String keyword, boolean bl) {
        requestType = 0;
        vehicleKeyword = keyword;
        vehicleScope = bl ? 1 : 0;
        if (GetCurrentTime.isTime()) {
            Log.e("", UserManager.getOrgcodeSec() + "11111");
            // When getOrgcodeSec() is 0, no search is sent and a toast says there are no vehicles
            // to choose from.
            if (UserManager.getOrgcodeSec() != 0){
                if (bl) {
                    ApiDataFactory.newVehicleFuzzy(requestType, UserManager.getUserId(), keyword, 1, CheckOrderPresenter.this);
                } else {
                    ApiDataFactory.newVehicleFuzzy(requestType, UserManager.getUserId(), keyword, 0, CheckOrderPresenter.this);
                }
            }else {
                ToastHelper.makeText(context, "单位下没有车辆选择！", Toast.LENGTH_SHORT).show();
            }
        } else {
            ApiDataFactory.refreshToken(0, UserManager.getRefreshToken(), CheckOrderPresenter.this, tokenListener);
        }
    }

    /**
     * Returns the plate strings in the same order as vehicles, for view.showPlates.
     */
    private List<String> vehicleNumbers() {
        List<String> vehiclePlates = new ArrayList<>();
        for (VehicleData vehicle : vehicles) {
            vehiclePlates.add(vehicle.getVehilceNumber());
        }
        return vehiclePlates;
    }
    
    /**
     * Matches by substring and stops at the first hit. With plates "A1234" and "B1234", the carNo
     * "1234" returns the type of whichever comes first. If nothing matches, it returns "".
     */
    public String findVehicleType(String carNo) {
        String vehicleType = "";
        for (VehicleData vehicle : vehicles) {
            if (vehicle.getVehilceNumber().contains(carNo)) {
                vehicleType = vehicle.getVehicleType();
                break;
            }
        }
        return vehicleType;
    }

    /**
     * Needs an exact plate match and does not break, so when two entries share a plate the later
     * one's key id wins. Returns 0 when nothing matches.
     */
    public long findVehicleKeyId(String plateNumber) {
        long keyId = 0;
        for (VehicleData vehicle : vehicles) {
            if (vehicle.getVehilceNumber().equals(plateNumber)) {
                keyId = vehicle.getKeyId();
            }
        }
        return keyId;
    }

    private List<String> parkingNames() {
        List<String> parkingLotNames = new ArrayList<>();
        for (ParkingLotData parkingLot : parkingLots) {
            parkingLotNames.add(parkingLot.getParkingName());
        }
        return parkingLotNames;
    }

    /**
     * Follows the same rule as findVehicleKeyId: exact name, last match wins, and 0 if the name is
     * absent.
     */
    public long findParkingKeyId(String parkingLotName) {
        long keyId = 0;
        for (ParkingLotData parkingLot : parkingLots) {
            if (parkingLot.getParkingName().equals(parkingLotName)) {
                keyId = parkingLot.getKeyId();
            }
        }
        return keyId;
    }

    public void searchParking(String keyword) {
        requestType = 1;
        parkingKeyword = keyword;
        if (GetCurrentTime.isTime()) {
            ApiDataFactory.parkingFuzzy(requestType, parkingKeyword, CheckOrderPresenter.this);
        } else {
            ApiDataFactory.refreshToken(0, UserManager.getRefreshToken(), CheckOrderPresenter.this, tokenListener);
        }
    }

    /**
     * Every argument is stored before sending, so a token refresh resends the identical order. The
     * loading indicator stays up until onSuccess for reqCode 2 or onFail.
     */
    public void createOrder(long vehicleKeyId, Long driverId, Boolean isUrgent, String remark, String vehiclePlate
            , long parkId, long returnVehId, long orderId, Long userId) {
        requestType = 2;
        this.vehicleKeyId = vehicleKeyId;
        this.driverId = driverId;
        this.isUrgent = isUrgent;
        this.remark = remark;
        this.vehiclePlate = vehiclePlate;
        this.parkId = parkId;
        this.returnVehId = returnVehId;
        this.orderId = orderId;
        this.userId = userId;
        view.showLoading();
        if (GetCurrentTime.isTime()) {
            ApiDataFactory.createOrder(requestType,this.vehicleKeyId, this.driverId, this.isUrgent, this.remark, this.vehiclePlate
            , this.parkId, this.returnVehId, this.orderId, this.userId, CheckOrderPresenter.this);
        } else {
            ApiDataFactory.refreshToken(0, UserManager.getRefreshToken(), CheckOrderPresenter.this, tokenListener);
        }
    }

    @Override
    public void onSuccess(int reqCode, Object result) {
        super.onSuccess(reqCode, result);
        // Each list is cleared only when its new results arrive, so a failed search leaves the
        // earlier results available to the find methods.
        if (reqCode == 0) {
            vehicles.clear();
            handleVehicleResult(APISP.gson.toJson(result));
        } else if (reqCode == 1) {
            parkingLots.clear();
            handleParkingResult(APISP.gson.toJson(result));
        } else if (reqCode == 2) {
            // Order creation needs no parsing, and the view closes as soon as the server reports
            // success.
            view.hideLoading();
            view.closeView();
        }
    }

    @Override
    public void onFail(int reqCode, String msgError) {
        super.onFail(reqCode, msgError);
        // For every request type, a failure shows the server's message.
        ToastHelper.makeText(context, msgError, Toast.LENGTH_SHORT).show();
        view.hideLoading();
    }

    private void handleVehicleResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // observeOn comes before flatMap, so the parse runs on the main thread, where the
        // empty-result toast inside it can be shown.
        Flowable.just(result).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String, Flowable<List<VehicleData>>>() {
                    @Override
                    public Flowable<List<VehicleData>> apply(String string) throws Exception {
                        List<VehicleData> vehicleDatas = new ArrayList<>();
                        List<VehicleData> orders = APISP.gson.fromJson(string
                                , new TypeToken<List<VehicleData>>(){}.getType());
                        // The null check covers a response that serialised to "null" and holds no
                        // list.
                        if (orders != null && orders.size() > 0) {
                            for (VehicleData order : orders) {
                                vehicleDatas.add(order);
                            }
                        } else {
                            ToastHelper.makeText(context, "没有找到相似车牌！", Toast.LENGTH_SHORT).show();
                        }
                        return Flowable.just(vehicleDatas);
                    }
                }).subscribe(new Consumer<List<VehicleData>>() {
            @Override
            public void accept(List<VehicleData> vehicleDatas) throws Exception {
               // The loading indicator is hidden whether or not vehicles were found, but plates go
               // to the view only when there are some.
               view.hideLoading();
                vehicles.addAll(vehicleDatas);
                if (vehicleDatas.size() > 0) {
                    view.showPlates(vehicleNumbers());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e("result", "vehicle list parse failed", throwable);
            }
        });
    }

    private void handleParkingResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        Flowable.just(result).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String, Flowable<List<ParkingLotData>>>() {
                    @Override
                    public Flowable<List<ParkingLotData>> apply(String string) throws Exception {
                        List<ParkingLotData> parkingLotDatas = new ArrayList<>();
                        List<ParkingLotData> orders = APISP.gson.fromJson(string
                                , new TypeToken<List<ParkingLotData>>(){}.getType());
                        if (orders != null && orders.size() > 0) {
                            for (ParkingLotData order : orders) {
                                parkingLotDatas.add(order);
                            }
                        } else {
                            // An empty or null parking result shows its own toast and leaves
                            // parkingLots empty.
                            ToastHelper.makeText(context, "没有找到相似停车点！", Toast.LENGTH_SHORT).show();
                        }
                        return Flowable.just(parkingLotDatas);
                    }
                }).subscribe(new Consumer<List<ParkingLotData>>() {
            @Override
            public void accept(List<ParkingLotData> parkingLotDatas) throws Exception {
                view.hideLoading();
                parkingLots.addAll(parkingLotDatas);
                if (parkingLotDatas.size() > 0) {
                    // Parking names are shown through the same showPlates call as vehicle plates.
                    view.showPlates(parkingNames());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e("result", "parking list parse failed", throwable);
            }
        });
    }


    /**
     * Adds an entry that findVehicleKeyId can find by plate. A keyId that is not a decimal long
     * throws NumberFormatException, which is swallowed, so nothing is added. The next successful
     * vehicle search clears the entry.
     */
    public void addVehicle(String keyId, String plateNumber) {
        try {
            VehicleData vehicleData = new VehicleData();
            vehicleData.setKeyId(Long.parseLong(keyId));
            vehicleData.setVehilceNumber(plateNumber);
            vehicles.add(vehicleData);
        } catch (Exception e) {

        }
    }
}
