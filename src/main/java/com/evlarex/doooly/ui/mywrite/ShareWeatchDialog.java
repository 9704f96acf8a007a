/*
 * Shows a bottom sheet with a cancel button and two share targets. Each constructor keeps its
 * title, link, description or image URL only when the value is non-empty, otherwise leaving "",
 * and then calls init to build the window. Tapping a target sets the static sence to 0 for session
 * or 1 for timeline. The stored strings and sence are passed to WebViewActivity.shareWatch when
 * the dialog's Context is one, and the dialog is then dismissed.
 */
package com.evlarex.doooly.ui.mywrite;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarex.doooly.R;
import com.evlarex.doooly.utils.StringUtlis;

public class ShareWeatchDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView comm_three_btn;
    private LinearLayout watchet_session_lin;
    private LinearLayout watchet_timeline_lin;
    /**
     * Last chosen target: 0 for session, 1 for timeline, -1 before any click. Being public and
     * static, it keeps its value after the dialog closes.
     */
    public static int sence = -1;
    private String TAG = "ShareWeatchDialog";

    private String title = "";
    private String linkUrl = "";
    private String desc = "";
    private String imgUrl = "";

    public ShareWeatchDialog(Context context) {
        super(context, R.style.loadingDialog);
        this.mContext = context;
        init();
    }

    public ShareWeatchDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        init();
    }

    public ShareWeatchDialog(Context context, int themeResId, String title, String linkUrl, String desc) {
        super(context, themeResId);
        this.mContext = context;
        if (!StringUtlis.isEmpty(title)) {
            this.title = title;
        }
        if (!StringUtlis.isEmpty(linkUrl)) {
            this.linkUrl = linkUrl;
        }
        if (!StringUtlis.isEmpty(desc)) {
            this.desc = desc;
        }
        init();
    }


    public ShareWeatchDialog(Context context, String title, String linkUrl, String imgUrl, String desc) {
        super(context, R.style.loadingDialog);
        this.mContext = context;
        if (!StringUtlis.isEmpty(title)) {
            this.title = title;
        }

        if (!StringUtlis.isEmpty(linkUrl)) {
            this.linkUrl = linkUrl;
        }
        if (!StringUtlis.isEmpty(desc)) {
            this.desc = desc;
        }
        if (!StringUtlis.isEmpty(imgUrl)) {
            this.imgUrl = imgUrl;
        }
        init();
    }

    /**
     * The layout must be set before findViewById can find the buttons. The window sits at the
     * bottom, full width and wrap height, with the decor padding removed so it reaches the screen
     * edges. Back cancels the dialog, but touches outside it do not.
     */
    private void init() {
        try {
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            setContentView(R.layout.share_dialog_layout);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;   //设置宽度
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            this.getWindow().setAttributes(lp);

            comm_three_btn = (TextView) findViewById(R.id.comm_three_btn);
            watchet_session_lin = (LinearLayout) findViewById(R.id.watchet_session_lin);
            watchet_timeline_lin = (LinearLayout) findViewById(R.id.watchet_timeline_lin);
            setCancelable(true);
            setCanceledOnTouchOutside(false);
            comm_three_btn.setOnClickListener(this);
            watchet_session_lin.setOnClickListener(this);
            watchet_timeline_lin.setOnClickListener(this);
        } catch (Exception e) {
        }

    }

    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_three_btn:
                this.dismiss();
                break;

            // sence must be set before shareWatch, which passes it on. The share call is made only
            // for a WebViewActivity Context; the dialog is dismissed either way.
            case R.id.watchet_session_lin:
                // 分享到会话
                sence = 0;
                if (mContext instanceof WebViewActivity) {
                    shareWatch();
                }
                this.dismiss();
                break;
            case R.id.watchet_timeline_lin:
                // 分享到朋友圈
                sence = 1;
                shareWatch();
                this.dismiss();
                break;
        }
    }

    /**
     * Does nothing unless the Context is a WebViewActivity.
     */
    private void shareWatch() {
        if (mContext instanceof WebViewActivity) {
            ((WebViewActivity) mContext).shareWatch(sence, title, linkUrl, imgUrl, desc);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


}
