/*
 * Response envelope for an image upload: the BaseData status fields plus a single UploadImg
 * payload under data.
 */
package com.allevel.logistics.jsSales.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.jsSales.bean.UploadImg;

public class IUploadImg extends BaseData {

    private UploadImg data;

    public UploadImg getData() {
        return data;
    }

    public void setData(UploadImg data) {
        this.data = data;
    }
}
