/*
 * Callback receiving cart totals: select-all state, selected item count, money.
 */
package com.allevel.logistics.ui.mall.ui.cart.util;

public interface SelectionListener {
    void onSelectionChanged(boolean isAllSelect, int allCount, int allMoney);
}
