/*
 * Envelope that OrderExecuteDataSource parses with GsonUtil, handing the WaybillCtrl payload from
 * data to its sender.
 */
package com.allevel.logistics.oilDeposit.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.oilDeposit.bean.WaybillCtrl;

public class IWaybillCtrl extends BaseData {
    private WaybillCtrl data;

    public WaybillCtrl getData() {
        return data;
    }

    public void setData(WaybillCtrl data) {
        this.data = data;
    }
}
