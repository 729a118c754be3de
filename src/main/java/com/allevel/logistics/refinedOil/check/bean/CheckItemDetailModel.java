/*
 * Holds one check-item result as plain data. The four-argument constructor fills the item key,
 * content text, type code and check-out flag, while itemType stays null until its setter is
 * called. Every field is a nullable Long or String with no checks, so callers must handle missing
 * values.
 */
package com.allevel.logistics.refinedOil.check.bean;

public class CheckItemDetailModel {
    /**
     * Declared as Long rather than long, so an absent key reads as null instead of zero.
     */
    private Long FK_CheckItem;

    private String ReturnCheck_Content;

    private Long ReturnCheck_Type;

    private Long Is_CheckOut;

    //私有属性 注意set  get 方法
    private Long itemType;

    public Long getItemType() {
        return itemType;
    }

    public void setItemType(Long itemType) {
        this.itemType = itemType;
    }

    public CheckItemDetailModel() {
    }

    /**
     * Leaves itemType unset, so call setItemType afterwards when that value is needed.
     */
    public CheckItemDetailModel(Long FK_CheckItem, String ReturnCheck_Content, Long ReturnCheck_Type,Long Is_CheckOut) {
        this.FK_CheckItem = FK_CheckItem;
        this.ReturnCheck_Content = ReturnCheck_Content;
        this.ReturnCheck_Type = ReturnCheck_Type;
        this.Is_CheckOut = Is_CheckOut;
    }

    public Long getFK_CheckItem() {
        return FK_CheckItem;
    }

    public void setFK_CheckItem(Long FK_CheckItem) {
        this.FK_CheckItem = FK_CheckItem;
    }

    public String getReturnCheck_Content() {
        return ReturnCheck_Content;
    }

    public void setReturnCheck_Content(String returnCheck_Content) {
        ReturnCheck_Content = returnCheck_Content;
    }

    public Long getReturnCheck_Type() {
        return ReturnCheck_Type;
    }

    public void setReturnCheck_Type(Long returnCheck_Type) {
        ReturnCheck_Type = returnCheck_Type;
    }

    public Long getIs_CheckOut() {
        return Is_CheckOut;
    }

    public void setIs_CheckOut(Long is_CheckOut) {
        Is_CheckOut = is_CheckOut;
    }
}
