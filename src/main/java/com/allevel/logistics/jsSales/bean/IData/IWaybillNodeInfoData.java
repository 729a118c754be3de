/*
 * Response envelope whose data is a list of WaybillNodeInfo entries rather than a single object,
 * alongside the status fields inherited from BaseData.
 */
package com.allevel.logistics.jsSales.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.jsSales.bean.WaybillNodeInfo;

import java.util.List;

public class IWaybillNodeInfoData extends BaseData {

    private List<WaybillNodeInfo> data;

    public void setData(List<WaybillNodeInfo> data) {
        this.data = data;
    }

    public List<WaybillNodeInfo> getData() {
        return data;
    }
}
