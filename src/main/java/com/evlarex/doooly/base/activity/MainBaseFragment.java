/*
 * Base for fragments in a host activity that may implement FragmentListener: initView picks the
 * host up as the listener, and each onResume asks it to show the tab bar. It also offers helpers
 * to size a top bar from the screen's aspect ratio and to hide the soft keyboard.
 */
package com.evlarex.doooly.base.activity;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evlarex.doooly.base.listener.FragmentListener;
import com.evlarex.doooly.utils.AndroidUtil;

public abstract class MainBaseFragment extends RHBaseFragment {

    private static final String TAG = MainBaseFragment.class.getSimpleName();
    protected FragmentListener fragmentListener;

    @Override
    public void initView() {
        if (activity instanceof FragmentListener) {
            // If the host does not implement FragmentListener, the field stays null and onResume
            // skips the tab bar call.
            fragmentListener = (FragmentListener) activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fragmentListener != null) {
            fragmentListener.showTabbar();
        }
    }

    /**
     * Type 1 expects RelativeLayout params and type 0 LinearLayout params; any other type changes
     * nothing.
     */
    public void setTopParams(View view, int type) {
        if (view == null) {
            return;
        }
        int height = 0;
        int widthPixels = 0;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        widthPixels = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        double length = 1.0;
        length = (double) widthPixels / (double) height;
        int viewheight = AndroidUtil.dip2px(activity, 53);
        // Screens narrower than about 9:16 use 106/1334 of the screen height. Example: 1080x2340
        // gives a ratio of 0.46 and a height of 106*2340/1334 = 185 px, while 1080x1920 (0.5625)
        // keeps 53dp.
        if (length <= 0.562) {
            viewheight = 106 * height / 1334;
        }
        if (type == 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                    .getLayoutParams();
            layoutParams.height = viewheight;
            view.setLayoutParams(layoutParams);
        } else if (type == 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
                    .getLayoutParams();
            layoutParams.height = viewheight;
            view.setLayoutParams(layoutParams);
        }

    }

    protected void hideSysKeyboard(EditText editText) {
        // 隐藏系统键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 判断输入法是否处于激活状态
        if (imm.isActive()) {
            // The keyboard is hidden using the window token of the given field.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
