/*
 * Shows the tracking entries of an ExpressRespVO as a vertical timeline. Each row splits the
 * entry's time string into separate date and time views and shows its description. The first row
 * uses dark text and the others grey, and the last row hides its connector line. Rows are read
 * from expressItems by position on every bind.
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
import com.allevel.logistics.ui.mall.bean.ExpressRespVO

/**
 * Description：物流列表
 */

class ExpressAdapter(
    val context: Activity,
    var expressItems: MutableList<ExpressRespVO.ExpressItemVO>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates ExpressViewHolder.
        bindExpressItem(holder as ExpressViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ExpressViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.m_item_logistics, parent, false)
        return ExpressViewHolder(view);
    }

    override fun getItemCount(): Int {
        return expressItems.size
    }

    /**
     * Holds the two text parts of the timestamp, the description and the connector line between
     * entries.
     */
    class ExpressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeView: TextView = itemView.findViewById(R.id.tvTime)
        val dateView: TextView = itemView.findViewById(R.id.tvDate)
        val infoView: TextView = itemView.findViewById(R.id.tvInfo)
        val lineView: View = itemView.findViewById(R.id.vLine)
    }

    fun bindExpressItem(holder: ExpressViewHolder, position: Int) {
        val vo = expressItems[position]
        val time = vo.time
        // A null time throws NullPointerException here.
        val list = time!!.split(" ")
        // The string is split on single spaces. Exactly two parts puts the first in the date view
        // and the second in the time view. Any other count, such as a string with no space, leaves
        // both views unset.
        if (list != null && list.size == 2) {
            holder.timeView.text = list[1]
            holder.dateView.text = list[0]
        }
        holder.infoView.text = vo.context

        // Only the final entry, at index size - 1, drops its connector, so the line never runs
        // past the bottom of the timeline.
        if (position == expressItems.size - 1) {
            holder.lineView.visibility = View.GONE
        } else {
            holder.lineView.visibility = View.VISIBLE
        }

        // Row 0, the first item in the list, is shown in #333333. Every other row is shown in
        // #999999. Both branches set all three colors so a recycled row never keeps the wrong
        // shade.
        if (position == 0) {
            holder.timeView.setTextColor(Color.parseColor("#333333"))
            holder.dateView.setTextColor(Color.parseColor("#333333"))
            holder.infoView.setTextColor(Color.parseColor("#333333"))
        } else {
            holder.timeView.setTextColor(Color.parseColor("#999999"))
            holder.dateView.setTextColor(Color.parseColor("#999999"))
            holder.infoView.setTextColor(Color.parseColor("#999999"))
        }
    }
}
