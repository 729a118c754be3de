/*
 * Response envelope for a waybill check: the BaseData status fields plus a single WaybillCheck
 * payload under data.
 */
package com.allevel.logistics.jsSales.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.jsSales.bean.WaybillCheck;

public class IWaybillCheck extends BaseData {
    private WaybillCheck data;

    public void setData(WaybillCheck data) {
        this.data = data;
    }

    public WaybillCheck getData() {
        return data;
    }
}
