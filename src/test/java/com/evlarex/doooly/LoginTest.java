package com.evlarex.doooly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.LoginFragmentActvity;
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
        again.launch();
        assertTrue(again.waitFor(() -> again.top() instanceof MainActivity));
    }
}
