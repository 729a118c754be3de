/*
 * One alarm row as IAlarmList.Pages holds it; every field, orderTime included, is text exactly as
 * the reply sent it, and there are only getters.
 */
package com.allevel.logistics.jsSales.bean;

/**
 * One row of the alarm list. alarmType is ROUTE_ERROR or PARKING_TIMEOUT.
 */
public class AlarmList {
    private String orderTime;
    private String carNo;
    private String alarmDesc;
    private String projectNo;
    private String alarmType;
    /**
     * Null when the row in the reply has no waybill key.
     */
    private String waybill;

    public String getOrderTime() {
        return orderTime;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getAlarmDesc() {
        return alarmDesc;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public String getWaybill() {
        return waybill;
    }
}
