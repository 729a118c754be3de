/*
 * The rows sit two levels down: getData gives the Page, and the Page's getData gives the rows.
 * totalPage tells a pager when to stop: with totalPage 3, page 3 is the last, and an unset
 * totalPage reads 0.
 */
package com.allevel.logistics.oilDeposit.bean.IData;

import com.allevel.logistics.oilDeposit.bean.WaybillListData;
import com.allevel.logistics.refinedOil.bean.BaseData;

import java.util.List;

/**
 * Envelope of one page of waybills.
 */
public class IWaybillListData extends BaseData {
    private Page data;

    public Page getData() {
        return data;
    }

    /**
     * One page of rows, with the number of pages the whole list has.
     */
    public static class Page {
        private List<WaybillListData> data;
        private int totalPage;

        public List<WaybillListData> getData() {
            return data;
        }

        public int getTotalPage() {
            return totalPage;
        }
    }
}
