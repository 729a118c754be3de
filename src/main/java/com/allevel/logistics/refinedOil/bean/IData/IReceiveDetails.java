/*
 * Response envelope that inherits its common fields from ICheckBase and carries one ReceiveDetails
 * record as payload.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.ReceiveDetails;

public class IReceiveDetails extends ICheckBase {

    ReceiveDetails data;

    public ReceiveDetails getData() {
        return data;
    }

    public void setData(ReceiveDetails data) {
        this.data = data;
    }
}
