/*
 * Fills one ListView row for each ErrorInfo in the list given at construction, using the
 * view-holder pattern so recycled rows skip inflation and view lookup. Text fields show the
 * record's values, or an empty string where a value is null, and the numeric warning type is
 * mapped to a label. Up to three image names become URLs through ImageLoader2.buildImageUrl; each
 * is loaded with Glide and opens PicViewerActivity on that URL when tapped.
 */
package com.allevel.logistics.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.allevel.logistics.R
import com.allevel.logistics.bean.ErrorInfo
import com.allevel.logistics.ui.order.PicViewerActivity
import com.allevel.logistics.utils.ImageLoader2

/**
 * activity is used to start the image viewer; context is used for inflation and Glide.
 */
class ErrorListAdapter(private val activity: Activity, private val context: Context, data:List<ErrorInfo>) : BaseAdapter() {
    /**
     * The cast keeps the caller's list object without copying, so the caller must pass an
     * ArrayList or construction throws ClassCastException. Later changes to that list appear here
     * after notifyDataSetChanged.
     */
    private val errors = data as ArrayList<ErrorInfo>

    override fun getCount(): Int {
        return errors.size
    }

    /**
     * Returns the index itself, not the ErrorInfo at that index.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("WrongViewCast")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val view: View
        // A new row inflates item_error_detail once and stores its views in a holder set as the
        // view's tag; a recycled row reads that holder back.
        if (convertView == null) {
            holder = ViewHolder()
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.item_error_detail, null)
            holder.targetUserView = view.findViewById(R.id.tvTargetUser) as TextView
            holder.createTimeView = view.findViewById(R.id.tvCreateTime) as TextView
            holder.remarkView = view.findViewById(R.id.tvRemark) as TextView
            holder.warnMsgView = view.findViewById(R.id.tvWarnMsg) as TextView
            holder.warnTypeView = view.findViewById(R.id.tvWarnType) as TextView
            holder.img1 = view.findViewById(R.id.ivImg1) as ImageView
            holder.img2 = view.findViewById(R.id.ivImg2) as ImageView
            holder.img3 = view.findViewById(R.id.ivImg3) as ImageView
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        // Null fields get an empty string, so a recycled row does not keep the previous row's
        // text.
        if (errors[position].targetUser != null) {
            holder.targetUserView!!.text = errors[position].targetUser.toString()
        } else {
            holder.targetUserView!!.text = ""
        }

        if (errors[position].createTime != null) {
            holder.createTimeView!!.text = errors[position].createTime.toString()
        } else {
            holder.createTimeView!!.text = ""
        }

        if (errors[position].remark != null) {
            holder.remarkView!!.text = errors[position].remark.toString()
        } else {
            holder.remarkView!!.text = ""
        }

        if (errors[position].warnMsg != null) {
            holder.warnMsgView!!.text = errors[position].warnMsg.toString()
        } else {
            holder.warnMsgView!!.text = ""
        }

        if (errors[position].warnType != null) {
            holder.warnTypeView!!.text = getWarnTypeText(errors[position].warnType!!)
        }

        // Images are laid out by count: 1 shows img1 and hides the other two, 2 shows img1 and
        // img2, and 3 or more show the first three, so 5 images show indices 0 to 2. INVISIBLE
        // keeps the space of the hidden views in the row.
        if (errors[position].images != null) {
            val images = errors[position].images
            if (images!!.size > 0) {
                if (images.size == 1) {
                    Glide.with(context)
                        .load(ImageLoader2.buildImageUrl(images[0]))
                        .into(holder.img1)
                    holder.img2!!.visibility = View.INVISIBLE
                    holder.img3!!.visibility = View.INVISIBLE
                } else if (images.size == 2) {
                    Glide.with(context)
                        .load(ImageLoader2.buildImageUrl(images[0]))
                        .into(holder.img1)
                    Glide.with(context)
                        .load(ImageLoader2.buildImageUrl(images[1]))
                        .into(holder.img2)
                    // The handler reads errors[position].images again when tapped, so the viewer
                    // opens the same entry that was loaded into this view.
                    holder.img2!!.setOnClickListener {
                        PicViewerActivity.start(activity, ImageLoader2.buildImageUrl(errors[position].images!![1]))
                    }
                    holder.img2!!.visibility = View.VISIBLE
                    holder.img3!!.visibility = View.INVISIBLE
                } else {
                    Glide.with(context)
                        .load(ImageLoader2.buildImageUrl(images[0]))
                        .into(holder.img1)
                    Glide.with(context)
                        .load(ImageLoader2.buildImageUrl(images[1]))
                        .into(holder.img2)
                    Glide.with(context)
                        .load(ImageLoader2.buildImageUrl(images[2]))
                        .into(holder.img3)
                    holder.img2!!.setOnClickListener {
                        PicViewerActivity.start(activity, ImageLoader2.buildImageUrl(errors[position].images!![1]))
                    }
                    holder.img3!!.setOnClickListener {
                        PicViewerActivity.start(activity, ImageLoader2.buildImageUrl(errors[position].images!![2]))
                    }
                    holder.img2!!.visibility = View.VISIBLE
                    holder.img3!!.visibility = View.VISIBLE
                }
                // img1 gets its click handler for any non-empty list, after the count-specific
                // branch has run.
                holder.img1!!.setOnClickListener {
                    PicViewerActivity.start(activity, ImageLoader2.buildImageUrl(errors[position].images!![0]))
                }
            }
        }

        return view
    }

    /**
     * Maps codes 9, 11 and 14 to their labels; any other code yields an empty string.
     */
    private fun getWarnTypeText(type: Int): CharSequence {
        var desc = ""
        when(type){
            9->desc="纠纷"
            11->desc="事故"
            14->desc="异常"
        }

        return desc
    }

    /**
     * Holds a row's views so getView can rebind them without calling findViewById again. The
     * fields are null only until the row is first inflated.
     */
    class ViewHolder {
        internal var targetUserView: TextView? = null
        internal var createTimeView: TextView? = null
        internal var remarkView: TextView? = null
        internal var warnMsgView: TextView? = null
        internal var warnTypeView: TextView? = null
        internal var img1: ImageView? = null
        internal var img2: ImageView? = null
        internal var img3: ImageView? = null
    }
}
