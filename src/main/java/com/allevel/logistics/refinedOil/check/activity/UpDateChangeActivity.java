/*
 * Sends a correction request for one order. The back button closes the screen, and the upload
 * button posts the typed content, the order id from the intent and the current user id. On success
 * it shows a toast and closes; on failure it asks the user to retry. An empty text box blocks the
 * request and shows a warning.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;
import com.allevel.logistics.refinedOil.check.net.ResultReady;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpDateChangeActivity extends AppCompatActivity {

    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.tv_upLoad)
    TextView tv_upLoad;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_date_change);
        ButterKnife.bind(this);
        // May be null if the intent has no "orderId" extra, and it is then posted as is.
        orderId = getIntent().getStringExtra("orderId");
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_upLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only zero-length input is refused, so text made of spaces only is still sent.
                if (et_content.getText().length() > 0) {
                    Map<String, Object> param = new HashMap<>();
                    param.put("orderId", orderId);
                    // The user id is turned into a string so that every value in the map is a
                    // String.
                    param.put("userId", "" + UserManager.getUserId());
                    param.put("content", et_content.getText().toString());
                    // No token is added to this path, unlike the calls in SelfRepairActivity. A
                    // success closes the screen; any other response keeps the text so it can be
                    // sent again.
                    HttpHelper.getInstance().post("fuse/correct/required", param,new ResultReady() {
                        @Override
                        public void doready(JSONObject data) {
                            if (HttpHelper.isSuccess(data)){
                                Toast.makeText(UpDateChangeActivity.this,"上传成功",Toast.LENGTH_SHORT).show();
                                finish();
                            }else {
                                Toast.makeText(UpDateChangeActivity.this,"上传失败，请重试",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(UpDateChangeActivity.this, "上传内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
