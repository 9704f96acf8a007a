package com.evlarex.doooly.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.evlarex.doooly.R;
import com.evlarex.doooly.utils.webview.wheel.StringWheelView;

import java.util.List;

/**
 * Bottom dialog with a wheel of strings (R.id.pick_view) starting on the selected string.
 * Cancel and confirm (R.id.submit_btn) both close it; callers replace the confirm listener to
 * read the wheel first.
 */
public class WheelViewDialog extends Dialog {

    public WheelViewDialog(Context context, int themeResId, List<String> data, String selected) {
        super(context, themeResId);
        setContentView(R.layout.comm_dialog_wheelview);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The layout's pick_view must be a StringWheelView or a subclass such as PickerView, or
        // this cast throws.
        StringWheelView wheelView = (StringWheelView) findViewById(R.id.pick_view);
        wheelView.setItems(data);
        // Items must be set first: setItems resets to the first item, and setSelectItem on an
        // empty list changes nothing.
        wheelView.setSelectItem(selected);
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        findViewById(R.id.cancel_btn).setOnClickListener(dismissListener);
        findViewById(R.id.submit_btn).setOnClickListener(dismissListener);
    }
}
