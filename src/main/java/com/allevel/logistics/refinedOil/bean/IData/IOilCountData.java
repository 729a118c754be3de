/*
 * Response envelope that inherits its common fields from BaseData and carries one
 * ErpDriverOilDataRespVo object as its data payload for callers.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.ErpDriverOilDataRespVo;

public class IOilCountData extends BaseData {

    ErpDriverOilDataRespVo  data;

    public ErpDriverOilDataRespVo getData() {
        return data;
    }

    public void setData(ErpDriverOilDataRespVo data) {
        this.data = data;
    }
}
