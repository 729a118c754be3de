/*
 * Envelope that HandlingInfoDataSource parses with GsonUtil; the WaybillInfoHanding payload from
 * data is what that source sends on success.
 */
package com.allevel.logistics.oilDeposit.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.oilDeposit.bean.WaybillInfoHanding;

public class IWaybillInfoHanding extends BaseData {
    private WaybillInfoHanding data;

    public WaybillInfoHanding getData() {
        return data;
    }

    public void setData(WaybillInfoHanding data) {
        this.data = data;
    }
}
