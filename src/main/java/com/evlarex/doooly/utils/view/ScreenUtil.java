package com.evlarex.doooly.utils.view;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sizes views from design units of a 750 px wide design, scaled to the screen width.
 */
public class ScreenUtil {

    private static final float DESIGN_WIDTH = 750f;

    private static int getScreenWidth() {
        // The system resources give the full display width, independent of any activity window or
        // split-screen size.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * px for value design units: value * screenWidth / 750.
     */
    public static int getUIWidth(int value) {
        // DESIGN_WIDTH is a float, so the division is not truncated. For example, 100 units on a
        // 1080 px screen gives 100 * 1080 / 750 = 144 px.
        return Math.round(value * getScreenWidth() / DESIGN_WIDTH);
    }

    /** The view's margin params; a view not yet added to a parent gets new ones. */
    private static ViewGroup.MarginLayoutParams margins(View view) {
        if (view.getLayoutParams() == null) {
            // Used only by views with no params at all. It fills both directions, and a parent may
            // replace these params when the view is added.
            view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Throws ClassCastException when the existing params are not MarginLayoutParams.
        return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }

    public static void setLayoutWidth(View view, int width) {
        // The view must already have layout params, as here lp is not created when missing.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = getUIWidth(width);
        view.setLayoutParams(lp);
    }

    public static void setLayoutHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = getUIWidth(height);
        view.setLayoutParams(lp);
    }

    /**
     * Height of height design units plus the status bar, which is kept clear with a top padding
     * of the status bar height (for bars drawn under a transparent status bar).
     */
    public static void setLayoutAddHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // For example, 88 units on a 1080 px screen is 127 px, plus the status bar height.
        lp.height = getUIWidth(height) + WindowUtil.statusBarHeight;
        view.setLayoutParams(lp);
        // Without this top padding, content would be drawn under the status bar inside the taller
        // bar.
        view.setPadding(view.getPaddingLeft(), WindowUtil.statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = getUIWidth(width);
        lp.height = getUIWidth(height);
        view.setLayoutParams(lp);
    }

    /**
     * The same margin on all four sides.
     */
    public static void setMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        int px = getUIWidth(margin);
        lp.setMargins(px, px, px, px);
        view.setLayoutParams(lp);
    }

    public static void setMarginLeft(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        lp.leftMargin = getUIWidth(margin);
        view.setLayoutParams(lp);
    }

    public static void setMarginRight(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        lp.rightMargin = getUIWidth(margin);
        view.setLayoutParams(lp);
    }

    public static void setMarginTop(View view, int margin) {
        // The margin is scaled here, then set through the unscaled px variant.
        setMarginTopPx(view, getUIWidth(margin));
    }

    public static void setMarginBottom(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        lp.bottomMargin = getUIWidth(margin);
        view.setLayoutParams(lp);
    }

    /**
     * Top margin in px, not scaled.
     */
    public static void setMarginTopPx(View view, int px) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        lp.topMargin = px;
        view.setLayoutParams(lp);
    }

    public static void setPaddingLeft(View view, int padding) {
        view.setPadding(getUIWidth(padding), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setPaddingRight(View view, int padding) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), getUIWidth(padding), view.getPaddingBottom());
    }

    public static void setPaddingTop(View view, int padding) {
        view.setPadding(view.getPaddingLeft(), getUIWidth(padding), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setPaddingBottom(View view, int padding) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), getUIWidth(padding));
    }

    /**
     * Text size given in units of a 375 wide design (the older screens use sp-like values such as
     * 17 for a title): size * screenWidth / 375 px.
     */
    public static void setTextSize(TextView textView, int size) {
        // size * 2 / 750 equals size / 375. For example, 17 on a 1080 px screen gives 17 * 2 *
        // 1080 / 750 = 48.96 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 2 * getScreenWidth() / DESIGN_WIDTH);
    }

    /**
     * Text size in design units of the 750 wide design: size * screenWidth / 750 px.
     */
    public static void setNewTextSize(TextView textView, int size) {
        // For example, 34 units on a 1080 px screen gives 48.96 px, the same as setTextSize(17).
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getScreenWidth() / DESIGN_WIDTH);
    }
}
