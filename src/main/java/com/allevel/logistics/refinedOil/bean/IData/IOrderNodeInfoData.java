/*
 * Response envelope that inherits its common fields from BaseData and carries a single
 * OrderNodeInfo object as its data payload.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.OrderNodeInfo;

public class IOrderNodeInfoData extends BaseData {

    private OrderNodeInfo data;

    public OrderNodeInfo getData() {
        return data;
    }

    public void setData(OrderNodeInfo data) {
        this.data = data;
    }
}
