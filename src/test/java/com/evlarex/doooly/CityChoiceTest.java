/*
 * Drives the app through AppDriver under Robolectric to check how the service city is picked,
 * saved and shown. Each test builds its own AppDriver and reaches the city picker by logging in.
 * It taps views by id or by visible text, then waits for the expected activity on top and the
 * expected screen text. Every test checks the chosen city both in CitySharePencesUtils and in the
 * city_txt label. The third test sets the doooly.location system property before a retry, and that
 * property is cleared after every test.
 */
package com.evlarex.doooly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.SelectCityFragmentActivity;
import com.evlarex.doooly.ui.mywrite.SelectCityInHomeActivity;
import com.evlarex.doooly.ui.mywrite.city.CitySharePencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityChoiceTest {

    @After
    public void noLocation() {
        // Clearing the property keeps a fix set by one test from reaching the next, so each test
        // starts with no located city.
        System.clearProperty("doooly.location");
    }

    @Test
    public void firstUseRefusesBackUntilACityIsPickedThenOpensTheMainScreen() throws Exception {
        AppDriver app = new AppDriver();
        app.toLogin();
        app.type("login_username", "13800000001");
        app.type("login_pwd", "123456");
        app.tap("cb_login");
        app.tap("login_submit");
        // A first login with no saved city lands on the picker. Waiting until 深圳 can be found
        // makes sure the list has loaded before the location banner text is checked.
        assertTrue(app.waitFor(() -> app.top() instanceof SelectCityFragmentActivity && app.find("深圳") != null));
        assertTrue(app.screen().contains("定位服务未开启，点击开启"));

        // Back is refused while no city is saved: a toast asks for a city and the picker stays on
        // top.
        app.back();
        assertTrue(app.takeToasts().contains("请选择服务城市"));
        assertTrue(app.top() instanceof SelectCityFragmentActivity);

        app.tap("北京");
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity && app.screen().contains("京城好礼")));
        // The choice is checked in both the saved preference and the home label, so saving without
        // refreshing the label, or the reverse, fails the test.
        assertEquals("北京", CitySharePencesUtils.getInstance().getShareUserCity());
        assertEquals("北京", ((TextView) app.find("city_txt")).getText().toString());
    }

    @Test
    public void changingCityFromHomeSavesItAndReloadsTheFloors() throws Exception {
        AppDriver app = new AppDriver();
        app.loginAs("13800000001", "123456", "上海");
        assertTrue(app.waitFor(() -> app.screen().contains("上海专享")));

        app.tap("city_txt");
        assertTrue(app.waitFor(() -> app.top() instanceof SelectCityInHomeActivity && app.find("深圳") != null));
        // the saved city is the marked one
        assertEquals(0xFFFFFFFF, ((TextView) app.find("上海")).getCurrentTextColor());
        assertEquals(0xFF333333, ((TextView) app.find("北京")).getCurrentTextColor());

        app.tap("深圳");
        // Waiting for 上海专享 to disappear shows the home floors were reloaded for the new city, not
        // just relabelled.
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity && !app.screen().contains("上海专享")));
        assertEquals("深圳", CitySharePencesUtils.getInstance().getShareUserCity());
        assertEquals("深圳", ((TextView) app.find("city_txt")).getText().toString());
        // the goods tabs stay, with their list; Life reloads for the city
        assertTrue(app.screen().contains("招牌牛肉面"));
        app.tap("main_tab_life");
        assertTrue(app.waitFor(() -> app.screen().contains("周末特价")));
    }

    @Test
    public void aFailedFixLeavesTheManualChoiceAndARetryShowsTheLocatedCity() throws Exception {
        AppDriver app = new AppDriver();
        app.loginAs("13800000001", "123456", "上海");
        // granted after Home's start, whose popups would come first
        app.grant("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");

        app.tap("city_txt");
        // With permission granted but no fix, the location row shows the failure text, and a
        // manual pick still saves.
        assertTrue(app.waitFor(() -> app.screen().contains("定位失败，点击重新定位")));
        app.tap("广州");
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity));
        assertEquals("广州", CitySharePencesUtils.getInstance().getShareUserCity());

        app.tap("city_txt");
        assertTrue(app.waitFor(() -> app.screen().contains("定位失败，点击重新定位")));
        // Gives the retry a fix whose city is 上海市; the next wait expects the location row to read
        // 上海.
        System.setProperty("doooly.location", "31.2304,121.4737,上海市");
        app.tap("city_location_lin");
        assertTrue(app.waitFor(() -> "上海".equals(((TextView) app.find("city_location_city")).getText().toString())));
        // Tapping the row again, once it shows a city, picks the located city and returns home.
        app.tap("city_location_lin");
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity));
        assertEquals("上海", CitySharePencesUtils.getInstance().getShareUserCity());
    }
}
