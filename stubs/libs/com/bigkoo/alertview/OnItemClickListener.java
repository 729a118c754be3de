// Stand-in for AlertView (com.bigkoo:alertview), not served: only what the app calls.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /** o is the AlertView; position counts the destructive then the other buttons from 0, and is -1 for cancel. */
    void onItemClick(Object o, int position);
}
