package com.evlarex.doooly.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the simple screens. onCreate adds the screen to AppManager, sets the layout (none when
 * getContentLayout returns 0) and then runs initGui, initAction and initData.
 */
public abstract class RHBaseActivity extends AppCompatActivity {

    /**
     * Always this same object. It is set before the init hooks so they can use it.
     */
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppManager.getAppManager().addActivity(this);
        // getContentLayout is called twice, so it must return the same value each time.
        if (getContentLayout() != 0) {
            setContentView(getContentLayout());
        }
        // The hooks run after setContentView, so initGui can already find views.
        initGui();
        initAction();
        initData();
    }

    /**
     * Layout resource of the screen, or 0 for none.
     */
    protected abstract int getContentLayout();

    protected abstract void initGui();

    protected abstract void initAction();

    protected abstract void initData();

    @Override
    protected void onDestroy() {
        // Screens that do not remove themselves in finish (or are destroyed by the system) leave
        // the stack here; removing an absent entry does nothing.
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
