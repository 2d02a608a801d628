package com.brivovan.phonenumer.handler;

import android.graphics.Bitmap;
import android.os.Handler;

import com.brivovan.engine.RecogResult;

/**
 * The side of a scanner screen that ScanHandler talks to.
 */
public interface RecogListener {

	/** A frame was read. clippedImage is the frame's picture where one is kept, else null. */
	void returnRecogedData(RecogResult g_RecogResult, Bitmap clippedImage);

	/** A frame held nothing readable. */
	void recogedFailed();

	/** The running ScanHandler, or null while the screen is paused; decode results are sent to it. */
	Handler getCustomHandler();

	/** Whether a read may be taken now. */
	boolean isAvailable();

	void setIsAvailable(boolean isbIsAvailable);

	/** True: read the tracking number; false: read the phone number. */
	boolean isQrCodeOne();

	void setIsQrCodeOne(boolean isQrCodeOne);
}
