/*
 * Carries the report list directly in data, on top of BaseData's fields, with no paging.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.ReportListData;

import java.util.List;

/**
 * Envelope of a waybill's exception reports.
 */
public class IReportListData extends BaseData {
    /**
     * Null when the reply leaves data out.
     */
    private List<ReportListData> data;

    public List<ReportListData> getData() {
        return data;
    }

    public void setData(List<ReportListData> data) {
        this.data = data;
    }
}
