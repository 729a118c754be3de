/*
 * Response wrapper pairing BaseData's inherited fields with a list of WaybillListData entries,
 * stored and returned exactly as set.
 */
package com.allevel.logistics.oilDeposit.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.oilDeposit.bean.WaybillListData;

import java.util.List;

public class IReceiptListData extends BaseData {

    private List<WaybillListData> data;

    public List<WaybillListData> getData() {
        return data;
    }

    public void setData(List<WaybillListData> data) {
        this.data = data;
    }
}
