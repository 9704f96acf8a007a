/*
 * Drives the complaint form from login to the server's record through AppDriver. Photos are added
 * by playing the outside camera, album and crop apps: the test serves PNG bytes for each content
 * Uri the form will read, then delivers the activity result. The first test checks a full
 * submission and its uploaded images. The second walks the refusals in order, each of which must
 * leave the server's complaint list empty, then shows that an expired token sends the user to
 * login.
 */
package com.evlarex.doooly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.AppealAgainstFragActivity;
import com.evlarex.doooly.ui.mywrite.LoginFragmentActvity;
import com.evlarex.doooly.utils.webview.wheel.StringWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ComplaintFormTest {

    @Test
    public void complaintWithTwoPhotosReachesTheServerAndClosesTheForm() throws Exception {
        AppDriver app = new AppDriver();
        app.loginAs("13800000001", "123456", "上海");
        // The form opens with its phone field already holding the logged-in number.
        Activity form = open(app, "CustomerService");
        assertTrue(app.screen(), app.screen().contains("联系客服") && app.screen().contains("服务申诉"));
        assertEquals("13800000001", ((TextView) app.find("customer_phone_edit")).getText().toString());

        app.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // Three photos of side 11, 22 and 33 fill the slots. Deleting the first leaves 22 and 33,
        // which is why the server gets exactly two images sized as png(22) and png(33).
        addPhoto(app, "customer_fitst_img", "拍照", 11);
        addPhoto(app, "customer_second_img", "我的相册", 22);
        addPhoto(app, "customer_three_img", "拍照", 33);
        app.tap("first_img_delete");
        app.type("customer_name_edit", "张伟");
        app.tap("响应速度");
        app.tap("customer_submit_btn");

        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity));
        // The form must set result code 10 for the activity that started it before it closes.
        assertEquals(10, shadowOf(form).getResultCode());
        assertTrue(app.takeToasts().contains("提交反馈信息成功"));
        Map<String, Object> complaint = AppDriver.server().complaints().get(0);
        assertEquals("6", complaint.get("type"));
        assertEquals("U1001", complaint.get("userId"));
        assertEquals("张伟", complaint.get("name"));
        assertEquals("13800000001", complaint.get("contactInfo"));
        assertEquals("响应速度", complaint.get("content"));
        List<?> images = (List<?>) complaint.get("images");
        assertEquals(2, images.size());
        assertEquals("image0", ((Map<?, ?>) images.get(0)).get("name"));
        // The sizes match the cropped picture, not the 5-pixel one served for the camera or album,
        // so the upload sends the crop output.
        assertEquals(png(22).length, ((Map<?, ?>) images.get(0)).get("size"));
        assertEquals(png(33).length, ((Map<?, ?>) images.get(1)).get("size"));
    }

    @Test
    public void fieldChecksRefuseTheSubmissionAndAnExpiredLoginLogsOut() throws Exception {
        AppDriver app = new AppDriver();
        app.loginAs("13800000001", "123456", "上海");
        open(app, "AppealAgainst");
        app.tap("customer_submit_btn");
        assertTrue(app.takeToasts().contains("请输入姓名"));

        // The appended escape is a surrogate pair, a character outside the basic plane that the
        // name check must refuse.
        app.type("customer_name_edit", "张伟\uD83D\uDE00");
        app.tap("customer_submit_btn");
        assertTrue(app.screen().contains("姓名不可包含表情"));
        app.tap("确定");

        app.type("customer_name_edit", "张伟");
        app.tap("customer_type_lin");
        ((StringWheelView) app.find("pick_view")).setSelectItem("订单申诉");
        app.tap("submit_btn");
        assertTrue(app.screen().contains("订单金额有误"));
        app.tap("其他");
        app.type("customer_msg_edit", "到账\uD83D\uDE00");
        app.tap("customer_submit_btn");
        assertTrue(app.screen().contains("反馈信息不可包含表情"));
        app.tap("确定");
        // Builds 301 copies of one character; the screen shows 300/300, so the field stops at 300.
        app.type("customer_msg_edit", new String(new char[301]).replace('\0', '长'));
        assertTrue(app.screen().contains("已达到最大输入长度！") && app.screen().contains("300/300"));
        app.tap("确定");
        // Every refused submission above stopped before any request reached the server.
        assertTrue(AppDriver.server().complaints().isEmpty());

        AppDriver.server().expireTokens();
        app.tap("customer_submit_btn");
        assertTrue(app.waitFor(() -> app.top() instanceof LoginFragmentActvity));
        assertTrue(AppDriver.server().complaints().isEmpty());
        // closed, not just ended: its static isShowLogin would hold the next test's guide button
        app.top().finish();
        app.settle(0);
    }

    /** Opens the form as the JS bridge's gotoNativeJump does (request 16). */
    private static Activity open(AppDriver app, String jumpType) {
        app.top().startActivityForResult(new Intent(app.top(), AppealAgainstFragActivity.class)
                .putExtra("jumpType", jumpType), 16);
        // Settling first lets the started form become the activity returned.
        app.settle(0);
        return app.top();
    }

    /**
     * Taps an empty slot, picks camera or album in the chooser, then answers as the system's
     * camera / album and crop apps do: the picture stands in their media entry, then the result.
     */
    private static void addPhoto(AppDriver app, String slot, String source, int size) {
        // The form is kept before tapping so content is served through its own resolver whatever
        // top() returns later.
        Activity form = app.top();
        app.tap(slot);
        app.tap(source);
        Intent answer = null;
        // A camera request carries the Uri to write to in EXTRA_OUTPUT, so the picture is served
        // there and the result has no data. An album answer must name its picture instead: a media
        // Uri ending in the slot's size, so each slot gets its own entry.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(app.outside().getAction())) {
            serve(form, app.outside().getParcelableExtra(MediaStore.EXTRA_OUTPUT), png(5));
        } else {
            answer = new Intent().setData(Uri.parse("content://media/external/images/media/" + size));
            serve(form, answer.getData(), png(5));
        }
        app.answer(Activity.RESULT_OK, answer);
        // After either source the form must ask for a crop; its EXTRA_OUTPUT Uri is served the
        // full-size picture the upload is checked against.
        assertEquals("com.android.camera.action.CROP", app.outside().getAction());
        serve(form, app.outside().getParcelableExtra(MediaStore.EXTRA_OUTPUT), png(size));
        app.answer(Activity.RESULT_OK, null);
    }

    private static void serve(Activity form, Uri uri, byte[] picture) {
        // The supplier builds a new stream each time, so the Uri can be opened more than once.
        shadowOf(form.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(picture));
    }

    private static byte[] png(int side) {
        // Encodes a blank square ARGB bitmap of the given side as PNG at quality 100; only the
        // byte length is compared later.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
