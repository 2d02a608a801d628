package com.galtedex.library;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Test support: scan-head frames, a fresh scanner, bounded waits. */
public class ScanFrame {
    public static final int W = 1280, H = 720;

    /** A camera frame (NV21 size) whose luminance shows a Code 128 tracking number and a QR code of the phone. */
    public static byte[] frame(String code, String phone) throws Exception {
        byte[] f = new byte[W * H * 3 / 2];
        Arrays.fill(f, (byte) 255);
        if (code != null) draw(f, new Code128Writer().encode(code, BarcodeFormat.CODE_128, 560, 200), 40, 260);
        if (phone != null) draw(f, new QRCodeWriter().encode(phone, BarcodeFormat.QR_CODE, 300, 300), 900, 210);
        return f;
    }

    private static void draw(byte[] f, BitMatrix m, int x0, int y0) {
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                if (m.get(x, y)) f[(y0 + y) * W + x0 + x] = 0;
    }

    /** A device with one camera, and the next ScannerFactory call builds a new scanner. */
    public static void freshScanner() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ScannerFactory.iScannerInterface = null;
    }

    /** Runs the main looper until cond holds, for at most ten seconds. */
    public static boolean await(BooleanSupplier cond) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
        }
        return false;
    }
}
