/*
 * Envelope whose data is one WaybillInfo, read through getData, and null when nothing filled it.
 */
package com.allevel.logistics.oilDeposit.bean.IData;

import com.allevel.logistics.oilDeposit.bean.WaybillInfo;
import com.allevel.logistics.refinedOil.bean.BaseData;

public class IWaybillInfo extends BaseData {
    private WaybillInfo data;

    public WaybillInfo getData() {
        return data;
    }
}
