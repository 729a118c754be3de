/*
 * Callbacks a presenter uses to toggle loading and refresh a check list.
 */
package com.allevel.logistics.refinedOil.check.contract;

public interface CheckActionView {
    void showLoading();
    void hideLoading();
    void refreshList();
}
