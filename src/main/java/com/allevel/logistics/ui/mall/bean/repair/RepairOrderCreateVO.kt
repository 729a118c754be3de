/*
 * A mutable holder for the input needed to create a repair order: invoice details plus product
 * code and quantity, every field nullable and null until assigned.
 */
package com.allevel.logistics.ui.mall.bean.repair

import java.io.Serializable

class RepairOrderCreateVO: Serializable {
    var invoiceType: Int? = null;
    var invoiceStatus: Int? = null;
    var invoiceTitle: String? = null;
    var invoiceCode: String? = null;
    var invoiceContent: String? = null;
    var invoiceCategory: Int? = null;
    var invoiceMobile: String? = null;
    var invoiceEmail: String? = null;
    var invoiceAddress: String? = null;
    var productCode: String? = null;
    var quantity: String? = null;
}
