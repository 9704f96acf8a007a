/*
 * Checks that PermissionUtil answers a request by running the method of the screen annotated with
 * that request code. It runs the @PermissionSuccess method on a grant and the @PermissionFail one
 * on a denial, and at once, without asking, when the permission is already held. Screen records
 * each handler it runs, in order, so one list shows both which handlers ran and in what order.
 */
package com.evlarex.doooly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.evlarex.doooly.permission.PermissionFail;
import com.evlarex.doooly.permission.PermissionSuccess;
import com.evlarex.doooly.permission.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /** A screen with handlers for two request codes, as the app's screens declare them. */
    public static class Screen extends Activity {
        /**
         * Names of the handlers, in the order they ran.
         */
        final List<String> ran = new ArrayList<>();

        /**
         * The handlers are private, so PermissionUtil has to find and call them through reflection
         * by their annotation.
         */
        @PermissionSuccess(requestCode = 3)
        private void cameraGranted() {
            ran.add("success 3");
        }

        @PermissionFail(requestCode = 3)
        private void cameraDenied() {
            ran.add("fail 3");
        }

        @PermissionSuccess(requestCode = 5)
        private void locationGranted() {
            ran.add("success 5");
        }
    }

    @Test
    public void theHandlerOfTheRequestCodeRunsForTheAnswer() {
        Screen screen = Robolectric.setupActivity(Screen.class);

        // missing: asked for, nothing runs until the answer
        PermissionUtil.needPermission(screen, 3, Manifest.permission.CAMERA);
        // Robolectric records the request the screen made instead of showing a dialog.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(3, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);
        assertEquals(0, screen.ran.size());
        // A denial and then a grant for the same code run the fail and then the success handler.
        PermissionUtil.onRequestPermissionsResult(screen, 3, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        PermissionUtil.onRequestPermissionsResult(screen, 3, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        // held: runs at once, without asking
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        PermissionUtil.needPermission(screen, PermissionUtil.PER_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // No new request was made: the last one is still code 3.
        assertEquals(3, shadowOf(screen).getLastRequestedPermission().requestCode);

        // The test expects PER_LOCATION to be 5, since its handler is the one that ran.
        assertEquals(java.util.Arrays.asList("fail 3", "success 3", "success 5"), screen.ran);
    }
}
