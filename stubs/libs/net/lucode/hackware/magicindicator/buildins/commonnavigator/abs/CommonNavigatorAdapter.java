// Stand-in for MagicIndicator 1.x (com.github.hackware1993:MagicIndicator), not served: only what the app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/** Supplies a CommonNavigator with its titles and its indicator. */
public abstract class CommonNavigatorAdapter {

    /**
     * Has no notifyDataSetChanged, unlike MagicIndicator's adapter.
     */
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** May return null for a strip without an indicator. */
    public abstract IPagerIndicator getIndicator(Context context);
}
