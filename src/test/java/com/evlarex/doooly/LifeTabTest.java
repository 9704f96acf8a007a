/*
 * Drives the main screen's Life tab through AppDriver after a Shanghai login, asserting on the
 * rendered screen text, on adapters and on which activity is on top. Every test starts from
 * lifeTab(). view and viewTypes come from HomeTabTest and find views inside the LifeFragment.
 * goods() finds the goods list of the LifeGoodsFragment whose "id" argument matches. names() binds
 * every adapter position, so it also sees rows that are not laid out.
 */
package com.evlarex.doooly;

import static com.evlarex.doooly.HomeTabTest.view;
import static com.evlarex.doooly.HomeTabTest.viewTypes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.main.LifeFragment;
import com.evlarex.doooly.ui.main.LifeGoodsFragment;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen's Life tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LifeTabTest {

    @Test
    public void lifeShowsRecentEntriesFloorsAndPagedGoods() throws Exception {
        AppDriver app = lifeTab();
        // Read once before any tap, so later checks that follow a tap call app.screen() again
        // rather than reuse this string.
        String screen = app.screen();
        // five recent entries, four shown
        assertTrue(screen.contains("图书"));
        // 图书 is among the shown entries and 健身 is beyond them.
        assertFalse(screen.contains("健身"));
        // Shanghai's floors: the banner and the scenes; eight items until the arrow opens the rest
        RecyclerView floors = view(app, LifeFragment.class, R.id.custom_recycler);
        // Exactly two floor rows, of view types 1 then 2; position 1 is the scene floor that
        // sceneTabs() and rebind() address.
        assertEquals(Arrays.asList(1, 2), viewTypes(floors.getAdapter()));
        assertFalse(screen.contains("周末特价"));
        assertTrue(screen.contains("午市特价"));
        // 下午茶 lies beyond the first eight items, so it only appears once the arrow is tapped.
        assertFalse(screen.contains("下午茶"));
        app.tap("arrow_lin");
        app.idle(300);
        assertTrue(app.screen().contains("下午茶"));
        // five goods types: the arrow scrolls the strip
        assertTrue(screen.contains("酒店"));
        app.tap("iv_slide");
        // A scroll offset above zero is the only sign the strip moved.
        assertTrue(view(app, LifeFragment.class, R.id.goods_tab).getScrollX() > 0);

        // The goods fragment whose "id" argument is "3" is the one shown first.
        RecyclerView goods = goods(app, "3");
        // Prices show two decimals, the rate gets a 返 prefix and a % sign, and the market price
        // gets a label and a ¥ sign.
        assertEquals("19.90", text(goods.getChildAt(0), R.id.goods_money_price));
        assertEquals("22.00", text(goods.getChildAt(1), R.id.goods_money_price));
        assertEquals("返5%", text(goods.getChildAt(0), R.id.goods_money_rate));
        assertEquals("市场价：¥28.00", text(goods.getChildAt(0), R.id.guid_mark_price));
        assertEquals("热卖", text(goods.getChildAt(0), R.id.goods_second_txt));
        // Reaching position 9 makes the list ask for more, and after the wait the adapter holds 20
        // goods.
        goods.smoothScrollToPosition(9);
        app.idle(1500);
        assertEquals(20, goods.getAdapter().getItemCount());
        // scrolled into the goods, the recent entries and floors give way
        assertEquals(View.GONE, view(app, LifeFragment.class, R.id.life_used_recycler).getVisibility());

        // Back at the top, so the recent entries show again and 图书 can be tapped.
        goods.smoothScrollToPosition(0);
        app.idle(1000);
        app.tap("图书");
        assertEquals(WebViewActivity.class, app.top().getClass());
        // The entry opens a WebViewActivity whose "URL" extra ends in the books route.
        assertTrue(app.top().getIntent().getStringExtra("URL").endsWith("#/business/books"));
        app.back();
    }

    @Test
    public void eachFloorRemembersItsTabAndEachTabItsArrow() throws Exception {
        AppDriver app = lifeTab();
        RecyclerView floors = view(app, LifeFragment.class, R.id.custom_recycler);
        app.tap("arrow_lin");
        // The arrow is opened on tab 0 first, so the later check for 下午茶 shows that tab 0 kept its
        // open arrow after switching to tab 1 and back.
        select(app, floors, 1);
        assertTrue(app.screen().contains("电影票8折"));
        // Rebinding must keep both the selected tab and that tab's content, not reset to tab 0.
        rebind(app, floors);
        assertEquals(1, sceneTabs(floors).getSelectedTabPosition());
        assertTrue(app.screen().contains("电影票8折"));

        select(app, floors, 0);
        assertTrue(app.screen().contains("下午茶"));
        rebind(app, floors);
        assertEquals(0, sceneTabs(floors).getSelectedTabPosition());
        assertTrue(app.screen().contains("下午茶"));
    }

    @Test
    public void pullToRefreshReloadsAllAndTheCacheShowsWhenTheServerFails() throws Exception {
        AppDriver app = lifeTab();
        // The first pass runs with the server up. Stopping it at the end of the pass makes the
        // second pass a refresh that fails.
        for (int i = 0; i < 2; i++) {
            // the second time without a server: everything comes from the cache
            RecyclerView.Adapter<?> before = ((RecyclerView) view(app, LifeFragment.class, R.id.custom_recycler)).getAdapter();
            app.pull("life_scroll_view");
            app.idle(3000);
            // A new adapter shows the floors were rebuilt by the refresh, even in the pass where
            // the server is down.
            assertNotSame(before, ((RecyclerView) view(app, LifeFragment.class, R.id.custom_recycler)).getAdapter());
            assertLifeShown(app);
            AppDriver.server().stop();
        }
        // back to the tab: only the recent entries are asked for again, and they fail too
        app.tap("main_tab_home");
        // Leaving and coming back must not blank the tab now that the server is down.
        app.tap("main_tab_life");
        app.idle(1000);
        assertLifeShown(app);
    }

    @Test
    public void aGoodsTabLeftTwoTabsAwayComesBackAsItWas() throws Exception {
        AppDriver app = lifeTab();
        goods(app, "3").smoothScrollToPosition(9);
        app.idle(1500);
        // Names are read through the adapter because the RecyclerView lays out only the visible
        // rows.
        List<String> shown = names(goods(app, "3"));
        assertEquals(20, shown.size());
        // 影音 and 美食 are two other goods tabs, so the tab with id "3" is left two away.
        app.tap("影音");
        app.idle(1000);
        app.tap("美食");
        app.idle(1000);
        // Same names in the same order: both page loads survived.
        assertEquals(shown, names(goods(app, "3")));
    }

    /** The names of the goods in the list's adapter, in its order. */
    private static List<String> names(RecyclerView goods) {
        RecyclerView.Adapter adapter = goods.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder per position, bound by hand, reads each row's name without scrolling.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(goods, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(text(holder.itemView, R.id.goods_sence_name));
        }
        return names;
    }

    private static void assertLifeShown(AppDriver app) {
        String screen = app.screen();
        for (String text : new String[] {"图书", "吃喝", "午市特价", "丽人", "招牌牛肉面"}) {
            // The missing text is the failure message.
            assertTrue(text, screen.contains(text));
        }
    }

    private static AppDriver lifeTab() throws Exception {
        AppDriver app = new AppDriver();
        app.loginAs("13800000001", "123456", "上海");
        app.tap("main_tab_life");
        app.idle(500);
        return app;
    }

    /** The scene floor's tab chosen, as by a tap on it. */
    private static void select(AppDriver app, RecyclerView floors, int tab) throws InterruptedException {
        // Selecting through TabLayout fires its listeners just as a tap on the tab would.
        sceneTabs(floors).getTabAt(tab).select();
        app.idle(300);
    }

    /** The scene floor's row bound again, as when it is scrolled away and back. */
    private static void rebind(AppDriver app, RecyclerView floors) throws InterruptedException {
        // Rebinds only the scene floor at position 1.
        floors.getAdapter().notifyItemChanged(1);
        app.idle(500);
    }

    private static TabLayout sceneTabs(RecyclerView floors) {
        // Position 1 must be laid out, or findViewHolderForAdapterPosition returns null.
        return floors.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tab_layout);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private static RecyclerView goods(AppDriver app, String id) {
        // Assumes the top activity is MainActivity; returns null when no goods fragment has that
        // id.
        for (Fragment fragment : ((MainActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LifeGoodsFragment && id.equals(fragment.getArguments().getString("id"))) {
                return fragment.getView().findViewById(R.id.life_goods_recycler);
            }
        }
        return null;
    }
}
