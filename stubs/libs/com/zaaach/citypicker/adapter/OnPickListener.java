// Stand-in for CityPicker 2.0.x (com.zaaach:citypicker), not served: only what the app calls.
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {

    /** A city was picked; position is its place in the section it was picked from. */
    void onPick(int position, City data);

    /** The user asks to locate the device again; answer with CityPicker.locateComplete. */
    void onLocate();
}
