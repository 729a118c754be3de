/*
 * Confirms a vehicle's return and creates an order for it. The vehicle, parking and message ids
 * arrive as intent extras. onCreate shows the plate and the parking place in the edit fields, and
 * the confirm button posts the stored extras to the server. A successful reply closes the screen;
 * a failed one shows the server's error message.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;
import com.allevel.logistics.refinedOil.check.net.ResultReady;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfirmActivity extends AppCompatActivity {
    @BindView(R.id.et_car)
    EditText et_car;
    @BindView(R.id.et_self_place)
    EditText et_self_place;
    @BindView(R.id.et_factory_place)
    EditText et_factory_place;
    @BindView(R.id.bt_confirm)
    Button bt_confirm;
    /**
     * Each of these holds a string extra from the starting intent and stays null if that extra is
     * absent.
     */
    private String vehicleId;
    private String returnVehId;
    private String parking;
    private String parkId;
    private String returnMsgId;
    private String vehiclePlate;
    private String orderId;
    private String mTypes;
    private String vehicleKind;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        vehicleId = intent.getStringExtra("vehicleId");
        returnVehId = intent.getStringExtra("returnVehId");
        parking = intent.getStringExtra("parking");
        parkId = intent.getStringExtra("parkId");
        returnMsgId = intent.getStringExtra("returnMsgId");
        vehiclePlate = intent.getStringExtra("vehiclePlate");
        orderId = intent.getStringExtra("orderId");
        mTypes = intent.getStringExtra("mTypes");
        vehicleKind = intent.getStringExtra("vehicleKind");
        et_car.setText(vehiclePlate);
        et_self_place.setText(parking);
        // Both place fields start from the same parking extra.
        et_factory_place.setText(parking);
    }

    /**
     * ButterKnife wires this through ConfirmActivity_ViewBinding, which sends clicks from both the
     * back view and the confirm button here. The view id picks the branch.
     */
    @OnClick({R.id.tv_back,R.id.bt_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.bt_confirm:
                // The body is built from the extras read in onCreate, not from the edit fields, so
                // text typed into those fields is not part of the request.
                Map<String, Object> map = new HashMap<>();
                map.put("vehicleId", vehicleId);
                map.put("returnVehId", returnVehId);
                // isReturn is always true, and checkPlace and parkLot both carry the parking
                // extra.
                map.put("isReturn", true);
                map.put("checkPlace", parking);
                map.put("parkLot", parking);
                map.put("parkLotId", parkId);
                map.put("userId", UserManager.getUserId());
                map.put("type", mTypes);
                map.put("returnMsgId", returnMsgId);
                HttpHelper.getInstance().post("fuse/create/order/", map, new ResultReady() {
                    @Override
                    public void doready(JSONObject data) {
                        // HttpHelper.isSuccess decides the outcome. On failure the activity stays
                        // open and shows errorMessage from the reply.
                        if (HttpHelper.isSuccess(data)) {
                            finish();
                        } else {
                            Toast.makeText(ConfirmActivity.this, data.optString("errorMessage"), Toast.LENGTH_SHORT).show();
                }
                    }
            });

        }
    }
}
