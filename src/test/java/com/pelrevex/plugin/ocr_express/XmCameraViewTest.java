/*
 * Drives the XmCameraView uni-app component on a Robolectric activity through one full cycle. It
 * builds the host view, resumes it and restarts a scan, then feeds preview frames made by Frames
 * and checks the onResult events that reach the SDK instance's event lambda. Each restart is
 * expected to give exactly one event: a CODE_128 read after restart(true) reported under "code",
 * and a QR read after restart(false) reported under "phone". Pausing is expected to switch the
 * torch off, release the camera and stop listening for motion.
 */
package com.pelrevex.plugin.ocr_express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;

import com.brivovan.phonenumer.Frames;
import com.brivovan.phonenumer.camera.CameraPreview;
import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XmCameraViewTest {

    @Test
    public void restartReadsOneCodeOrPhoneAndFiresOnResult() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The camera permission and an accelerometer are supplied before the view is built, so the
        // component can open the camera and register its host view as a motion listener once
        // resumed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        List<Object> details = new ArrayList<>();
        // Every event must be onResult; its detail map is collected so later checks can count
        // events and compare payloads.
        XmCameraView component = new XmCameraView(new UniSDKInstance(activity, (type, params) -> {
            assertEquals("onResult", type);
            details.add(params.get("detail"));
        }), new AbsVContainer(), new AbsComponentData("xm-camera-view"));
        component.createView();
        component.onActivityResume();
        // The CameraPreview is the first child of previewLayout in the host view; its camera is
        // kept to drive preview callbacks and read flash parameters.
        CameraPreview preview = (CameraPreview) ((ViewGroup) component.getHostView().findViewById(R.id.previewLayout)).getChildAt(0);
        Camera camera = preview.mCamera;
        byte[] barcode = Frames.of(preview, BarcodeFormat.CODE_128, "YT1234567890123");

        component.restart(true);
        assertTrue(Frames.feed(preview, barcode, () -> details.size() == 1));
        assertEquals(Collections.singletonMap("code", "YT1234567890123"), details.get(0));

        // Feeding the same barcode again without a restart must add nothing, because the component
        // stops decoding after its one result.
        shadowOf(camera).invokePreviewCallback(barcode);
        Frames.settle();
        assertEquals("no event before the next restart", 1, details.size());

        component.restart(false);
        // The second restart takes a QR frame whose text is a phone number, and the count rises to
        // 2 only after that frame is decoded.
        assertTrue(Frames.feed(preview, Frames.of(preview, BarcodeFormat.QR_CODE, "13800138000"), () -> details.size() == 2));
        assertEquals(Collections.singletonMap("phone", "13800138000"), details.get(1));

        component.openFlash(true);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // The torch is switched on first so that pausing can be seen to reset the flash mode as
        // well as releasing the camera.
        component.onActivityPause();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isReleased());
        assertFalse("motion is not listened to while paused", shadowOf(sensors).hasListener(component.getHostView()));
    }
}
