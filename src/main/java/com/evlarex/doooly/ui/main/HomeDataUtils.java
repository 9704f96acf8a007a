/*
 * Provides one shared instance, created on first request; getInstance is synchronized so two
 * threads that call it first cannot each create an instance.
 */
package com.evlarex.doooly.ui.main;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

public class HomeDataUtils {

    private static HomeDataUtils manager;
    public static synchronized HomeDataUtils getInstance() {
        if (manager == null) {
            manager = new HomeDataUtils();
        }
        return manager;
    }

    public void setTitleData(final Activity context, final TextView txtLocation, final ImageView rightImg1) {
    }

}
