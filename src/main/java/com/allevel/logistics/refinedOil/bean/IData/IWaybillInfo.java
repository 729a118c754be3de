/*
 * Adds to the reply fields inherited from BaseData one WaybillInfo payload, which is returned as
 * the same object that was stored and is null until set.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.WaybillInfo;

/**
 * Envelope of one waybill's detail.
 */
public class IWaybillInfo extends BaseData {
    private WaybillInfo data;

    public WaybillInfo getData() {
        return data;
    }

    public void setData(WaybillInfo data) {
        this.data = data;
    }
}
