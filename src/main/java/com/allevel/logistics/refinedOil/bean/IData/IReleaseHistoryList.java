/*
 * Adds one page of published-report rows to the fields inherited from ICheckBase.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.ReleaseHistoryList;

import java.util.List;

/**
 * Check-server reply listing one page of published reports.
 */
public class IReleaseHistoryList extends ICheckBase {
    /**
     * Null when the reply carries no list.
     */
    private List<ReleaseHistoryList> list;

    public List<ReleaseHistoryList> getList() {
        return list;
    }

    public void setList(List<ReleaseHistoryList> list) {
        this.list = list;
    }
}
