/*
 * Robolectric tests of push handling. Each test drives the app through an AppDriver logged in as
 * one phone user. They check the settings switch that stops and resumes JPush, and the
 * registration the backend records after it. They check that Home keeps a notified URL in
 * MainActivity.PUSH_HTML until its popups close, then opens it in WebViewActivity. They check that
 * JumpActivity starts the app when it is not running and otherwise only closes.
 */
package com.evlarex.doooly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evlarex.doooly.application.RHApplication;
import com.evlarex.doooly.jpush.LocalBroadcastManager;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.SplashActivity;
import com.evlarex.doooly.ui.mywrite.JumpActivity;
import com.evlarex.doooly.ui.mywrite.SysSettingFragmentActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushSwitchStopsAndResumesPushAndRegistersTheDeviceWithItsAlias() throws Exception {
        AppDriver app = new AppDriver();
        // after the city screen, Home skips its popups
        app.loginAs("13800000001", "123456", "上海");
        app.tap("main_tab_my");
        assertTrue(app.screen(), app.waitFor(() -> app.find("recycler_view") != null));
        RecyclerView list = (RecyclerView) app.find("recycler_view");
        // The settings entry comes into view only when more than three menu rows are loaded and
        // the list scrolls to the last one.
        assertTrue(app.waitFor(() -> list.getAdapter().getItemCount() > 3));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(app.waitFor(() -> app.find("系统设置") != null));
        app.tap("系统设置");
        assertTrue(app.top() instanceof SysSettingFragmentActivity);
        // Opening settings records an analytics event, the newest in the list, naming the menu
        // item and the user.
        Map.Entry<String, Map<String, String>> event = MobclickAgent.EVENTS.get(MobclickAgent.EVENTS.size() - 1);
        assertEquals("reachdoooly", event.getKey());
        assertEquals("我的_设置区域菜单_3系统设置", event.getValue().get("Name"));
        assertEquals("U1001", event.getValue().get("userId"));

        app.tap("set_message_lin");
        app.tap("确定");
        assertTrue(JPushInterface.isPushStopped(app.top()));
        app.tap("set_message_lin");
        assertTrue(app.screen().contains("是否确认开启消息推送"));
        app.tap("确定");
        assertFalse(JPushInterface.isPushStopped(app.top()));
        assertTrue(app.waitFor(() -> AppDriver.server().registrations().containsKey("U1001")));
        // The backend keys both maps by user ID: here the value is the device's registration ID,
        // and below the alias equals the user ID.
        assertEquals(JPushInterface.getRegistrationID(app.top()), AppDriver.server().registrations().get("U1001"));
        assertEquals("U1001", AppDriver.server().aliases().get("U1001"));
    }

    @Test
    public void aTappedNotificationStartsTheAppAndHomeOpensItsUrlAfterThePopups() throws Exception {
        AppDriver app = new AppDriver();
        app.loginAs("13800000001", "123456", "上海");
        // registered at login, as the third-party login's setUserInfo does
        RHApplication.getInstance().registerMessageReceiver();
        String url = "https://m.example.com/notice/7";

        // A second driver starts the app anew from the notification, while the broadcast reaches
        // the receiver registered above.
        AppDriver again = new AppDriver();
        Application context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent(RHApplication.MESSAGE_RECEIVED_ACTION).putExtra(RHApplication.KEY_URL, url));
        tapNotification(again);
        assertTrue(again.screen(), again.waitFor(() -> again.top() instanceof MainActivity));
        // the popups first, the page waits
        assertTrue(closePopups(again, () -> assertEquals(url, MainActivity.PUSH_HTML)) > 0);
        assertTrue(again.screen(), again.waitFor(() -> again.top() instanceof WebViewActivity));
        assertEquals(url, again.top().getIntent().getStringExtra("URL"));
        assertEquals("", MainActivity.PUSH_HTML);
    }

    @Test
    public void jumpActivityStartsTheAppWhenItIsNotRunningAndOtherwiseJustCloses() throws Exception {
        AppDriver app = new AppDriver();
        tapNotification(app);
        assertTrue(app.top() instanceof SplashActivity);
        Activity running = app.top();
        tapNotification(app);
        // While the app runs, the jump only finishes itself and the same activity stays on top.
        assertSame(running, app.top());
    }

    /**
     * Closes Home's popups as they come, as the user does, checking before each; the number closed.
     */
    private static int closePopups(AppDriver app, Runnable check) throws InterruptedException {
        int popups = 0;
        // Each pass waits until Home leaves the top or shows a dialog, and continues only while
        // Home is on top; the counter in the condition allows at most eight passes.
        while (app.waitFor(() -> !(app.top() instanceof MainActivity) || !app.dialogs().isEmpty())
                && app.top() instanceof MainActivity && popups++ < 8) {
            check.run();
            // tap reports whether it found its target, so the coupon button is tried first, then
            // the ad's close button, and back closes anything else.
            if (!app.tap("立即领取") && !app.tap("ad_dialog_close")) {
                app.back();
            }
            app.idle(500);
        }
        return popups;
    }

    /**
     * The system starts the app's entry for a tapped notification or link in a task of its own;
     * what it starts after finishing itself is the root of that task.
     */
    private static void tapNotification(AppDriver app) {
        // setup takes JumpActivity through create, start and resume outside the driver's own
        // launch.
        Robolectric.buildActivity(JumpActivity.class).setup();
        app.settle(0);
    }
}
