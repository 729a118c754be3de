/*
 * Groups the loading and unloading data of a waybill as four independent lists: loading entries,
 * unloading entries, and two lists of image strings. All accessors return and store the lists by
 * reference.
 */
package com.allevel.logistics.oilDeposit.bean;

import java.io.Serializable;
import java.util.List;

public class WaybillInfoHanding implements Serializable {
    /**
     * Uses LoadInfoVO, a separate type from WaybillInfo.LoadVO, so values do not pass between the
     * two beans without converting them.
     */
    List<LoadInfoVO> orderLoad ;//装货信息
    List<UnloadInfoVO> orderUnload ;//卸货信息
    /**
     * Image lists sit beside the entry lists; nothing here ties an image to a particular entry or
     * keeps the counts equal.
     */
    List<String> loadImg ; //装货图片信息
    List<String> unloadImg ; //卸货图片信息

    public List<LoadInfoVO> getOrderLoad() {
        return orderLoad;
    }

    public void setOrderLoad(List<LoadInfoVO> orderLoad) {
        this.orderLoad = orderLoad;
    }

    public List<UnloadInfoVO> getOrderUnload() {
        return orderUnload;
    }

    public void setOrderUnload(List<UnloadInfoVO> orderUnload) {
        this.orderUnload = orderUnload;
    }

    public List<String> getLoadImg() {
        return loadImg;
    }

    public void setLoadImg(List<String> loadImg) {
        this.loadImg = loadImg;
    }

    public List<String> getUnloadImg() {
        return unloadImg;
    }

    public void setUnloadImg(List<String> unloadImg) {
        this.unloadImg = unloadImg;
    }
}
