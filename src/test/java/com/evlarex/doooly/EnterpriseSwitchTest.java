/*
 * Checks that the user's enterprise can be switched from Home's title list and back from the My
 * tab. A switch must reach every place the group id is kept: the title, saved preferences, the
 * user manager and the default request header. The points and the hotline reloaded for that group
 * must change with it. Waits are used where the new values arrive after a server reply.
 */
package com.evlarex.doooly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evlarex.doooly.application.RHApplication;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.main.HomeFragment;
import com.evlarex.doooly.utils.SharedPreferenceUtil;
import com.evlarex.doooly.utils.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home's title switches between the user's enterprises; so does the My tab's 使用 button. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseSwitchTest {

    @After
    public void forgetTheSwitchedGroup() {
        // the switched group lives in a static, as in the app's process
        RHApplication.groupId = "";
    }

    @Test
    public void theTitleListAndTheMyTabsUseButtonSwitchTheEnterprise() throws Exception {
        AppDriver app = new AppDriver();
        app.loginAs("13800000001", "123456", "上海");
        assertTrue(app.tap("top_title"));
        HomeFragment home = (HomeFragment) ((MainActivity) app.top()).getCurrentFragment();
        // Tapping the title opens a popup listing the enterprises, with the current one checked.
        assertTrue(home.mPopupWindow.isShowing());
        ListView list = (ListView) home.mPopupWindow.getContentView().findViewById(R.id.lv_group);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("星海科技 checked", row(list, 0));
        assertEquals("南岭物流", row(list, 1));

        assertTrue(app.tap("南岭物流"));
        // The constant comes first in each equals, so a view not yet present, for which text()
        // gives null, just keeps the wait going.
        assertTrue(app.waitFor(() -> "南岭物流".equals(text(app, "top_title"))));
        assertTrue(app.waitFor(() -> "G2002".equals(SharedPreferenceUtil.getInfoFromShared("groupId"))));
        assertEquals("G2002", UserManager.getInstance().getGroupId());
        assertEquals("G2002", NetService.defaultHeader().get("groupId"));
        assertTrue(app.waitFor(() -> "320.00".equals(text(app, "point_num"))));
        assertTrue(app.waitFor(() -> "客服热线:400-820-2002".equals(text(app, "tv_kf"))));

        app.tap("main_tab_my");
        assertTrue(app.waitFor(() -> "南岭物流股份有限公司".equals(text(app, "tv_name"))));
        assertEquals("东方星海科技集团有限公司", text(app, "tv_name_sec"));
        // The My tab lists the current enterprise first and the other second; the second row's use
        // button switches back to G1001.
        app.tap("tv_use_sec");
        assertTrue(app.waitFor(() -> "1288.50".equals(text(app, "point_num"))));
        assertEquals("星海科技", text(app, "top_title"));
        assertEquals("G1001", SharedPreferenceUtil.getInfoFromShared("groupId"));
        assertEquals("G1001", NetService.defaultHeader().get("groupId"));
    }

    /** A row as EnterpriseInfoAdapter draws it: the short name, and whether it is checked. */
    private static String row(ListView list, int position) {
        // Passing no view to reuse makes the adapter build a fresh row, so the result does not
        // depend on rows already on screen.
        View row = list.getAdapter().getView(position, null, list);
        String name = ((TextView) row.findViewById(R.id.tv_item_enterpriseinfo)).getText().toString();
        // A row counts as checked only when its check icon is visible; hidden and gone both read
        // as unchecked.
        return row.findViewById(R.id.iv_check).getVisibility() == View.VISIBLE ? name + " checked" : name;
    }

    private static String text(AppDriver app, String id) {
        View view = app.find(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
