/*
 * Shows images through the Universal Image Loader singleton, which must be initialised before the
 * first call. The one shared options object keeps every image in both the memory and the disk
 * cache.
 */
package com.allevel.logistics.refinedOil.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads images into views with the image loader App sets up.
 */
public class ImageUtil {

    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * A path without a host gets the image host (CommonUtil.getImageUrl).
     */
    public static void displayImage3(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(CommonUtil.getImageUrl(url), imageView, options);
    }
}
