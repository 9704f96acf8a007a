/*
 * Shows a dialog built from HTML fragments: a title, a scrolling message and up to two buttons.
 * The themed constructor inflates the layout and sizes the box, button row, scroll area and
 * message font from the screen width. show(...) fills the views and shows the dialog only when the
 * stored context is an Activity that is not finishing, and only when at least one button is
 * requested. The dialog starts non-cancelable. The default button listeners make it cancelable and
 * then cancel it.
 */
package com.evlarex.doooly.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evlarex.doooly.R;
import com.evlarex.doooly.utils.StringUtlis;

/**
 * html片段布局弹出框类
 */
public class HtmlFrameDialog extends Dialog {
    private TextView dialogTitle;
    private TextView dialogMessage;
    private TextView dialogLeftBtn;
    private TextView dialogRightBtn;
    private static String TAG = HtmlFrameDialog.class.getSimpleName();

    private Context mContext;
    private View dialogBtnLine;

    /**
     * This constructor leaves mContext null and runs no init, so show(...) returns at its context
     * check without showing anything.
     */
    public HtmlFrameDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public HtmlFrameDialog(Context context, int theme) {
        super(context, theme);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        init();
    }

    private void init() {
        setContentView(R.layout.html_frame_dialog);
        dialogTitle = findViewById(R.id.dialog_title);
        dialogMessage = findViewById(R.id.dialog_message);
        dialogLeftBtn = findViewById(R.id.dialog_leftbtn);
        dialogRightBtn = findViewById(R.id.dialog_rightbtn);
        dialogBtnLine = findViewById(R.id.dialog_btn_lin);

        initParams();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initParams() {
        // With no left button bound, no sizing is done.
        if (dialogLeftBtn == null) {

        } else {
            // All three casts to RelativeLayout.LayoutParams need these views to sit directly in
            // RelativeLayouts in the layout; otherwise a ClassCastException is thrown.
            RelativeLayout rlin = (RelativeLayout) findViewById(R.id.frame_dialog_lin);
            WindowManager windowManager = getWindow().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            int screenWidth = display.getWidth();// 获取屏幕宽度
            float sr = 1.8f;
            LayoutParams rlinLayoutParams = (LayoutParams) rlin.getLayoutParams();
            // Every size here is screenWidth * n * 1.8 / 750. For a 1080 px screen, the width is
            // 1080*270*1.8/750 = 699.84, truncated to 699.
            rlinLayoutParams.width = (int) ((screenWidth * 270 * sr) / 750f);
            // The sr terms cancel, so the height is width * 293 / 270. For a width of 699 that is
            // 758.
            rlinLayoutParams.height = (int) ((rlinLayoutParams.width * 293 * sr) / 270f / sr);
            rlin.setLayoutParams(rlinLayoutParams);

            LinearLayout llin = (LinearLayout) findViewById(R.id.btn_lin);
            LayoutParams llinLayoutParams = (LayoutParams) llin.getLayoutParams();
            // For 1080 px, the button row height is 1080*50*1.8/750 = 129.6, truncated to 129.
            llinLayoutParams.height = (int) ((screenWidth * 50 * sr) / 750f);
            llin.setLayoutParams(llinLayoutParams);

            ScrollView sv = (ScrollView) findViewById(R.id.dialog_scrollview);
            LayoutParams svParams = (LayoutParams) sv.getLayoutParams();
            svParams.width = (int) ((screenWidth * 233 * sr) / 750f);
            // The height is again width * 180 / 233. For 1080 px, the width is 603 and the height
            // is 465, with margins of 20 at the bottom and 15 at the top.
            svParams.height = (int) ((svParams.width * 180 * sr) / 233f / sr);
            svParams.bottomMargin = (int) ((screenWidth * 8 * sr) / 750f);
            svParams.topMargin = (int) ((screenWidth * 6 * sr) / 750f);
            sv.setLayoutParams(svParams);

            // The size is in raw pixels (unit 0), and it grows with the screen width like the box; for
            // 1080 px it is 38.75 px.
            dialogMessage.setTextSize(0, screenWidth * 38.75f / 1080f);
        }
    }

    /**
     * 显示提示
     */
    public void show(String title, String message, boolean isLastMonth, boolean isNext,
                     String religionMess, String calendayMess,
                     View.OnClickListener lastListener, View.OnClickListener nextListener) {
        // Showing a dialog for a missing or finishing Activity is skipped, and so is any
        // non-Activity context.
        Context context = mContext;
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        } else {
            return;
        }
        // When neither button is requested, nothing is shown.
        if (isLastMonth || isNext) {

        } else {
            return;
        }
        // The views are filled after showing. An empty title or message leaves whatever text the
        // view already had.
        super.show();
        if (dialogTitle != null && !StringUtlis.isEmpty(title)) {
            dialogTitle.setText(Html.fromHtml(title));
        }
        // The divider and right button are hidden first, and they come back only if the
        // next-button branch below applies. The left button is never hidden here.
        if (dialogBtnLine != null && dialogBtnLine.getVisibility() != View.GONE) {
            dialogBtnLine.setVisibility(View.GONE);
        }

        if (dialogRightBtn != null && dialogRightBtn.getVisibility() != View.GONE) {
            dialogRightBtn.setVisibility(View.GONE);
        }

        if (dialogMessage != null && !StringUtlis.isEmpty(message)) {
            dialogMessage.setText(Html.fromHtml(message));
        }

        // The left button is set up only when isLastMonth is true and religionMess is non-empty;
        // otherwise it keeps its previous state.
        if (isLastMonth && dialogLeftBtn != null && !StringUtlis.isEmpty(religionMess)) {
            dialogLeftBtn.setText(Html.fromHtml(religionMess));
            if (dialogLeftBtn.getVisibility() != View.VISIBLE) {
                dialogLeftBtn.setVisibility(View.VISIBLE);
            }

            // The default listener re-enables cancelling first, because the dialog was made
            // non-cancelable in init.
            if (lastListener == null) {
                lastListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCancelable(true);
                        cancel();
                    }
                };
            }
            dialogLeftBtn.setOnClickListener(lastListener);
        }

        if (isNext && dialogRightBtn != null && !StringUtlis.isEmpty(calendayMess)) {

            dialogRightBtn.setText(Html.fromHtml(calendayMess));
            // The right button was hidden above, so this condition holds and the divider reappears
            // together with it.
            if (dialogBtnLine != null && dialogRightBtn.getVisibility() != View.VISIBLE) {
                dialogBtnLine.setVisibility(View.VISIBLE);

            }
            if (dialogRightBtn.getVisibility() != View.VISIBLE) {
                dialogRightBtn.setVisibility(View.VISIBLE);
            }
            if (nextListener == null) {
                nextListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCancelable(true);
                        cancel();
                    }
                };
            }
            dialogRightBtn.setOnClickListener(nextListener);
        }
    }
}
