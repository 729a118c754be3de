/*
 * Holds one page of repair product search rows with their paging counts.
 */
package com.allevel.logistics.ui.mall.bean.repair

class RepairSearchResult {
    var total: Int? = null;
    var rows: List<RepairProSearchRespVO>? = null;
    var page: Int? = null;
    var pageSize: Int? = null;
    var records: Int? = null;
}
