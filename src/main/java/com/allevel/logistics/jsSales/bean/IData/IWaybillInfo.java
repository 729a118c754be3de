/*
 * Reply envelope holding one WaybillInfo as its data.
 */
package com.allevel.logistics.jsSales.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.jsSales.bean.WaybillInfo;

/**
 * Response envelope whose data payload is the detail of one waybill.
 */
public class IWaybillInfo extends BaseData {
    /**
     * Null when the reply has no data key, so check it before reading the waybill.
     */
    private WaybillInfo data;

    public WaybillInfo getData() {
        return data;
    }
}
