/*
 * Summary row for one distribution in a list. It does not extend BaseData, so it has no response
 * code or isOk check of its own. It holds the id, the load and unload place names with their ids,
 * the planned weight, status text, use time, project number and goods name, each exposed through a
 * getter and setter.
 */
package com.allevel.logistics.refinedOil.bean;

public class DistributionListData {
    /**
     * The id is a String and is neither validated nor generated here.
     */
    private String id;
    private String loadLocation;
    private String unLoadLocation;
    private String loadLocationId;
    private String unLoadLocationId;
    /**
     * The planned weight is a boxed Double here, unlike the String in DistributionDetail. It is
     * null when absent, so any unboxing or arithmetic must check for that first.
     */
    private Double distributionWg;
    private String statusText;

    private String useCarTime;
    private String projectNo;
    private String goodsName;

    public Double getDistributionWg() {
        return distributionWg;
    }

    public void setDistributionWg(Double distributionWg) {
        this.distributionWg = distributionWg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoadLocation() {
        return loadLocation;
    }

    public void setLoadLocation(String loadLocation) {
        this.loadLocation = loadLocation;
    }

    public String getLoadLocationId() {
        return loadLocationId;
    }

    public void setLoadLocationId(String loadLocationId) {
        this.loadLocationId = loadLocationId;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getUnLoadLocation() {
        return unLoadLocation;
    }

    public void setUnLoadLocation(String unLoadLocation) {
        this.unLoadLocation = unLoadLocation;
    }

    public String getUnLoadLocationId() {
        return unLoadLocationId;
    }

    public void setUnLoadLocationId(String unLoadLocationId) {
        this.unLoadLocationId = unLoadLocationId;
    }

    public String getUseCarTime() {
        return useCarTime;
    }

    public void setUseCarTime(String useCarTime) {
        this.useCarTime = useCarTime;
    }
}
