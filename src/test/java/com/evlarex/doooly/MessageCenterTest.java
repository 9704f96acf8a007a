/*
 * Tests the message center's notice list against AppDriver.server(): paging, row text, detail
 * links and the unread dot (notice_cril) on the main screen. scrolledToTheEnd is called inside
 * waitFor, so each poll scrolls to the last row again. That lets each newly loaded page trigger
 * the next load until the end footer appears. The dot is only gone once every notice type has been
 * loaded through to the end.
 */
package com.evlarex.doooly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.evlarex.doooly.bean.MsgInfoBean;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /** Scrolls the notice list to its last row, as the user's finger would, and says if the end footer shows. */
    private static boolean scrolledToTheEnd(AppDriver app) {
        ListView list = app.top().findViewById(R.id.msg_listview);
        // Selecting the last row is what makes the list load its next page.
        list.setSelection(list.getCount() - 1);
        return app.screen().contains("已加载全部");
    }

    @Test
    public void theNoticesComePageByPageTypeAfterTypeUpToTheEndFooter() throws Exception {
        AppDriver app = new AppDriver();
        app.loginAs("13800000001", "123456", "上海");
        app.tap("notice_lin");
        assertTrue(app.waitFor(() -> app.screen().contains("系统升级通知")));
        ListView list = app.top().findViewById(R.id.msg_listview);
        // The first page holds 10 rows.
        assertEquals(10, list.getCount());
        assertTrue(app.screen().contains("本周六凌晨0点至2点系统升级维护。"));
        // Each time shows as yyyy.MM.dd HH : mm, with spaces around the colon; (?s) lets .* span
        // the screen's lines.
        assertTrue(app.screen().matches("(?s).*\\[msg_time\\] \\d{4}\\.\\d\\d\\.\\d\\d \\d\\d : \\d\\d\n.*"));
        assertFalse(app.screen().contains("已加载全部"));

        // 11 system notices (two pages), then the 2 of the second type, then the footer
        assertTrue(app.waitFor(() -> scrolledToTheEnd(app)));
        // ListView's count includes header and footer views, not only notices.
        assertEquals(14, list.getCount());
        assertEquals("欢迎加入", ((MsgInfoBean) list.getItemAtPosition(10)).getTitle());
        assertEquals("每日特惠", ((MsgInfoBean) list.getItemAtPosition(12)).getTitle());

        list.setSelection(0);
        app.idle(100);
        // Back at the top, 查看详情 on the first notice opens its web link.
        app.tap("查看详情");
        assertTrue(app.top() instanceof WebViewActivity);
        assertTrue(app.top().getIntent().getStringExtra("URL").endsWith("#/myPointList/0/"));
    }

    @Test
    public void theBellDotClearsOnlyOnceEveryTypeHasBeenRead() throws Exception {
        AppDriver app = new AppDriver();
        app.loginAs("13800000001", "123456", "上海");
        // The dot must be there before any notice is read.
        assertTrue(app.waitFor(() -> app.find("notice_cril") != null));

        // the first page shows only system notices: the other type stays unread
        app.tap("notice_lin");
        assertTrue(app.waitFor(() -> app.screen().contains("系统升级通知")));
        // Time for the reads of the first page to be reported before leaving.
        app.idle(1000);
        app.back();
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity));
        assertNotNull(app.find("notice_cril"));

        app.tap("notice_lin");
        // The top activity can still be MainActivity or have no list while the notice screen
        // starts, so both are checked before scrolling.
        assertTrue(app.waitFor(() -> app.top() != null && app.top().findViewById(R.id.msg_listview) != null
                && scrolledToTheEnd(app)));
        app.idle(1000);
        app.back();
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity));
        // Every type has now been loaded, so the dot goes.
        assertNull(app.find("notice_cril"));
    }
}
