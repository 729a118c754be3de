/*
 * Adds one accessor to ZJBaseData's reply fields.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.ZJBaseData;

/**
 * Reply of the check server (status "SUCCESS" when ok, errorMessage otherwise): ZJBaseData under
 * the name its replies extend.
 */
public class ICheckBase extends ZJBaseData {

    /**
     * Returns the same value as getMsg, under the name check-server callers read.
     */
    public String getErrorMessage() {
        return getMsg();
    }
}
