/*
 * Builds a horizontal row of title views from a CommonNavigatorAdapter and layers the adapter's
 * indicator over the row at full size. After every layout it collects the titles' bounds into
 * mPositionDataList and hands that list to the indicator, which then draws against those bounds as
 * onPageScrolled progress arrives. setAdjustMode must be called before setAdapter, because the
 * layout params are chosen only while the views are built.
 */
package com.evlarex.doooly.view.indirector.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evlarex.doooly.view.indirector.commonnavigator.abs.CommonNavigatorAdapter;
import com.evlarex.doooly.view.indirector.commonnavigator.abs.IPagerIndicator;
import com.evlarex.doooly.view.indirector.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of title views, one per page, with the adapter's indicator drawn over them.
 */
public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter mAdapter;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    /** Titles share the width equally when true, else each takes its own width. */
    private boolean mAdjustMode;
    /**
     * The same list object is cleared and refilled on every layout and passed to the indicator
     * each time.
     */
    private final List<Rect> mPositionDataList = new ArrayList<>();

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Applies from the next setAdapter on.
     */
    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    /**
     * Rebuilds the titles and the indicator from adapter.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        // Drops the previous titles and indicator; a null adapter leaves the navigator empty.
        removeAllViews();
        mTitleContainer = null;
        mIndicator = null;
        mPositionDataList.clear();
        if (adapter == null) {
            return;
        }
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // In adjust mode the row fills the navigator; otherwise it is as wide as its titles.
        addView(mTitleContainer, new LayoutParams(mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = adapter.getTitleView(getContext(), i);
            // Titles that are not Views are not added, so they get no bounds entry.
            if (titleView instanceof View) {
                // Width 0 with weight 1 makes n titles share the row equally; otherwise each title
                // keeps its wrapped width.
                LinearLayout.LayoutParams lp = mAdjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                mTitleContainer.addView((View) titleView, lp);
            }
        }
        mIndicator = adapter.getIndicator(getContext());
        // An indicator that is not a View still receives bounds and scroll calls but is not shown.
        if (mIndicator instanceof View) {
            addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are laid out first, so the titles' positions are final before they are read.
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null) {
            return;
        }
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View child = mTitleContainer.getChildAt(i);
            // Adds the row's left edge to put each title into the navigator's coordinates; top and
            // bottom are taken from the child unchanged.
            mPositionDataList.add(new Rect(mTitleContainer.getLeft() + child.getLeft(), child.getTop(),
                    mTitleContainer.getLeft() + child.getRight(), child.getBottom()));
        }
        if (mIndicator != null) {
            // Runs on every layout, so the indicator gets fresh bounds after any size change.
            mIndicator.onPositionDataProvide(mPositionDataList);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll calls that arrive before an adapter has supplied an indicator are dropped.
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }
}
