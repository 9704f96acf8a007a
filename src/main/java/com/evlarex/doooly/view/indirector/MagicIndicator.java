/*
 * Holds one CommonNavigator as its only child, sized to fill it, and passes page scroll progress
 * on to it.
 */
package com.evlarex.doooly.view.indirector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evlarex.doooly.view.indirector.commonnavigator.CommonNavigator;

/**
 * Page indicator container: shows its navigator and passes the pager's scroll to it (see
 * ViewPagerHelper.bind).
 */
public class MagicIndicator extends FrameLayout {

    private CommonNavigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        // Setting the same navigator again does nothing, so it is not removed and added back.
        if (mNavigator == navigator) {
            return;
        }
        // Removes every child, including any from the layout, before the new navigator is added; a
        // null navigator leaves the container empty and scroll calls are then dropped.
        removeAllViews();
        mNavigator = navigator;
        if (navigator != null) {
            addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mNavigator != null) {
            mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }
}
