/*
 * Both constructors end in the two-argument one, so a page built in code and a page inflated from
 * XML get the same FIT_CENTER scale type.
 */
package com.allevel.logistics.refinedOil.check.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * One page of the image viewer: the whole picture, centred and scaled to fit the page.
 */
public class MImageView extends AppCompatImageView {

    public MImageView(Context context) {
        this(context, null);
    }

    public MImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after super has read the XML attributes, so it overrides any scale type the
        // layout set.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
