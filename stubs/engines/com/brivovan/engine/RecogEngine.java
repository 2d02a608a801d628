// Stand-in for the phone-number reader SDK's native tracking-number engine (not served here):
// it reads 1-D barcodes from the frame's luminance with ZXing.
package com.brivovan.engine;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.MultiFormatOneDReader;

import java.util.Collections;
import java.util.Map;

public class RecogEngine {

    private MultiFormatOneDReader reader;
    private Map<DecodeHintType, ?> hints;

    public int initEngine() {
        hints = Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader = new MultiFormatOneDReader(hints);
        return 0;
    }

    public int endEngine() {
        reader = null;
        return 0;
    }

    /**
     * Reads a tracking number from an NV21 preview frame into result.m_lineNumber. The frame is
     * tried as it is and turned a quarter (a barcode held level in a portrait preview lies across
     * the sensor's rows). Returns 1 on a read, 0 on none, -1 without initEngine.
     */
    public int RecogLineNumber(byte[] data, int width, int height, RecogResult result) {
        MultiFormatOneDReader r = reader;
        if (r == null) {
            return -1;
        }
        LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        for (int turn = 0; turn < 2; turn++) {
            try {
                result.m_lineNumber = r.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
                return 1;
            } catch (ReaderException e) {
                byte[] rotated = new byte[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        rotated[x * height + height - 1 - y] = data[y * width + x];
                    }
                }
                source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
            }
        }
        return 0;
    }
}
