package com.brivovan.phonenumer;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import com.brivovan.phonenumer.camera.CameraPreview;
import com.brivovan.phonenumer.general.CGlobal;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Camera frames for tests: codes drawn into NV21 frames of the preview size, pushed to the preview. */
public final class Frames {

    public static byte[] of(CameraPreview preview, BarcodeFormat format, String text) throws Exception {
        Camera.Size size = preview.getPreviewSize();
        int w = size.width;
        BitMatrix m = new MultiFormatWriter().encode(text, format, w / 2, size.height / 2);
        byte[] frame = new byte[w * size.height * 3 / 2];
        Arrays.fill(frame, 0, w * size.height, (byte) 255);
        Arrays.fill(frame, w * size.height, frame.length, (byte) 128);
        int left = (w - m.getWidth()) / 2, top = (size.height - m.getHeight()) / 2;
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                if (m.get(x, y)) {
                    frame[(top + y) * w + left + x] = 0;
                }
            }
        }
        return frame;
    }

    /** Pushes the frame as the camera would, idling the main looper, until done holds (5 s at most). */
    public static boolean feed(CameraPreview preview, byte[] frame, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(preview.mCamera).invokePreviewCallback(frame);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** Waits until no frame is being read and its outcome has been handled. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 500 && CGlobal.Scantype; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
