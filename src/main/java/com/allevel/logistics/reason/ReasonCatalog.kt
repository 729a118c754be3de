/*
 * Fixed lists held in memory. getCategories returns the three labels in the order listed, and
 * lookup maps a type code to its reasons, each list ending with the catch-all 其他. Both return the
 * stored read-only lists themselves.
 */
package com.allevel.logistics.reason

/**
 * Exception report categories and the reasons offered for each. The category labels map to the
 * type codes 异常 14, 纠纷 9, 事故 11 in the report screens.
 */
object ReasonCatalog {

    private val categories = listOf("异常", "纠纷", "事故")

    private val reasons = mapOf(
            14 to listOf("车辆故障", "道路拥堵", "装货延误", "卸货延误", "货物异常", "其他"),
            9 to listOf("运费纠纷", "货物数量不符", "货损责任", "装卸费用", "其他"),
            11 to listOf("交通事故", "货物损坏", "货物丢失", "人员受伤", "其他"))

    fun getCategories(): List<String> = categories

    // Never empty: an unknown or missing type gives only "其他".
    fun lookup(type: Int?): List<String> = reasons[type] ?: listOf("其他")
}
