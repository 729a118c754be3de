/*
 * Holds a repair merchant's header details, including code, name, logo, address and three Int
 * service fields, all nullable.
 */
package com.allevel.logistics.ui.mall.bean.repair

class RepairShopHead {
    var merchantCode: String? = null;
    var name: String? = null;
    var legalPerson: String? = null;
    var logo: String? = null;
    var detailAddress: String? = null;
    var platformBusiness: Int? = null;
    var rescueServices: Int? = null;
    var dangerousMaintenance: Int? = null;
}
