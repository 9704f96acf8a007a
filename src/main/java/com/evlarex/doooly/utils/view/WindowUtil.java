package com.evlarex.doooly.utils.view;

import android.content.res.Resources;

/**
 * Window metrics.
 */
public class WindowUtil {

    /**
     * Height of the system status bar in px, read from the system dimen status_bar_height.
     */
    public static int statusBarHeight = readStatusBarHeight();

    private static int readStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimen is missing, so the height falls back to 0 instead
        // of throwing.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
