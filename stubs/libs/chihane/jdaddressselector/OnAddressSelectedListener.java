// Stand-in for JDAddressSelector 1.1 (com.github.chihane:JDAddressSelector), not served: only what the app calls.
package chihane.jdaddressselector;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

/** Gets the chosen address; the levels below the last one offered are null. */
public interface OnAddressSelectedListener {
    void onAddressSelected(Province province, City city, County county, Street street);
}
