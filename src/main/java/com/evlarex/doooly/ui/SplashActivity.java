/*
 * Shows a launch screen that waits about a second through a Handler countdown, then routes the
 * user. initGui marks the app initialised, resets a click counter in preferences and posts the
 * first tick; initData closes the screen at once when it is not the task root. When the countdown
 * ends, checkFinishStatus calls delayedStartActivity. That method shows a user-notice dialog when
 * the stored app version differs from the running one; otherwise it sends a logged-in user to the
 * start page and anyone else to login. finish also unregisters the screen from AppManager and
 * dismisses the loading dialog.
 */
package com.evlarex.doooly.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evlarex.doooly.R;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.activity.RHBaseActivity;
import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.bean.CommNewAlertBean;
import com.evlarex.doooly.consts.Constans;
import com.evlarex.doooly.consts.RHInitConstans;
import com.evlarex.doooly.ui.mywrite.LoginFragmentActvity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.AndroidUtil;
import com.evlarex.doooly.utils.SharedPreferenceUtil;
import com.evlarex.doooly.utils.SplashViewManager;
import com.evlarex.doooly.utils.UserManager;
import com.evlarex.doooly.view.AggrementDialog;
import com.evlarex.doooly.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动画面
 *
 */
public class SplashActivity extends RHBaseActivity {

    private final static String TAG = "SplashActivity";
    public final static String NAME_APP_VERSION = "name_app_version";

    /**
     * Countdown counter decremented by each what=0 message; starting at 3 it reaches 1 after two
     * ticks, which ends the countdown.
     */
    private int timer_timer = 3;
    /**
     * Created in initGui and passed to the start-page routing; finish dismisses it and clears this
     * field.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getContentLayout() {
        return 0;
    }

    /**
     * Two message codes: 0 is a countdown tick, 1 ends the countdown. From 3, the first tick
     * (posted with no delay) leaves 2 and posts another tick after 1000 ms. That tick leaves 1,
     * which is not above 1, so code 1 is posted at once, about one second after start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                timer_timer--;
                // The clamp keeps the counter from going negative, for example when onDestroy has
                // set it to 0 and a tick still arrives.
                if (timer_timer < 0) {
                    timer_timer = 0;
                }
                if (timer_timer > 1) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    handler.sendEmptyMessageDelayed(1, 0);
                }
            } else if (msg.what == 1) {
                // Both codes are cleared so no pending tick or end message is delivered after
                // routing starts.
                if (null != handler) {
                    handler.removeMessages(0);
                    handler.removeMessages(1);
                }
                checkFinishStatus();
            }
        }
    };

    @Override
    protected void initGui() {
        RHInitConstans.setAppInit(true);
        // Writes "0" under ONCLICK_NUMBER in the "reach_doooly" preferences; commit writes
        // synchronously, before the countdown is posted.
        SharedPreferences prf = SplashActivity.this.getSharedPreferences("reach_doooly", MODE_PRIVATE);
        prf.edit().putString("ONCLICK_NUMBER", "0").commit();
        // Starts the countdown; initData cancels it again if this screen is not the task root.
        handler.sendEmptyMessageDelayed(0, 0);
        loadingDialog = new LoadingDialog(this);
        // Back cannot dismiss the dialog; finish re-enables cancelling before it dismisses it.
        loadingDialog.setCancelable(false);
    }

    @Override
    protected void initData() {
        // A splash started on top of an existing task closes itself, so a relaunch from the
        // launcher returns to the running screens instead of restarting the flow. The countdown
        // already posted in initGui is cancelled here.
        if (!isTaskRoot()) {
            handler.removeCallbacksAndMessages(null);
            finish();
        }
    }

    @Override
    protected void initAction() {

    }

    /**
     * 版本变化时显示用户须知，否则进入启动页或登录页
     */
    private void delayedStartActivity() {
        String old_versionName = SharedPreferenceUtil.getInfoFromShared(NAME_APP_VERSION);
        String versionName = AndroidUtil.getAppVersion(activity);
        // A null stored version means nothing was saved yet, and any mismatch, such as after an
        // update, shows the notice again. The version is stored only when the user agrees.
        if (old_versionName == null || !old_versionName.equals(versionName)) {
            final AggrementDialog comm_alert = new AggrementDialog(SplashActivity.this);
            CommNewAlertBean bean = new CommNewAlertBean();
            bean.setMainMsg("用户须知");//标题

            // The four spans are shown in list order as one message: lead text, the two clickable
            // document titles, then the closing text.
            SpannableString messageSpan = new SpannableString("我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益、在您使用我们的产品前，请您认着阅读");
            SpannableString userProtocolSpan = new SpannableString("《用户协议》");
            SpannableString privacyPolicySpan = new SpannableString("《隐私政策》");
            SpannableString tailSpan = new SpannableString("的全部内容。\n同意并接受全部条款后开始使我们我们的产品和服务。若选择不同意，将无法使用我们的产品和服务，并会退出应用。");


            // The clickable span covers the whole title. updateDrawState drops the underline and
            // paints it in comm_red, and a tap opens WebViewActivity with the document address in
            // the URL extra.
            userProtocolSpan.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(activity.getResources().getColor(R.color.comm_red));
                }

                @Override
                public void onClick(View view) {
                    Intent mIntent = new Intent(activity, WebViewActivity.class);
                    mIntent.putExtra("URL", Constans.RESOURCE_BASE_URL + "3.0.0/#/userProtocol");
                    activity.startActivity(mIntent);
                }
            }, 0, userProtocolSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Styled like the user-agreement link; the address is built from Constans.RESOURCE_URL
            // plus the privacy-policy path.
            privacyPolicySpan.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(activity.getResources().getColor(R.color.comm_red));
                }

                @Override
                public void onClick(View view) {
                    Intent mIntent = new Intent(activity, WebViewActivity.class);
                    mIntent.putExtra("URL", Constans.RESOURCE_URL + "3.0.0/#/privacy_policy");
                    activity.startActivity(mIntent);
                }
            }, 0, privacyPolicySpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            List<SpannableString> list = new ArrayList<>();
            list.add(messageSpan);
            list.add(userProtocolSpan);
            list.add(privacyPolicySpan);
            list.add(tailSpan);
            bean.setSubMsgSpans(list);

            bean.setManMsgShow(true);

            bean.setSubMsgShow(true);
            bean.setRightName("同意");
            bean.setRightShow(true);
            // Agreeing saves the running version so the notice is skipped until the version
            // changes, then opens WelcomeGuideActivity and finishes this screen.
            bean.setRightOnclickLinster(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferenceUtil.setInfoToShared(NAME_APP_VERSION, versionName);
                    Intent intent = new Intent(activity, WelcomeGuideActivity.class);
                    activity.startActivity(intent);
                    finish();
                }
            });

            bean.setLeftName("不同意，退出");
            bean.setLeftShow(true);
            // Declining dismisses the dialog and has AppManager exit the app; no version is
            // stored, so the notice appears again on the next launch.
            bean.setLeftOnclikLinster(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comm_alert.dismiss();
                    AppManager.getAppManager().exitApp(activity);
                }
            });
            comm_alert.show(bean);


        } else {
            if (UserManager.getInstance().isLogin()) {
                // When MainActivity is already active nothing is started, and this screen stays
                // open.
                if (MainActivity.isActive == true)
                    return;
                // The start-page handling for the user's group id is left to SplashViewManager,
                // which also receives the loading dialog; this branch does not finish the screen
                // itself.
                SplashViewManager.getInstance().showStartPage(activity, UserManager.getInstance().getGroupId(), loadingDialog);
            } else {
                // Skips opening a second login screen when one is already showing.
                if (LoginFragmentActvity.isShowLogin) {
                    return;
                }
                Intent intent = new Intent(SplashActivity.this, LoginFragmentActvity.class);
                SplashActivity.this.startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 进入主界面
     */
    private void startMainActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 检测finish状态
     */
    private void checkFinishStatus() {
        // Single routing entry point, reached when the countdown posts code 1.
        delayedStartActivity();
    }

    @Override
    public void finish() {
        // Unregisters from AppManager before finishing, so every exit through finish stops
        // AppManager tracking this screen.
        AppManager.getAppManager().removeActivity(this);
        super.finish();
        // Dismissed only while showing; the field is nulled so a later call skips this block.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setCancelable(true);
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        Logs.d(TAG, "onDestory-------------->");

        // With the counter at 0, any tick delivered afterwards clamps to 0 and posts code 1
        // immediately.
        timer_timer = 0;
        super.onDestroy();
    }
}
