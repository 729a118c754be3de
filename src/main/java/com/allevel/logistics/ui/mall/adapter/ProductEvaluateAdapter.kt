/*
 * Builds one evaluation form per ordered product, with a thumbnail, name, property summary, star
 * rating, comment box and nested photo grid. User input is written straight back into the product
 * objects: commentYu comes from a text watcher and commentStar from a rating listener. The
 * activity can then read the results from products. Holders are recycled, so each bind detaches
 * the comment watcher kept in the EditText's tag before loading the new product's text, then
 * attaches a fresh one.
 */
package com.allevel.logistics.ui.mall.adapter

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.allevel.logistics.R
import com.allevel.logistics.ui.mall.bean.OrderEvaluationProductRespVO
import com.allevel.logistics.ui.mall.bean.UpImg
import com.allevel.logistics.ui.mall.ui.order.OrderProductEvaluateActivity
import com.allevel.logistics.utils.ImageLoader2
import com.willy.ratingbar.BaseRatingBar
import com.willy.ratingbar.ScaleRatingBar

/**
 * Description：商品评价
 */

class ProductEvaluateAdapter(
    val activity: OrderProductEvaluateActivity,
    var products: MutableList<OrderEvaluationProductRespVO>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates ProductEvaluateViewHolder.
        bindProduct(holder as ProductEvaluateViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ProductEvaluateViewHolder {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.m_item_order_product_evaluate, parent, false)
        return ProductEvaluateViewHolder(view);
    }

    override fun getItemCount(): Int {
        return products.size
    }

    class ProductEvaluateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.ivImage)
        val productNameView: TextView = itemView.findViewById(R.id.tvProductName)
        val sizeView: TextView = itemView.findViewById(R.id.tvProductSize)
        val ratingBar: ScaleRatingBar = itemView.findViewById(R.id.ratingBar)
        val ratingInfoView: TextView = itemView.findViewById(R.id.tvInfo)
        val commentEdit: EditText = itemView.findViewById(R.id.etComment)
        val picturesView: RecyclerView = itemView.findViewById(R.id.recyclerView)
    }

    fun bindProduct(holder: ProductEvaluateViewHolder, position: Int) {
        val product = products[position]
        // The image URL comes from ImageLoader2.buildThumbnailUrl on the product's logo. The
        // launcher icon is shown while loading and if loading fails.
        Glide.with(activity).load(ImageLoader2.buildThumbnailUrl(product.logo))
            .placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.imageView)
        holder.productNameView.text = product.productName
        val buffer = StringBuffer()
        // A null property list throws. Each property adds "name：value" followed by three tabs, so
        // two properties give "A：x\t\t\tB：y\t\t\t".
        val propertyVOList = product.propertyVOList!!
        for (vo in propertyVOList) {
            buffer.append(vo.propertyName + "：" + vo.propertyValueName + "\t\t\t")
        }
        holder.sizeView.text = buffer.toString()

        // A new listener replaces the one from this holder's previous product, so rating changes
        // only update the product bound now.
        holder.ratingBar.setOnRatingChangeListener(StarRatingListener(holder, product))
        (holder.commentEdit.tag as? TextWatcher)?.let { holder.commentEdit.removeTextChangedListener(it) }
        holder.commentEdit.setText(product.commentYu)
        val commentWatcher = CommentTextWatcher(product)
        holder.commentEdit.addTextChangedListener(commentWatcher)
        // The watcher is kept in the tag so the next bind of this holder can find it and remove
        // it.
        holder.commentEdit.tag = commentWatcher
        // 图片
        if (product.list!!.isEmpty()) {
            product.list!!.add(UpImg())
        }
        // The grid has three columns.
        holder.picturesView.layoutManager = object : GridLayoutManager(activity, 3) { }

        holder.picturesView.itemAnimator = DefaultItemAnimator()
        // A new photo adapter is built on every bind and given the product's list itself.
        val photoAdapter = EvaluatePhotoAdapter(
            activity, product.list!!
        )
        holder.picturesView.adapter = photoAdapter
    }

    class CommentTextWatcher(private val product: OrderEvaluationProductRespVO) : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Every edit overwrites commentYu with the full current text. A null s throws.
            product.commentYu = s!!.toString()
        }
    }

    class StarRatingListener(
        private val holder: ProductEvaluateViewHolder,
        private val product: OrderEvaluationProductRespVO
    ) : BaseRatingBar.OnRatingChangeListener {
        /**
         * Only whole values from 1 to 5 change the label. Any other value, such as 3.5, leaves the
         * previous text.
         */
        override fun onRatingChange(bar: BaseRatingBar, f: Float) {
            if (f == 1.0f) {
                holder.ratingInfoView.text = "非常差"
            } else if (f == 2.0f) {
                holder.ratingInfoView.text = "差"
            } else if (f == 3.0f) {
                holder.ratingInfoView.text = "一般"
            } else if (f == 4.0f) {
                holder.ratingInfoView.text = "好"
            } else if (f == 5.0f) {
                holder.ratingInfoView.text = "非常好"
            }

            // The score is truncated and scaled by 10, so 4.0 stores 40 and 3.5 stores 30.
            product.commentStar = f.toInt() * 10
        }
    }
}
