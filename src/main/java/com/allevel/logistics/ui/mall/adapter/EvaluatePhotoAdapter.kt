/*
 * Binds a mutable list of UpImg entries into square photo cells for OrderProductEvaluateActivity.
 * Entries with type 0 show the add-photo icon, hide the close button and call onAddPhoto when
 * tapped. Other entries load smallPath through Glide and show a close button that calls
 * onDeletePhoto. Both callbacks pass the bound position and this adapter back to the activity.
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
import com.allevel.logistics.ui.mall.ui.order.OrderProductEvaluateActivity
import com.allevel.logistics.utils.DisplayUtils

class EvaluatePhotoAdapter(val activity: OrderProductEvaluateActivity, val images: MutableList<UpImg>) : RecyclerView.Adapter<EvaluatePhotoAdapter.EvaluatePhotoViewHolder>() {

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EvaluatePhotoViewHolder {
        val itemView = LayoutInflater.from(activity).inflate(R.layout.m_item_eva_upload_photo, parent, false)
        return EvaluatePhotoViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: EvaluatePhotoViewHolder, position: Int) {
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
            // Only placeholder cells react to a tap; photo cells are removed through the close
            // button instead.
            if (image.type == 0) {
                activity.onAddPhoto(position,this@EvaluatePhotoAdapter)
            }
        }

        holder.closeView.setOnClickListener {
            activity.onDeletePhoto(position,this@EvaluatePhotoAdapter)
        }
    }

    /**
     * The add-photo icon serves as both placeholder and error image, so a failed load looks like
     * an empty slot.
     */
    fun loadImage(imgPath: String, iv_image: ImageView) {
        Glide.with(activity as FragmentActivity).load(imgPath)
                .placeholder(R.drawable.ic_add_photo)
                .error(R.drawable.ic_add_photo)
                .into(iv_image)
    }

    class EvaluatePhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each !! throws when the holder is created if the inflated layout lacks that id.
         */
        val mainLayout = itemView.findViewById<View>(R.id.ll_main)!!
        val imageView = itemView.findViewById<ImageView>(R.id.iv_image)!!
        val closeView = itemView.findViewById<ImageView>(R.id.iv_close)!!

        init {
            // three square cells per row, minus 30dp of spacing
            val itemSize = (DisplayUtils.getScreenWidth(itemView.context) - DisplayUtils.dpToPx(itemView.context, 30f).toInt()) / 3
            val layoutParams = mainLayout.layoutParams
            layoutParams.height = itemSize
            layoutParams.width = itemSize
        }
    }

}
