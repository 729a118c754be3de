/*
 * Response envelope for an alarm detail: the BaseData status fields plus the AlarmInfo payload,
 * which AlarmDetailSource fills through JsonUtil.parse.
 */
package com.allevel.logistics.jsSales.bean.IData;

import com.allevel.logistics.jsSales.bean.AlarmInfo;
import com.allevel.logistics.refinedOil.bean.BaseData;

public class IAlarmInfo extends BaseData {
    private AlarmInfo data;

    public AlarmInfo getData() {
        return data;
    }

    public void setData(AlarmInfo data) {
        this.data = data;
    }
}
