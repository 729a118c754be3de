/*
 * Shows the check items of one past order in a list. onCreate reads the order id from the intent,
 * binds the views, sets up the back button and title, then requests the history items. The server
 * reply feeds a CheckHistoryDetailAdapter. The request URL depends on whether the current user is
 * a driver.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.adapter.CheckHistoryDetailAdapter;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;
import com.allevel.logistics.refinedOil.check.net.ResultReady;

import org.json.JSONObject;

public class CheckHistoryDetailActivity extends AppCompatActivity {
    @BindView(R.id.lv_main)
    ListView lv_all;
    private CheckHistoryDetailAdapter adapter;
    @BindView(R.id.back)
    TextView tv_back;
    @BindView(R.id.title)
    TextView tv_title;
    private Context context;
    private String orderId = "";
    private String vehicleId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_history_detail);
        context = this;
        ButterKnife.bind(this);
        // Missing extras replace the empty-string defaults with null.
        orderId = getIntent().getStringExtra("orderId");
        vehicleId = getIntent().getStringExtra("vehicleId");
        initViews();
        initToolbar();
        loadHistory();
    }

    private void initToolbar() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The title shows the busId extra, not the order id.
        tv_title.setText(getIntent().getStringExtra("busId"));


    }

    /**
     * Builds the URL from the role and the order id, then fetches it. The adapter is set only when
     * the reply's status is SUCCESS; any other status shows a short toast and leaves the list
     * empty.
     */
    private void loadHistory() {
        String roleType = "";
        // Drivers get role "1" and every other user gets "0".
        if(UserManager.getDriver()){
            roleType = "1";
        }else{
            roleType = "0";
        }
        String url = "";
        if (roleType.equals("1")) {
            // Driver path, with the role appended as a path segment: order 42 gives
            // fuse/check/history/item/42/1?a_token=<token>.
            url = "fuse/check/history/item/" + orderId+"/"+roleType + "?a_token=" + UserManager.getToken();

        } else if (roleType.equals("0")) {
            // The non-driver path carries no role segment, for example
            // fuse/reCheck/history/item/42?a_token=<token>.
            url = "fuse/reCheck/history/item/" + orderId + "?a_token=" + UserManager.getToken();

        }


        HttpHelper.getInstance().get(url, new ResultReady() {
            @Override
            public void doready(JSONObject data) {
                if (data.optString("status").equals("SUCCESS")) {
                    adapter = new CheckHistoryDetailAdapter(context, data.optJSONArray("list"));
                    lv_all.setAdapter(adapter);
                } else {
                    Toast.makeText(context, "网络错误，请重新进入", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initViews() {
    }
}
