/*
 * Response envelope that inherits its common fields from ICheckBase and carries one ApplyCarInfo
 * record as its payload.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.ApplyCarInfo;

public class IApplyCarInfoData extends ICheckBase {

    ApplyCarInfo data;

    public ApplyCarInfo getData() {
        return data;
    }

    public void setData(ApplyCarInfo data) {
        this.data = data;
    }
}
