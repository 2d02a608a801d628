package com.galtedex.library;

import android.view.TextureView;

/**
 * Scanner contract; ScannerFactory hands out one shared instance per process.
 */
public interface IScannerInterface {

    //Scan module initialization
    boolean init();

    //Enable 2D lens
    boolean enable2D(boolean nFlags);

    //Set preview control
    boolean setTextureView(TextureView textureView);

    //The start of the scanning head
    boolean start();

    //Release 2-D lens
    boolean release();

    //Scan head to shut down
    boolean stop();

    /**
     * Receiver of decode results and images.
     */
    void setCallBack(IScanResult scanResult);

}
