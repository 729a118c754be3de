/*
 * Response envelope that inherits its common fields from BaseData and holds a single AutoUpdate
 * object in its data field.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.AutoUpdate;
import com.allevel.logistics.refinedOil.bean.BaseData;

public class IAutoUpdate extends BaseData {

    private AutoUpdate data;

    public AutoUpdate getData() {
        return data;
    }

    public void setData(AutoUpdate data) {
        this.data = data;
    }
}
