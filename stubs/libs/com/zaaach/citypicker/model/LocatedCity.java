// Stand-in for CityPicker 2.0.x (com.zaaach:citypicker), not served: only what the app calls.
package com.zaaach.citypicker.model;

/** The city the device was located in, offered at the top of the picker. */
public class LocatedCity extends City {

    public LocatedCity(String name, String province, String code) {
        super(name, province, "", code);
    }
}
