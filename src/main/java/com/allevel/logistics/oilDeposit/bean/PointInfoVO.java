/*
 * Read-only point data. Unlike the stop classes it is not Serializable; only its id travels as an
 * extra. lat and lon are boxed Doubles and keepSecret a boxed Integer, so each may be null and
 * needs a check before unboxing.
 */
package com.allevel.logistics.oilDeposit.bean;

/**
 * A loading or unloading point of a waybill being executed. The id is text, because it is passed
 * on as the loadAndUnloadId string extra.
 */
public class PointInfoVO {
    private String id;
    private String name;
    private Integer keepSecret;
    private Double lat;
    private Double lon;
    private String mobilePhone;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getKeepSecret() {
        return keepSecret;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }
}
