/*
 * Describes one check item with its pass flag, photo requirement, photo count and a list of photo
 * paths. It is filled either through the seven-argument constructor or field by field. The photo
 * list is stored and returned as the same reference, so changes made through getPhotoPath are seen
 * by every holder of this object.
 */
package com.allevel.logistics.refinedOil.check.bean;

import java.util.List;

public class ReturnItemBean {

    private Long fkCheckItem;
    private String itemName;
    private String itemDesc;
    private Long isQualified;
    private Long isTakepic;
    /**
     * Kept separately from photoPath, so nothing here keeps it equal to the list size.
     */
    private Long picCount;
    private List<String> photoPath;

    /**
     * Leaves every field null, including photoPath, so callers must set the list before iterating
     * it.
     */
    public ReturnItemBean() {

    }

    public ReturnItemBean(Long fkCheckItem, String itemName, String itemDesc, Long isQualified, Long isTakepic, Long picCount, List<String> photoPath) {
        this.fkCheckItem = fkCheckItem;
        this.itemName = itemName;
        this.itemDesc = itemDesc;
        this.isQualified = isQualified;
        this.isTakepic = isTakepic;
        this.picCount = picCount;
        this.photoPath = photoPath;
    }

    public List<String> getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(List<String> photoPath) {
        this.photoPath = photoPath;
    }

    public Long getFkCheckItem() {
        return fkCheckItem;
    }

    public void setFkCheckItem(Long fkCheckItem) {
        this.fkCheckItem = fkCheckItem;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public Long getIsQualified() {
        return isQualified;
    }

    public void setIsQualified(Long isQualified) {
        this.isQualified = isQualified;
    }

    public Long getIsTakepic() {
        return isTakepic;
    }

    public void setIsTakepic(Long isTakepic) {
        this.isTakepic = isTakepic;
    }

    public Long getPicCount() {
        return picCount;
    }

    public void setPicCount(Long picCount) {
        this.picCount = picCount;
    }
}
