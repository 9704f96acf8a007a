/*
 * Shows a cached start image for the user's group, sized from the screen, then hands off to
 * UserManager.LoginJumap. initGui sizes the image view. initData loads the image from the path
 * SplashViewManager caches, and after one second on a Timer thread it jumps only if the app's
 * process is in the foreground; otherwise it sets isFaceFalg. onResume replays that deferred jump
 * under further conditions, and finish clears the flag. Without a cached file the screen finishes
 * and jumps at once.
 */
package com.evlarex.doooly.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlarex.doooly.R;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.activity.RHBaseActivity;
import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.ui.mywrite.SelectCityFragmentActivity;
import com.evlarex.doooly.utils.SplashViewManager;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UserManager;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StartPageActivity extends RHBaseActivity {
    private String TAG = "StartPageActivity";
    private ImageView start_img;

    @Override
    protected int getContentLayout() {
        return R.layout.start_page_layout;
    }

    @Override
    protected void initGui() {
        start_img = (ImageView) findViewById(R.id.start_img);
        initParams();
    }

    private void initParams() {
        Display display = this.getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) start_img.getLayoutParams();
        // The image is 460/750 of the screen width, keeps a 460:360 aspect and sits 22% down. On a
        // 1080x1920 screen, integer division gives width 662, height 518 and top margin 422.
        params.width = 460 * width / 750;
        params.height = params.width * 360 / 460;
        params.topMargin = height * 22 / 100;
        start_img.setLayoutParams(params);
    }

    @Override
    protected void initData() {
        String groupId = UserManager.getInstance().getGroupId();
        String spUrl = SplashViewManager.getInstance().getFileCacheUrl(activity, groupId);
        // Both checks are needed: a non-empty path can still point at a file that no longer
        // exists.
        if (!StringUtlis.isEmpty(spUrl) && new File(spUrl).exists()) {
            Logs.d(TAG, "ulr is not null && file is have");
            Bitmap bitmap = BitmapFactory.decodeFile(spUrl);
            start_img.setImageBitmap(bitmap);
            // 延时执行从新登录动作
            Timer timer = new Timer();
            // The task runs on the Timer's own thread one second after the image is set; each run
            // of initData creates a new Timer.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // If the app is in the background the jump is deferred, and isFaceFalg lets
                    // onResume perform it once the screen returns.
                    boolean isBack = isRunningForeground(activity);
                    if (isBack) {
                        UserManager.getInstance().LoginJumap(StartPageActivity.this);
                    } else {
                        isFaceFalg = true;
                    }
                }
            }, 1000);

        } else {// 无缓存图像
            // Without a cached image the screen is finished first, and the jump follows
            // immediately.
            finish();
            UserManager.getInstance().LoginJumap(this);
        }

    }

    /**
     * True only if some running process has foreground importance and the same process name as
     * this app.
     */
    private static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : infos) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcess.processName.equals(context.getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logs.d(TAG, "onDestory-------------->");
        if (null != start_img) {
            Logs.d(TAG, "start_img--------------");
            Drawable drawable = start_img.getDrawable();
            if (null != drawable && drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (null != bitmap) {
                    bitmap.isRecycled();
                }
            }
            start_img = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays a deferred jump only when MainActivity is not active, the city-selection screen
        // is not showing and the app is in the foreground.
        if (isFaceFalg && !MainActivity.isActive && !SelectCityFragmentActivity.isShow && isRunningForeground(activity)) {
            UserManager.getInstance().LoginJumap(this);
        }
    }

    @Override
    public void finish() {
        // Clearing the flag stops onResume from jumping again once this screen is finishing.
        isFaceFalg = false;
        AppManager.getAppManager().removeActivity(this);
        super.finish();
    }

    /**
     * Set by the timer task when the jump was skipped in the background, read by onResume and
     * reset by finish.
     */
    boolean isFaceFalg = false;
}
