/*
 * Binds a mutable list of UpImg entries into photo cells for OrderSaleCreateActivity. Type 0
 * entries show the add-photo icon with no close button and call pickImageAt on tap. Other entries
 * load smallPath through Glide and show a close button that calls confirmDeleteImage. Both
 * callbacks receive only the bound position, and cell size comes from the item layout rather than
 * from code.
 */
package com.allevel.logistics.ui.mall.adapter

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.allevel.logistics.R
import com.allevel.logistics.ui.mall.bean.UpImg
import com.allevel.logistics.ui.mall.ui.order.OrderSaleCreateActivity

class SalePhotoAdapter(val activity: OrderSaleCreateActivity, private val images: MutableList<UpImg>) : RecyclerView.Adapter<SalePhotoAdapter.SalePhotoViewHolder>() {

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SalePhotoViewHolder {
        val itemView = LayoutInflater.from(activity).inflate(R.layout.m_item_upload_photo, parent, false)
        return SalePhotoViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SalePhotoViewHolder, position: Int) {
        val image = images[position]

        // Reset to the add-photo icon first, because a recycled holder may still show an earlier
        // photo.
        holder.imageView.setImageResource(R.drawable.ic_add_photo)

        if (image.type == 0) {
            holder.closeView.visibility = View.GONE

        } else {
            holder.closeView.visibility = View.VISIBLE
            // Entries with a non-zero type must carry smallPath; the !! throws
            // NullPointerException when it is null.
            val imgPath = image.smallPath!!
            loadImage(imgPath, holder.imageView)
        }

        holder.mainLayout.setOnClickListener {
            // Only placeholder cells open the picker on tap.
            if (image.type == 0) {
                activity.pickImageAt(position)
            }
        }

        holder.closeView.setOnClickListener {
            activity.confirmDeleteImage(position)
        }
    }

    /**
     * Loads with no placeholder or error drawable set on the request.
     */
    fun loadImage(imgPath: String, iv_image: ImageView) {
        Glide.with(activity as FragmentActivity).load(imgPath)
                .into(iv_image)
    }

    class SalePhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainLayout = itemView.findViewById<View>(R.id.ll_main)!!
        val imageView = itemView.findViewById<ImageView>(R.id.iv_image)!!
        val closeView = itemView.findViewById<ImageView>(R.id.iv_close)!!
    }

}
