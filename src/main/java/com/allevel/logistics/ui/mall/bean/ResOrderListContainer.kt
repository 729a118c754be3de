/*
 * Wrapper whose nullable rows list holds the orders of one page.
 */
package com.allevel.logistics.ui.mall.bean

/**
 * One page of the order list.
 */
class ResOrderListContainer {
    var rows: List<ResOrderList>? = null
}
