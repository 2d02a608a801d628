package com.galtedex.library;

/**
 * Callback set through IScannerInterface.setCallBack; receives decoded codes and images.
 */
public interface IScanResult {

    void onResult(String type, String code, int state, int[] point);

    void transmitImage(byte[] image);

}
