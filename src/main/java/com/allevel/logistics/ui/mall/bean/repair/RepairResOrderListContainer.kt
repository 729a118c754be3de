/*
 * Wrapper whose nullable rows list holds one page of repair orders.
 */
package com.allevel.logistics.ui.mall.bean.repair

/**
 * One page of the repair order list.
 */
class RepairResOrderListContainer {
    var rows: List<RepairResOrderInfo>? = null
}
