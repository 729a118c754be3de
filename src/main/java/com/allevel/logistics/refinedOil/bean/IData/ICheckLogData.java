/*
 * Response envelope built on BaseData whose payload is a list of CheckLog entries; CheckLogSource
 * parses check-log query results into it after confirming the envelope reports success.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.CheckLog;

import java.util.List;

/**
 * 审核日志
 */

public class ICheckLogData extends BaseData {
    private List<CheckLog> data;

    public List<CheckLog> getData() {
        return data;
    }

    public void setData(List<CheckLog> data) {
        this.data = data;
    }
}
