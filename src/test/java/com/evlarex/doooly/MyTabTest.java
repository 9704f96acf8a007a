package com.evlarex.doooly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.SysSettingFragmentActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /** Logs in and opens the My tab once its header and per-enterprise points have arrived. */
    static AppDriver openMyTab(String phone, String password) throws Exception {
        AppDriver app = new AppDriver();
        app.loginAs(phone, password, "上海");
        app.tap("main_tab_my");
        // The assertion message is the whole screen, to show what did arrive.
        boolean shown = app.waitFor(() -> app.find("tv_name") != null);
        assertTrue(app.screen(), shown);
        return app;
    }

    /** Scrolls the My list to a row, as a person's swipe would. */
    static void scrollTo(AppDriver app, int row) {
        ((RecyclerView) app.find("recycler_view")).scrollToPosition(row);
        // settle(0) runs pending layout without moving the clock, so the row is laid out before
        // any tap.
        app.settle(0);
    }

    @Test
    public void headerPointsShortcutsAndMenusComeFromTheStandIn() throws Exception {
        AppDriver app = openMyTab("13800000001", "123456");
        String screen = app.screen();
        assertTrue(screen.contains("[user_name] 张伟") && screen.contains("[point_num] 1288.50"));
        assertTrue(screen.contains("[tv_name] 东方星海科技集团有限公司") && screen.contains("[tv_point] 1288.50"));
        assertTrue(screen.contains("[tv_name_sec] 南岭物流股份有限公司") && screen.contains("[tv_point_sec] 320.00"));

        app.tap("最近下单");
        assertTrue(app.top().getIntent().getStringExtra("URL").endsWith("#/myOrderList/1/all"));
        app.back();
        // Row 2 holds the points-detail link; tap finds only laid-out views.
        scrollTo(app, 2);
        app.tap("查看积分明细");
        assertTrue(app.top().getIntent().getStringExtra("URL").endsWith("#/myPointList/1/"));
        app.back();

        // the menus of the first launch's getMenuList reply, with the coupon and gift-pack counts
        scrollTo(app, 3);
        assertTrue(app.waitFor(() -> app.find("系统设置") != null));
        assertTrue(app.screen().contains("5张礼券") && app.screen().contains("2个礼包待领取"));
        app.tap("联系我们和投诉建议");
        assertEquals(WebViewActivity.class, app.top().getClass());
        // This route sits under dist_v3.0.0, unlike the reset page's dist3.0.0.
        assertTrue(app.top().getIntent().getStringExtra("URL").endsWith("/pro_dist/dist_v3.0.0/#/contactUs"));
        app.back();
        app.tap("系统设置");
        assertEquals(SysSettingFragmentActivity.class, app.top().getClass());
        app.back();

        // 使用 on the second enterprise switches the Home tab to it
        scrollTo(app, 0);
        // tv_use_sec is the 使用 button of the second enterprise.
        app.tap("tv_use_sec");
        assertTrue(app.waitFor(() -> app.screen().contains("[top_title] 南岭物流")));
    }

    @Test
    public void moreThanTwoEnterprisesFoldAndEmptyCountsShowNoBadge() throws Exception {
        AppDriver app = openMyTab("13800000005", "123456");
        assertTrue(app.screen().contains("[tv_name_sec] 南岭物流股份有限公司"));
        // Only two enterprises show before 展开, so the third is absent.
        assertTrue(app.find("北辰医药连锁有限公司") == null);
        // the fold toggle sits at the bottom of the card, under the tab bar until swiped up
        ((RecyclerView) app.find("recycler_view")).scrollBy(0, 200);
        app.settle(0);
        app.tap("展开");
        assertTrue(app.screen().contains("[tv_item_name] 北辰医药连锁有限公司") && app.screen().contains("[tv_expand] 收起"));
        app.tap("收起");
        assertTrue(app.find("北辰医药连锁有限公司") == null);

        scrollTo(app, 3);
        assertTrue(app.waitFor(() -> app.find("我的福利") != null));
        // Zero counts show no count text at all.
        assertFalse(app.screen().contains("张礼券") || app.screen().contains("礼包待领取"));
        assertEquals(MainActivity.class, app.top().getClass());
    }
}
