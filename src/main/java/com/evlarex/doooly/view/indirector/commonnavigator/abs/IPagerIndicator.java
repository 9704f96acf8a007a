package com.evlarex.doooly.view.indirector.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The indicator of a CommonNavigator (implemented by Views), drawn over the titles.
 */
public interface IPagerIndicator {

    /**
     * position is the page on the left; positionOffset is its 0..1 fraction toward position + 1.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * Bounds of the title views, one per page, in the navigator's coordinates.
     */
    void onPositionDataProvide(List<Rect> dataList);
}
