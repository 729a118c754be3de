/*
 * Reply envelope whose data is one page of message rows plus the total page count.
 */
package com.allevel.logistics.jsSales.bean.IData;

import com.allevel.logistics.jsSales.bean.MessageList;
import com.allevel.logistics.refinedOil.bean.BaseData;

import java.util.List;

/**
 * Envelope for one page of messages, read by MessageListSource.
 */
public class IMessageList extends BaseData {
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
        List<MessageList> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<MessageList> getRows() {
            return rows;
        }
    }
}
