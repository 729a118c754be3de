/*
 * Response wrapper pairing BaseData's inherited fields with a list of SelectStateType entries; the
 * setter keeps the given list reference itself.
 */
package com.allevel.logistics.oilDeposit.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.oilDeposit.bean.SelectStateType;

import java.util.List;

public class ISelectStateType extends BaseData {
    private List<SelectStateType> data;

    public List<SelectStateType> getData() {
        return data;
    }

    public void setData(List<SelectStateType> data) {
        this.data = data;
    }
}
