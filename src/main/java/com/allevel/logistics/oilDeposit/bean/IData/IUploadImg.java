/*
 * Response wrapper pairing BaseData's inherited fields with a single UploadImg payload held in
 * data.
 */
package com.allevel.logistics.oilDeposit.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.oilDeposit.bean.UploadImg;

public class IUploadImg extends BaseData{
    private UploadImg data;

    public UploadImg getData() {
        return data;
    }

    public void setData(UploadImg data) {
        this.data = data;
    }
}
