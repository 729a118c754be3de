/*
 * Holds the automatic clock-in reply with plain getters and setters. status is a boxed Boolean, so
 * it is null when the reply omits it, and unboxing it then throws.
 */
package com.allevel.logistics.refinedOil.bean;

/**
 * Result of the automatic clock-in poll: status true when a waybill step was clocked in, with
 * the message, the waybill's new status and its project id.
 */
public class AutoUpdate {
    private Boolean status;
    private String msg;
    /**
     * The order status is kept as text rather than a Java enum, so an unknown value still parses.
     */
    private String orderStatusEnum;
    private String projectId;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderStatusEnum() {
        return orderStatusEnum;
    }

    public void setOrderStatusEnum(String orderStatusEnum) {
        this.orderStatusEnum = orderStatusEnum;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

}
