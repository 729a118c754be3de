/*
 * Loads images into views through Universal Image Loader with one shared option set, normalizing
 * each URL first. A listener attached to every load fades an image in the first time its URI
 * finishes loading and shows it directly afterwards.
 */
package com.allevel.logistics.oilDeposit.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.allevel.logistics.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderUtil {
    /**
     * The same placeholder covers loading, empty URI and failure; RGB_565 uses two bytes per
     * pixel, half of ARGB_8888.
     */
    public static DisplayImageOptions displayOptions =
            new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.ic_def_img)
                    .showImageForEmptyUri(R.mipmap.ic_def_img)
                    .showImageOnFail(R.mipmap.ic_def_img)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();

    public static void displayImage2(String url, ImageView image) {
        // A null url becomes an empty string here, so the empty-URI placeholder shows.
        ImageLoader.getInstance().displayImage(CommonUtil.toImageUrl(url), image, displayOptions, new FadeInImageListener());
    }

    private static class FadeInImageListener extends SimpleImageLoadingListener {
        /**
         * Static, so URIs recorded by one listener are seen by the fresh listener each
         * displayImage2 call creates.
         */
        static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
            // Clears the view's background before the image arrives.
            view.setBackgroundDrawable(null);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                // Only the first completed load of a URI fades in over 500 ms; repeat loads of
                // that URI, as when list rows rebind, appear at once.
                boolean cached = loadedUris.contains(imageUri);
                if (!cached) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUris.add(imageUri);
                }
            }
        }
    }
}
