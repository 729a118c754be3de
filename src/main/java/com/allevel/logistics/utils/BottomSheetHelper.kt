/*
 * Shows a modal bottom sheet that lists strings in a RecyclerView, either bare or inside an
 * inflated layout with a title above the list. Both show methods build the same chain: a linear
 * layout manager, an adapter bound to the item list, a touch listener that holds the dialog, and
 * then setContentView and show. Tapping a row hands the row's position and its text to the
 * caller's OnItemClickListener and then dismisses the dialog. Each variant has its own adapter and
 * click listener class, but the two pairs have the same bodies.
 */
package com.allevel.logistics.utils

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R

object BottomSheetHelper {

    /**
     * Callback for a chosen row: position is the row index and name is the string at that index in
     * the list passed to the show method.
     */
    interface OnItemClickListener {
        fun onItemSelected(position: Int, name: String)
    }

    /**
     *
     * @param context Context
     * @param itemNames List<String>
     * @param onItemClick OnItemClickListener
     */
    fun showItemSheet(context: Context, itemNames: List<String>, onItemClick: OnItemClickListener) {
        val recyclerView = RecyclerView(context)
        val dialog = BottomSheetDialog(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = ItemSheetAdapter(itemNames)
        // The listener is given the same list that feeds the adapter, so a tapped position indexes
        // the matching string; it also gets the dialog so it can close the sheet after the
        // callback.
        recyclerView.addOnItemTouchListener(ItemSheetClickListener(onItemClick, itemNames, dialog))
        dialog.setContentView(recyclerView)
        dialog.show()
    }

    fun showTitledItemSheet(context: Context, title: String, itemNames: List<String>, onItemClick: OnItemClickListener) {
        // Inflated with no parent; the title TextView and the RecyclerView are then found inside
        // this view by id, so the layout must contain both ids.
        val view = View.inflate(context, R.layout.layout_bottom_sheet, null)
        view.findViewById<TextView>(R.id.tv_title).text = title
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val dialog = BottomSheetDialog(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = TitledItemSheetAdapter(itemNames)
        recyclerView.addOnItemTouchListener(TitledItemSheetClickListener(onItemClick, itemNames, dialog))
        // The whole inflated view, not just the list, becomes the sheet content, which keeps the
        // title visible above the rows.
        dialog.setContentView(view)
        dialog.show()
    }

    class ItemSheetAdapter(val items: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_bottom_sheet, items) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.getView<TextView>(R.id.tv_item).text = item
        }
    }

    class ItemSheetClickListener(private val onItemClick: OnItemClickListener, private val itemNames: List<String>, private val dialog: BottomSheetDialog) : com.chad.library.adapter.base.listener.OnItemClickListener() {
        override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // The caller is notified first and the sheet is dismissed afterwards, so the callback
            // runs while the dialog is still showing.
            onItemClick.onItemSelected(position, itemNames[position])
            dialog.dismiss()
        }
    }

    class TitledItemSheetAdapter(val items: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_bottom_sheet, items) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.getView<TextView>(R.id.tv_item).text = item
        }
    }

    class TitledItemSheetClickListener(private val onItemClick: OnItemClickListener, private val itemNames: List<String>, private val dialog: BottomSheetDialog) : com.chad.library.adapter.base.listener.OnItemClickListener() {
        override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Same order as the untitled variant: notify with the index and text, then close the
            // sheet.
            onItemClick.onItemSelected(position, itemNames[position])
            dialog.dismiss()
        }
    }
}
