package com.evlarex.doooly.base.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.evlarex.doooly.permission.PermissionUtil;

import java.util.List;

/**
 * Base of the fragment-capable screens. onCreate adds the screen to AppManager, sets the layout
 * (none when getContentLayout returns 0) and then runs initView and initData.
 */
public abstract class RHFragmentActivty extends AppCompatActivity {

    /** Minimum gap between two accepted clicks, in milliseconds. */
    private static final long DOUBLE_CLICK_TIME = 500;
    /**
     * The uptime of the last accepted click. It starts at 0, so the first click is accepted once
     * uptime exceeds 500 ms.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        if (getContentLayout() != 0) {
            setContentView(getContentLayout());
        }
        initView();
        initData();
    }

    /**
     * Layout resource of the screen, or 0 for none.
     */
    protected abstract int getContentLayout();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Number of fragment transactions on the back stack.
     */
    protected int fragmentCount() {
        // Counts back stack entries, not fragments. Fragments added without addToBackStack do not
        // count.
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * The visible fragment added last, or null when none is visible.
     */
    public Fragment getCurrentFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Walks from the end because later entries were added later. Null entries are skipped.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * True when called again less than DOUBLE_CLICK_TIME after the last accepted click.
     */
    public boolean isFastDoubleClick() {
        // uptimeMillis never goes backwards, unlike wall-clock time, so changing the device clock
        // can't block or unblock clicks.
        long time = SystemClock.uptimeMillis();
        long timeD = time - lastClickTime;
        // Clicks at 1000 and 1300 ms: the second is rejected (300 < 500) and lastClickTime stays
        // 1000. A click at 1600 is then accepted. A gap of exactly 0 is also accepted.
        if (0 < timeD && timeD < DOUBLE_CLICK_TIME) {
            return true;
        }
        // Only accepted clicks move the mark, so steady fast tapping lets one click through every
        // 500 ms.
        lastClickTime = time;
        return false;
    }

    /**
     * Hook for screens that show a loading view; subclasses own their dialog.
     */
    protected void showLoadingView() {
    }

    /**
     * Hook for screens that hide a loading view; subclasses own their dialog.
     */
    protected void hideLoadingView() {
    }

    /**
     * Runs the @PermissionSuccess / @PermissionFail method of this screen for the request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Screens that do not remove themselves in finish (or are destroyed by the system) leave
        // the stack here; removing an absent entry does nothing.
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
