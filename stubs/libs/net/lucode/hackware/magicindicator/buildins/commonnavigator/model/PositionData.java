// Stand-in for MagicIndicator 1.x (com.github.hackware1993:MagicIndicator), not served: only what the app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/** Where one title lies in the strip, and where its content lies within. */
public class PositionData {
    /**
     * Keeps only horizontal bounds; the library's class also holds top and bottom.
     */
    public int mLeft;
    public int mRight;
    public int mContentLeft;
    public int mContentRight;

    public int width() {
        return mRight - mLeft;
    }
}
