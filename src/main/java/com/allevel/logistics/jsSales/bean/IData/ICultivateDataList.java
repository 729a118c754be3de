/*
 * Response envelope for one page of cultivate files: the BaseData status fields plus a Pages
 * payload that holds that page's rows and paging totals. CultivateDataListSource parses it and
 * reads the rows and totalPage to drive its paging.
 */
package com.allevel.logistics.jsSales.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.jsSales.bean.CultivateDataList;

import java.util.List;

public class ICultivateDataList extends BaseData {
    private Pages data;

    public Pages getData() {
        return data;
    }

    public void setData(Pages data) {
        this.data = data;
    }

    /**
     * Inner (non-static) class, so each Pages instance belongs to an enclosing ICultivateDataList.
     * CultivateDataListSource reads only rows and totalPage from it, and totalPage sets the limit
     * its hasMore checks against.
     */
    public class Pages {
        Integer totalPage;
        Integer totalCount;
        Integer pageNo;
        List<CultivateDataList> rows;
        Double totalAmount;

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getPageNo() {
            return pageNo;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public List<CultivateDataList> getRows() {
            return rows;
        }

        public void setRows(List<CultivateDataList> rows) {
            this.rows = rows;
        }

        public Double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(Double totalAmount) {
            this.totalAmount = totalAmount;
        }
    }
}
