package com.evlarex.doooly.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evlarex.doooly.utils.webview.wheel.StringWheelView;

/**
 * Wheel picker of PickViewDialog (R.id.pick_view); items are set with setItems(List).
 */
public class PickerView extends StringWheelView {

    public PickerView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor.
     */
    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
