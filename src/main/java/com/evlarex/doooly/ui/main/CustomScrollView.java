/*
 * Extends NestedScrollView so a host can watch scroll offsets through the nested Listener
 * interface and can switch user dragging off and on. onScrollChanged passes each new and old
 * offset to the registered listener after the base class has run, and setCanSlide flips a flag
 * that a touch listener reads on every event.
 */
package com.evlarex.doooly.ui.main;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomScrollView extends NestedScrollView {
    Listener listener;
    /**
     * True while sliding is disabled; the touch listener returns this value, so true means each
     * touch event is consumed before the scroll view can handle it.
     */
    private boolean myTouch=false;
    private OnTouchListener   onTouchListener;
    public CustomScrollView(Context context) {
        super(context);
    }
    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener!=null)listener.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        super.setOnTouchListener(onTouchListener);
    }
    public void setCanSlide(boolean f) {
        // The touch listener is built and installed only on the first call; later calls just flip
        // myTouch. A view keeps one touch listener, so any listener set afterwards replaces this
        // one.
        myTouch=!f;
        if (null==onTouchListener) {
            // consuming touch events blocks scrolling while sliding is disabled
            onTouchListener=
                    new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return myTouch;
                }
            };
            setOnTouchListener(onTouchListener);
        }
    }
    public interface  Listener{
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
