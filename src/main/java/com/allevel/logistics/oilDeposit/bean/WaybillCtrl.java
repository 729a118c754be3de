/*
 * Read-only snapshot with no setters. Each PointInfoVO in loadAndUnloadInfo carries the string id
 * passed on as the loadAndUnloadId extra. orderStatus and loadUnloadType hold text rather than
 * numbers, and dutyStatus is a boxed Integer that may be null. goods is a single line, unlike the
 * GoodsVO lists of the stop classes.
 */
package com.allevel.logistics.oilDeposit.bean;

import java.util.List;

/**
 * A waybill being executed: its status, the points still to load or unload at, the place names,
 * the goods as one line, and the duty and split-load flags.
 */
public class WaybillCtrl {
    private String orderStatus;
    private List<PointInfoVO> loadAndUnloadInfo;
    private String loadName;
    private String unloadName;
    private String goods;
    private Integer dutyStatus;
    private String loadUnloadType;

    public String getOrderStatus() {
        return orderStatus;
    }

    public List<PointInfoVO> getLoadAndUnloadInfo() {
        return loadAndUnloadInfo;
    }

    public String getLoadName() {
        return loadName;
    }

    public String getUnloadName() {
        return unloadName;
    }

    public String getGoods() {
        return goods;
    }

    public Integer getDutyStatus() {
        return dutyStatus;
    }

    public String getLoadUnloadType() {
        return loadUnloadType;
    }
}
