/*
 * Callbacks for a plate search: loading state, a message and matching plates.
 */
package com.allevel.logistics.refinedOil.check.contract;

import java.util.List;

public interface PlateSearchView {
    void showLoading();
    void showMessage(String msg);
    void showPlates(List<String> plates);
    void hideLoading();
}
