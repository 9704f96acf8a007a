package com.evlarex.doooly.view.indirector.commonnavigator.abs;

import android.content.Context;

/**
 * Supplies the page count, the title views and the indicator of a CommonNavigator.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /**
     * Called for each index below getCount(). A result that is not a View is left out.
     */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
