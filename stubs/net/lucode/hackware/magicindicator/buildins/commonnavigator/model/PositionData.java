// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a small working replacement.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * Where one title lies, in the titles' coordinates.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
