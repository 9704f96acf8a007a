/*
 * Drives the main screen's Home tab after login: the header, member card, floors by type, goods
 * tabs with paging and caching, pull-to-refresh with and without a server, tab switching and exit.
 * Helpers find tab fragments among MainActivity's fragments and read views inside them by id.
 * viewTypes lists an adapter's item view types, so floors can be compared as numbers. One test
 * calls HomeTabDataUtils directly on parsed JSON without starting the app.
 */
package com.evlarex.doooly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.evlarex.doooly.adapter.tab.home.HomeRecyclerAdapter;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.bean.tab.home.HomeFloorInfo;
import com.evlarex.doooly.bean.tab.home.HomeFloors;
import com.evlarex.doooly.data.HomeTabDataUtils;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.main.HomeFragment;
import com.evlarex.doooly.ui.main.HomeGoodsFragment;
import com.evlarex.doooly.ui.main.LifeFragment;
import com.evlarex.doooly.ui.main.MyFragment;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.ui.mywrite.msgcenter.MessageCenterFragmentActivity;
import com.evlarex.doooly.ui.mywrite.paymentcode.ScanListActivity;
import com.google.gson.Gson;
import com.tmall.ultraviewpager.UltraViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen and its Home tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Test
    public void homeShowsTheMemberCardBannerFloorsByTypeAndGoodsTabs() throws Exception {
        AppDriver app = new AppDriver();
        app.loginAs("13800000001", "123456", "上海");
        String screen = app.screen();
        for (String text : new String[] {"星海科技", "张伟", "1288.50", "2个礼包待领取", "客服热线:400-820-1001",
                "节日礼包", "热门商户", "卡券专区", "上海专享", "品牌特卖", "影音", "招牌牛肉面"}) {
            assertTrue(text, screen.contains(text));
        }
        // That text appears only after the city is switched to 北京, as HomePopupsTest shows; here
        // the city stays 上海.
        assertFalse(screen.contains("京城好礼"));
        // Type 7 is absent because such floors are kept in a separate list, as the parsing test
        // checks.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 8), floorTypes(app));
        UltraViewPager banner = view(app, HomeFragment.class, R.id.top_view_pager);
        assertEquals(2, banner.getAdapter().getCount());

        // The eye toggles the points between masked and shown.
        app.tap("point_eye");
        assertTrue(app.screen().contains("****"));
        app.tap("point_eye");
        assertTrue(app.screen().contains("1288.50"));

        // the ninth hot merchant waits behind the arrow
        assertFalse(app.screen().contains("生活服务"));
        app.tap("four_arrow_lin");
        app.idle(300);
        assertTrue(app.screen().contains("生活服务"));

        app.tap("电影");
        assertEquals(WebViewActivity.class, app.top().getClass());
        assertTrue(app.top().getIntent().getStringExtra("URL").endsWith("#/category/movie"));
        app.back();
    }

    @Test
    public void goodsTabPagesUntilAShortPageAndCachesItsFirstPage() throws Exception {
        AppDriver app = new AppDriver();
        app.loginAs("13800000001", "123456", "上海");
        RecyclerView list = goods(app, "3");
        List<Integer> counts = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each round records the count, scrolls to the last item to reach the next page, and
            // idles while it loads.
            counts.add(list.getAdapter().getItemCount());
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            app.idle(1500);
        }
        // 23 goods in pages of 10: the short third page ends the loading
        assertEquals(Arrays.asList(10, 20, 23, 23), counts);
        // Only the first page of 10 is cached, not all 23 loaded.
        assertEquals(10, HomeTabDataUtils.getInstance().getLifeGoodsSenceData("3").size());
    }

    @Test
    public void floorsGoToTheirHoldersByTypeAndBadFloorDataGivesNone() {
        // Gson reads the single-quoted JSON leniently. The types are 1, 7, 9, an unknown x, 4 with
        // no items, and 8.
        String json = "{'floors':[{'type':'1','items':[{}]},{'type':'7','items':[{'subTitle':'美食','id':'3'}]},"
                + "{'type':'9','items':[{}]},{'type':'x','items':[{}]},{'type':'4','items':[]},{'type':'8','items':[{}]}]}";
        HomeFloors parsed = new Gson().fromJson(json, HomeFloors.class);
        // The floors are copied before filtering so the raw list keeps every floor as parsed.
        List<HomeFloorInfo> raw = new ArrayList<>(parsed.getFloors());
        HomeFloors floors = HomeTabDataUtils.getInstance().getAliableHomeFloor(parsed);
        // Only 1 and 8 remain: 7 moves to the seven-floor list, 9 and x have no holder, and 4 has
        // no items.
        assertEquals(Arrays.asList(1, 8), viewTypes(floors.getFloors()));
        assertEquals("7", floors.getSevenFloors().get(0).getType());
        // types without a holder get the empty one
        assertEquals(Arrays.asList(1, 0, 0, 0, 4, 8), viewTypes(raw));

        // A null input still gives a HomeFloors, with null floors.
        assertNull(HomeTabDataUtils.getInstance().getAliableHomeFloor(null).getFloors());
    }

    @Test
    public void pullToRefreshReloadsAndFallsBackToTheCacheWhenTheServerFails() throws Exception {
        AppDriver app = new AppDriver();
        app.loginAs("13800000001", "123456", "上海");
        View ptr = view(app, HomeFragment.class, R.id.home_ptr);
        for (int i = 0; i < 2; i++) {
            // the second time without a server: everything comes from the cache
            RecyclerView before = goods(app, "3");
            // A refresh replaces the goods tab's list view, so the list found before differs from
            // the one after.
            pull(app, ptr);
            app.idle(3000);
            assertNotSame(before, goods(app, "3"));
            String screen = app.screen();
            for (String text : new String[] {"张伟", "1288.50", "节日礼包", "影音", "招牌牛肉面"}) {
                assertTrue(text, screen.contains(text));
            }
            // not the Life tab's goods types, which are cached apart
            assertFalse(screen.contains("丽人"));
            // Stopping the server here makes the second round's refresh rely on the cache.
            AppDriver.server().stop();
        }
    }

    @Test
    public void tabBarReturnFirstActivityAndBackWorkFromTheMainScreen() throws Exception {
        AppDriver app = new AppDriver();
        app.loginAs("13800000001", "123456", "上海");
        MainActivity main = (MainActivity) app.top();
        app.tap("main_tab_life");
        assertTrue(main.getCurrentFragment() instanceof LifeFragment);
        app.tap("main_tab_home");
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);

        // the web pages' jumpPersonPage / jumpIndexPage
        AppManager.getAppManager().returnFirstActivity(3);
        app.settle(0);
        assertTrue(main.getCurrentFragment() instanceof MyFragment);
        app.tap("main_tab_home");
        app.tap("电影");
        assertEquals(WebViewActivity.class, app.top().getClass());
        AppManager.getAppManager().returnFirstActivity(1);
        app.idle(500);
        assertEquals(main, app.top());
        assertTrue(main.getCurrentFragment() instanceof LifeFragment);

        app.back();
        // Back from the main screen asks for confirmation instead of leaving.
        assertTrue(app.screen().contains("确定要退出兜礼？"));
        assertTrue(AppDriver.exits(() -> app.tap("确定")));
        app.settle(0);
        assertFalse(MainActivity.isActive);
    }

    @Test
    public void headerEntriesOpenTheirScreens() throws Exception {
        AppDriver app = new AppDriver();
        app.loginAs("13800000001", "123456", "上海");
        app.tap("scan_lin");
        assertEquals(ScanListActivity.class, app.top().getClass());
        app.idle(1000);
        app.back();
        app.tap("notice_lin");
        assertEquals(MessageCenterFragmentActivity.class, app.top().getClass());
        // Waits until no dialog is left open before going back.
        assertTrue(app.waitFor(() -> app.dialogs().isEmpty()));
        app.back();
        assertTrue(app.top() instanceof MainActivity);
    }

    /** A finger dragging down from the top of the view, as for pull-to-refresh. */
    private static void pull(AppDriver app, View view) {
        // Events go to the root view in window coordinates, starting 10 px below the view's top at
        // its horizontal middle.
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + 10;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 40 px and 16 ms apart, drag 400 px down in all; the up lands there at 200 ms.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 16, MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, y + 400, 0));
        app.settle(0);
    }

    static <T> T tab(AppDriver app, Class<T> type) {
        for (Fragment fragment : ((MainActivity) app.top()).getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the type, or null when none matches.
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    static <T extends View> T view(AppDriver app, Class<? extends Fragment> tab, int id) {
        // Assumes the fragment exists and has a view; otherwise this throws.
        return tab(app, tab).getView().findViewById(id);
    }

    private static List<Integer> floorTypes(AppDriver app) {
        RecyclerView floors = view(app, HomeFragment.class, R.id.recycler_view);
        return viewTypes(floors.getAdapter());
    }

    private static List<Integer> viewTypes(List<HomeFloorInfo> floors) {
        // Builds an adapter over the list only to ask each item's view type.
        return viewTypes(new HomeRecyclerAdapter(null, floors));
    }

    static List<Integer> viewTypes(RecyclerView.Adapter<?> adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    private static RecyclerView goods(AppDriver app, String id) {
        for (Fragment fragment : ((MainActivity) app.top()).getSupportFragmentManager().getFragments()) {
            // The goods tabs are told apart by their id argument; null when none matches.
            if (fragment instanceof HomeGoodsFragment && id.equals(fragment.getArguments().getString("id"))) {
                return fragment.getView().findViewById(R.id.life_goods_recycler);
            }
        }
        return null;
    }
}
