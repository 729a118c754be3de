/*
 * Response wrapper pairing the fields inherited from BaseData with one OrderNodeInfo payload, read
 * and replaced through its data accessors.
 */
package com.allevel.logistics.oilDeposit.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.OrderNodeInfo;

/**物流信息对象
 */
public class IOrderNodeInfoData extends BaseData {
    private OrderNodeInfo data;

    public OrderNodeInfo getData() {
        return data;
    }

    public void setData(OrderNodeInfo data) {
        this.data = data;
    }
}
