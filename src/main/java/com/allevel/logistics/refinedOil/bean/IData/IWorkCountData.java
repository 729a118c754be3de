/*
 * Response envelope that inherits its common fields from BaseData and carries a single
 * WorkCountData object as its data payload.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.WorkCountData;

public class IWorkCountData extends BaseData {

    WorkCountData data;

    public WorkCountData getData() {
        return data;
    }

    public void setData(WorkCountData data) {
        this.data = data;
    }
}
