/*
 * Drives ScannerActivity's hardware-scanner path. F9 starts the preview of the camera held by the
 * ExMVIDPDACameraControl singleton, and one frame made by ScanFrame carries both a tracking number
 * and a phone. The filled fields then trigger company and receiver lookups against the
 * StationServer. Each test calls ScanFrame.freshScanner before the activity is built, and the
 * second test checks that the flash icon toggles MvidCodeRead's fill light.
 */
package com.pelrevex.plugin.weiciscanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galtedex.library.ScanFrame;
import com.galtedex.library.w52.hik.ExMVIDPDACameraControl;
import com.galtedex.library.w52.hik.MvidCodeRead;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToneGenerator;

import station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityScanTest {

    @Test
    public void f9AndAFrameFillTheTrackingNumberAndPhoneAndLookThemUp() throws Exception {
        StationServer server = CheckInFormTest.startSession();
        ScanFrame.freshScanner();
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class).setup();
        ScannerActivity activity = controller.get();
        TextView number = activity.findViewById(R.id.et_order_num), company = activity.findViewById(R.id.et_order_name),
                phone = activity.findViewById(R.id.et_phone_num), name = activity.findViewById(R.id.et_phone_name);
        try {
            // onKeyDown is called directly with F9, the key that starts a scan here.
            activity.onKeyDown(KeyEvent.KEYCODE_F9, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F9));
            Camera camera = ExMVIDPDACameraControl.getInstance().getCamera();
            assertTrue(shadowOf(camera).isPreviewing());
            // One frame yields both codes; the company and the name come from server replies, so
            // the wait is on those two fields.
            shadowOf(camera).invokePreviewCallback(ScanFrame.frame("SF1234567890123", "13800138000"));
            assertTrue(ScanFrame.await(() -> company.length() > 0 && name.length() > 0));
            assertEquals("SF1234567890123", number.getText().toString());
            assertEquals("13800138000", phone.getText().toString());
            assertEquals("顺丰速运", company.getText().toString());
            assertEquals("张三", name.getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.tv_new_yonghu).getVisibility());
            // A successful read plays a tone and stops the preview, and the activity has built its
            // glFrameRenderer by then.
            assertFalse(ShadowToneGenerator.getPlayedTones().isEmpty());
            assertFalse(shadowOf(camera).isPreviewing());
            assertNotNull(activity.glFrameRenderer);
            // The full pause, stop and destroy sequence is expected to release the camera.
            controller.pause().stop().destroy();
            assertTrue(shadowOf(camera).isReleased());
        } finally {
            server.stop();
        }
    }

    @Test
    public void flashIconSwitchesTheFillLight() {
        ScanFrame.freshScanner();
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class).setup();
        View flash = controller.get().findViewById(R.id.iv_flash);
        // The fill value becomes 1 on the first click and returns to 0 on the second.
        flash.performClick();
        assertEquals(1, MvidCodeRead.getInstance().getfill());
        flash.performClick();
        assertEquals(0, MvidCodeRead.getInstance().getfill());
        controller.pause().stop().destroy();
    }
}
