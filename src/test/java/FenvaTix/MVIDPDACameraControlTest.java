/*
 * Robolectric tests of the MVIDPDACameraControl singleton's camera. One checks that preview frames
 * reach the registered ICameraCallback only between startPreview and stopPreview. The other checks
 * that a requested preview size the shadow camera lacks is replaced by a supported one. Each test
 * registers camera 0 with ShadowCamera, opens it through the singleton and releases it at the end.
 */
package FenvaTix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MVIDPDACameraControlTest {

    @Test
    public void framesReachTheCallbackOnlyWhileGrabbing() {
        // Registers camera 0 with the shadow device so that openCamera(0, ...) has a camera to
        // open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MVIDPDACameraControl control = MVIDPDACameraControl.getInstance();
        List<byte[]> frames = new CopyOnWriteArrayList<>();
        control.setCameraCallback(new ICameraCallback() {
            public void onPreviewFrame(byte[] data, Camera camera) {
                frames.add(data);
            }

            public void onError(int arg, Camera camera) {
            }
        });
        control.openCamera(0, 640, 480);
        // Three buffers of one NV21 frame size (640*480*3/2 = 460800 bytes); they are distinct
        // arrays, so assertSame can tell which one arrived.
        byte[] before = new byte[640 * 480 * 3 / 2], during = before.clone(), after = before.clone();
        // This frame is pushed before startPreview, so it must not reach the callback.
        shadowOf(control.getCamera()).invokePreviewCallback(before);
        control.startPreview();
        assertTrue(shadowOf(control.getCamera()).isPreviewing());
        shadowOf(control.getCamera()).invokePreviewCallback(during);
        control.stopPreview();
        assertFalse(shadowOf(control.getCamera()).isPreviewing());
        shadowOf(control.getCamera()).invokePreviewCallback(after);
        // Of the three pushed frames, only the one sent while previewing was delivered.
        assertEquals(1, frames.size());
        assertSame(during, frames.get(0));
        control.releaseCamera();
        assertNull(control.getCamera());
    }

    @Test
    public void unsupportedPreviewWidthFallsBackToASupportedSize() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MVIDPDACameraControl control = MVIDPDACameraControl.getInstance();
        // The test asks for 1000x500 and only requires that the size actually set is one the
        // camera lists as supported.
        control.openCamera(0, 1000, 500);
        Camera.Parameters params = control.getCamera().getParameters();
        assertTrue(params.getSupportedPreviewSizes().contains(params.getPreviewSize()));
        control.releaseCamera();
    }
}
