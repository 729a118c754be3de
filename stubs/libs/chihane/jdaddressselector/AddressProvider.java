// Stand-in for JDAddressSelector 1.1 (com.github.chihane:JDAddressSelector), not served: only what the app calls.
package chihane.jdaddressselector;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import java.util.List;

/** Supplies the AddressSelector with each level's choices, through the receiver it is given. */
public interface AddressProvider {

    void provideProvinces(AddressReceiver<Province> addressReceiver);

    void provideCitiesWith(int provinceId, AddressReceiver<City> addressReceiver);

    void provideCountiesWith(int cityId, AddressReceiver<County> addressReceiver);

    void provideStreetsWith(int countyId, AddressReceiver<Street> addressReceiver);

    interface AddressReceiver<T> {
        /** The choices of the level; null or empty below the province means the address ends above. */
        void send(List<T> data);
    }
}
