// Stand-in for CityPicker 2.0.x (com.zaaach:citypicker), not served: only what the app calls.
package com.zaaach.citypicker.model;

/** A city offered in the picker's hot-city section. */
public class HotCity extends City {

    public HotCity(String name, String province, String code) {
        super(name, province, "", code);
    }
}
