/*
 * Shows the self-check details for one order. It reads orderId and vehiclePlate from the launching
 * intent; orderId is 0 when the intent lacks it. It then builds a CheckDetailsHistoryPresenter,
 * passing this activity for both arguments, and asks it to load that order's history. The
 * CheckHistoryView callbacks show or dismiss the progress dialog and put the adapter they receive
 * into the list.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.adapter.CheckDetailsHistoryAdapter;
import com.allevel.logistics.refinedOil.check.contract.CheckHistoryView;
import com.allevel.logistics.refinedOil.check.presenter.CheckDetailsHistoryPresenter;
import com.allevel.logistics.refinedOil.check.comm.BaseActivity;

public class CheckDetailsHistoryActivity extends BaseActivity implements CheckHistoryView {

    @BindView(R.id.inspect_check_history_details)
    ListView mCheckHistoryDetails;

    private String vehiclePlate;
    private long orderId;
    private CheckDetailsHistoryPresenter presenter;
    private ImageView imgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_details_history);
        initImageView();
        // bind must follow setContentView so the inflated list exists; mIssue and initToolBar come
        // from BaseActivity.
        ButterKnife.bind(this);
        initToolBar();
        mIssue.setText("自检详情");
        vehiclePlate = this.getIntent().getStringExtra("vehiclePlate");
        orderId = this.getIntent().getLongExtra("orderId",0);
        presenter = new CheckDetailsHistoryPresenter(this, this);
        presenter.loadHistory(orderId);
    }


    @Override
    public void loadHistory() {
        showDialog();
    }

    @Override
    public void clearHistory() {
        dismissDialog();
    }


    @Override
    public void setHistoryAdapter(CheckDetailsHistoryAdapter adapter) {
        mCheckHistoryDetails.setAdapter(adapter);
    }
    private void initImageView() {
        imgView = findViewById(R.id.imgs);
    }

}
