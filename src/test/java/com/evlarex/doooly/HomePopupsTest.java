/*
 * Runs Home's start-up popups through whole logins and relaunches, and checks the ad and welfare
 * rules on their managers directly. The device position comes from the doooly.location system
 * property, set before the driver starts. The version check keeps state in RHVersionManager
 * statics, which newProcessOfTheVersionCheck resets to act as a fresh process, while preferences
 * and the logged-in user carry over between AppDriver instances. Each step waits for what it
 * expects next, since the popups follow one another after server replies.
 */
package com.evlarex.doooly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evlarex.doooly.application.RHApplication;
import com.evlarex.doooly.bean.homepage.AdDialogBean;
import com.evlarex.doooly.bean.login.UserInfoBeanVo;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.SplashActivity;
import com.evlarex.doooly.ui.main.HomeFragment;
import com.evlarex.doooly.ui.mywrite.SelectCityInHomeActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.AdDialogManger;
import com.evlarex.doooly.ui.mywrite.city.CitySharePencesUtils;
import com.evlarex.doooly.utils.SharedPreferenceUtil;
import com.evlarex.doooly.utils.UserManager;
import com.evlarex.doooly.utils.WelfareManager;
import com.evlarex.doooly.utils.version.RHVersionManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Home's start-up popups, in the order HomeFragment runs them: located city, version check,
 * novice gift, welfare coupons, pop-up ads and the pending push page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePopupsTest {

    @After
    public void forgetTheDevicesPosition() {
        // the location holder outlives the test: leave it with no city, as after a failed fix
        System.clearProperty("doooly.location");
        // Starting location again with the property cleared leaves no city, and idling the main
        // looper runs whatever that start posted before the next test begins.
        RHApplication.getLocationUtil().startLocation();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void locatedCityIsOfferedAndSavedOrChosenByHand() throws Exception {
        AppDriver app = loggedInAt("39.90,116.40,北京市", "13800000002", "654321");
        // The located city is offered first; choosing by hand opens the city list instead of
        // accepting it.
        assertTrue(app.waitFor(() -> app.screen().contains("兜礼要使用您当前的位置 北京")));
        app.tap("手动选择");
        assertTrue(app.top() instanceof SelectCityInHomeActivity);
        app.idle(1500);
        app.tap("广州");
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity));
        assertEquals("广州", text(app, "city_txt"));

        // next start: the saved city differs from the located one
        AppDriver again = relaunch(true);
        // The saved city is now 广州 while the device is still in 北京, so this start asks whether to
        // switch.
        assertTrue(again.waitFor(() -> again.screen().contains("当前定位城市北京 是否将服务城市切换为北京")));
        again.tap("好的");
        // Accepting saves the located full name while the title shows the short one, and Home
        // reloads with that city's content.
        assertEquals("北京市", CitySharePencesUtils.getInstance().getShareUserCity());
        assertEquals("北京", text(again, "city_txt"));
        assertTrue(again.waitFor(() -> again.screen().contains("京城好礼")));
        // the chain goes on: the welfare coupons of the day
        assertTrue(shows(again, "look_btn"));
    }

    @Test
    public void versionPromptHoldsTheChainUntilAnswered() throws Exception {
        AppDriver app = loggedInAt(null, "13800000002", "654321");
        // This first login has already run the chain up to the welfare dialog.
        assertTrue(shows(app, "look_btn"));
        // a new process of an older install (the stand-in's latest is 1.0.0, its minimum 0.9.0)
        installedVersion("0.9.5");
        AppDriver again = relaunch(true);
        assertTrue(again.waitFor(() -> again.screen().contains("是否下载最新版客户端？")));
        again.idle(1500);
        // While the prompt is open no other popup is added, so the chain waits on the answer.
        assertEquals(1, again.dialogs().size());
        again.tap("取消");
        assertTrue(shows(again, "ad_dialog_close"));
    }

    @Test
    public void versionBelowTheMinimumGetsTheForcedPrompt() throws Exception {
        AppDriver app = loggedInAt(null, "13800000001", "123456");
        // 0.8.0 is below the minimum, so the prompt is the forced one and the novice gift must
        // wait for it.
        installedVersion("0.8.0");
        AppDriver again = relaunch(true);
        assertTrue(again.waitFor(() -> again.screen().contains("下载最新版客户端？")));
        again.idle(1500);
        assertNull(again.find("novice_botton"));
        again.tap("确定");
        // the download page opens in the browser; the user comes back
        assertEquals(Intent.ACTION_VIEW, again.outside().getAction());
        again.back();
        assertTrue(shows(again, "novice_botton"));

        // once answered, the check does not run again in this process
        AppDriver third = relaunch(false);
        assertTrue(shows(third, "novice_botton"));
        assertFalse(third.screen().contains("下载最新版客户端？"));
    }

    @Test
    public void noviceGiftIsClaimedOnceAndNotOfferedAgain() throws Exception {
        AppDriver app = loggedInAt(null, "13800000001", "123456");
        assertTrue(app.waitFor(() -> "50.00".equals(text(app, "jifen_num"))));
        // Emptying the toasts first means the next wait sees only the claim's toast.
        app.takeToasts();
        app.tap("立即领取");
        assertTrue(app.waitFor(() -> app.takeToasts().contains("领取成功")));
        assertTrue(app.waitFor(() -> app.find("novice_botton") == null));
        // the ads follow (two, closed as they come); the gift is not offered again on the next refresh
        assertTrue(shows(app, "ad_dialog_close"));
        app.tap("ad_dialog_close");
        assertTrue(shows(app, "ad_dialog_close"));
        app.tap("ad_dialog_close");
        assertTrue(app.waitFor(() -> app.dialogs().isEmpty()));
        // Switching tabs away and back refreshes Home, which must not offer the gift again.
        app.tap("main_tab_life");
        app.tap("main_tab_home");
        app.idle(3000);
        assertNull(app.find("novice_botton"));
    }

    @Test
    @Config(qualifiers = "+h780dp") // the three cards and the rules button need a taller phone
    public void welfareCouponsAreClaimedOpenedAndClosedIntoTheAds() throws Exception {
        AppDriver app = loggedInAt(null, "13800000002", "654321");
        assertTrue(shows(app, "look_btn"));
        // Of the three cards, the first can be claimed and the third is not open yet.
        assertEquals("领取", text(app, "first_btn"));
        assertEquals("敬请期待", text(app, "third_btn"));
        app.tap("查看规则");
        assertTrue(app.screen().contains("每日10点开放领取，每人每券限领一次。"));
        app.tap("查看优惠");
        assertNull(app.find("msg_txt"));
        app.tap("first_btn");
        // Claiming turns the first button into its use label, while the welfare dialog stays the
        // only one open.
        assertTrue(app.waitFor(() -> "去使用".equals(text(app, "first_btn"))));
        assertEquals(1, app.dialogs().size());
        // Closing the welfare dialog passes the chain on to the two ads, each closed in turn.
        app.tap("welfare_back");
        assertTrue(shows(app, "ad_dialog_close"));
        app.tap("ad_dialog_close");
        app.idle(1500);
        app.tap("ad_dialog_close");
        app.idle(1500);

        // the home banner of link type 0 opens the dialog again; a channel-1 coupon opens its page
        firstBanner(app).performClick();
        assertTrue(shows(app, "two_btn"));
        app.tap("two_btn");
        assertTrue(app.top() instanceof WebViewActivity);
        assertTrue(url(app).endsWith("/pro_activity/activity_v3.0.0/#/noodle"));
    }

    @Test
    public void adsInTheirWindowShowOnceEachThenThePushPageOpens() throws Exception {
        AppDriver app = loggedInAt(null, "13800000001", "123456");
        assertTrue(shows(app, "novice_botton"));
        app.tap("立即领取");
        assertTrue(shows(app, "ad_dialog_img"));
        // AD2 has not started, AD3 has ended
        assertEquals(Arrays.asList("AD1", "AD4"), ids(home(app).adDailogList));
        app.tap("ad_dialog_img");
        assertTrue(app.top() instanceof WebViewActivity);
        assertTrue(url(app).endsWith("#/autumn"));
        app.back();
        assertTrue(shows(app, "ad_dialog_close"));
        // The push page is set before the last ad closes, so it becomes the chain's next step
        // after the ads.
        MainActivity.PUSH_HTML = AppDriver.server().url() + "/push/notice";
        app.tap("ad_dialog_close");
        assertTrue(app.waitFor(() -> app.top() instanceof WebViewActivity));
        assertTrue(url(app).endsWith("/push/notice"));
        app.back();

        AppDriver again = relaunch(true);
        // After a relaunch in a new process, with both ads already shown to this user, no dialog
        // opens.
        again.idle(4000);
        assertTrue(again.dialogs().isEmpty());
    }

    @Test
    public void adWindowAndShownOnceRules() throws Exception {
        new AppDriver();
        user("U1");
        // Of the four ads only A is in its window and has an id; B has not started, C has ended
        // and the id-less one is dropped. getSaveUnShowData gives the same filtered list.
        assertEquals(Arrays.asList("A"), ids(AdDialogManger.getInstance().getNeddShowData(ads())));
        assertEquals(Arrays.asList("A"), ids(AdDialogManger.getInstance().getSaveUnShowData()));
        AdDialogManger.getInstance().setIDAdShowing("A");
        // Once A is marked shown, both lookups give null rather than an empty list.
        assertNull(AdDialogManger.getInstance().getNeddShowData(ads()));
        assertNull(AdDialogManger.getInstance().getSaveUnShowData());
        // shown once for each user
        user("U2");
        assertEquals(Arrays.asList("A"), ids(AdDialogManger.getInstance().getNeddShowData(ads())));
    }

    @Test
    public void welfareShowsOnceADay() throws Exception {
        new AppDriver();
        WelfareManager welfare = WelfareManager.getInstance();
        // Nothing is stored yet, so the welfare dialog counts as not shown today.
        assertFalse(welfare.getFirstShow());
        welfare.setFirstShowStatue(true);
        assertTrue(welfare.getFirstShow());
        // The stored value is a yyyy-MM-dd day followed by _true. A flag stored for the day 24
        // hours back no longer counts, so getFirstShow goes back to false.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        SharedPreferenceUtil.setInfoToShared("HOME_WELFARE_FALG", yesterday + "_true");
        assertFalse(welfare.getFirstShow());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in with location permission (so Home starts its popups), the device at position or nowhere. */
    private static AppDriver loggedInAt(String position, String phone, String password) throws Exception {
        // Only a given position is set; with null the property stays as @After cleared it, so no
        // city is found.
        if (position != null) {
            System.setProperty("doooly.location", position);
        }
        AppDriver app = new AppDriver();
        // Location permission is granted before login, so Home starts its popups once shown.
        app.grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        app.loginAs(phone, password, "上海");
        app.idle(1500);
        return app;
    }

    /** The app started again; in a new process the version check is not done yet. */
    private static AppDriver relaunch(boolean newProcess) throws Exception {
        if (newProcess) {
            newProcessOfTheVersionCheck();
        }
        AppDriver app = new AppDriver();
        app.launch();
        // The user is still logged in, so the launch ends on the main screen.
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity));
        app.idle(1500);
        return app;
    }

    private static void newProcessOfTheVersionCheck() throws Exception {
        // Both fields are private statics, reached by reflection and returned to 0 and null.
        // setInt throws if isFirstNate is not an int.
        Field first = RHVersionManager.class.getDeclaredField("isFirstNate");
        first.setAccessible(true);
        first.setInt(null, 0);
        Field info = RHVersionManager.class.getDeclaredField("versionInfo");
        info.setAccessible(true);
        info.set(null, null);
    }

    /** An update installed (and started once, its notice accepted) while the user stayed logged in. */
    private static void installedVersion(String versionName) {
        // The saved version name and the package's versionName are both set, so the two agree.
        SharedPreferenceUtil.setInfoToShared(SplashActivity.NAME_APP_VERSION, versionName);
        android.app.Application context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = versionName;
    }

    /** Waits for the view to be shown and laid out. */
    private static boolean shows(AppDriver app, String id) throws InterruptedException {
        boolean shown = app.waitFor(() -> app.find(id) != null);
        // The short idle after the view appears lets it be laid out before it is tapped or read.
        app.idle(300);
        return shown;
    }

    private static HomeFragment home(AppDriver app) {
        return (HomeFragment) ((MainActivity) app.top()).getCurrentFragment();
    }

    private static String text(AppDriver app, String id) {
        View view = app.find(id);
        return view == null ? null : ((android.widget.TextView) view).getText().toString();
    }

    private static String url(AppDriver app) {
        Activity top = app.top();
        return top.getIntent().getStringExtra("URL");
    }

    /** The first page of Home's banner floor (FloorThirdAdapter). */
    private static View firstBanner(AppDriver app) {
        List<View> found = new ArrayList<>();
        // Searches the whole window depth first; the first match in that order is returned.
        collect(app.top().getWindow().getDecorView(), found);
        assertFalse(found.isEmpty());
        return found.get(0);
    }

    private static void collect(View view, List<View> found) {
        // Only images directly inside a card_view count, so other item_img views are skipped.
        if (view.getId() == R.id.item_img && view.getParent() instanceof View
                && ((View) view.getParent()).getId() == R.id.card_view) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static void user(String userId) {
        // Only userId is set; Gson leaves every other field at its default.
        UserManager.getInstance().setUserInfo(new Gson().fromJson("{\"userId\": \"" + userId + "\"}", UserInfoBeanVo.class));
    }

    /** In its window; not started; ended (the server's answer, dates to the second); without an id. */
    private static List<AdDialogBean> ads() {
        long now = System.currentTimeMillis();
        long minute = 60 * 1000L;
        // Taking now as the reference: A runs from a minute ago to a minute ahead, B starts in a
        // minute, C ended a minute ago, and the last has A's window but an empty id.
        return Arrays.asList(ad("A", now - minute, now + minute), ad("B", now + minute, now + 60 * minute),
                ad("C", now - 60 * minute, now - minute), ad("", now - minute, now + minute));
    }

    private static AdDialogBean ad(String id, long start, long end) {
        // Dates are written to the second in the root locale; the one-minute margins keep A's
        // window around now despite the lost milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        JsonObject ad = new JsonObject();
        ad.addProperty("id", id);
        ad.addProperty("imageUrl", "http://127.0.0.1/img/" + id + ".png");
        ad.addProperty("startDate", format.format(new Date(start)));
        ad.addProperty("endDate", format.format(new Date(end)));
        return new Gson().fromJson(ad, AdDialogBean.class);
    }

    private static List<String> ids(List<AdDialogBean> ads) {
        List<String> ids = new ArrayList<>();
        // A null list from the manager gives an empty list, which can then be compared with
        // assertEquals.
        if (ads != null) {
            for (AdDialogBean ad : ads) {
                ids.add(ad.getId());
            }
        }
        return ids;
    }
}
