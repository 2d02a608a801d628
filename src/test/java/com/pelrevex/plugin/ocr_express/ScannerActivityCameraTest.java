/*
 * Robolectric tests of the scan screen, fed with drawn camera frames. A QR phone number is read
 * first and reduced to digits. A Code 128 tracking number follows, and its company is filled in
 * from the session server. A late reply for a prefix does not name anyone for the full number, two
 * minutes without a read shows one warning toast, and the flash icon toggles the torch. Each test
 * starts a StationServer session through CheckInFormTest before building the screen, and stops it
 * afterwards.
 */
package com.pelrevex.plugin.ocr_express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivovan.phonenumer.Frames;
import com.brivovan.phonenumer.camera.CameraPreview;
import com.brivovan.phonenumer.ui.ScanerActivity;
import com.google.zxing.BarcodeFormat;
import com.pelrevex.plugin.weiciscanner.CheckInFormTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.lang.reflect.Field;
import java.util.List;

import station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityCameraTest {

    private StationServer server;
    private ScannerActivity activity;
    private CameraPreview preview;

    @Before
    public void setUp() {
        // The server is started before the screen is built, so lookups made during the test have a
        // server to answer them.
        server = CheckInFormTest.startSession();
        activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // The camera preview is the first child of the previewLayout container.
        preview = (CameraPreview) ((ViewGroup) activity.findViewById(R.id.previewLayout)).getChildAt(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cameraReadsThePhoneThenTheTrackingNumberAndItsCompany() throws Exception {
        // The QR text holds a space and a dash; the field ends up with the eleven digits only.
        assertTrue(Frames.feed(preview, Frames.of(preview, BarcodeFormat.QR_CODE, "138 0013-8000"),
                () -> text(R.id.et_phone_num).length() > 0));
        assertEquals("13800138000", text(R.id.et_phone_num));

        // now reading the tracking number: one under 8 characters is passed over
        shadowOf(preview.mCamera).invokePreviewCallback(Frames.of(preview, BarcodeFormat.CODE_128, "1234567"));
        // Frames.feed pushes the same frame at most 500 times until the order field is filled.
        assertTrue(Frames.feed(preview, Frames.of(preview, BarcodeFormat.CODE_128, "YT1234567890123"),
                () -> text(R.id.et_order_num).length() > 0));
        assertEquals("YT1234567890123", text(R.id.et_order_num));
        // The company name can arrive after the number, so this loop waits up to 500 × 10 ms,
        // idling the main looper each time.
        for (int i = 0; i < 500 && text(R.id.et_order_name).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("圆通速递", text(R.id.et_order_name));
        // One tone per accepted read, for the phone and the tracking number; the too-short frame
        // adds none.
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void aSlowPrefixReplyNamesNoOneOnceTheNumberIsWhole() throws Exception {
        List<String> names = CheckInFormTest.namesShown(activity.findViewById(R.id.et_phone_name));
        TextView phone = activity.findViewById(R.id.et_phone_num);
        // The four-digit prefix starts a lookup before the full number is set; only the full
        // number's name may ever be shown.
        phone.setText("1380");
        phone.setText("13800139999");
        CheckInFormTest.await(() -> text(R.id.et_phone_name).equals("李四"));
        assertEquals(List.of("李四"), names);
    }

    @Test
    public void warnsOnceWhenNothingIsReadForTwoMinutes() throws Exception {
        // lastSuccessTime is private in ScanerActivity, so reflection sets it to 121 seconds ago,
        // past the two-minute limit.
        Field lastRead = ScanerActivity.class.getDeclaredField("lastSuccessTime");
        lastRead.setAccessible(true);
        lastRead.setLong(activity, System.currentTimeMillis() - 121_000);
        Camera.Size size = preview.getPreviewSize();
        // An all-zero NV21 frame holds nothing to decode, so every read fails.
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < 5; i++) {
            shadowOf(preview.mCamera).invokePreviewCallback(blank);
            // settle waits for each frame's read and its outcome before the next frame is pushed.
            Frames.settle();
        }
        // Five failed reads past the limit still show the toast only once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("长时间未识别，请对准面单",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void flashIconSwitchesTheTorch() {
        activity.findViewById(R.id.iv_flash).performClick();
        // The torch state is read back from the preview camera's parameters.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, preview.mCamera.getParameters().getFlashMode());
        activity.findViewById(R.id.iv_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, preview.mCamera.getParameters().getFlashMode());
    }
}
