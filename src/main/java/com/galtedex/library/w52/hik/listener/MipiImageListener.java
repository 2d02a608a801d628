/*
 * Callback that delivers one image frame as a byte array with its width and height.
 */
package com.galtedex.library.w52.hik.listener;

public interface MipiImageListener {
    public void onImage(byte[] imageData, int width,int height);
}
