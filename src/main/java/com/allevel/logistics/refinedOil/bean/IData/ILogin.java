/*
 * Wraps the returned user in data, on top of BaseData's reply fields.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.UserInfo;

/**
 * Envelope of the user that login and the user refresh return.
 */
public class ILogin extends BaseData {
    /**
     * Null when the reply carries no user, so check it before use.
     */
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
