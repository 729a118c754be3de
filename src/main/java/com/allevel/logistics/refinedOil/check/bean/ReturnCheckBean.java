/*
 * Holds one check item as four boxed fields with getters only, so they are filled by a reader
 * writing the fields directly.
 */
package com.allevel.logistics.refinedOil.check.bean;

/**
 * One check item of a vehicle (fuse/check/item), read by Gson: its key, name, the number of
 * photos it needs and its type (1 daily, otherwise weekly).
 */
public class ReturnCheckBean {
    private Long keyId;
    private String itemName;
    /**
     * Boxed Long: null when omitted, so code that counts photos must check it before unboxing.
     */
    private Long picCount;
    private Long itemType;

    public Long getKeyId() {
        return keyId;
    }

    public String getItemName() {
        return itemName;
    }

    public Long getPicCount() {
        return picCount;
    }

    public Long getItemType() {
        return itemType;
    }

}
