// Stand-in for Anko's imageResource (org.jetbrains.anko:anko-sdk25), not served: only what the app calls.
package org.jetbrains.anko

import android.widget.ImageView

/** Sets the image from a drawable resource; an ImageView cannot tell which resource it shows. */
var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource has no getter")
    set(value) = setImageResource(value)
