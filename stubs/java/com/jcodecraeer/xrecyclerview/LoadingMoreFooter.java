// Stand-in for the XRecyclerView library (not served by any registry): the load-more footer row.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner and "正在加载..." shown while a load-more runs; gone (and zero high) otherwise.
 */
public class LoadingMoreFooter extends LinearLayout {

    public LoadingMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        addView(new ProgressBar(context), new LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setTextColor(Color.GRAY);
        text.setPadding(size / 2, 0, 0, 0);
        addView(text);
        setVisibility(GONE);
    }

    /**
     * Picks the spinner animation. This stand-in has only the platform spinner, which every style
     * shows.
     */
    public void setProgressStyle(int style) {
    }

    void setLoading(boolean loading) {
        setVisibility(loading ? VISIBLE : GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // RecyclerView lays out gone rows too, so a gone footer must not take any height
        if (getVisibility() == GONE) {
            setMeasuredDimension(getMeasuredWidth(), 0);
        }
    }
}
