package com.allevel.logistics.ui.mall.ui.home

import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner

class BannerDelegate(private val hrefs: List<String>) : BGABanner.Delegate<ImageView, String> {
    /**
     * Opens the tapped banner's page, by position in hrefs. A banner without a page does nothing.
     */
    override fun onBannerItemClick(banner: BGABanner?, itemView: ImageView?, model: String?, position: Int) {
        val url = hrefs.getOrNull(position)
        if (!url.isNullOrEmpty()) {
            BannerDetailActivity.start(banner!!.context, url)
        }
    }
}
