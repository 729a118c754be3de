/*
 * Read-only loading stop, mirrored by UnloadInfoVO for unloading. For the whole stop to pass as an
 * extra, its elements must serialize too: goods holds GoodsVO, itself Serializable, and loadImg
 * holds strings. Any field can be null when unset, both lists included.
 */
package com.allevel.logistics.oilDeposit.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One loading stop of a waybill: place, address, contact and phone, its goods and its proof
 * images.
 */
public class LoadInfoVO implements Serializable {
    private String loadLocalName;
    private String loadLocalAddress;
    private String loadLocalCon;
    private String loadLocalConP;
    private List<GoodsVO> goods;
    private List<String> loadImg;

    public String getLoadLocalName() {
        return loadLocalName;
    }

    public String getLoadLocalAddress() {
        return loadLocalAddress;
    }

    public String getLoadLocalCon() {
        return loadLocalCon;
    }

    public String getLoadLocalConP() {
        return loadLocalConP;
    }

    public List<GoodsVO> getGoods() {
        return goods;
    }

    public List<String> getLoadImg() {
        return loadImg;
    }
}
