/*
 * Reply envelope whose data is one page of check record rows plus the total page count.
 */
package com.allevel.logistics.jsSales.bean.IData;

import com.allevel.logistics.jsSales.bean.WaybillCheckList;
import com.allevel.logistics.refinedOil.bean.BaseData;

import java.util.List;

/**
 * Envelope for one page of check records, read by WaybillCheckListSource.
 */
public class IWaybillCheckList extends BaseData {
    /**
     * Null when the reply has no data key.
     */
    private Pages data;

    public Pages getData() {
        return data;
    }

    /**
     * One page of rows, with the number of pages the whole list has.
     */
    public static class Pages {
        /**
         * Counts pages, not rows.
         */
        Integer totalPage;
        /**
         * Only the rows of the page asked for, not the whole list.
         */
        List<WaybillCheckList> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<WaybillCheckList> getRows() {
            return rows;
        }
    }
}
