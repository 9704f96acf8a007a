/*
 * Tests the payment-code screens: the merchant grid, the per-merchant code screen, the minute
 * refresh and the offline fallbacks. openList logs in and opens the grid, and tapTile or openTile
 * opens one merchant. The code shown as text is compared with what ZXing decodes from the QR and
 * barcode images. PayCodeData holds the codes stored for offline use and RTMartData holds the
 * RT_MART card number. offline() removes the active network for the rest of a test.
 */
package com.evlarex.doooly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlarex.doooly.bean.ScanDiscountListBean;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.ui.mywrite.paymentcode.PayCodeData;
import com.evlarex.doooly.ui.mywrite.paymentcode.RTMartData;
import com.evlarex.doooly.ui.mywrite.paymentcode.ScabDiscountFragmentActivity;
import com.evlarex.doooly.ui.mywrite.paymentcode.ScanListActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Native graphics mode gives bitmaps real pixels, which the ZXing decode needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentCodeTest {

    /**
     * Positions in the grid, which are also child indexes while the grid shows from its first
     * tile.
     */
    private static final int RT_MART = 0;
    private static final int COFFEE = 1;

    /**
     * JUnit makes a new instance per test, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @Test
    public void aMerchantTileOpensACodeScreenShowingTheStandInsCode() throws Exception {
        openList();
        assertEquals(4, grid().getAdapter().getCount());
        // Position 3 has no bean, an empty slot filling out the grid's four tiles.
        assertNull(grid().getAdapter().getItem(3));
        assertEquals("星海科技", ((ScanDiscountListBean) grid().getAdapter().getItem(2)).getGroupShortName());
        // A split with limit -1 keeps trailing empty parts, so the part count minus one counts
        // 支持积分 exactly: two tiles.
        assertEquals(2, app.screen().split("支持积分", -1).length - 1);

        openTile(COFFEE);
        assertEquals("晨曦咖啡", text("scan_head_txt"));
        assertEquals("手续费:0.6%", text("scan_discount_fee"));
        // The number's display spaces are stripped before it is compared with the decoded text.
        String code = shownCode();
        assertEquals(code, decode("scan_discount_qrcode"));
        assertEquals(code, decode("scan_discount_barcode"));

        assertEquals("******", text("btn_first_txt"));
        // Each tap toggles the balance between the mask and the value.
        app.tap("btn_first_txt");
        assertEquals("1288.50", text("btn_first_txt"));
        app.tap("btn_first_txt");
        assertEquals("******", text("btn_first_txt"));

        // a new code each minute while the screen is in front
        app.settle(60000);
        assertTrue(app.waitFor(() -> !shownCode().equals(code)));
        assertEquals(shownCode(), decode("scan_discount_qrcode"));

        app.tap("scan_discount_lookbtn");
        assertEquals(WebViewActivity.class, app.top().getClass());
        // The merchant link carries ids after the route.
        assertTrue(app.top().getIntent().getStringExtra("URL").endsWith("3.0.0/#/businessinfo/2/M02"));
    }

    @Test
    public void offlineEachStoredCodeIsShownOnceAMinute() throws Exception {
        openList();
        openTile(COFFEE);
        // The first online visit fills the store with codes for offline use.
        assertTrue(app.waitFor(() -> PayCodeData.getInstance().isHaveData()));
        app.back();

        offline();
        openTile(COFFEE);
        List<String> shown = new ArrayList<>();
        // One stored code per minute; the loop ends once the store is empty, after five codes,
        // each distinct.
        while (true) {
            String code = shownCode();
            assertEquals(code, decode("scan_discount_qrcode"));
            assertFalse(shown.contains(code));
            shown.add(code);
            if (!PayCodeData.getInstance().isHaveData()) {
                break;
            }
            app.settle(60000);
        }
        assertEquals(5, shown.size());
        // with the store empty the last code stays
        app.settle(60000);
        // Another minute with nothing stored leaves the fifth code on screen.
        assertEquals(shown.get(4), shownCode());
    }

    @Test
    public void rtMartStoresItsCardNumberAndTakesTheServersNewOne() throws Exception {
        String card = "8800010000001001";
        String reissued = "8800010000002001";
        openList();
        openTile(RT_MART);
        assertEquals(card, text("scan_discount_cardnumber"));
        assertEquals(card, RTMartData.getInstance().getRTMARTNum());
        // The card number itself is what the QR code holds.
        assertEquals(card, decode("scan_discount_qrcode"));
        app.back();

        // The server now gives user U1001 a new number under BZ01.
        AppDriver.server().setCard("U1001", "BZ01", reissued);
        openTile(RT_MART);
        // The new number comes from the server after the screen opens, so the test waits for it.
        assertTrue(app.waitFor(() -> text("scan_discount_cardnumber").equals(reissued)));
        assertEquals(reissued, RTMartData.getInstance().getRTMARTNum());
        assertEquals(reissued, decode("scan_discount_qrcode"));
        assertEquals(reissued, decode("scan_discount_barcode"));
        app.back();

        offline();
        openTile(RT_MART);
        // Offline, the number saved in RTMartData is shown.
        assertEquals(reissued, text("scan_discount_cardnumber"));
        assertEquals(reissued, decode("scan_discount_qrcode"));
    }

    @Test
    public void offlineWithoutAStoredCodeATileOnlySaysSoButRtMartOpens() throws Exception {
        openList();
        // Offline before any code is stored.
        offline();
        tapTile(COFFEE);
        assertTrue(app.takeToasts().contains("网络不可用，请连接网络后使用付款码"));
        // The coffee tile only toasts and the list stays on top, while RT_MART opens from its
        // saved card.
        assertEquals(ScanListActivity.class, app.top().getClass());
        tapTile(RT_MART);
        assertEquals(ScabDiscountFragmentActivity.class, app.top().getClass());
    }

    private void openList() throws Exception {
        app.loginAs("13800000001", "123456", "上海");
        app.tap("scan_lin");
        // Waits for all four tiles to be laid out, as tapTile reads them by child index.
        assertTrue(app.waitFor(() -> app.top() instanceof ScanListActivity && grid().getChildCount() == 4));
    }

    private void openTile(int position) throws Exception {
        tapTile(position);
        assertEquals(ScabDiscountFragmentActivity.class, app.top().getClass());
        // A non-empty number means the screen has its code.
        assertTrue(app.waitFor(() -> !text("scan_discount_cardnumber").isEmpty()));
    }

    private void tapTile(int position) {
        grid().getChildAt(position).findViewById(R.id.scan_item_bg).performClick();
        app.settle(0);
    }

    private GridView grid() {
        return app.top().findViewById(R.id.scan_gridview);
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private String shownCode() {
        // The number is shown in space-separated groups.
        return text("scan_discount_cardnumber").replace(" ", "");
    }

    private String decode(String id) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) app.find(id)).getDrawable()).getBitmap();
        // Row-major ARGB pixels with a stride of the bitmap's width, the layout RGBLuminanceSource
        // expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // the image as drawn, not a camera's view of it: without this about one QR code in a
        // hundred is not found
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    private static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network info the app sees itself offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

}
