/*
 * Response envelope that inherits its common fields from BaseData and holds a single FaceLogin
 * object in its data field.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.FaceLogin;

public class IFaceLogin extends BaseData {

    private FaceLogin data;

    public FaceLogin getData() {
        return data;
    }

    public void setData(FaceLogin data) {
        this.data = data;
    }
}
