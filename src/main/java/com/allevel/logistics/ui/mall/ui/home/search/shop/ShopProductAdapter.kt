/*
 * Binds one product cell of a shop row: Glide loads the logo into pImage, and the price text is
 * whatever CommonUtils.formatCents returns for vo.price.
 */
package com.allevel.logistics.ui.mall.ui.home.search.shop

import android.widget.ImageView
import com.bumptech.glide.DrawableTypeRequest
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.ui.mall.bean.ProductListRespVO
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.ImageLoader2

class ShopProductAdapter(layoutResId : Int): BaseQuickAdapter<ProductListRespVO, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, vo: ProductListRespVO?) {
        // Both vo and helper are asserted non-null, so a null item throws NullPointerException.
        val  request : DrawableTypeRequest<String> = Glide.with(mContext).load(ImageLoader2.buildImageUrl(vo!!.logo))
        request.into(helper!!.getView<ImageView>(R.id.pImage))
        helper.setText(R.id.pPrice, CommonUtils.formatCents(vo.price))
    }
}
