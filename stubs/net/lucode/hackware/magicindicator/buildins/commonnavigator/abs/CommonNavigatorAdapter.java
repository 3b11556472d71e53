// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a small working replacement.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Titles and indicator of a CommonNavigator; both must be Views.
 */
public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
