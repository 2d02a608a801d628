/*
 * A single shared instance wraps the MVIDCodeReader barcode SDK. It holds native reader handles,
 * passes algorithm parameters, decode and OCR requests and camera-module commands to them, and
 * relays scanner mode and data events to listeners. createHandle must run before any handle-based
 * call on handle; without it those calls return HANDLE_ERROR, null or 0 without reaching the SDK.
 * Camera settings go through MVID_CR_CAM_ControlModule as a command code plus a byte buffer, and
 * getters turn the bytes written back into an int or hex string. process2 alone uses the separate
 * handle1, built by createHandle2.
 */
package com.galtedex.library.w52.hik;

import FenvaTix.MVIDCodeReader;
import FenvaTix.MVIDCodeReaderDefine;

import android.content.Context;
import android.util.Log;

import com.galtedex.library.w52.hik.json.DataBean;
import com.galtedex.library.w52.hik.listener.ScannerDataListener;
import com.galtedex.library.w52.hik.listener.ScannerModeListener;
import com.galtedex.library.w52.hik.util.ByteUtils;
import com.galtedex.library.w52.hik.util.Utils;

import java.util.Arrays;

public class MvidCodeRead {
    private static final String TAG = MvidCodeRead.class.getSimpleName();
    /**
     * Returned by handle-based methods when the needed handle is null, so callers can tell "no
     * reader" apart from an SDK status, where 0 means success.
     */
    private static final int HANDLE_ERROR = -1;
    private static final int CODE_PIXFORMAT_SET = 0x4D;
    private static final int CODE_PIXFORMAT_GET = 0x4E;
    private static final int CODE_FOCUS_TIME_GET = 0x20;
    private static final int CODE_LIGHT_TIME_SET = 0x1d;
    private static final int CODE_GAIN_GET = 0x2e;
    private static final int CODE_DEV_MODEL = 0x35;
    private static final int CODE_FILLLIGHT_CURRENT_SET = 0x1b;
    private static final int CODE_DEV_VERSION = 0x34;
    private static final int CODE_FOCUS_TIME_SET = 0x1f;
    private static final int CODE_LIGHT_TIME_GET = 0x1e;
    private static final int CODE_EXP_MODE_SET = 0x15;
    private static final int CODE_EXP_MODE_GET = 0x16;
    private static final int CODE_FILLLIGHT_CURRENT_GET = 0x1c;
    private static final int CODE_STREAM_MODE = 0x31;
    private static final int CODE_LIGHT_CONTROL = 0x3f;
    private static final int CODE_FOCUS_CONTROL = 0x3e;
    private static final int CODE_LOW_POWER = 0x32;
    private static final int CODE_GAIN_SET = 0x2d;
    private static final int CODE_LIGHT_MAX = 0x4a;
    private static final int CODE_LIGHT_MIN = 0x49;
    /**
     * Passed as the pixel format argument when creating the main handle.
     */
    private static final int MONO8 = 0;
    private static final int MONO10 = 1;
    private static final int CODE_GAIN_MAX = 0x4c;
    private static final int CODE_GAIN_MIN = 0x4b;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static class SingleTonHoler {
        private static MvidCodeRead INSTANCE = new MvidCodeRead();
    }

    private MvidCodeRead() {
    }

    public static MvidCodeRead getInstance() {
        return MvidCodeRead.SingleTonHoler.INSTANCE;
    }

    /**
     * 条码算法Handle
     */
    private MVIDCodeReaderDefine.Handle handle;

    /**
     * Builds the main handle from the app's external "pdaModel" files directory. A second call
     * while a handle exists does nothing, so destoryHandle must come first to rebuild it.
     */
    public void createHandle(Context context) throws MVIDCodeReaderDefine.ReadCodeException {
        if (handle == null) {
            handle = MVIDCodeReader.MVID_CR_CreateHandle(context.getExternalFilesDir("pdaModel").getPath(), MONO8, 4);
        }
    }

    /**
     * Second reader handle, made without a model path; only process2 decodes with it, and
     * destoryHandle does not release it.
     */
    private MVIDCodeReaderDefine.Handle handle1;

    public void createHandle2() throws MVIDCodeReaderDefine.ReadCodeException {
        if (handle1 == null)
            // 创建条码识别句柄
            handle1 = MVIDCodeReader.MVID_CR_CreateHandle();
    }

    private MVIDCodeReaderDefine.Handle handle2;

    private MVIDCodeReaderDefine.Handle handle3;

    /**
     * The SDK version call takes no handle, but this still returns null until createHandle has
     * succeeded.
     */
    public String getVersion() {
        String version = null;
        if (handle != null)
            version = MVIDCodeReader.MVID_CR_GetVersion();
        return version;
    }

    public int setAlgorithmIntValue(String strParamKeyName, int nInputValue) {
        int ret = HANDLE_ERROR;
        if (handle != null)
            ret = MVIDCodeReader.MVID_CR_Algorithm_SetIntValue(handle, strParamKeyName, nInputValue);
        return ret;
    }

    /**
     * The value is read through the SDK into nInputValue; the return is the SDK status or
     * HANDLE_ERROR.
     */
    public int getAlgorithmIntValue(String strParamKeyName, Integer nInputValue) {
        int ret = HANDLE_ERROR;
        if (handle != null)
            ret = MVIDCodeReader.MVID_CR_Algorithm_GetIntValue(handle, strParamKeyName, nInputValue);
        return ret;
    }

    /**
     * val is sent as-is with its own length, so the caller decides its byte size and layout.
     */
    public int setFillLightTime(byte[] val) {
        int ret = HANDLE_ERROR;
        if (handle != null) {
            ret = MVIDCodeReader.MVID_CR_CAM_ControlModule(handle, CODE_LIGHT_TIME_SET, val, val.length);
        }
        return ret;
    }

    public int getFillLightTime() {
        int ret = HANDLE_ERROR;
        if (handle != null) {
            // The device writes its two-byte reply here before it is converted.
            byte[] outVal = new byte[2];
            ret = MVIDCodeReader.MVID_CR_CAM_ControlModule(handle, CODE_LIGHT_TIME_GET, outVal, 2);
            // On failure the non-zero status is returned in place of the time, so callers must
            // know which range holds statuses.
            if (ret != 0) {
                return ret;
            }
            Log.e(TAG, "getFillLightTime: " + Arrays.toString(outVal));
            ret = Utils.bytes2Int(outVal);
        }
        return ret;
    }

    /**
     * 获取瞄准灯的状态
     *
     * @return 0关 1开，失败时返回错误码
     */
    public int getsight() {
        // Same pattern as getFillLightTime with a one-byte reply, using the SDK's own sight-get
        // command rather than a local code.
        int ret = HANDLE_ERROR;
        if (handle != null) {
            byte[] val = new byte[1];
            ret = MVIDCodeReader.MVID_CR_CAM_ControlModule(handle, MVIDCodeReaderDefine.OPT_NUM_SIGHT_GET, val, 1);
            if (ret != 0) {
                return ret;
            }
            Log.e(TAG, "getsight: " + Arrays.toString(val));
            ret = Utils.bytes2Int(val);
        }
        return ret;
    }

    /**
     * 获取补光的状态
     *
     * @return 0关 1开，失败时返回错误码
     */
    public int getfill() {
        // Uses the SDK's LED-get command with a one-byte reply; a non-zero status is returned
        // unchanged.
        int ret = HANDLE_ERROR;
        if (handle != null) {
            byte[] val = new byte[1];
            ret = MVIDCodeReader.MVID_CR_CAM_ControlModule(handle, MVIDCodeReaderDefine.OPT_NUM_LED_GET, val, 1);
            if (ret != 0) {
                return ret;
            }
            Log.e(TAG, "getfill: " + Arrays.toString(val));
            ret = Utils.bytes2Int(val);
        }
        return ret;
    }

    /**
     * Makes the same SDK call as setAlgorithmIntValue, here used to enable or set a code type
     * under keyName.
     */
    public int setCodeType(String keyName, int codeType) {
        int ret = HANDLE_ERROR;
        if (handle != null) {
            ret = MVIDCodeReader.MVID_CR_Algorithm_SetIntValue(handle, keyName, codeType);
        }
        return ret;
    }

    public int destoryHandle() {
        int ret = HANDLE_ERROR;
        if (handle != null) {
            ret = MVIDCodeReader.MVID_CR_DestroyHandle(handle);
            // Cleared even if destruction reports an error, so a later createHandle always makes a
            // fresh handle.
            handle = null;
        }
        return ret;
    }

    public int setGain(byte[] val) {
        int ret = HANDLE_ERROR;
        if (handle != null) {
            ret = MVIDCodeReader.MVID_CR_CAM_ControlModule(handle, CODE_GAIN_SET, val, val.length);
        }
        return ret;
    }

    /**
     * Returns 0 both when there is no handle and when the read fails, so 0 alone does not prove
     * the gain is zero.
     */
    public int getGain() {
        if (handle != null) {
            byte[] val = new byte[1];
            int ret = MVIDCodeReader.MVID_CR_CAM_ControlModule(handle, CODE_GAIN_GET, val, 1);
            // The buffer is logged before the status is checked, so a failed read logs the
            // untouched zero byte.
            Log.e(TAG, "gain: " + Arrays.toString(val));
            if (ret == 0) {
                return Utils.bytes2Int(val);
            }
        }
        return 0;
    }

    /**
     * 获取固件版本
     *
     * @return 十六进制字符串，失败返回null
     */
    public String getDevVersion() {
        String devVersion = null;
        if (handle != null) {
            // Eight bytes are read and all eight become the hex string, two characters per byte,
            // giving 16 characters.
            byte[] val = new byte[8];
            int ret = MVIDCodeReader.MVID_CR_CAM_ControlModule(handle, CODE_DEV_VERSION, val, 8);
            Log.e(TAG, "devVersion: " + Arrays.toString(val));
            if (ret == 0) {
                devVersion = Utils.bytesToHex(val);
            }
        }
        return devVersion;
    }

    /**
     * 获取设备型号
     *
     * @return 十六进制字符串，失败返回null
     */
    public String getDevMode() {
        String devMode = null;
        if (handle != null) {
            // The hex of the four-byte reply is returned only on a zero status.
            byte[] val = new byte[4];
            int ret = MVIDCodeReader.MVID_CR_CAM_ControlModule(handle, CODE_DEV_MODEL, val, 4);
            Log.e(TAG, "devMode: " + Arrays.toString(val));
            if (ret == 0) {
                devMode = Utils.bytesToHex(val);
            }
        }
        return devMode;
    }

    /**
     * Decodes on the main handle; process2 is the same call on handle1, so each needs its own
     * create method first.
     */
    public int process1(MVIDCodeReaderDefine.MVID_PROC_PARAM inImage, MVIDCodeReaderDefine.MVID_PROC_RESULT pResult) {
        int ret = HANDLE_ERROR;
        if (handle != null)
            ret = MVIDCodeReader.MVID_CR_ProcessForThreadPriority(handle, inImage, pResult);
        return ret;
    }

    public int process2(MVIDCodeReaderDefine.MVID_PROC_PARAM inImage, MVIDCodeReaderDefine.MVID_PROC_RESULT pResult) {
        int ret = HANDLE_ERROR;
        if (handle1 != null)
            ret = MVIDCodeReader.MVID_CR_ProcessForThreadPriority(handle1, inImage, pResult);
        return ret;
    }

    /**
     * OCR runs only on the main handle; results are written into pResult.
     */
    public int ocrProcess(MVIDCodeReaderDefine.MVID_PROC_PARAM inImage, MVIDCodeReaderDefine.MVID_OCRE_RESULT pResult) {
        int ret = HANDLE_ERROR;
        if (handle != null) {
            ret = MVIDCodeReader.MVID_CR_OcrProcess(handle, inImage, pResult);
        }
        return ret;
    }

    /**
     * Starts a local firmware upgrade from the file at path; upgradeProgress then polls the same
     * handle for progress.
     */
    public int upgrade(String path) {
        int ret = HANDLE_ERROR;
        if (handle != null) {
            ret = MVIDCodeReader.MVID_CR_CAM_LocalUpgrade(handle, path);
        }
        return ret;
    }

    public int upgradeProgress(Integer out) {
        int ret = HANDLE_ERROR;
        if (handle != null) {
            ret = MVIDCodeReader.MVID_CR_CAM_GetUpgradeProcess(handle, out);
        }
        return ret;
    }

    /**
     * Range queries pass the SET command code of the parameter concerned; the SDK fills intValue.
     */
    public int getFillLightRange(MVIDCodeReaderDefine.MVID_PARAMETER_INTVALUE intValue) {
        int ret = HANDLE_ERROR;
        if (handle != null) {
            ret = MVIDCodeReader.MVID_CR_CAM_GetParameterRange(handle, CODE_LIGHT_TIME_SET, intValue);
        }
        return ret;
    }

    /**
     * Queries the range for the focus time setting via CODE_FOCUS_TIME_SET.
     */
    public int getFocusLightRange(MVIDCodeReaderDefine.MVID_PARAMETER_INTVALUE intValue) {
        int ret = HANDLE_ERROR;
        if (handle != null) {
            ret = MVIDCodeReader.MVID_CR_CAM_GetParameterRange(handle, CODE_FOCUS_TIME_SET, intValue);
        }
        return ret;
    }

    /**
     * Queries the range for the gain setting via CODE_GAIN_SET.
     */
    public int getGainLightRange(MVIDCodeReaderDefine.MVID_PARAMETER_INTVALUE intValue) {
        int ret = HANDLE_ERROR;
        if (handle != null) {
            ret = MVIDCodeReader.MVID_CR_CAM_GetParameterRange(handle, CODE_GAIN_SET, intValue);
        }
        return ret;
    }

    public int openFillLight() {
        int ret = HANDLE_ERROR;
        if (handle != null) {
            // A single byte 1 switches the module on; closeFillLight sends 0 with the same code.
            byte[] val = {1};
            ret = MVIDCodeReader.MVID_CR_CAM_ControlModule(handle, CODE_LIGHT_CONTROL, val, val.length);
        }
        return ret;
    }

    public int closeFillLight() {
        int ret = HANDLE_ERROR;
        if (handle != null) {
            byte[] val = new byte[]{0};
            ret = MVIDCodeReader.MVID_CR_CAM_ControlModule(handle, CODE_LIGHT_CONTROL, val, val.length);
        }
        return ret;
    }


    /**
     * The sight uses CODE_FOCUS_CONTROL with the same one-byte on/off scheme as the fill light.
     */
    public int openSight() {
        int ret = HANDLE_ERROR;
        if (handle != null) {
            byte[] val = {1};
            ret = MVIDCodeReader.MVID_CR_CAM_ControlModule(handle, CODE_FOCUS_CONTROL, val, val.length);
        }
        return ret;
    }

    public int closeSight() {
        int ret = HANDLE_ERROR;
        if (handle != null) {
            // A new one-byte array is zero-filled, so this sends 0, meaning off.
            byte[] val = new byte[1];
            ret = MVIDCodeReader.MVID_CR_CAM_ControlModule(handle, CODE_FOCUS_CONTROL, val, val.length);
        }
        return ret;
    }

    public int setExpMode(byte[] val) {
        int ret = HANDLE_ERROR;
        // Only a one-byte buffer is accepted; a null or longer array returns HANDLE_ERROR without
        // contacting the device.
        if (handle != null && val != null && val.length == 1)
            ret = MVIDCodeReader.MVID_CR_CAM_ControlModule(handle, CODE_EXP_MODE_SET, val, val.length);

        return ret;
    }

    /**
     * The exposure mode is written by the device into the caller's one-byte array, and the return
     * value is only the status.
     */
    public int getExpMode(byte[] val) {
        int ret = HANDLE_ERROR;
        if (handle != null && val != null && val.length == 1)
            ret = MVIDCodeReader.MVID_CR_CAM_ControlModule(handle, CODE_EXP_MODE_GET, val, val.length);

        return ret;
    }

    /**
     * On success the one-byte reply is converted with ByteUtils; on failure the status is
     * returned, as in the other getters.
     */
    public int getCurrentLevel() {
        int ret = HANDLE_ERROR;
        if (handle != null) {
            byte[] val = new byte[1];
            ret = MVIDCodeReader.MVID_CR_CAM_ControlModule(handle, CODE_FILLLIGHT_CURRENT_GET, val, 1);
            if (ret == 0)
                return ByteUtils.bytes2Int(val);
        }
        return ret;
    }

    public int setCurrentLevel(byte[] val) {
        int ret = HANDLE_ERROR;
        // Same one-byte guard as setExpMode before the fill-light current level is sent.
        if (handle != null && val != null && val.length == 1)
            ret = MVIDCodeReader.MVID_CR_CAM_ControlModule(handle, CODE_FILLLIGHT_CURRENT_SET, val, val.length);

        return ret;
    }

    /**
     * Writes the same count to both the 1D and 2D keys.
     */
    public int setCodeNumber(int number) {
        int ret = HANDLE_ERROR;
        if (handle != null) {
            // This call's status is discarded; only the 2D setting's result is returned.
            MVIDCodeReader.MVID_CR_Algorithm_SetIntValue(handle, MVIDCodeReaderDefine.KEY_AIDR_1DQUITBARNUM, number);
            ret = MVIDCodeReader.MVID_CR_Algorithm_SetIntValue(handle, MVIDCodeReaderDefine.KEY_AIDR_2DQUITBARNUM, number);
        }
        return ret;
    }

    /**
     * Only one mode listener is held; setting another replaces it.
     */
    private ScannerModeListener scannerModeListener;

    public void setScannerModeListener(ScannerModeListener listener) {
        scannerModeListener = listener;
    }

    /**
     * Mode, code-mode and point updates are just forwarded to the listener and silently dropped
     * when none is registered.
     */
    public void setScannerMode(boolean mode) {
        if (scannerModeListener != null) {
            scannerModeListener.scannerMode(mode);
        }
    }

    public void setCodeMode(boolean codeMode) {
        if (scannerModeListener != null) {
            scannerModeListener.codeMode(codeMode);
        }
    }

    public void setPonit(int x, int y) {
        if (scannerModeListener != null) {
            scannerModeListener.onPonit(x, y);
        }
    }

    /**
     * Only one data listener is held; a later setter call replaces the earlier one.
     */
    private ScannerDataListener scannerDataListener;

    public void setScannerDataListener(ScannerDataListener listener) {
        scannerDataListener = listener;
    }

    /**
     * Hands decoded data to the registered listener on the caller's thread; nothing is queued if
     * no listener is set.
     */
    public void setScannerData(DataBean data) {
        if (scannerDataListener != null) {
            scannerDataListener.scannerData(data);
        }
    }

}
