/*
 * Tests the login flows against AppDriver.server(): password login, SMS-code login, the
 * reset-password detour and the error replies. A successful login is followed by a tap on the city
 * 上海 and ends on MainActivity with the user id in UserManager. A second AppDriver launched
 * afterwards shows whether the session survived: kept after a plain login, dropped after the
 * server expires tokens. toResetPage is package-visible so other tests can reach the reset page
 * the same way.
 */
package com.evlarex.doooly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.LoginFragmentActvity;
import com.evlarex.doooly.ui.mywrite.LoginOtherActivity;
import com.evlarex.doooly.utils.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void passwordLoginReachesTheMainScreenAndTheNextLaunchSkipsLogin() throws Exception {
        AppDriver app = new AppDriver();
        app.loginAs("13800000001", "123456", "上海");
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals("U1001", UserManager.getInstance().getUserId());

        AppDriver again = new AppDriver();
        // A second driver over the same app state; the stored session must send it straight to
        // MainActivity.
        again.launch();
        assertTrue(again.waitFor(() -> again.top() instanceof MainActivity));
    }

    @Test
    public void smsCodeLoginAcceptsTheLastCodeSent() throws Exception {
        AppDriver app = new AppDriver();
        app.toLogin();
        // Switches the login screen to code login, so login_pwd then takes the SMS code.
        app.tap("验证码登录");
        app.type("login_username", "13800000002");
        app.tap("获取验证码");
        // The server records each code it sends, so the test reads the last one instead of a
        // message.
        assertTrue(app.waitFor(() -> AppDriver.server().lastSmsCode("13800000002") != null));
        // The countdown on the resend button proves the app took the send reply.
        assertTrue(app.waitFor(() -> app.screen().contains("S后重新获取")));
        app.type("login_pwd", AppDriver.server().lastSmsCode("13800000002"));
        // cb_login is a checkbox that has to be ticked before submit; later submits on the same
        // screen keep its state.
        app.tap("cb_login");
        app.tap("login_submit");
        // A successful login first offers a city list; 上海 is tapped to finish.
        assertTrue(app.waitFor(() -> app.find("上海") != null));
        app.tap("上海");
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity));
        assertEquals("U1002", UserManager.getInstance().getUserId());
    }

    /** A wrong password, then 是 on the dialog that offers to find it: the password reset page. */
    static void toResetPage(AppDriver app) throws InterruptedException {
        app.type("login_username", "13800000001");
        // One character more than the right password, which makes the server offer to find the
        // password.
        app.type("login_pwd", "1234567");
        app.tap("cb_login");
        app.tap("login_submit");
        assertTrue(app.waitFor(() -> app.screen().contains("是否找回密码")));
        app.tap("是");
        assertEquals(LoginOtherActivity.class, app.top().getClass());
    }

    @Test
    public void backFromTheResetPageReturnsToTheOneLoginScreen() throws Exception {
        AppDriver app = new AppDriver();
        app.toLogin();
        // Kept so the test can check that back returns to this very instance.
        Activity login = app.top();
        toResetPage(app);
        // The reset page is a web page under the server's own URL.
        assertEquals(AppDriver.server().url() + "/pro_dist/dist3.0.0/#/resetPassword", app.top().getIntent().getStringExtra("URL"));
        app.back();
        // The same instance, not a new login screen.
        assertSame(login, app.top());

        // Only the password is typed because the username field still holds 13800000001 from
        // toResetPage.
        app.type("login_pwd", "123456");
        app.tap("login_submit");
        assertTrue(app.waitFor(() -> app.find("上海") != null));
        app.tap("上海");
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity));
        // nothing under the main screen: back asks to leave the app
        ActivityManager system = (ActivityManager) login.getSystemService(Context.ACTIVITY_SERVICE);
        // The main screen is now the task's base activity, so no login screen stays under it.
        assertEquals(app.top().getComponentName(), system.getRunningTasks(1).get(0).baseActivity);
        app.back();
        // With nothing under it, back shows the quit dialog instead of closing.
        assertTrue(app.screen().contains("确定要退出兜礼？"));
    }

    @Test
    public void loginErrorsShowTheirMessagesAndAnExpiredTokenLogsOut() throws Exception {
        // All the error cases run one after another on a single login screen.
        AppDriver app = new AppDriver();
        app.toLogin();
        app.type("login_username", "13900000000");
        app.type("login_pwd", "123456");
        app.tap("cb_login");
        app.tap("login_submit");
        // An unknown number gets a toast, not a dialog.
        assertTrue(app.waitFor(() -> AppDriver.toasted("账号不存在")));

        app.type("login_username", "13800000001");
        app.type("login_pwd", "1234567");
        app.tap("login_submit");
        assertTrue(app.waitFor(() -> app.screen().contains("是否找回密码")));
        // 否 closes the offer and leaves the login screen in front.
        app.tap("否");

        app.idle(1000);
        app.type("login_username", "13800000003");
        app.type("login_pwd", "123456");
        app.tap("login_submit");
        // This number is not yet activated, so the reply is a dialog with both texts.
        assertTrue(app.waitFor(() -> app.screen().contains("等待激活") && app.screen().contains("5个工作日")));
        app.tap("确定");

        app.idle(1000);
        app.type("login_username", "13800000001");
        app.type("login_pwd", "123456");
        app.tap("login_submit");
        assertTrue(app.waitFor(() -> app.find("上海") != null));
        app.tap("上海");
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity));
        // Every token the server issued is now rejected, so the next launch's check fails.
        AppDriver.server().expireTokens();
        AppDriver again = new AppDriver();
        again.launch();
        // The app returns to login, says why in a toast and clears the stored user.
        assertTrue(again.waitFor(() -> again.top() instanceof LoginFragmentActvity));
        assertTrue(AppDriver.toasted("您的账号已在其他设备登录"));
        assertTrue(!UserManager.getInstance().isLogin());
    }
}
