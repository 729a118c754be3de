/*
 * Shows a list of AddressVO records in a RecyclerView owned by AddressListActivity, with each row
 * giving the contact, phone and address and marking the default address. onCreateViewHolder
 * inflates the row and keeps its views in AddressViewHolder, and onBindViewHolder fills them from
 * addresses by position. Each row's buttons call back into the activity: edit opens
 * AddressAddActivity for a result with request code 2, and set-default calls setDefaultAddress. A
 * tap on the whole row goes to the optional itemClickListener.
 */
package com.allevel.logistics.ui.mall.adapter

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.allevel.logistics.R
import com.allevel.logistics.ui.mall.bean.AddressVO
import com.allevel.logistics.ui.mall.ui.address.AddressAddActivity
import com.allevel.logistics.ui.mall.ui.address.AddressListActivity

/**
 * Description：地址列表
 */

class AddressAdapter(val activity: AddressListActivity, var addresses: List<AddressVO>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Until setOnItemClickListener assigns this, row taps are ignored because of the safe call.
     */
    var itemClickListener: OnItemClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates AddressViewHolder; any other
        // holder type would throw ClassCastException here.
        bindAddress(holder as AddressViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        // The list is read on each call, so reassigning addresses shows up only after the adapter
        // is notified.
        return addresses.size
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.m_item_address, parent, false)
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView attaches
        // the row itself.
        return AddressViewHolder(view);
    }

    /**
     * Each child view is looked up once per holder, so rebinding a recycled row does no
     * findViewById calls.
     */
    class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView.findViewById(R.id.rlMain)
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val phoneView: TextView = itemView.findViewById(R.id.tvPhone)
        val defaultTagView: TextView = itemView.findViewById(R.id.tvDef)
        val setDefaultView: TextView = itemView.findViewById(R.id.tvSetDef)
        val addressView: TextView = itemView.findViewById(R.id.tvAddress)
        val editView: TextView = itemView.findViewById(R.id.tvEdit)
    }

    fun bindAddress(holder: AddressViewHolder, position: Int) {
        val address = addresses[position]
        holder.nameView.text = address.contactUser
        holder.phoneView.text = address.contactMobile

        val detailAddress = address.detailAddress
        // Commas are stripped, so "A,B,C" is shown as "ABC". A null detailAddress throws
        // NullPointerException.
        holder.addressView.text = detailAddress!!.replace(",", "")

        val mkAsDefault = address.mkAsDefault
        // Only the value 1 counts as default. A null, 0 or any other value hides the tag and shows
        // the unselected icon.
        if (mkAsDefault == null || mkAsDefault != 1) {
            holder.defaultTagView.visibility = View.GONE
            val drawable = activity.resources.getDrawable(R.drawable.ic_addr_def_n)
            // setCompoundDrawables draws nothing useful without bounds, so they are set to the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            holder.setDefaultView.setCompoundDrawables(drawable, null, null, null)
        } else {
            holder.defaultTagView.visibility = View.VISIBLE
            holder.setDefaultView.visibility = View.VISIBLE

            val drawable = activity.resources.getDrawable(R.drawable.ic_addr_def_s)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            holder.setDefaultView.setCompoundDrawables(drawable, null, null, null)
        }

        // 编辑地址
        holder.editView.setOnClickListener {
            val intent = Intent(activity, AddressAddActivity::class.java)
            // The address id travels under the "addrId" key, and the result comes back to the
            // activity with request code 2.
            intent.putExtra("addrId", address.id)
            activity.startActivityForResult(intent, 2)
        }
        // 设置默认地址
        holder.setDefaultView.setOnClickListener {
            // mkAsDefault is read again when the tap happens. Tapping this on the address that is
            // already default does nothing.
            val mkAsDefault = address.mkAsDefault
            if (mkAsDefault == null || mkAsDefault != 1) {
                activity.setDefaultAddress(address.id)
            }
        }

        // The position passed on is the one captured when the row was bound.
        holder.rootView.setOnClickListener { v ->
            itemClickListener?.onItemClick(v, position)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.itemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(v: View, position: Int);
    }
}
