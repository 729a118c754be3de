/*
 * Callbacks for a self-check screen: loading state, its list adapter and error messages.
 */
package com.allevel.logistics.refinedOil.check.contract;

import com.allevel.logistics.refinedOil.check.adapter.SelfCheckAdapter;

public interface SelfCheckView {
    void showLoading();
    void setAdapter(SelfCheckAdapter adapter);
    void showError(String msg);
    void hideLoading();
}
