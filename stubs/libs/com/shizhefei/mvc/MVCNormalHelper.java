// Stand-in for MVCNormalHelper (com.shizhefei:MVCHelper-Library), not served: only what the app calls.
package com.shizhefei.mvc;

import android.view.View;

/**
 * A helper without a pull-to-refresh view: the state views take the content view's place.
 */
public class MVCNormalHelper<DATA> extends MVCHelper<DATA> {

    public MVCNormalHelper(View contentView) {
        super(contentView, contentView);
    }
}
