/*
 * One node of a waybill's timeline, with its text and time.
 */
package com.allevel.logistics.jsSales.bean;

/**
 * One node of a waybill's status timeline. light tells whether the node has been reached; color 1
 * is a normal node, any other value an abnormal one.
 */
public class WaybillNodeInfo {
    private String orderStatusDesc;
    private String time;
    /**
     * Primitive, so a key the reply leaves out gives false here and 0 for color, which is not 1
     * and so reads as abnormal.
     */
    private boolean light;
    private int color;

    public String getOrderStatusDesc() {
        return orderStatusDesc;
    }

    public String getTime() {
        return time;
    }

    public boolean getLight() {
        return light;
    }

    public int getColor() {
        return color;
    }
}
