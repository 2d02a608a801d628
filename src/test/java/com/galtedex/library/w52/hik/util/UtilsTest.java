/*
 * Plain JUnit tests of the byte helpers in ByteUtils and Utils and of CodeAreaUtils.coderAreaIn.
 * The two helper classes agree on big-endian bytes2Int but differ elsewhere: Utils.bytesToHex
 * starts from the last byte, and ByteUtils.intToByteArray returns null for a length of 3.
 */
package com.galtedex.library.w52.hik.util;

import static org.junit.Assert.*;

import FenvaTix.MVIDCodeReaderDefine.MVID_CODE_INFO;
import FenvaTix.MVIDCodeReaderDefine.MVID_POINT_I;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void byteConversions() {
        byte[] two = {0x12, (byte) 0xF4};
        assertEquals(0x12F4, ByteUtils.bytes2Int(two));
        assertEquals(0x12F4, Utils.bytes2Int(two));
        // Bytes are read unsigned: 0xFF gives 255, not -1.
        assertEquals(255, Utils.bytes2Int(new byte[]{(byte) 0xFF}));
        assertEquals(0x01020384, ByteUtils.bytes2Int(new byte[]{1, 2, 3, (byte) 0x84}));
        // Utils answers -1 for a three-byte array.
        assertEquals(-1, Utils.bytes2Int(new byte[3]));
        assertEquals("0aff", ByteUtils.bytesToHex(new byte[]{0x0A, (byte) 0xFF}));
        assertEquals("ff0a", Utils.bytesToHex(new byte[]{0x0A, (byte) 0xFF}));
        // Only the low bytes are kept: 0x1234 packed into one byte is 0x34.
        assertArrayEquals(new byte[]{0x34}, Utils.intToByteArray(0x1234, 1));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, ByteUtils.intToByteArray(0x01020304, 4));
        assertArrayEquals(two, Utils.intToByteArray(Utils.bytes2Int(two), 2));
        assertNull(ByteUtils.intToByteArray(1, 3));
        // byteToInt is unsigned too: (byte) 200 is -56 as a Java byte and comes back as 200.
        assertEquals(200, ByteUtils.byteToInt((byte) 200));
    }

    private static MVID_POINT_I p(int x, int y) {
        MVID_POINT_I p = new MVID_POINT_I();
        p.nX = x;
        p.nY = y;
        return p;
    }

    @Test
    public void codeAreaInsideOutsideAndOnTheEdge() {
        MVID_CODE_INFO code = new MVID_CODE_INFO();
        code.stCornerLeftTop.nX = 10; code.stCornerLeftTop.nY = 10;
        code.stCornerRightTop.nX = 50; code.stCornerRightTop.nY = 10;
        code.stCornerLeftBottom.nX = 10; code.stCornerLeftBottom.nY = 30;
        code.stCornerRightBottom.nX = 50; code.stCornerRightBottom.nY = 30;
        assertSame(code, CodeAreaUtils.coderAreaIn(code, false, p(30, 20)));
        // A point on the right edge (x = 50) counts as inside.
        assertSame(code, CodeAreaUtils.coderAreaIn(code, false, p(50, 20)));
        // y = 31 is one below the bottom edge at 30, so the point is outside.
        assertNull(CodeAreaUtils.coderAreaIn(code, false, p(30, 31)));
        assertNull(CodeAreaUtils.coderAreaIn(code, false, p(5, 20)));
        // With the flag set to true, the area is returned even for a point to the left of it.
        assertSame(code, CodeAreaUtils.coderAreaIn(code, true, p(5, 20)));
        assertNull(CodeAreaUtils.coderAreaIn(null, false, p(30, 20)));
    }
}
