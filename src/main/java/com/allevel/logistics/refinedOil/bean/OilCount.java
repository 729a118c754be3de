/*
 * Per-vehicle oil figures for one date: planned quantity, planned route, released quantity and
 * available quantity, all as Strings. These records appear in ErpDriverOilDataRespVo.vos.
 */
package com.allevel.logistics.refinedOil.bean;

public class OilCount {
    //    司机支线信息
    String dayPlanQty;
    String carNo;
    String dayPlanRoad;
    /**
     * dataDate and all the quantities are text, so they need parsing before any comparison or sum.
     * Nothing here relates canReleasetQty to the planned or released values.
     */
    String dataDate;
    String dayReleaseQty;
    String canReleasetQty; // 可用运量

    public String getCanReleasetQty() {
        return canReleasetQty;
    }

    public void setCanReleasetQty(String canReleasetQty) {
        this.canReleasetQty = canReleasetQty;
    }

    public String getDataDate() {
        return dataDate;
    }

    public void setDataDate(String dataDate) {
        this.dataDate = dataDate;
    }

    public String getDayPlanQty() {
        return dayPlanQty;
    }

    public void setDayPlanQty(String dayPlanQty) {
        this.dayPlanQty = dayPlanQty;
    }

    public String getDayPlanRoad() {
        return dayPlanRoad;
    }

    public void setDayPlanRoad(String dayPlanRoad) {
        this.dayPlanRoad = dayPlanRoad;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getDayReleaseQty() {
        return dayReleaseQty;
    }

    public void setDayReleaseQty(String dayReleaseQty) {
        this.dayReleaseQty = dayReleaseQty;
    }
}
