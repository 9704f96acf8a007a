/*
 * A PtrFrameLayout that lets a child view turn off pull-to-refresh handling for the rest of a
 * gesture. A child's disallow request is remembered and, while set, events bypass the pull logic
 * through dispatchTouchEventSupper; ACTION_UP clears it.
 */
package com.evlarex.doooly.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PtrRefreshLayout extends PtrFrameLayout {

    public PtrRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PtrRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrRefreshLayout(Context context) {
        super(context);
    }

    /**
     * Set by any child request and cleared on each ACTION_UP.
     */
    private boolean disallowInterceptTouchEvent = false;

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        disallowInterceptTouchEvent = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 抬起时恢复拦截
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Cleared before the check below, so the UP event itself goes through the normal pull
            // handling and can finish the gesture.
            requestDisallowInterceptTouchEvent(false);
        }
        if (disallowInterceptTouchEvent) {// 子View请求不拦截时，跳过下拉刷新处理
            return dispatchTouchEventSupper(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

}
