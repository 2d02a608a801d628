// Stand-in for the phone-number reader SDK's native phone-number engine (not served here). No
// served package reads printed digits, so it takes the phone number from a QR code in the frame
// whose text is the number, read from the frame's luminance with ZXing.
package com.recogEngine;

import com.brivovan.engine.RecogResult;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class RecogEngine {

    private QRCodeReader reader;

    public int initEngine() {
        reader = new QRCodeReader();
        return 0;
    }

    public int endEngine() {
        reader = null;
        return 0;
    }

    /**
     * Reads a phone number from an NV21 preview frame into result.m_szNumber, zero-terminated as
     * the text shows it (spaces or dashes kept). Text without 11 digits is no phone number.
     * Returns 1 on a read, 0 on none, -1 without initEngine.
     */
    public int RecogPhoneNumber(byte[] data, int width, int height, RecogResult result) {
        QRCodeReader r = reader;
        if (r == null) {
            return -1;
        }
        String text;
        try {
            text = r.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))).getText();
        } catch (ReaderException e) {
            return 0;
        }
        if (!text.matches("[0-9 -]+") || text.replaceAll("\\D", "").length() != 11
                || text.length() >= result.m_szNumber.length) {
            return 0;
        }
        text.getChars(0, text.length(), result.m_szNumber, 0);
        result.m_szNumber[text.length()] = 0;
        return 1;
    }
}
