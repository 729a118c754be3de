/*
 * Result of checking a waybill: the car, the waybill, a status, and titled groups of key and value
 * items.
 */
package com.allevel.logistics.jsSales.bean;

import java.util.List;

/**
 * Check result of a waybill: the car, the waybill, status 1 for valid, and the checked items in
 * groups. An item detail's value 0 means normal, anything else an error.
 */
public class WaybillCheck {
    private String carNo;
    private String waybill;
    /**
     * Boxed, so a missing status is null rather than 0; compare it with 1 through equals or after
     * a null check.
     */
    private Integer status;
    /**
     * Each CheckItem is a titled group, and each of its details is one checked key with its value.
     */
    private List<CheckItem> item;

    public String getCarNo() {
        return carNo;
    }

    public String getWaybill() {
        return waybill;
    }

    public Integer getStatus() {
        return status;
    }

    public List<CheckItem> getItem() {
        return item;
    }

    public static class CheckItem {
        private String title;
        private List<ItemDetail> detail;

        public String getTitle() {
            return title;
        }

        public List<ItemDetail> getDetail() {
            return detail;
        }
    }

    public static class ItemDetail {
        private String key;
        /**
         * Boxed; a missing value is null, which is neither 0 nor any other number, so decide how
         * to show it before unboxing.
         */
        private Integer value;

        public String getKey() {
            return key;
        }

        public Integer getValue() {
            return value;
        }
    }
}
