/*
 * Covers the first start: the notice with its two document links, agreeing through the guide into
 * login, and refusing, which ends the app. The second launch, from a new AppDriver, must go
 * straight to login, so the agreement and guide state outlive the first driver.
 */
package com.evlarex.doooly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evlarex.doooly.consts.Constans;
import com.evlarex.doooly.ui.WelcomeGuideActivity;
import com.evlarex.doooly.ui.mywrite.LoginFragmentActvity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Test
    public void noticeLinksThenAgreeLeadsThroughTheGuideToLoginAndTheNextLaunchSkipsIt() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        app.settle(2000);
        assertTrue(app.screen(), app.screen().contains("用户须知"));

        assertTrue(app.tap("《用户协议》"));
        assertEquals(WebViewActivity.class, app.top().getClass());
        // The agreement link is built on RESOURCE_BASE_URL and the privacy link on RESOURCE_URL;
        // each is checked against its own base.
        assertEquals(Constans.RESOURCE_BASE_URL + "3.0.0/#/userProtocol", app.top().getIntent().getStringExtra("URL"));
        app.settle(1000);
        app.back();
        assertTrue(app.tap("《隐私政策》"));
        assertEquals(Constans.RESOURCE_URL + "3.0.0/#/privacy_policy", app.top().getIntent().getStringExtra("URL"));
        app.settle(1000);
        app.back();

        assertTrue(app.tap("同意"));
        assertEquals(WelcomeGuideActivity.class, app.top().getClass());
        // Each arrow tap is followed by a settle so that page has finished before the next tap.
        assertTrue(app.tap("welcome_guide_arrow"));
        app.settle(1000);
        assertTrue(app.tap("welcome_guide_arrow"));
        app.settle(1000);
        assertTrue(app.tap("welcome_guide_btn"));
        assertEquals(LoginFragmentActvity.class, app.top().getClass());
        // The login screen is finished so it does not stay behind when the next driver launches.
        app.top().finish();
        app.settle(0);

        AppDriver again = new AppDriver();
        again.launch();
        again.settle(2000);
        assertEquals(LoginFragmentActvity.class, again.top().getClass());
    }

    @Test
    public void refusingTheNoticeClosesTheApp() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        app.settle(2000);
        // exits() reports whether the tap ended the app; afterwards no activity may be left
        // running.
        assertTrue(AppDriver.exits(() -> app.tap("不同意，退出")));
        assertTrue(app.top() == null || app.top().isFinishing());
    }
}
