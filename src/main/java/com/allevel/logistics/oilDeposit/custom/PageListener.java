/*
 * Callback told the index of a page when it is removed or selected.
 */
package com.allevel.logistics.oilDeposit.custom;

public interface PageListener {
    void onPageRemoved(int index);
    void onPageSelected(int index);
}
