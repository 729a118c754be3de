/*
 * Response envelope for staff details: the BaseData status fields plus the CompanyStaffInfo
 * payload, which CompanyStaffInfoSource parses and passes to its sender.
 */
package com.allevel.logistics.jsSales.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.jsSales.bean.CompanyStaffInfo;

public class ICompanyStaffInfo extends BaseData {
    private CompanyStaffInfo data;

    public CompanyStaffInfo getData() {
        return data;
    }

    public void setData(CompanyStaffInfo data) {
        this.data = data;
    }
}
