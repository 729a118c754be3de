/*
 * Response wrapper pairing BaseData's inherited fields with a single Tip payload, held under data
 * and nothing else.
 */
package com.allevel.logistics.oilDeposit.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.oilDeposit.bean.Tip;

public class ITipData extends BaseData {
    private Tip data;

    public Tip getData() {
        return data;
    }

    public void setData(Tip data) {
        this.data = data;
    }
}
