/*
 * Supplies ListView rows of refund reasons, each showing the reason text and an icon. The icon
 * switches to the selected image only for the row whose id equals selectedId. Rows are recycled
 * through a view holder kept in the view's tag.
 */
package com.allevel.logistics.ui.mall.adapter

import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.allevel.logistics.R
import com.allevel.logistics.ui.mall.bean.RefundReason

public class RefundReasonAdapter(var context: FragmentActivity, var reasons: List<RefundReason>, private var selectedId: String?)//退款原因
    : BaseAdapter() {

    override fun getItem(position: Int): Any {
        return null!!
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return reasons.size
    }

    /**
     * Only stores the id; rows change on their next getView call, so the caller has to refresh the
     * list.
     */
    fun setSelectedId(selectedId: String?) {
        this.selectedId = selectedId
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        lateinit var holder: RefundReasonViewHolder
        lateinit var view: View
        // A fresh row is inflated and its holder stored in the tag; a recycled row gets its holder
        // back from that tag.
        if (convertView == null) {
            holder = RefundReasonViewHolder()
            view = View.inflate(context, R.layout.m_item_refund_reason, null)
            holder.tvInfo = view.findViewById(R.id.tvInfo)
            holder.ivImage = view.findViewById(R.id.ivImage)
            view.tag = holder
        } else {
            holder = convertView.tag as RefundReasonViewHolder
            view = convertView
        }
        val reason = reasons[position]

        holder.tvInfo.text = reason.reason
        // Always set the unselected icon first, so a recycled row does not keep an earlier
        // selection.
        holder.ivImage.setImageResource(R.drawable.ic_addr_def_n)
        // A null selectedId leaves every row unselected.
        if (selectedId != null && reason.id.equals(selectedId)) {
            holder.ivImage.setImageResource(R.drawable.ic_addr_def_s)
        }

        return view
    }

    class RefundReasonViewHolder {
        lateinit var tvInfo: TextView
        lateinit var ivImage: ImageView
    }

}
