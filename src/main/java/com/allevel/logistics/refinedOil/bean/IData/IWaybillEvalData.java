/*
 * Response envelope that inherits its common fields from BaseData and carries a single WaybillEval
 * object as its data payload.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.WaybillEval;

public class IWaybillEvalData extends BaseData {

    private WaybillEval data;

    public WaybillEval getData() {
        return data;
    }

    public void setData(WaybillEval data) {
        this.data = data;
    }
}
