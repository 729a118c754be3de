/*
 * Read-only unloading stop, field for field the counterpart of LoadInfoVO. Passing it as an extra
 * serializes its goods list of GoodsVO and its unloadImg list of strings along with it, so both
 * element types must stay Serializable. Any field, lists included, is null when unset.
 */
package com.allevel.logistics.oilDeposit.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One unloading stop of a waybill: place, address, contact and phone, its goods and its proof
 * images.
 */
public class UnloadInfoVO implements Serializable {
    private String unloadLocalName;
    private String unloadLocalAddress;
    private String unloadLocalCon;
    private String unloadLocalConP;
    private List<GoodsVO> goods;
    private List<String> unloadImg;

    public String getUnloadLocalName() {
        return unloadLocalName;
    }

    public String getUnloadLocalAddress() {
        return unloadLocalAddress;
    }

    public String getUnloadLocalCon() {
        return unloadLocalCon;
    }

    public String getUnloadLocalConP() {
        return unloadLocalConP;
    }

    public List<GoodsVO> getGoods() {
        return goods;
    }

    public List<String> getUnloadImg() {
        return unloadImg;
    }
}
