/*
 * Adds one page of self-check rows to the fields inherited from ICheckBase.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.SelfCheckListData;

import java.util.List;

/**
 * Check-server reply listing one page of vehicle self-checks.
 */
public class ISelfCheckListData extends ICheckBase {
    /**
     * Null when the reply carries no list.
     */
    private List<SelfCheckListData> list;

    public List<SelfCheckListData> getList() {
        return list;
    }

    public void setList(List<SelfCheckListData> list) {
        this.list = list;
    }
}
