package com.allevel.logistics.ui.mall.ui.home

import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner

class BannerDelegate : BGABanner.Delegate<ImageView, String> {
    /**
     * Tapping a banner page does nothing, because this callback is empty.
     */
    override fun onBannerItemClick(banner: BGABanner?, itemView: ImageView?, model: String?, position: Int) {
    }
}
