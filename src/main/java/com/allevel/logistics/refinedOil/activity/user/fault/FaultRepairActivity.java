/*
 * Lets a driver report a vehicle fault: pick a vehicle and a fault type from two option pickers,
 * add a free-text description, and post it with the device's current location. The pickers are
 * built once in initData over the vehiclePlates and faultTypes lists, which start empty and are
 * filled from the server the first time the matching field is tapped. Each choice stores the
 * display text on its TextView and the server id in that view's tag, and submitRepair reads both
 * back. After a successful post the history list opens and the form is cleared, but the fetched
 * picker lists are kept.
 */
package com.allevel.logistics.refinedOil.activity.user.fault;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.IData.ICheckBase;
import com.allevel.logistics.refinedOil.bean.IData.IVehicleFaultType;
import com.allevel.logistics.refinedOil.bean.IData.IVehiclePlate;
import com.allevel.logistics.refinedOil.bean.VehicleFaultType;
import com.allevel.logistics.refinedOil.bean.VehiclePlate;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class FaultRepairActivity extends BaseActivity2 {
    EditText contentEditText;
    /**
     * Holds the chosen plate as text and the chosen vehicle id as its tag; submitRepair reads
     * both.
     */
    TextView vehicleText;
    TextView typeText;
    TextView submitText;

    private OptionsPickerView vehiclePicker;
    private OptionsPickerView faultTypePicker;

    /**
     * Filled by loadVehicles and indexed by the picker's first option, so its order has to match
     * the rows the picker shows.
     */
    private ArrayList<VehiclePlate> vehiclePlates = new ArrayList<>();
    private ArrayList<VehicleFaultType> faultTypes = new ArrayList<>();


    @Override
    protected void initView() {
        setContentView(R.layout.activity_fault_repair);
        setBackEnabled(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "故障报修");
        ViewHelper.setRightImage(this, R.mipmap.ic_ck_history, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FaultRepairListActivity.class);
                startActivity(intent);
            }
        });
        contentEditText = findViewById(R.id.et_content);
        vehicleText = findViewById(R.id.tv_car);
        typeText = findViewById(R.id.tv_type);
        submitText = findViewById(R.id.tv_submit);
    }

    @Override
    protected void initListener() {
        vehicleText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        submitText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Closes the keyboard the description field may have opened before a picker appears or the
        // form is sent.
        ViewHelper.hideKeyboard(this);

        switch (v.getId()) {
            case R.id.tv_car: {
                // An empty list means nothing has been fetched yet, or the last fetch brought no
                // items, so the request is made again; a non-empty list is reused and the picker
                // is shown at once.
                if (vehiclePlates.size() == 0) {
                    loadVehicles();
                } else {
                    vehiclePicker.show();
                }
                break;
            }
            case R.id.tv_type: {
                if (faultTypes.size() == 0) {
                    loadFaultTypes();
                } else {
                    faultTypePicker.show();
                }
                break;
            }
            case R.id.tv_submit: {
                submitRepair();
                break;
            }
        }
    }

    /**
     * Both pickers have to exist before any tap, since onClick and the load callbacks call show()
     * on them.
     */
    @Override
    protected void initData() {
        initVehiclePicker();
        initFaultTypePicker();
    }

    private void initVehiclePicker() {
        vehiclePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the index of the picked row in vehiclePlates; the plate goes to the
                // text and the vehicle id to the tag for the post.
                String tx = vehiclePlates.get(options1).getVehicleNumber();
                vehicleText.setText(tx);
                vehicleText.setTag(vehiclePlates.get(options1).getVehicleId());
            }
        }).setTitleText("车辆").setLineSpacingMultiplier(2.0f).build();
        // The picker is handed the same list instance that loadVehicles fills later.
        vehiclePicker.setPicker(vehiclePlates);
    }

    private void loadVehicles() {
        GetRequest okGo = OkHttpUtil.get(String.format("http://api.fleet.example/examin/publish/driverVehicle/%s", UserManager.getUserId()));
        okGo.tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        IVehiclePlate vehiclePlateBase = GsonUtil.fromJson(s, IVehiclePlate.class);
                        // A parsed body that reports failure shows the server's message and leaves
                        // the list untouched; a body that did not parse (null) is not treated as
                        // an error and falls to the empty case below.
                        if (vehiclePlateBase != null && !vehiclePlateBase.isOk()) {
                            DialogUtil.showToast(context, vehiclePlateBase.getErrorMessage());
                            return;
                        }
                        if (vehiclePlateBase == null || vehiclePlateBase.getList() == null || vehiclePlateBase.getList().size() <= 0) {
                            DialogUtil.showToast(context, "暂无信息");
                        } else {
                            // The picker is shown only after a non-empty load, so the first tap
                            // both fetches the list and opens it.
                            vehiclePlates.addAll(vehiclePlateBase.getList());
                            vehiclePicker.show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Errors go to the base callback only; the list stays empty, so the next
                        // tap fetches again.
                        super.onError(call, response, e);
                    }
                });

    }

    private void initFaultTypePicker() {
        faultTypePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Same index-to-item mapping as for vehicles: the name goes to the text and the
                // fault type id to the tag.
                String tx = faultTypes.get(options1).getName();
                typeText.setText(tx);
                typeText.setTag(faultTypes.get(options1).getId());
            }
        }).setTitleText("故障类型").setLineSpacingMultiplier(2.0f).build();
        faultTypePicker.setPicker(faultTypes);
    }

    private void loadFaultTypes() {
        GetRequest okGo = OkHttpUtil.get("http://api.fleet.example/examin/publish/fault/type");
        okGo.tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        IVehicleFaultType vehicleFaultTypeBase = GsonUtil.fromJson(s, IVehicleFaultType.class);
                        if (vehicleFaultTypeBase != null && !vehicleFaultTypeBase.isOk()) {
                            DialogUtil.showToast(context, vehicleFaultTypeBase.getErrorMessage());
                            return;
                        }
                        // Same rule as for vehicles: only a non-empty list is added and followed
                        // by faultTypePicker.show().
                        if (vehicleFaultTypeBase == null || vehicleFaultTypeBase.getList() == null || vehicleFaultTypeBase.getList().size() <= 0) {
                            DialogUtil.showToast(context, "暂无路况信息");
                        } else {
                            faultTypes.addAll(vehicleFaultTypeBase.getList());
                            faultTypePicker.show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    private void submitRepair() {
        // Selections are checked by text, not tag: text and tag are set together in the picker
        // callbacks and cleared together in resetForm, so non-empty text means the tag holds an
        // id.
        if ("".equals(vehicleText.getText().toString())) {
            DialogUtil.showToast(context, "请选择车辆");
            return;
        }
        if ("".equals(typeText.getText().toString())) {
            DialogUtil.showToast(context, "请选择故障类型");
            return;
        }
        // Location is read only at submit time; with none available nothing is sent and the user
        // is asked to try again later.
        BDLocation loc = CommonUtil.getLocation();
        if (loc == null) {
            DialogUtil.showToast(context, "位置信息异常，请稍后再试！");
            return;
        }
        // The loading dialog opens only after every check passes, and both callbacks below dismiss
        // it.
        loadingDialog.show("加载中...");
        PostRequest okGo = OkHttpUtil.post("http://api.fleet.example/examin/publish/repairs");
        okGo.tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .params("driverId", UserManager.getUserId(), new boolean[0])
                .params("vehicleId", vehicleText.getTag().toString(), new boolean[0])
                .params("fault", typeText.getTag().toString(), new boolean[0])
                .params("text", contentEditText.getText().toString(), new boolean[0])
                .params("lon", loc.getLongitude(), new boolean[0])
                .params("lat", loc.getLatitude(), new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        loadingDialog.dismiss();
                        ICheckBase iCheckBase = GsonUtil.fromJson(s, ICheckBase.class);
                        // Only a parsed body reporting failure stops here; anything else,
                        // including a body that did not parse, takes the success path.
                        if (iCheckBase != null && !iCheckBase.isOk()) {
                            DialogUtil.showToast(context, iCheckBase.getErrorMessage());
                            return;
                        }
                        DialogUtil.showToast(context, "提交成功！");
                        // The history list is opened before the form is reset, so coming back
                        // shows an empty form with the loaded picker lists still in place.
                        Intent intent = new Intent(context, FaultRepairListActivity.class);
                        startActivity(intent);
                        resetForm();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadingDialog.dismiss();
                        // On failure every selection and the typed text are kept, so the user can
                        // retry without re-entering them.
                        DialogUtil.showToast(context, "提交失败！");
                    }
                });
    }

    /**
     * Clears both the text and the tag of each selection so the text checks in submitRepair stay
     * in step with the ids; the picker lists are not cleared.
     */
    private void resetForm() {
        vehicleText.setText("");
        vehicleText.setTag(null);
        typeText.setText("");
        typeText.setTag(null);
        contentEditText.setText("");
    }
}
