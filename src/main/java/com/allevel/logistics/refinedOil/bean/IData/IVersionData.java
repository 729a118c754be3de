/*
 * Adds to the reply fields inherited from BaseData one VersionData payload, null until set.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.VersionData;

/**
 * Envelope of the newest app version.
 */
public class IVersionData extends BaseData {
    private VersionData data;

    public VersionData getData() {
        return data;
    }

    public void setData(VersionData data) {
        this.data = data;
    }
}
