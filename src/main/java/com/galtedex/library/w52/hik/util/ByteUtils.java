/*
 * Converts between big-endian byte arrays and int values and formats bytes as lowercase hex. The
 * int conversions support only lengths 1, 2 and 4; bytes2Int returns -1 for any other length,
 * including an empty array.
 */
package com.galtedex.library.w52.hik.util;

/**
 * 类描述：字节处理工具
 */
public class ByteUtils {
    /**
     * byte数组转int值
     */
    public static int bytes2Int(byte[] iSource) {
        if (iSource.length == 1) {
            int iOutcome = 0;
            byte bLoop;
            for (int i = 0; i < 1; i++) {
                bLoop = iSource[i];
                iOutcome = ((iOutcome << 8) | (bLoop & 0xff));
            }
            return iOutcome;
        }
        // The first byte is the high one, so {0x01, 0x02} gives 0x0102, which is 258.
        if (iSource.length == 2) {
            return (iSource[1] & 0xFF) | ((iSource[0] << 8) & 0xFF00);
        }
        // Masking each shifted byte keeps a negative byte from spreading sign bits into the lower
        // positions. The top byte keeps its sign, so {0x80, 0, 0, 0} gives Integer.MIN_VALUE.
        if (iSource.length == 4) {
            return ((iSource[3] & 0xFF) | (((iSource[2] << 8) & 0xFF00)
                    | (((iSource[1] << 16) & 0xFF0000) | (((iSource[0] << 24) & 0xFF000000)))));
        }
        return -1;
    }

    public static String bytesToHex(byte[] buf){
        StringBuffer hexString = new StringBuffer();
        String stmp = null;
        // Each byte becomes two digits, with a leading zero added when needed, in array order:
        // {0x0A, 0xFF} gives 0aff.
        for (int n = 0; n < buf.length; n++) {
            stmp = (Integer.toHexString(buf[n] & 0xFF));
            if(stmp.length() < 2)
            {
                hexString.append(0);
            }
            hexString.append(stmp);

        }
        return hexString.toString();
    }

    /**
     * Keeps only the low iArrayLen bytes, high byte first. For example, 0x1234 gives {0x34} with
     * length 1 and {0x12, 0x34} with length 2; other lengths give null.
     */
    public static byte[] intToByteArray(int iSource, int iArrayLen) {
        if (iArrayLen == 1) {
            byte[] bLocalArr = new byte[1];
            bLocalArr[0] = (byte) (iSource & 0xFF);
            return bLocalArr;
        }
        if (iArrayLen == 2) {
            byte[] bLocalArr = new byte[2];
            bLocalArr[0] = (byte) ((iSource >> 8) & 0xFF);
            bLocalArr[1] = (byte) (iSource & 0xFF);
            return bLocalArr;
        }
        if (iArrayLen == 4) {
            byte[] bLocalArr = new byte[4];
            bLocalArr[0] = (byte) ((iSource >> 24) & 0xFF);
            bLocalArr[1] = (byte) ((iSource >> 16) & 0xFF);
            bLocalArr[2] = (byte) ((iSource >> 8) & 0xFF);
            bLocalArr[3] = (byte) (iSource & 0xFF);
            return bLocalArr;
        }
        return null;
    }

    public static int byteToInt(byte bData) {
        return (bData & 0xFF);
    }
}
