/*
 * Response envelope that inherits its common fields from ICheckBase and carries one OrgData record
 * as payload.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.OrgData;

public class IOrgData extends ICheckBase {

    OrgData data;

    public OrgData getData() {
        return data;
    }

    public void setData(OrgData data) {
        this.data = data;
    }
}
