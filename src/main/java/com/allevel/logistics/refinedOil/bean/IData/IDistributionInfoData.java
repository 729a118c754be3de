/*
 * Response envelope that inherits its common fields from BaseData and wraps one DistributionDetail
 * object as its data payload for callers to read.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.DistributionDetail;

public class IDistributionInfoData extends BaseData {
    private DistributionDetail data;

    public DistributionDetail getData() {
        return data;
    }

    public void setData(DistributionDetail data) {
        this.data = data;
    }
}
