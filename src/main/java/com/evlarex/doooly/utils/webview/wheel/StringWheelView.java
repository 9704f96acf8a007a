/*
 * Shows a list of strings as a vertical wheel and selects the item nearest the middle row, all
 * driven by one pixel offset, scrollPos. Drags change scrollPos directly through the
 * GestureDetector. Flings and taps hand it to the OverScroller, and computeScroll copies the
 * scroller's position back each frame. When a touch ends with no animation running, or an
 * animation finishes, scrollToIndex starts a 200 ms scroll onto the nearest item, so the wheel
 * comes to rest aligned. setItems and setSelectItem stop any running animation before they move
 * scrollPos, so a fling still in progress cannot overwrite them.
 */
package com.evlarex.doooly.utils.webview.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items. The item in the middle row is the selected one; drag or fling to
 * turn the wheel, or tap an item to bring it to the middle.
 */
public class StringWheelView extends View {

    /** Rows shown when the height is wrap_content. */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * Display strings converted in setItems; list order is the wheel's order from top to bottom.
     */
    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Runs flings and snap scrolls; its Y value is the scrollPos it animates, and computeScroll
     * reads it back.
     */
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Also the scrollPos step between neighbouring items and the divisor in every index
     * computation.
     */
    private final int itemHeight;
    /**
     * onDraw blends from this size at the middle row down to textSize halfway to the edge.
     */
    private final float selectedTextSize;
    private final float textSize;

    /** Scroll position in px: item i is in the middle row at i * itemHeight. */
    private int scrollPos;

    public StringWheelView(Context context) {
        this(context, null);
    }

    public StringWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 44dp truncated to whole pixels, for example 132 px at density 3.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#EEEEEE"));
        // The divider is at least 1 px thick, or the density in px when that is larger, which
        // keeps it about 1dp.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A finger going down stops any fling or snap, so the drag starts from where the
                // wheel is now.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous Y minus the new Y, so dragging up gives a positive
                // value and moves toward later items; clamping keeps the drag between the first
                // and last item.
                scrollPos = clamp(scrollPos + (int) distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because an upward fling (negative velocityY) must
                // increase scrollPos; the bounds 0..maxScroll stop it at the ends, and
                // computeScroll snaps wherever it stops.
                scroller.fling(0, scrollPos, 0, (int) -velocityY, 0, 0, 0, maxScroll());
                ViewCompat.postInvalidateOnAnimation(StringWheelView.this);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Counts rows from the middle to the tap, rounded: with itemHeight 132 in a 660 px
                // view, a tap at y 480 gives round(150 / 132) = 1, the next item.
                int offset = Math.round((e.getY() - getHeight() / 2f) / itemHeight);
                // scrollToIndex clamps the index, so a tap below the last item snaps to the last
                // item; with no items it does nothing.
                scrollToIndex(getSeletedIndex() + offset);
                return true;
            }
        });
    }

    /**
     * Items to show (each shown as its String.valueOf); selects the first one.
     */
    public void setItems(List<?> list) {
        // Elements are stored through String.valueOf, so a null element becomes the text "null"
        // and a null list gives an empty wheel.
        items.clear();
        if (list != null) {
            for (Object item : list) {
                items.add(String.valueOf(item));
            }
        }
        // Stops any fling first, or the next computeScroll would move the new list from the old
        // position.
        scroller.forceFinished(true);
        scrollPos = 0;
        invalidate();
    }

    /**
     * Selects the first item equal to item; keeps the selection when there is none.
     */
    public void setSelectItem(String item) {
        // indexOf uses equals, so the first of several equal items is chosen; a null argument
        // finds nothing because stored items are never null.
        int index = items.indexOf(item);
        if (index >= 0) {
            scroller.forceFinished(true);
            // Jumps there without animation.
            scrollPos = index * itemHeight;
            invalidate();
        }
    }

    /**
     * The item in the middle row, or null when there are no items.
     */
    public String getSelectItem() {
        int index = getSeletedIndex();
        return index >= 0 ? items.get(index) : null;
    }

    /**
     * Index of the item in the middle row, or -1 when there are no items.
     */
    public int getSeletedIndex() {
        if (items.isEmpty()) {
            return -1;
        }
        // Finds the nearest item: with itemHeight 132, scrollPos 200 gives round(1.52) = 2; the
        // result is kept within 0..size-1.
        int index = Math.round((float) scrollPos / itemHeight);
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    private int maxScroll() {
        // The position of the last item; for one item or an empty list the max keeps it at 0
        // instead of a negative value.
        return Math.max(0, (items.size() - 1) * itemHeight);
    }

    private int clamp(int pos) {
        return Math.max(0, Math.min(maxScroll(), pos));
    }

    private void scrollToIndex(int index) {
        if (items.isEmpty()) {
            return;
        }
        // Clamps the index, then converts it to a pixel target.
        int target = Math.max(0, Math.min(items.size() - 1, index)) * itemHeight;
        scroller.forceFinished(true);
        // When the wheel is already aligned, no scroll starts and the scroller stays finished, so
        // computeScroll's snap ends instead of restarting every frame.
        if (target != scrollPos) {
            scroller.startScroll(0, scrollPos, 0, target - scrollPos, 200);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Asks the parents not to intercept for this gesture, so a vertical drag turns the wheel
        // instead of scrolling a surrounding page.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A fling, or a tap that just started a scroll, leaves the scroller running and is not
        // interrupted here; CANCEL snaps too, so an interrupted gesture still ends aligned.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            // Released without a fling or tap: settle on the nearest item.
            scrollToIndex(getSeletedIndex());
        }
        // Consumes every event so that the whole gesture keeps coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // computeScroll runs while drawing, so posting another frame keeps the animation going
            // until the scroller reports it has finished.
            scrollPos = clamp(scroller.getCurrY());
            if (scroller.isFinished()) {
                // A fling stops between items: settle on the nearest one.
                scrollToIndex(getSeletedIndex());
            } else {
                ViewCompat.postInvalidateOnAnimation(this);
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content asks for five rows plus padding (660 px at itemHeight 132), an at-most
        // height caps that, and an exact height is kept.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // Two dividers bound the middle row, half a row above and half a row below the center.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int selected = getSeletedIndex();
        for (int i = 0; i < items.size(); i++) {
            // Item i's center sits i rows below the middle, shifted up by scrollPos: scrollPos 132
            // puts item 1 in the middle.
            float itemCenterY = centerY + i * itemHeight - scrollPos;
            // Skips items more than one row outside the view.
            if (itemCenterY < -itemHeight || itemCenterY > getHeight() + itemHeight) {
                continue;
            }
            // Items shrink and fade with their distance from the middle row.
            float distance = Math.min(1f, Math.abs(itemCenterY - centerY) / Math.max(1f, centerY));
            // Full size at the middle, shrinking to textSize halfway out and staying there:
            // distance 0.25 gives 18 - 3 * 0.5 = 16.5sp.
            textPaint.setTextSize(selectedTextSize - (selectedTextSize - textSize) * Math.min(1f, distance * 2));
            textPaint.setColor(i == selected ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // Alpha falls from 255 at the middle to 76 at the edge (255 * 0.3 = 76.5, truncated).
            textPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Shifts the baseline by half of ascent plus descent, so the glyphs are centered on
            // itemCenterY instead of sitting on it.
            canvas.drawText(items.get(i), centerX, itemCenterY - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }
}
