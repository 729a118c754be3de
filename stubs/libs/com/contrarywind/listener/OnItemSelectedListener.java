// Stand-in for wheelview 4.1 (com.contrarywind:wheelview), not served: only what the app calls.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
