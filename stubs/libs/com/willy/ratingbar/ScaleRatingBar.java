// Stand-in for SimpleRatingBar 1.x (com.github.ome450901:SimpleRatingBar), not served: only what the app calls.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's ScaleRatingBar animates the stars with a scale effect when rated; this stub draws
 * exactly as BaseRatingBar.
 */
public class ScaleRatingBar extends BaseRatingBar {

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
