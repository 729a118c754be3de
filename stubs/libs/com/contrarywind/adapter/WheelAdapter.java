// Stand-in for wheelview 4.1 (com.contrarywind:wheelview), not served: only what the app calls.
package com.contrarywind.adapter;

/** The items a WheelView shows; an item shows as its toString(). */
public interface WheelAdapter {
    int getItemsCount();

    Object getItem(int index);
}
