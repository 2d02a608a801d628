/*
 * Robolectric tests of the MvidCodeRead singleton's device settings. Each setter returns 0 and the
 * matching getter reads the value back, and every call made after the handle is destroyed answers
 * -1 or null. Both tests first create the handle with the application context; the second test
 * then destroys it itself.
 */
package com.galtedex.library.w52.hik;

import static org.junit.Assert.*;

import FenvaTix.MVIDCodeReaderDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MvidCodeReadTest {
    /**
     * One shared instance, so state left by one test, such as an open handle, can carry into the
     * next.
     */
    private final MvidCodeRead read = MvidCodeRead.getInstance();

    @Test
    public void settingsAreWrittenToTheDeviceAndReadBack() throws Exception {
        read.createHandle(RuntimeEnvironment.getApplication());
        assertEquals(0, read.openFillLight());
        assertEquals(1, read.getfill());
        assertEquals(0, read.closeFillLight());
        assertEquals(0, read.getfill());
        assertEquals(0, read.openSight());
        assertEquals(1, read.getsight());
        assertEquals(0, read.closeSight());
        assertEquals(0, read.getsight());
        assertEquals(0, read.setGain(new byte[]{20}));
        assertEquals(20, read.getGain());
        assertEquals(0, read.setCurrentLevel(new byte[]{5}));
        // The current level takes exactly one byte: a two-byte array returns -1 and leaves the
        // stored 5 in place.
        assertEquals(-1, read.setCurrentLevel(new byte[]{5, 0}));
        assertEquals(5, read.getCurrentLevel());
        // The fill-light time is two bytes, high byte first: 0x01, 0x2C gives 256 + 44 = 300.
        assertEquals(0, read.setFillLightTime(new byte[]{0x01, 0x2C}));
        assertEquals(300, read.getFillLightTime());
        byte[] mode = new byte[1];
        assertEquals(0, read.setExpMode(new byte[]{2}));
        // Unlike the int-returning getters above, getExpMode writes the mode into the array's
        // first byte and returns a status code.
        assertEquals(0, read.getExpMode(mode));
        assertEquals(2, mode[0]);
        // Input of the wrong length, one byte too many or none, returns -1, and the earlier mode 2
        // stays.
        assertEquals(-1, read.setExpMode(new byte[]{1, 0}));
        assertEquals(-1, read.setExpMode(new byte[0]));
        assertEquals(0, read.getExpMode(mode));
        assertEquals(2, mode[0]);
    }

    @Test
    public void everyCallWithoutAHandleGivesMinusOne() throws Exception {
        read.createHandle(RuntimeEnvironment.getApplication());
        // The first destroy succeeds; the second, inside the array below, has no handle and
        // returns -1 like the other calls.
        assertEquals(0, read.destoryHandle());
        MVIDCodeReaderDefine.MVID_PARAMETER_INTVALUE range = new MVIDCodeReaderDefine.MVID_PARAMETER_INTVALUE();
        int[] answers = {read.destoryHandle(), read.openFillLight(), read.closeFillLight(), read.getfill(),
                read.openSight(), read.closeSight(), read.getsight(), read.setGain(new byte[]{1}),
                read.setExpMode(new byte[]{1}), read.getExpMode(new byte[1]), read.getCurrentLevel(),
                read.setCurrentLevel(new byte[]{1}), read.setCodeNumber(1), read.getFillLightTime(),
                read.setFillLightTime(new byte[]{0, 1}), read.getFillLightRange(range), read.getGainLightRange(range),
                read.upgrade("fw.bin"), read.setAlgorithmIntValue("AIDR_ModuEnable", 1),
                read.process1(new MVIDCodeReaderDefine.MVID_PROC_PARAM(), new MVIDCodeReaderDefine.MVID_PROC_RESULT()),
                read.ocrProcess(new MVIDCodeReaderDefine.MVID_PROC_PARAM(), new MVIDCodeReaderDefine.MVID_OCRE_RESULT())};
        for (int answer : answers) assertEquals(-1, answer);
        // The two string getters answer null where the others answer -1.
        assertNull(read.getDevVersion());
        assertNull(read.getDevMode());
    }
}
