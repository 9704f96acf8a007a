package com.evlarex.doooly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.widget.CheckBox;

import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.LoginFragmentActvity;
import com.evlarex.doooly.ui.mywrite.SysSettingFragmentActivity;
import com.evlarex.doooly.utils.UserManager;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SysSettingTest {

    /** Logs in and opens system settings from the My tab's menu. */
    private static AppDriver openSettings(String phone, String password) throws Exception {
        // The settings row sits below the visible menu until it is scrolled into view.
        AppDriver app = MyTabTest.openMyTab(phone, password);
        MyTabTest.scrollTo(app, 3);
        assertTrue(app.waitFor(() -> app.find("系统设置") != null));
        app.tap("系统设置");
        assertEquals(SysSettingFragmentActivity.class, app.top().getClass());
        return app;
    }

    /**
     * AppDriver ends a test's screens but not its process, so the login screen's static "shown"
     * flag would outlive a test that ends on it and keep the next launch's guide from opening it.
     */
    @After
    public void endProcess() {
        LoginFragmentActvity.isShowLogin = false;
    }

    @Test
    public void versionCheckFindsTheLatestAndLogoutReturnsToLogin() throws Exception {
        AppDriver app = openSettings("13800000001", "123456");
        assertTrue(app.screen().contains("[version_check_txt] 当前版本V1.0.0"));
        // Granted first, so no permission request comes between the tap and the update result.
        app.grant(Manifest.permission.READ_PHONE_STATE);
        app.tap("检查更新");
        assertTrue(app.waitFor(() -> app.screen().contains("已是最新版本")));
        app.tap("确定");

        app.tap("退出登录");
        assertTrue(app.waitFor(() -> app.top() instanceof LoginFragmentActvity));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void theCacheRowClearsImages() throws Exception {
        AppDriver app = openSettings("13800000001", "123456");
        app.tap("清除缓存");
        assertTrue(app.waitFor(() -> app.takeToasts().contains("缓存已清除")));
    }

    @Test
    public void paymentTypeChoosesTheLabelAndThePayPasswordPage() throws Exception {
        // 13800000002 has no pay password yet (type 0): the page to start using one
        AppDriver app = openSettings("13800000002", "654321");
        assertTrue(app.screen().contains("[paytype_txt] 短信动态验证"));
        app.tap("支付密码设置");
        // Type 0 opens the page for starting to use a pay password, with the type at the end of
        // the path.
        assertEquals(AppDriver.server().url() + "/pro_dist/dist3.0.0/#/startusePassword/0", app.top().getIntent().getStringExtra("URL"));

        // 13800000005 verifies payments with the exchange password (type 2): the page to change it
        app.back();
        app.tap("退出登录");
        assertTrue(app.waitFor(() -> app.top() instanceof LoginFragmentActvity));
        app.type("login_username", "13800000005");
        app.type("login_pwd", "123456");
        // Tapping an already ticked box would untick it, so it is tapped only when unticked.
        if (!((CheckBox) app.find("cb_login")).isChecked()) {
            app.tap("cb_login");
        }
        app.tap("login_submit");
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity));
        // a city is saved now, so Home's popups come first: the welfare coupons, then two ads
        assertTrue(app.waitFor(() -> app.tap("welfare_back")));
        assertTrue(app.waitFor(() -> app.tap("ad_dialog_close")));
        assertTrue(app.waitFor(() -> app.tap("ad_dialog_close")));
        app.tap("main_tab_my");
        MyTabTest.scrollTo(app, 3);
        assertTrue(app.waitFor(() -> app.find("系统设置") != null));
        app.tap("系统设置");
        assertTrue(app.screen().contains("[paytype_txt] 兑换密码验证"));
        app.tap("支付密码设置");
        // Type 2 opens the page for changing the password, with no type in the path.
        assertEquals(AppDriver.server().url() + "/pro_dist/dist3.0.0/#/settingPassword", app.top().getIntent().getStringExtra("URL"));
    }
}
