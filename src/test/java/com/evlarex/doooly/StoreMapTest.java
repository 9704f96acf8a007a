/*
 * Robolectric tests of the nearby-store screens reached from the payment-code list. openStores
 * fixes the device location through the doooly.location property, logs in, grants location and
 * opens the first tile's nearby stores. The tests then check the list rows, the map's zoom, locate
 * and marker behaviour, paging through PtrFrameLayout's modes, and the store detail's dial and
 * navigation intents. The property is cleared after each test.
 */
package com.evlarex.doooly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.evlarex.doooly.bean.IntoMapMsgBean;
import com.evlarex.doooly.ui.mywrite.amap.AMapActivity;
import com.evlarex.doooly.ui.mywrite.amap.AMapListActivity;
import com.evlarex.doooly.ui.mywrite.paymentcode.ScabDiscountFragmentActivity;
import com.evlarex.doooly.ui.mywrite.paymentcode.ScanListActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class StoreMapTest {

    /**
     * This is the point openStores writes into doooly.location, where the map's camera should
     * centre.
     */
    private static final LatLng HERE = new LatLng(31.2304, 121.4737);

    private final AppDriver app = new AppDriver();

    @After
    public void noLocation() {
        System.clearProperty("doooly.location");
    }

    @Test
    public void theCodeScreensStoresButtonListsAndMapsTheNearestStores() throws Exception {
        openStores();
        assertEquals(10, list().getAdapter().getCount());
        assertEquals("附近的大润发店铺", text("b_title"));
        View first = list().getChildAt(0);
        assertEquals("1", ((TextView) first.findViewById(R.id.item_id)).getText().toString());
        assertEquals("大润发(闸北店)", ((TextView) first.findViewById(R.id.item_storename)).getText().toString());
        assertEquals("4.3km", ((TextView) first.findViewById(R.id.item_distance)).getText().toString());
        assertEquals("上海市静安区共和新路2号", ((TextView) first.findViewById(R.id.item_address)).getText().toString());

        AMap map = ((MapView) app.find("map")).getMap();
        assertAtHere(map);
        // The camera opens at zoom 13; one zoom-in step gives 14, then six zoom-out steps give 14
        // − 6 = 8.
        assertEquals(13, (int) map.getCameraPosition().zoom);
        app.tap("add_btn");
        assertEquals(14, (int) map.getCameraPosition().zoom);
        for (int i = 0; i < 6; i++) {
            app.tap("remove_btn");
        }
        assertEquals(8, (int) map.getCameraPosition().zoom);
        // the own position and the page's ten stores
        assertEquals(11, map.getMapScreenMarkers().size());
        // After the camera moves away, the locate button returns it to HERE and resets the zoom to
        // 13.
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.4, 121.2)));
        app.tap("dq_btn");
        assertAtHere(map);
        assertEquals(13, (int) map.getCameraPosition().zoom);
    }

    @Test
    public void fullPagesAllowLoadingMoreUntilAShortPageEndsTheListAndRefreshStartsOver() throws Exception {
        openStores();
        PtrFrameLayout ptr = (PtrFrameLayout) app.find("ptr");
        // BOTH allows pull-to-refresh and loading more while the last page was full.
        assertEquals(PtrFrameLayout.Mode.BOTH, ptr.getMode());

        // Selecting the tenth row brings the list's end into view, so the next scroll asks for
        // another page.
        list().setSelection(9);
        app.settle(100);
        app.scroll("listView");
        // The second page adds two stores and a null last item, 10 + 2 + 1 = 13; because the page
        // is short, only refresh stays allowed.
        assertTrue(app.waitFor(() -> list().getAdapter().getCount() == 13));
        assertEquals("大润发(北京望京店)", ((IntoMapMsgBean) list().getAdapter().getItem(11)).getStoreName());
        assertNull(list().getAdapter().getItem(12));
        assertEquals(PtrFrameLayout.Mode.REFRESH, ptr.getMode());

        list().setSelection(0);
        app.settle(100);
        // Pulling down from the top reloads the first page, so the count drops back to ten and
        // loading more is allowed again.
        app.pull("listView");
        assertTrue(app.waitFor(() -> list().getAdapter().getCount() == 10));
        assertEquals(PtrFrameLayout.Mode.BOTH, ptr.getMode());
    }

    @Test
    public void aStoreOpensItsDetailThatDialsAndOffersTheInstalledNavigationApps() throws Exception {
        openStores();
        app.tap("大润发(闸北店)");
        app.idle(300);
        assertEquals(AMapActivity.class, app.top().getClass());
        assertEquals("大润发(闸北店)", text("amp_detail_title"));
        assertEquals("4.3km", text("amp_detail_distance"));
        assertEquals("上海市静安区共和新路2号", text("amap_address"));
        assertEquals("营业时间 8:00-22:00", text("amap_time"));

        app.tap("amap_phone");
        // outside returns the intent the app sent to another app; the store's phone number goes
        // out as a dial request, not a call.
        assertEquals(Intent.ACTION_DIAL, app.outside().getAction());
        assertEquals(Uri.parse("tel:021-65550002"), app.outside().getData());
        app.back();

        // With no navigation app installed, a tap on the marker gives only a toast and no choice
        // dialog.
        tapStoreMarker();
        assertTrue(app.takeToasts().contains("您的手机未安装地图导航应用"));
        assertTrue(app.dialogs().isEmpty());

        // Installing a package under the AMap app's name makes that app the only navigation choice
        // offered.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        tapStoreMarker();
        assertTrue(app.screen().contains("高德地图"));
        assertTrue(!app.screen().contains("百度地图") && !app.screen().contains("腾讯地图"));
        app.tap("amap_dialog_gaode");
        Intent route = app.outside();
        assertEquals("com.autonavi.minimap", route.getPackage());
        assertTrue(route.getDataString().startsWith("androidamap://route?"));
        // The route carries the store's coordinates to four decimals and its URI-encoded name as
        // the destination.
        assertTrue(route.getDataString().contains("&dlat=31.2660&dlon=121.4550&dname=" + Uri.encode("大润发(闸北店)")));
    }

    private static void assertAtHere(AMap map) {
        assertEquals(HERE.latitude, map.getCameraPosition().target.latitude, 1e-5);
        assertEquals(HERE.longitude, map.getCameraPosition().target.longitude, 1e-5);
    }

    /** A finger on the store's marker, just above the point it stands on. */
    private void tapStoreMarker() throws Exception {
        View view = app.find("gaode_map");
        AMap map = ((MapView) view).getMap();
        for (Marker marker : map.getMapScreenMarkers()) {
            if (marker.getObject() != null) {
                // The marker's map position is projected to screen pixels, and the touch lands 20
                // pixels higher, on the marker's image above its anchor point.
                Point at = map.getProjection().toScreenLocation(marker.getPosition());
                long now = SystemClock.uptimeMillis();
                // A down and an up at the same spot and time make a tap.
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    MotionEvent touch = MotionEvent.obtain(now, now, action, at.x, at.y - 20, 0);
                    view.dispatchTouchEvent(touch);
                    touch.recycle();
                }
            }
        }
        app.idle(300);
    }

    private void openStores() throws Exception {
        // The property reads as latitude, longitude and city name, separated by commas.
        System.setProperty("doooly.location", "31.2304,121.4737,上海市");
        app.loginAs("13800000001", "123456", "上海");
        // granted after Home's start, whose popups would come first
        app.grant("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        app.tap("scan_lin");
        // The wait holds until the list screen is on top and its grid shows four tiles.
        assertTrue(app.waitFor(() -> app.top() instanceof ScanListActivity && ((GridView) app.find("scan_gridview")).getChildCount() == 4));
        // the RT-Mart tile
        ((GridView) app.find("scan_gridview")).getChildAt(0).findViewById(R.id.scan_item_bg).performClick();
        app.settle(0);
        app.tap("附近门店");
        if (app.screen().contains("兜礼正在定位中")) {
            // the first fix since the grant has only started: try again, as the dialog asks
            app.tap("确定");
            app.idle(1000);
            app.tap("附近门店");
        }
        // The screen text is the failure message, so a failed wait shows which dialog or screen
        // stood in the way.
        assertTrue(app.screen(), app.waitFor(() -> app.top() instanceof AMapListActivity && list().getAdapter().getCount() > 0));
    }

    private ListView list() {
        // The list is looked up on each call from the current top activity, so it follows
        // whichever screen is showing.
        return (ListView) app.top().findViewById(R.id.listView);
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

}
