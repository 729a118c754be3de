/*
 * Lets the user type a fault description for an order and submit it through FaultSubmitPresenter.
 * The order id comes from the intent. The presenter gets this activity as its CheckActionView, so
 * its loading calls show and hide the base class dialog and its refreshList call closes the
 * screen.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.comm.BaseActivity;
import com.allevel.logistics.refinedOil.check.contract.CheckActionView;
import com.allevel.logistics.refinedOil.check.presenter.FaultSubmitPresenter;

public class FaultDescriptionActivity extends BaseActivity implements CheckActionView {

    private long orderId;
    private FaultSubmitPresenter presenter;

    @BindView(R.id.return_yard_unqualified_edit)
    EditText mUnqualifiedEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault_description);
        ButterKnife.bind(this);
        initToolBar();
        // A missing extra yields 0, which later blocks submission.
        orderId = getIntent().getLongExtra("orderId", 0);
        mTitle.setText(getResources().getText(R.string.return_yard_unqualified_hint));
        mIssue.setText(getResources().getText(R.string.return_yard_unqualified_sure));
        presenter = new FaultSubmitPresenter(this, mContext);
    }

    @Override
    public void showLoading() {
        showDialog();
    }

    @Override
    public void hideLoading() {
        dismissDialog();
    }

    @Override
    public void refreshList() {
        // Finishes the activity instead of reloading any list.
        finish();
    }

    @OnClick(R.id.issue)
    public void onViewClicked() {
        String content = mUnqualifiedEdit.getText().toString();
        // Submits only when the text is non-empty and the order id is non-zero; otherwise a toast
        // is shown.
        if (!TextUtils.isEmpty(content) && orderId != 0) {
            presenter.submitFault(orderId, content);
        } else {
            Toast.makeText(mContext, "请先输入故障描述", Toast.LENGTH_SHORT).show();
        }

    }
}
