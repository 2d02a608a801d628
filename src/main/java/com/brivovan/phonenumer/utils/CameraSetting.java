/*
 * Sets a caller's camera flash to torch or off through one lazily created shared instance; it
 * holds no camera and rewrites the given camera's parameters on each call.
 */
package com.brivovan.phonenumer.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

/**
 * Switches the camera's torch.
 */
public class CameraSetting {

	private static CameraSetting instance;

	public static synchronized CameraSetting getInstance(Context context) {
		if (instance == null) {
			instance = new CameraSetting();
		}
		return instance;
	}

	public void openCameraFlash(Camera camera) {
		setFlashMode(camera, Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void closedCameraFlash(Camera camera) {
		setFlashMode(camera, Camera.Parameters.FLASH_MODE_OFF);
	}

	private void setFlashMode(Camera camera, String mode) {
		try {
			// A null camera throws NullPointerException here; like a refused mode, it is logged
			// and not passed on.
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		} catch (RuntimeException e) {
			// A camera without a flash refuses the mode.
			Log.w("CameraSetting", "flash mode " + mode + " refused", e);
		}
	}
}
