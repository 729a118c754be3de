/*
 * Response envelope that inherits its common fields from BaseData and carries one ReportListData
 * object as its data payload.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.ReportListData;

public class IReportInfoData extends BaseData {

    private ReportListData data;

    public ReportListData getData() {
        return data;
    }

    public void setData(ReportListData data) {
        this.data = data;
    }
}
