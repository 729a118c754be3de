/*
 * Response envelope that inherits its common fields from ICheckBase and carries one
 * RoadReportInfoData record as its payload.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.RoadReportInfoData;

public class IRoadReportInfoData extends ICheckBase {

    RoadReportInfoData data;

    public RoadReportInfoData getData() {
        return data;
    }

    public void setData(RoadReportInfoData data) {
        this.data = data;
    }
}
