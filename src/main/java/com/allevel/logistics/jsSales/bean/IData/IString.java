package com.allevel.logistics.jsSales.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;

/**
 * Response envelope whose data payload is one text, such as the notice.
 */
public class IString extends BaseData {
    /**
     * Null when the reply has no data key or its data is JSON null.
     */
    private String data;

    public String getData() {
        return data;
    }
}
