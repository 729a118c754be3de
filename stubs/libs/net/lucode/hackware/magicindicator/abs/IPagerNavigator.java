// Stand-in for MagicIndicator 1.x (com.github.hackware1993:MagicIndicator), not served: only what the app calls.
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator shows: it is told when it is attached and follows the pager's events. */
public interface IPagerNavigator {

    /**
     * Unlike MagicIndicator's interface, it has no detach or notifyDataSetChanged callback.
     */
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
