package com.evlarex.doooly.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evlarex.doooly.R;
import com.evlarex.doooly.base.GlideApp;
import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.view.ScreenUtil;

/**
 * 跳转商家页面dialog
 */
public class JumpMerchantDialog extends Dialog {
    private String TAG = "JumpMerchantDialog";
    private String ruleJumpUrl, merchatJumpUrl;
    private ImageView merchatLogoImg;
    private TextView rateNumTxt;
    private Context mContext;

    private int screenWidth, screenHeight;

    public JumpMerchantDialog(@NonNull Context context) {
        super(context, R.style.loadingDialog);
        this.mContext = context;
        init();
    }

    public JumpMerchantDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        init();
    }

    private void init() {
        setContentView(R.layout.jump_merchant_dialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        rateNumTxt = findViewById(R.id.dialog_rate_num);
        ScreenUtil.setTextSize(rateNumTxt, 16);

        merchatLogoImg = findViewById(R.id.dialog_merchant_logo);

        setCancelable(true);
        setCanceledOnTouchOutside(false);

        initData();
    }

    private void initData() {
        ruleJumpUrl = "";
        merchatJumpUrl = "";
    }

    /**
     * Blocks cancelling while the countdown runs; the timer restores it on finish.
     */
    public void show(String category, String merchatId, String merchatLogo, String maxDiscount, String maxRuleNum, String jumUrl) {
        setCancelable(false);

        ruleJumpUrl = "";
        merchatJumpUrl = jumUrl;
        // The logo is cropped to a circle, falls back to the default drawable on a load error, and
        // its source data is cached on disk. An empty logo URL uses the default directly.
        if (!StringUtlis.isEmpty(merchatLogo)) {
            GlideApp.with(mContext).load(merchatLogo).apply(RequestOptions.bitmapTransform(new CircleCrop())).error(R.drawable.merdialog_default_logo)
                    .diskCacheStrategy(DiskCacheStrategy.DATA).into(merchatLogoImg);
        } else {
            merchatLogoImg.setImageResource(R.drawable.merdialog_default_logo);
        }
        // The rule path is built only when both the id and the category are present; otherwise it
        // stays empty.
        if (!StringUtlis.isEmpty(merchatId) && !StringUtlis.isEmpty(category)) {
            ruleJumpUrl = "3.0.0/#/businessinfo/" + merchatId + "/" + category;
        }
        // A value that is zero or below, or that fails to parse as a double, is cleared, so it
        // drops out of the message below. For example, "0" or "abc" becomes empty.
        if (!StringUtlis.isEmpty(maxDiscount)) {
            try {
                if (Double.parseDouble(maxDiscount) <= 0) {
                    maxDiscount = "";
                }
            } catch (Exception e) {
                maxDiscount = "";
            }
        }
        if (!StringUtlis.isEmpty(maxRuleNum)) {
            try {
                if (Double.parseDouble(maxRuleNum) <= 0) {
                    maxRuleNum = "";
                }
            } catch (Exception e) {
                maxRuleNum = "";
            }
        }

        String msgStr = "";
        // The message has four cases: both parts, the discount part only, the points part only, or
        // empty text when both values were cleared.
        if (!StringUtlis.isEmpty(maxDiscount) && !StringUtlis.isEmpty(maxRuleNum)) {
            msgStr = "购物享" + maxDiscount + "折 最高返" + maxRuleNum + "%积分";
        } else if (!StringUtlis.isEmpty(maxDiscount) && StringUtlis.isEmpty(maxRuleNum)) {
            msgStr = "购物享" + maxDiscount + "折";
        } else if (StringUtlis.isEmpty(maxDiscount) && !StringUtlis.isEmpty(maxRuleNum)) {
            msgStr = "最高返" + maxRuleNum + "%积分";
        }
        rateNumTxt.setText(msgStr);

        // Cancelling before starting restarts the full two seconds if show is called again while a
        // countdown is running.
        timer.cancel();
        timer.start();
        show();
    }

    /**
     * The countdown lasts 2000 ms. onTick does nothing, so the 1000 ms interval has no visible
     * effect.
     */
    private CountDownTimer timer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            Logs.v(TAG, "timer is onFinish");
            setCancelable(true);
            cancel();
            // indexOf accepts the scheme anywhere in the string, not only at its start.
            if (!StringUtlis.isEmpty(merchatJumpUrl) && (merchatJumpUrl.indexOf("https://") >= 0 || merchatJumpUrl.indexOf("http://") >= 0)) {
                Intent in = new Intent(mContext, WebViewActivity.class);
                in.putExtra("URL", merchatJumpUrl);
                mContext.startActivity(in);
            } else {
                Logs.v(TAG, "jumUrl is not have https:// or http://");
            }
        }
    };

    @Override
    public void show() {
        super.show();
    }


}
