/*
 * Read-only holder: with no setters and no constructor arguments, the three fields are filled
 * reflectively, as deserialization does, and stay null when unset.
 */
package com.allevel.logistics.oilDeposit.bean;

import java.io.Serializable;

/**
 * One goods line of a waybill or a stop: name, quantity and unit, all as text. Serializable
 * because goods lists are passed between screens as extras.
 */
public class GoodsVO implements Serializable {
    private String goodsName;
    private String quantity;
    private String unit;

    public String getGoodsName() {
        return goodsName;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUnit() {
        return unit;
    }
}
