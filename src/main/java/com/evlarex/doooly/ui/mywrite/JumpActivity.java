/*
 * A screen with no layout that closes itself as soon as it is set up, and first starts
 * SplashActivity when AppManager reports at most one activity on its stack.
 */
package com.evlarex.doooly.ui.mywrite;

import android.content.Intent;

import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.activity.RHFragmentActivty;
import com.evlarex.doooly.ui.SplashActivity;

public class JumpActivity extends RHFragmentActivty {
    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected void initView() {
        if (AppManager.getAppManager().activityStackSize() <= 1) {
            finish();
            startActivity(new Intent(this, SplashActivity.class));
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Removes this screen from AppManager's records before the platform finish runs.
        AppManager.getAppManager().removeActivity(this);
        super.finish();
    }

    @Override
    protected void initData() {

    }

}
