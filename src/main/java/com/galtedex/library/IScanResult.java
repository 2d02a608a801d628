/*
 * Callback contract delivering a decoded code with confidence values, and raw image bytes.
 */
package com.galtedex.library;

public interface IScanResult {

    void onResult(String code, String phone, int conf, int[] symbolConf);

    void transmitImage(byte[] image);

}
