/*
 * Robolectric tests of the scanner that ScannerFactory builds. A camera frame holding a Code 128
 * number and a QR phone number decodes into one onResult call and stops the preview. enable2D
 * decides whether the decoder returns the QR code alongside the barcode. Each test starts with
 * ScanFrame.freshScanner, so it gets a new scanner on a one-camera device, and releases that
 * scanner at the end.
 */
package com.galtedex.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import FenvaTix.MVIDCodeReaderDefine;

import com.galtedex.library.w52.hik.ExMVIDPDACameraControl;
import com.galtedex.library.w52.hik.MvidCodeRead;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScannerFactoryTest {

    @Test
    public void decodedFrameReachesOnResultAndStopsPreview() throws Exception {
        ScanFrame.freshScanner();
        List<String> results = new CopyOnWriteArrayList<>();
        List<byte[]> images = new CopyOnWriteArrayList<>();
        IScannerInterface scanner = ScannerFactory.getiScannerInterface(RuntimeEnvironment.getApplication());
        scanner.setCallBack(new IScanResult() {
            public void onResult(String code, String phone, int conf, int[] symbolConf) {
                // Joins code, phone, overall confidence and one per-symbol confidence into a
                // single string, so one assertion compares all four.
                results.add(code + "/" + phone + "/" + conf + "/" + symbolConf[10]);
            }

            public void transmitImage(byte[] image) {
                images.add(image);
            }
        });
        assertTrue(scanner.init());
        scanner.start();
        // The scanner drives the ExMVIDPDACameraControl singleton's camera, so frames are pushed
        // through that camera's shadow.
        Camera camera = ExMVIDPDACameraControl.getInstance().getCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        byte[] frame = ScanFrame.frame("SF1234567890123", "13800138000");
        shadowOf(camera).invokePreviewCallback(frame);
        // The result is awaited instead of asserted at once; ScanFrame.await idles the main looper
        // for at most ten seconds until onResult has run.
        assertTrue(ScanFrame.await(() -> !results.isEmpty()));
        assertEquals("SF1234567890123/13800138000/1000/1000", results.get(0));
        // transmitImage receives the very array the camera delivered.
        assertSame(frame, images.get(0));
        // A successful read leaves the camera no longer previewing.
        assertFalse(shadowOf(camera).isPreviewing());
        scanner.release();
    }

    @Test
    public void enable2DSwitchesTwoDimensionalCodesOnAndOff() throws Exception {
        ScanFrame.freshScanner();
        IScannerInterface scanner = ScannerFactory.getiScannerInterface(RuntimeEnvironment.getApplication());
        assertTrue(scanner.init());
        // Describes the frame as a mono8 image. nImageLen of W*H = 921600 bytes covers only the
        // luminance plane, which is where ScanFrame draws both codes.
        MVIDCodeReaderDefine.MVID_PROC_PARAM param = new MVIDCodeReaderDefine.MVID_PROC_PARAM();
        param.pImageInfo.enImageType = MVIDCodeReaderDefine.MVID_IMAGE_TYPE.MVID_IMAGE_MONO8;
        param.pImageInfo.nWidth = ScanFrame.W;
        param.pImageInfo.nHeight = ScanFrame.H;
        param.pImageInfo.pImageBuf = ScanFrame.frame("YT1234567890123", "13800138000");
        param.pImageInfo.nImageLen = ScanFrame.W * ScanFrame.H;
        MVIDCodeReaderDefine.MVID_PROC_RESULT result = new MVIDCodeReaderDefine.MVID_PROC_RESULT();
        scanner.enable2D(false);
        // process1 is called directly on the MvidCodeRead singleton that the scanner configured;
        // it returns 0 on success and fills result in place.
        assertEquals(0, MvidCodeRead.getInstance().process1(param, result));
        assertEquals(1, result.stCodeList.size());
        assertEquals(MVIDCodeReaderDefine.MVID_CODE_TYPE.MVID_CODE_BCR_CODE128, result.stCodeList.get(0).enBarType);
        scanner.enable2D(true);
        assertEquals(0, MvidCodeRead.getInstance().process1(param, result));
        // With 2D enabled, the same image yields two codes, with the QR code second.
        assertEquals(2, result.stCodeList.size());
        assertEquals("13800138000", result.stCodeList.get(1).strCode);
        assertEquals(MVIDCodeReaderDefine.MVID_CODE_TYPE.MVID_CODE_TDCR_QR, result.stCodeList.get(1).enBarType);
        scanner.release();
    }
}
