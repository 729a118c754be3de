/*
 * Response envelope that inherits its common fields from BaseData and carries a single
 * WaybillInfoCtrl object as its data payload.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.WaybillInfoCtrl;

public class IWaybillInfoCtrl extends BaseData {

    private WaybillInfoCtrl data;

    public WaybillInfoCtrl getData() {
        return data;
    }

    public void setData(WaybillInfoCtrl data) {
        this.data = data;
    }
}
