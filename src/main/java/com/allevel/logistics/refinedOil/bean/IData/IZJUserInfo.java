/*
 * Response envelope that inherits its common fields from BaseData and carries the LoginUserModel
 * describing a logged-in user as its data payload.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.check.bean.LoginUserModel;

public class IZJUserInfo extends BaseData {

    private LoginUserModel data;

    public LoginUserModel getData() {
        return data;
    }

    public void setData(LoginUserModel data) {
        this.data = data;
    }
}
