/*
 * Level-one category list for a RecyclerView. Selection lives in the shared category objects, not
 * in the holders. A tap writes isSelected so that only the tapped category is selected, redraws
 * every row, then reports the position to the optional listener. onBindViewHolder repaints each
 * row from isSelected alone.
 */
package com.allevel.logistics.ui.mall.adapter

import android.app.Activity
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.allevel.logistics.R
import com.category.recyclerview.bean.Level1Category

/**
 * Description：一级分类列表。The tapped category becomes the selected one and the listener is told
 * its position; the first one starts selected.
 */
class Level1Adapter(val activity: Activity, var categories: ArrayList<Level1Category>) :
    RecyclerView.Adapter<Level1Adapter.Level1ViewHolder>() {

    /**
     * Optional; when unset, a tap still moves the selection.
     */
    private var itemClickListener: OnItemClickListener? = null

    init {
        // Runs once, at construction. A list that already has a selection keeps it, and an empty
        // list stays empty. A list assigned to categories later gets no default selection.
        if (categories.isNotEmpty() && categories.none { it.isSelected }) {
            categories[0].isSelected = true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Level1ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.m_item_level1_category, parent, false)
        return Level1ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: Level1ViewHolder, position: Int) {
        val category = categories[position]
        holder.nameView.text = category.name
        // Both branches set the colours because holders are recycled.
        if (category.isSelected) {
            holder.nameView.setTextColor(Color.parseColor("#049DFB"))
            holder.nameView.setBackgroundColor(Color.WHITE)
        } else {
            holder.nameView.setTextColor(Color.parseColor("#333333"))
            holder.nameView.setBackgroundColor(Color.parseColor("#F2F2F2"))
        }
        holder.itemView.setOnClickListener { v ->
            val index = holder.adapterPosition
            for (i in categories.indices) {
                categories[i].isSelected = i == index
            }
            // Every row is rebound so that the previous highlight is cleared.
            notifyDataSetChanged()
            itemClickListener?.onItemClick(v, index)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.itemClickListener = onItemClickListener
    }

    class Level1ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tvLevel1Name)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
