// Stand-in for the scan head's native library (MVIDCodeReaderWrapper, behind MVIDCodeReader) and the
// scan-head device it drives. Registered for every Robolectric run in robolectric.properties, it
// replaces the class's static initializer (no library is loaded) and its native methods: handles,
// decoding of MONO8 frames with ZXing, the receiver's phone from a QR code whose text is the number
// (no served package reads printed digits), and the device's registers.
package FenvaTix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static FenvaTix.MVIDCodeReaderDefine.*;

@Implements(value = MVIDCodeReader.class, isInAndroidSdk = false)
public class ShadowMVIDCodeReader {

    private static final String VERSION = "1.2.0.2 (stand-in)";
    // device identity, as the firmware reports it (least significant byte first)
    private static final byte[] DEV_VERSION = {0x02, 0x00, 0x02, 0x01, 0, 0, 0, 0};
    private static final byte[] DEV_MODEL = {0x52, 0, 0, 0};
    private static final List<String> KEYS = Arrays.asList(KEY_AIDR_WAITINGTIME, KEY_AIDR_MODUENABLE,
            KEY_AIDR_1DQUITBARNUM, KEY_AIDR_2DQUITBARNUM, KEY_AIDR_THREAD_NUM, KEY_AIDR_AFFINITY, KEY_OCR_ENABLE,
            KEY_PRECISE_SCANNER_ENABLE, KEY_OCR_THREAD_NUMBER, KEY_OCR_CPU_ID_LIST, KEY_OCR_CPU_ONLINE_NUMBER);
    private static final Set<BarcodeFormat> TWO_D = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
            BarcodeFormat.AZTEC, BarcodeFormat.PDF_417);

    /** One device register: set code, get code, length in bytes, range, value after reset. */
    private static final class Reg {
        final int set, get, len, min, max, def;

        Reg(int set, int get, int len, int min, int max, int def) {
            this.set = set; this.get = get; this.len = len; this.min = min; this.max = max; this.def = def;
        }
    }

    private static final Reg[] REGS = {
            new Reg(OPT_NUM_EXP_MODE_SET, OPT_NUM_EXP_MODE_GET, 1, 0, 2, 0),
            new Reg(OPT_NUM_LED_CURRENT_SET, OPT_NUM_LED_CURRENT_GET, 1, 0, 15, 8),
            new Reg(OPT_NUM_LED_TIME_SET, OPT_NUM_LED_TIME_GET, 2, 10, 3000, 500),
            new Reg(OPT_NUM_SIGHT_TIME_SET, OPT_NUM_SIGHT_TIME_GET, 2, 10, 3000, 500),
            new Reg(OPT_NUM_SIGHT_MODE_SET, OPT_NUM_SIGHT_MODE_GET, 1, 0, 2, 0),
            new Reg(OPT_NUM_GAIN_SET, OPT_NUM_GAIN_GET, 1, 0, 63, 16),
            new Reg(OPT_NUM_STREAMING, OPT_NUM_STREAMING_STATUS, 1, 0, 1, 0),
            new Reg(OPT_NUM_LOWPOWER_MODE, -1, 1, 0, 1, 0),
            new Reg(OPT_NUM_SIGHT_SET, OPT_NUM_SIGHT_GET, 1, 0, 1, 1),
            new Reg(OPT_NUM_LED_SET, OPT_NUM_LED_GET, 1, 0, 1, 1),
            new Reg(OPT_NUM_PIXEL_FORMAT_SET, OPT_NUM_PIXEL_FORMAT_GET, 1, 0, 1, 0),
            new Reg(OPT_NUM_AIM_AND_LED_SET, OPT_NUM_AIM_AND_LED_GET, 1, 0, 1, 1)};

    /** Live handles: id -> the algorithm's int parameters. */
    private static final Map<Long, Map<String, Integer>> handles = new HashMap<>();
    private static final Map<Long, Boolean> autoExposure = new HashMap<>();
    private static final Map<Integer, Integer> registers = new HashMap<>();
    private static long nextHandle = 1;
    private static int upgradeProgress = -1;

    static {
        resetRegisters();
    }

    @Implementation
    protected static void __staticInitializer__() {
        // the real class loads the native library here
    }

    private static void resetRegisters() {
        for (Reg r : REGS) registers.put(r.set, r.def);
    }

    private static synchronized Map<String, Integer> params(Handle h) {
        return h == null ? null : handles.get(h.hHandle);
    }

    private static synchronized Handle newHandle() throws ReadCodeException {
        try {
            Constructor<Handle> c = Handle.class.getDeclaredConstructor();
            c.setAccessible(true);
            Handle h = c.newInstance();
            h.hHandle = nextHandle++;
            Map<String, Integer> p = new HashMap<>();
            p.put(KEY_AIDR_MODUENABLE, AAIDR_MODULES.HKAAIDR_MODU_MAX.getnValue());
            handles.put(h.hHandle, p);
            return h;
        } catch (ReflectiveOperationException e) {
            ReadCodeException ex = new ReadCodeException();
            ex.errorCode = MVID_CR_E_RESOURCE;
            ex.errorInfo = e.toString();
            throw ex;
        }
    }

    @Implementation
    protected static String MVID_CR_GetVersion() {
        return VERSION;
    }

    @Implementation
    protected static Handle MVID_CR_CreateHandle() throws ReadCodeException {
        return newHandle();
    }

    @Implementation
    protected static Handle MVID_CR_CreateNoResHandle() throws ReadCodeException {
        return newHandle();
    }

    @Implementation
    protected static Handle MVID_CR_CreateHandleByPath(String cpa, int textPointX, int textPointY) throws ReadCodeException {
        // the resource folder must be there
        if (cpa == null || !new File(cpa).isDirectory()) {
            ReadCodeException ex = new ReadCodeException();
            ex.errorCode = MVID_CR_E_RESOURCE;
            ex.errorInfo = "no resource folder: " + cpa;
            throw ex;
        }
        return newHandle();
    }

    @Implementation
    protected static synchronized int MVID_CR_DestroyHandle(Handle handle) {
        if (params(handle) == null) return MVID_CR_E_HANDLE;
        handles.remove(handle.hHandle);
        autoExposure.remove(handle.hHandle);
        return MVID_CR_OK;
    }

    private static int checkImage(MVID_IMAGE_INFO img) {
        if (img.enImageType != MVID_IMAGE_TYPE.MVID_IMAGE_MONO8) return MVID_CR_E_SUPPORT;
        if (img.pImageBuf == null || img.nWidth < HKAAIDR_IMG_WIDTH_MIN || img.nWidth > HKAAIDR_IMG_WIDTH_MAX
                || img.nHeight < HKAAIDR_IMG_HEIGHT_MIN || img.nHeight > HKAAIDR_IMG_HEIGHT_MAX
                || img.nImageLen < img.nWidth * img.nHeight || img.pImageBuf.length < img.nWidth * img.nHeight) {
            return MVID_CR_E_IMAGE;
        }
        return MVID_CR_OK;
    }

    /** Every code of the given kinds that ZXing finds in the MONO8 frame. */
    private static List<Result> decode(MVID_IMAGE_INFO img, Map<BarcodeFormat, MVID_CODE_TYPE> kinds) {
        if (kinds.isEmpty()) return Collections.emptyList();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(img.pImageBuf, img.nWidth, img.nHeight,
                0, 0, img.nWidth, img.nHeight, false);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, kinds.keySet());
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return Arrays.asList(new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints));
        } catch (NotFoundException e) {
            return Collections.emptyList();
        }
    }

    /** The kinds of code the AIDR_ModuEnable mask allows. */
    private static Map<BarcodeFormat, MVID_CODE_TYPE> kinds(int mask) {
        Map<BarcodeFormat, MVID_CODE_TYPE> k = new EnumMap<>(BarcodeFormat.class);
        if ((mask & AAIDR_MODULES.HKAAIDR_MODU_CODE39.getnValue()) != 0) k.put(BarcodeFormat.CODE_39, MVID_CODE_TYPE.MVID_CODE_BCR_CODE39);
        if ((mask & AAIDR_MODULES.HKAAIDR_MODU_CODE128.getnValue()) != 0) k.put(BarcodeFormat.CODE_128, MVID_CODE_TYPE.MVID_CODE_BCR_CODE128);
        if ((mask & AAIDR_MODULES.HKAAIDR_MODU_CODABAR.getnValue()) != 0) k.put(BarcodeFormat.CODABAR, MVID_CODE_TYPE.MVID_CODE_BCR_CODABAR);
        if ((mask & AAIDR_MODULES.HKAAIDR_MODU_EAN.getnValue()) != 0) {
            k.put(BarcodeFormat.EAN_8, MVID_CODE_TYPE.MVID_CODE_BCR_EAN8);
            k.put(BarcodeFormat.EAN_13, MVID_CODE_TYPE.MVID_CODE_BCR_EAN13);
            k.put(BarcodeFormat.UPC_A, MVID_CODE_TYPE.MVID_CODE_BCR_UPCA);
            k.put(BarcodeFormat.UPC_E, MVID_CODE_TYPE.MVID_CODE_BCR_UPCE);
        }
        if ((mask & AAIDR_MODULES.HKAAIDR_MODU_ITF25.getnValue()) != 0) k.put(BarcodeFormat.ITF, MVID_CODE_TYPE.MVID_CODE_BCR_ITF25);
        if ((mask & AAIDR_MODULES.HKAAIDR_MODU_CODE93.getnValue()) != 0) k.put(BarcodeFormat.CODE_93, MVID_CODE_TYPE.MVID_CODE_BCR_CODE93);
        if ((mask & AAIDR_MODULES.HKAAIDR_MODU_GS1.getnValue()) != 0) {
            k.put(BarcodeFormat.RSS_14, MVID_CODE_TYPE.MVID_CODE_BCR_GS1);
            k.put(BarcodeFormat.RSS_EXPANDED, MVID_CODE_TYPE.MVID_CODE_BCR_GS1);
        }
        if ((mask & AAIDR_MODULES.HKAAIDR_MODU_QR.getnValue()) != 0) k.put(BarcodeFormat.QR_CODE, MVID_CODE_TYPE.MVID_CODE_TDCR_QR);
        if ((mask & AAIDR_MODULES.HKAAIDR_MODU_DM.getnValue()) != 0) k.put(BarcodeFormat.DATA_MATRIX, MVID_CODE_TYPE.MVID_CODE_TDCR_DM);
        if ((mask & AAIDR_MODULES.HKAAIDR_MODU_AZTEC.getnValue()) != 0) k.put(BarcodeFormat.AZTEC, MVID_CODE_TYPE.MVID_CODE_TDCR_AZTEC);
        if ((mask & AAIDR_MODULES.HKAAIDR_MODU_PDF417.getnValue()) != 0) k.put(BarcodeFormat.PDF_417, MVID_CODE_TYPE.MVID_CODE_BCR_PDF417);
        return k;
    }

    /** The corners of the box around the points ZXing located the code by. */
    private static void corners(ResultPoint[] points, MVID_POINT_I lt, MVID_POINT_I lb, MVID_POINT_I rt, MVID_POINT_I rb) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -1, maxY = -1;
        for (ResultPoint p : points == null ? new ResultPoint[0] : points) {
            if (p == null) continue;
            minX = Math.min(minX, p.getX()); maxX = Math.max(maxX, p.getX());
            minY = Math.min(minY, p.getY()); maxY = Math.max(maxY, p.getY());
        }
        if (maxX < 0) return;
        lt.nX = lb.nX = Math.round(minX);
        rt.nX = rb.nX = Math.round(maxX);
        lt.nY = rt.nY = Math.round(minY);
        lb.nY = rb.nY = Math.round(maxY);
    }

    @Implementation
    protected static int MVID_CR_Process(Handle h, MVID_PROC_PARAM parmIn, MVID_PROC_RESULT parmOut) {
        Map<String, Integer> p = params(h);
        if (p == null) return MVID_CR_E_HANDLE;
        if (parmIn == null || parmOut == null) return MVID_CR_E_PARAMETER;
        int ret = checkImage(parmIn.pImageInfo);
        if (ret != MVID_CR_OK) return ret;
        int mask, quit1D, quit2D;
        synchronized (ShadowMVIDCodeReader.class) {
            mask = p.get(KEY_AIDR_MODUENABLE);
            quit1D = p.getOrDefault(KEY_AIDR_1DQUITBARNUM, 0);
            quit2D = p.getOrDefault(KEY_AIDR_2DQUITBARNUM, 0);
        }
        Map<BarcodeFormat, MVID_CODE_TYPE> kinds = kinds(mask);
        List<Result> found = new ArrayList<>(decode(parmIn.pImageInfo, kinds));
        // 1-D codes first
        found.sort((a, b) -> Boolean.compare(TWO_D.contains(a.getBarcodeFormat()), TWO_D.contains(b.getBarcodeFormat())));
        parmOut.stCodeList.clear();
        int n1D = 0, n2D = 0;
        for (Result r : found) {
            boolean twoD = TWO_D.contains(r.getBarcodeFormat());
            // a quit number caps how many codes of its kind are read
            if (twoD ? quit2D > 0 && n2D >= quit2D : quit1D > 0 && n1D >= quit1D) continue;
            if (twoD) n2D++; else n1D++;
            MVID_CODE_INFO info = new MVID_CODE_INFO();
            info.strCode = r.getText();
            info.byteCode = r.getText().getBytes(StandardCharsets.UTF_8);
            info.nLen = info.byteCode.length;
            info.enBarType = kinds.get(r.getBarcodeFormat());
            corners(r.getResultPoints(), info.stCornerLeftTop, info.stCornerLeftBottom, info.stCornerRightTop, info.stCornerRightBottom);
            parmOut.stCodeList.add(info);
        }
        return parmOut.stCodeList.isEmpty() ? MVID_CR_E_NODATA : MVID_CR_OK;
    }

    @Implementation
    protected static int MVID_CR_OcrProcess(Handle h, MVID_PROC_PARAM parmIn, MVID_OCRE_RESULT parmOut) {
        if (params(h) == null) return MVID_CR_E_HANDLE;
        if (parmIn == null || parmOut == null) return MVID_CR_E_PARAMETER;
        int ret = checkImage(parmIn.pImageInfo);
        if (ret != MVID_CR_OK) return ret;
        Map<BarcodeFormat, MVID_CODE_TYPE> qr = new EnumMap<>(BarcodeFormat.class);
        qr.put(BarcodeFormat.QR_CODE, MVID_CODE_TYPE.MVID_CODE_TDCR_QR);
        for (Result r : decode(parmIn.pImageInfo, qr)) {
            String text = r.getText().trim();
            if (!text.matches("1\\d{10}")) continue;
            Object errors = r.getResultMetadata() == null ? null : r.getResultMetadata().get(ResultMetadataType.ERRORS_CORRECTED);
            int corrected = errors instanceof Integer ? (Integer) errors : 0;
            // confidence out of 1000, lower for each codeword the error correction had to mend
            int conf = 1000 * text.length() / (text.length() + corrected);
            parmOut.strTelephone = text;
            parmOut.nLength = text.length();
            parmOut.nConf = conf;
            Arrays.fill(parmOut.nSymbolConf, 0);
            Arrays.fill(parmOut.nSymbolConf, 0, text.length(), conf);
            corners(r.getResultPoints(), parmOut.stCornerLeftTop, parmOut.stCornerLeftBottom, parmOut.stCornerRightTop, parmOut.stCornerRightBottom);
            return MVID_CR_OK;
        }
        return MVID_CR_E_NODATA;
    }

    @Implementation
    protected static synchronized int MVID_CR_ControlExposure(Handle h, int nAutoExpose) {
        if (params(h) == null) return MVID_CR_E_HANDLE;
        if (nAutoExpose != 0 && nAutoExpose != 1) return MVID_CR_E_PARAMETER;
        autoExposure.put(h.hHandle, nAutoExpose == 1);
        return MVID_CR_OK;
    }

    /** Auto exposure: steps the gain one unit towards a mid-grey frame. */
    @Implementation
    protected static synchronized int MVID_CR_Exposure(Handle h, MVID_PROC_PARAM parmIn) {
        if (params(h) == null) return MVID_CR_E_HANDLE;
        if (parmIn == null) return MVID_CR_E_PARAMETER;
        if (!autoExposure.getOrDefault(h.hHandle, false)) return MVID_CR_E_CALLORDER;
        MVID_IMAGE_INFO img = parmIn.pImageInfo;
        int ret = checkImage(img);
        if (ret != MVID_CR_OK) return ret;
        long sum = 0;
        int n = img.nWidth * img.nHeight;
        for (int i = 0; i < n; i++) sum += img.pImageBuf[i] & 0xFF;
        long mean = sum / n;
        Reg gain = reg(OPT_NUM_GAIN_SET);
        int g = registers.get(gain.set) + (mean < 96 ? 1 : mean > 160 ? -1 : 0);
        registers.put(gain.set, Math.max(gain.min, Math.min(gain.max, g)));
        return MVID_CR_OK;
    }

    @Implementation
    protected static synchronized int MVID_CR_Algorithm_SetIntValue(Handle h, String key, int value) {
        Map<String, Integer> p = params(h);
        if (p == null) return MVID_CR_E_HANDLE;
        if (key == null || !KEYS.contains(key)) return MVID_CR_E_SUPPORT;
        if (value < 0 || key.equals(KEY_AIDR_MODUENABLE) && value > AAIDR_MODULES.HKAAIDR_MODU_MAX.getnValue()) {
            return MVID_CR_E_PARAMETER;
        }
        p.put(key, value);
        return MVID_CR_OK;
    }

    /** A Java Integer cannot be written to, so only the status comes back. */
    @Implementation
    protected static synchronized int MVID_CR_Algorithm_GetIntValue(Handle h, String key, Integer value) {
        if (params(h) == null) return MVID_CR_E_HANDLE;
        return key != null && KEYS.contains(key) ? MVID_CR_OK : MVID_CR_E_SUPPORT;
    }

    @Implementation
    protected static synchronized int MVID_CR_CAM_GetUpgradeProcess(Handle h, Integer value) {
        if (params(h) == null) return MVID_CR_E_HANDLE;
        return upgradeProgress < 0 ? MVID_CR_E_CALLORDER : MVID_CR_OK;
    }

    @Implementation
    protected static synchronized int MVID_CR_CAM_LocalUpgrade(Handle h, String filePath) {
        if (params(h) == null) return MVID_CR_E_HANDLE;
        if (filePath == null || !new File(filePath).isFile()) return MVID_CR_E_PARAMETER;
        // Nothing is sent to any device: the stub only checks that the file exists and sets the
        // progress to 100 at once.
        upgradeProgress = 100;
        return MVID_CR_OK;
    }

    private static Reg reg(int setCode) {
        for (Reg r : REGS) if (r.set == setCode) return r;
        return null;
    }

    @Implementation
    protected static synchronized int MVID_CR_CAM_GetParameterRange(Handle h, int enOptNum, MVID_PARAMETER_INTVALUE param) {
        if (params(h) == null) return MVID_CR_E_HANDLE;
        if (param == null) return MVID_CR_E_PARAMETER;
        Reg r = reg(enOptNum);
        if (r == null) return MVID_CR_E_SUPPORT;
        param.nMin = r.min;
        param.nMax = r.max;
        return MVID_CR_OK;
    }

    private static int answer(byte[] buffer, int bufferSize, byte[] value) {
        if (bufferSize < value.length) return MVID_CR_E_BUFOVER;
        System.arraycopy(value, 0, buffer, 0, value.length);
        return MVID_CR_OK;
    }

    private static byte[] bigEndian(int value, int len) {
        byte[] b = new byte[len];
        for (int i = len - 1; i >= 0; i--, value >>= 8) b[i] = (byte) value;
        return b;
    }

    @Implementation
    protected static synchronized int MVID_CR_CAM_ControlModule(Handle h, int optNum, byte[] buffer, int bufferSize) {
        if (params(h) == null) return MVID_CR_E_HANDLE;
        if (buffer == null || bufferSize < 0 || buffer.length < bufferSize) return MVID_CR_E_PARAMETER;
        switch (optNum) {
            case OPT_NUM_VERSION: return answer(buffer, bufferSize, DEV_VERSION);
            case OPT_NUM_DEVICE_VALUE: return answer(buffer, bufferSize, DEV_MODEL);
            case OPT_NUM_DEVICE_STATUS: return answer(buffer, bufferSize, new byte[]{0});
            case OPT_NUM_LED_MIN_TIME_GET: return answer(buffer, bufferSize, bigEndian(reg(OPT_NUM_LED_TIME_SET).min, 2));
            case OPT_NUM_LED_MAX_TIME_GET: return answer(buffer, bufferSize, bigEndian(reg(OPT_NUM_LED_TIME_SET).max, 2));
            case OPT_NUM_SIGHT_MIN_TIME_GET: return answer(buffer, bufferSize, bigEndian(reg(OPT_NUM_SIGHT_TIME_SET).min, 2));
            case OPT_NUM_SIGHT_MAX_TIME_GET: return answer(buffer, bufferSize, bigEndian(reg(OPT_NUM_SIGHT_TIME_SET).max, 2));
            default:
        }
        for (Reg r : REGS) {
            if (r.get == optNum) return answer(buffer, bufferSize, bigEndian(registers.get(r.set), r.len));
            if (r.set == optNum) {
                if (bufferSize != r.len) return MVID_CR_E_RULE;
                int value = 0;
                for (int i = 0; i < r.len; i++) value = value << 8 | (buffer[i] & 0xFF);
                if (value < r.min || value > r.max) return MVID_CR_E_PARAMETER;
                registers.put(r.set, value);
                return MVID_CR_OK;
            }
        }
        return MVID_CR_E_SUPPORT;
    }

    @Implementation
    protected static synchronized int MVID_CR_CAM_Wakeup(Handle h) {
        if (params(h) == null) return MVID_CR_E_HANDLE;
        registers.put(OPT_NUM_LOWPOWER_MODE, 0);
        return MVID_CR_OK;
    }

    @Implementation
    protected static synchronized int MVID_CR_CAM_Reset(Handle h) {
        if (params(h) == null) return MVID_CR_E_HANDLE;
        resetRegisters();
        return MVID_CR_OK;
    }
}
