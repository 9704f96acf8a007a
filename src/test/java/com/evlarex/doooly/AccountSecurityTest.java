package com.evlarex.doooly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.DatePicker;

import com.evlarex.doooly.ui.mywrite.AccountSecurityFragmentActivity;
import com.evlarex.doooly.ui.mywrite.LoginFragmentActvity;
import com.evlarex.doooly.utils.UserManager;
import com.evlarex.doooly.utils.webview.wheel.StringWheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    /** Logs in and opens the personal info page from the My tab's card once its data is shown. */
    private static AppDriver openAccount(String phone, String password) throws Exception {
        // Tapping the card must open the account activity, and the wait lasts until the phone row
        // shows the login phone, which means the user's data is on screen.
        AppDriver app = MyTabTest.openMyTab(phone, password);
        app.tap("card_bg");
        assertEquals(AccountSecurityFragmentActivity.class, app.top().getClass());
        assertTrue(app.waitFor(() -> app.screen().contains("[persion_phone_txt] " + phone)));
        return app;
    }

    /** What the camera or crop app does: writes the image into the MediaStore entry it was given. */
    private static void writeOutput(Intent request, byte[] image) {
        // The app passed the entry it wants written as EXTRA_OUTPUT; registering a supplier on
        // Robolectric's content resolver makes reads of that Uri return these bytes, as if the
        // other app had saved them.
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(output,
                () -> new ByteArrayInputStream(image));
    }

    private static byte[] png(int size, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        // Each call sets one pixel to its colour, and each image has its own size and colour, so
        // every step's PNG bytes differ and the upload checks can tell them apart.
        image.setRGB(0, 0, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The image the stand-in serves under that name (a placeholder until one is uploaded). */
    private static byte[] uploaded(String name) {
        try (InputStream in = new URL(AppDriver.server().url() + "/img/" + name + ".png").openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read blocks until data arrives or the stream ends, so the loop stops at end of
            // stream (-1).
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (java.io.IOException e) {
            // Wrapped as unchecked so the helper can be used inside waitFor's lambda, which cannot
            // throw IOException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * AppDriver ends a test's screens but not its process, so the login screen's static "shown"
     * flag would outlive a test that ends on it and keep the next launch's guide from opening it.
     */
    @After
    public void endProcess() {
        LoginFragmentActvity.isShowLogin = false;
    }

    @Test
    public void employeeRowsShowAndBirthdayAndSexAreSavedThroughTheStandIn() throws Exception {
        // The employee account shows the employee rows and no relation row.
        AppDriver app = openAccount("13800000001", "123456");
        String screen = app.screen();
        assertTrue(screen.contains("[persion_name_txt] 张伟") && screen.contains("[persion_enterprise_txt] 东方星海科技集团有限公司"));
        assertTrue(screen.contains("[persion_department_txt] 研发中心") && screen.contains("[persion_jobnumber_txt] XH0931"));
        assertTrue(screen.contains("[persion_birthday_txt] 1990-05-12") && !screen.contains("persion_family_txt"));

        app.tap("persion_birthday_lin");
        ((DatePicker) app.find("datePicker")).updateDate(1995, 6, 8);
        // The picker got month 6 as a zero-based month, which the final check expects as
        // 1995-07-08.
        app.tap("submit_btn");
        // takeToasts returns only the toasts shown since the last call, so an older toast cannot
        // satisfy this wait.
        assertTrue(app.waitFor(() -> app.takeToasts().contains("修改用户个人资料成功")));

        app.tap("persion_gender_lin");
        // Tapping the option by its text chooses it; the wait then checks that the dialog has
        // closed.
        app.tap("女");
        assertTrue(app.waitFor(() -> app.dialogs().isEmpty()));

        // The reopened page must show both saved values.
        app.back();
        app.tap("card_bg");
        assertTrue(app.waitFor(() -> app.screen().contains("[persion_birthday_txt] 1995-07-08")
                && app.screen().contains("[persion_gender_txt] 女")));
    }

    @Test
    public void avatarFromCameraOrAlbumIsCroppedAndUploaded() throws Exception {
        AppDriver app = openAccount("13800000001", "123456");
        // storage refused: each source says so, the second request answered as the first
        int toasts = ShadowToast.shownToastCount();
        app.tap("persion_head_lin");
        app.tap("我的相册");
        app.tap("persion_head_lin");
        app.tap("拍照");
        // Exactly two toasts, one per source, because no storage permission has been granted yet.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("未获得存储权限，请在设置中开启", ShadowToast.getTextOfLatestToast());

        // AppDriver answers each permission request with what the app holds, so the requests that
        // follow are granted.
        app.grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        app.tap("persion_head_lin");
        app.tap("拍照");
        // The camera request stays as the outside screen until the test answers it.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, app.outside().getAction());
        // The camera's image is written first; answering RESULT_OK then returns to the app, which
        // next asks for a crop.
        writeOutput(app.outside(), png(40, 0xff0000));
        app.answer(Activity.RESULT_OK, null);
        assertEquals("com.android.camera.action.CROP", app.outside().getAction());
        byte[] cropped = png(20, 0x00ff00);
        writeOutput(app.outside(), cropped);
        app.answer(Activity.RESULT_OK, null);
        assertTrue(app.waitFor(() -> app.takeToasts().contains("上传照片成功")));
        assertArrayEquals(cropped, uploaded("head-U1001-1"));

        // The album answer carries a file Uri to a real temporary file, as a gallery's pick result
        // would.
        File picked = File.createTempFile("album", ".png");
        Files.write(picked.toPath(), png(30, 0x0000ff));
        app.tap("persion_head_lin");
        app.tap("我的相册");
        assertEquals(Intent.ACTION_PICK, app.outside().getAction());
        // Answering the pick leads on to the crop screen, whose output is written next.
        app.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        cropped = png(10, 0xffff00);
        writeOutput(app.outside(), cropped);
        app.answer(Activity.RESULT_OK, null);
        // A final copy for the lambda, since cropped was reassigned.
        byte[] second = cropped;
        // Waits on the upload itself instead of a toast, and expects the second avatar name, so
        // each upload is stored separately.
        assertTrue(app.waitFor(() -> Arrays.equals(second, uploaded("head-U1001-2"))));
    }

    @Test
    public void familyMemberSeesTheRelationRowInsteadOfTheEmployeeRowsAndSavesIt() throws Exception {
        // The second account is a family member.
        AppDriver app = openAccount("13800000002", "654321");
        String screen = app.screen();
        assertTrue(screen.contains("[persion_family_txt] 配偶"));
        assertFalse(screen.contains("persion_department_txt") || screen.contains("persion_jobnumber_txt"));

        app.tap("persion_family_lin");
        // The relation dialog's wheel must start on the current relation.
        StringWheelView wheel = (StringWheelView) app.find("pick_view");
        assertEquals("配偶", wheel.getSelectItem());
        // Sets the selection directly instead of dragging, then confirms it.
        wheel.setSelectItem("子女");
        app.tap("submit_btn");
        assertTrue(app.waitFor(() -> app.takeToasts().contains("修改用户个人资料成功")));
        assertTrue(app.screen().contains("[persion_family_txt] 子女"));

        // the app sends the relation's place in the list, from 1; the stand-in keeps its label
        app.back();
        app.tap("card_bg");
        assertTrue(app.waitFor(() -> app.screen().contains("[persion_family_txt] 子女")));
    }

    @Test
    public void infoRowsOfferTheHotlineAndLogoutEndsTheSession() throws Exception {
        AppDriver app = openAccount("13800000001", "123456");
        // The enterprise row opens a dialog with the hotline number.
        app.tap("persion_enterprise_lin");
        assertTrue(app.screen().contains("客服电话400-820-1001"));
        // With only READ_PHONE_STATE granted, no outside screen opens and a permission notice is
        // shown instead.
        app.grant(Manifest.permission.READ_PHONE_STATE);
        app.tap("呼叫");
        assertNull(app.outside());
        assertTrue(app.screen().contains("未开启手机权限"));
        app.tap("取消");
        app.tap("persion_enterprise_lin");
        // Once CALL_PHONE is also granted, the call goes out as an ACTION_CALL intent that
        // AppDriver holds as the outside screen; back then closes it.
        app.grant(Manifest.permission.CALL_PHONE);
        app.tap("呼叫");
        assertEquals(Intent.ACTION_CALL, app.outside().getAction());
        assertEquals("tel:400-820-1001", app.outside().getDataString());
        app.back();

        app.tap("persion_phone_lin");
        assertEquals(AppDriver.server().url() + "/pro_dist/dist3.0.0/#/modifyMobile", app.top().getIntent().getStringExtra("URL"));
        app.back();
        app.tap("修改登录密码");
        assertEquals(AppDriver.server().url() + "/pro_dist/dist3.0.0/#/modifyLoginPw", app.top().getIntent().getStringExtra("URL"));
        app.back();

        // Logout must end on the login screen with the session cleared.
        app.tap("persion_submit_btn");
        assertTrue(app.waitFor(() -> app.top() instanceof LoginFragmentActvity));
        assertFalse(UserManager.getInstance().isLogin());
    }
}
