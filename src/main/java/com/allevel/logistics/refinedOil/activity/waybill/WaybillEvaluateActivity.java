/*
 * Hosts the waybill evaluation fragment in main_content. Each time the activity resumes, it asks
 * that fragment to refresh its data. A tap on the outer layout is bound as a back action.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.util.ViewHelper;

public class WaybillEvaluateActivity extends BaseActivity2 {

    WaybillEvaluateFragment evaluateFragment;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_waybill_evaluate);

        setTitleBarEnabled(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "运单评价");

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        if (manager.findFragmentById(R.id.main_content) instanceof WaybillEvaluateFragment) {
            // Reuse the fragment that the fragment manager restored.
            evaluateFragment = (WaybillEvaluateFragment) manager.findFragmentById(R.id.main_content);
        } else {
            evaluateFragment = new WaybillEvaluateFragment();
            // The fragment is added only when none was restored.
            transaction.add(R.id.main_content, evaluateFragment);
        }

        // Lets the transaction go through even after state has been saved, accepting that the
        // change may be lost on restore; when a restored fragment was reused, the transaction is
        // empty.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListeners() {
        ViewHelper.bindBackClickById(this, R.id.activity_main);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on any click routed here; the switch has no cases, so nothing
        // else happens.
        ViewHelper.hideKeyboard(this);
        switch (v.getId()) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after creation, so the fragment reloads
        // whenever the user returns from another screen.
        if (evaluateFragment != null) {
            evaluateFragment.refreshData();
        }

    }
}
