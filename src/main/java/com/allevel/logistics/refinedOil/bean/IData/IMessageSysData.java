/*
 * Nests the page inside data: the reply's data object holds totalPage and rows, which are read
 * through Pages.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.MessageSysData;

import java.util.List;

/**
 * Envelope of one page of waybill notices.
 */
public class IMessageSysData extends BaseData {
    private Pages data;

    public Pages getData() {
        return data;
    }

    public void setData(Pages data) {
        this.data = data;
    }

    /**
     * One page of rows, with the number of pages the whole list has.
     */
    public static class Pages {
        /**
         * Pages has getters only, so its fields are set by the parser or not at all. A reply
         * without totalPage leaves it at 0, and one without rows leaves it null.
         */
        private int totalPage;
        private List<MessageSysData> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<MessageSysData> getRows() {
            return rows;
        }
    }
}
