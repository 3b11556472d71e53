// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a small working replacement.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title: leavePercent 0 = fully selected, 1 = fully left; enterPercent the reverse.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
