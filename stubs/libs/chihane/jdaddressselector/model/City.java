// Stand-in for JDAddressSelector 1.1 (com.github.chihane:JDAddressSelector), not served: only what the app calls.
package chihane.jdaddressselector.model;

public class City {
    public int id;
    public int province_id;
    public String name;
}
