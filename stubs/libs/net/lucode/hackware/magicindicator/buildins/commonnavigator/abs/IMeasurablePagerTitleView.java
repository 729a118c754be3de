// Stand-in for MagicIndicator 1.x (com.github.hackware1993:MagicIndicator), not served: only what the app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A title that tells where its content (the text) lies across, in its parent's coordinates. */
public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentRight();
}
