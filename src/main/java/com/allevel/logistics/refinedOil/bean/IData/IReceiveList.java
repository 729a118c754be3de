/*
 * Adds one page of received-message rows to the inherited check-server fields.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.ReceiveList;

import java.util.List;

/**
 * Check-server reply listing one page of received messages.
 */
public class IReceiveList extends ICheckBase {
    /**
     * Null when the reply carries no list.
     */
    private List<ReceiveList> list;

    public List<ReceiveList> getList() {
        return list;
    }

    public void setList(List<ReceiveList> list) {
        this.list = list;
    }
}
