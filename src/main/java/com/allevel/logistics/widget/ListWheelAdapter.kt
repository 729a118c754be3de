/*
 * Adapts a list of strings to the WheelView adapter interface, returning each entry as its own
 * display item.
 */
package com.allevel.logistics.widget

class ListWheelAdapter(private val items: List<String>) : com.contrarywind.adapter.WheelAdapter {
    override fun getItemsCount(): Int {
        return items.size
    }

    override fun getItem(index: Int): Any {
        return getItemText(index)
    }

    fun getItemText(index: Int): String {
        return items[index]
    }
}
