/*
 * Loads an image URL into a view.
 */
package com.allevel.logistics.jsSales.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageUtil {
    /**
     * Loads url into imageView with the image loader App sets up.
     */
    public static void loadImage(String url, ImageView imageView) {
        // ImageLoader throws if its configuration has not been set, so this needs the app's setup
        // to have run first.
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
