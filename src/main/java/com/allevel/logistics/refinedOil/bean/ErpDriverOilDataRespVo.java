/*
 * Holds daily totals for planned quantity, planned route and released quantity as Strings, plus
 * vos, a list of OilCount records carrying the same kinds of figures per vehicle and date.
 */
package com.allevel.logistics.refinedOil.bean;

import java.util.List;

public class ErpDriverOilDataRespVo {
    String dayPlanQtyTotal;
    String dayPlanRoadTotal;
    String dayReleaseQtyTotal;
    /**
     * vos is null until set, and getVos returns the same list, so callers should check it before
     * iterating.
     */
    List<OilCount> vos; //          司机支线信息

    public String getDayPlanQtyTotal() {
        return dayPlanQtyTotal;
    }

    public void setDayPlanQtyTotal(String dayPlanQtyTotal) {
        this.dayPlanQtyTotal = dayPlanQtyTotal;
    }

    public String getDayPlanRoadTotal() {
        return dayPlanRoadTotal;
    }

    public void setDayPlanRoadTotal(String dayPlanRoadTotal) {
        this.dayPlanRoadTotal = dayPlanRoadTotal;
    }

    public String getDayReleaseQtyTotal() {
        return dayReleaseQtyTotal;
    }

    public void setDayReleaseQtyTotal(String dayReleaseQtyTotal) {
        this.dayReleaseQtyTotal = dayReleaseQtyTotal;
    }

    public List<OilCount> getVos() {
        return vos;
    }

    public void setVos(List<OilCount> vos) {
        this.vos = vos;
    }
}
