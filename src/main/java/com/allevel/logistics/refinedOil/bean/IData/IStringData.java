/*
 * Carries one text value in data, on top of BaseData's fields.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;

/**
 * Envelope of a single text value.
 */
public class IStringData extends BaseData {
    /**
     * Null when the reply leaves it out.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
