// Stand-in for JDAddressSelector 1.1 (com.github.chihane:JDAddressSelector), not served: only what the app calls.
package chihane.jdaddressselector.model;

public class Province {
    public int id;
    public String name;
}
