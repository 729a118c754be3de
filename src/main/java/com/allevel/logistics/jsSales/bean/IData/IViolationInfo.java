/*
 * Response envelope for a violation detail: the BaseData status fields plus the ViolationInfo
 * payload, which ViolationInfoSource parses and sends on.
 */
package com.allevel.logistics.jsSales.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.jsSales.bean.ViolationInfo;

public class IViolationInfo extends BaseData {

    private ViolationInfo data;

    public ViolationInfo getData() {
        return data;
    }

    public void setData(ViolationInfo data) {
        this.data = data;
    }

}
