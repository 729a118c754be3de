/*
 * Response envelope built on ICheckBase whose payload is a list of OrgData kept under list rather
 * than data.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.OrgData;

import java.util.List;

public class IOrgListData extends ICheckBase {

    List<OrgData> list;

    public List<OrgData> getList() {
        return list;
    }

    public void setList(List<OrgData> list) {
        this.list = list;
    }
}
