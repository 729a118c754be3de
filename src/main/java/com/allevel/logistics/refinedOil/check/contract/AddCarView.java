/*
 * Callbacks that let a presenter show loading, deliver search matches and close the add-car
 * screen.
 */
package com.allevel.logistics.refinedOil.check.contract;

import java.util.List;

public interface AddCarView{
    void showLoading();
    void showPlates(List<String> plates);
    void hideLoading();
    void closeView();
}
