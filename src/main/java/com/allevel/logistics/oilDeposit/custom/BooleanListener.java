/*
 * Callback that receives a boolean each time its value changes.
 */
package com.allevel.logistics.oilDeposit.custom;

public interface BooleanListener {
    void onValueChanged(boolean value);
}
