/*
 * Draws a rounded bar along the bottom edge whose horizontal span is interpolated between the
 * bounds of the current title and the next. Each input (title bounds, scroll progress, line
 * height, view size) recomputes mLineRect through updateLine, and onDraw only paints that
 * rectangle. Until bounds arrive, the rectangle stays empty and nothing visible is drawn.
 */
package com.evlarex.doooly.view.indirector.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import com.evlarex.doooly.view.indirector.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/**
 * Rounded line along the bottom, as wide as the current page's title; it slides to the next
 * title while the pager scrolls.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private float mLineHeight;
    private float mRoundRadius;
    /**
     * The navigator's own list, which it refills in place on each layout.
     */
    private List<Rect> mPositionDataList;
    private int mPosition;
    private float mPositionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        // Defaults to 3dp; the round radius defaults to 0, which gives square corners.
        mLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        updateLine();
    }

    public void setColors(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        updateLine();
    }

    @Override
    public void onPositionDataProvide(List<Rect> dataList) {
        mPositionDataList = dataList;
        updateLine();
    }

    private void updateLine() {
        // Without bounds, mLineRect keeps its last value.
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        int last = mPositionDataList.size() - 1;
        // Both indices are capped at the last title, so on the last page the line stays under that
        // title.
        Rect current = mPositionDataList.get(Math.min(mPosition, last));
        Rect next = mPositionDataList.get(Math.min(mPosition + 1, last));
        // A linear blend by the pager's offset: current left 0, next left 200 and offset 0.25 give
        // left 50.
        float left = current.left + (next.left - current.left) * mPositionOffset;
        float right = current.right + (next.right - current.right) * mPositionOffset;
        // Uses the current height, which is 0 before layout; onSizeChanged runs this again once
        // the size is known.
        mLineRect.set(left, getHeight() - mLineHeight, right, getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLine();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }
}
