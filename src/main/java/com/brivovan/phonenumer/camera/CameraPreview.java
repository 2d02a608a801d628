package com.brivovan.phonenumer.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brivovan.phonenumer.general.CGlobal;

import java.io.IOException;

/**
 * The camera's preview on screen. It opens the camera when built, shows the preview once its
 * surface exists and hands single frames to whoever asks for one (see requestPreviewFrame).
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "CameraPreview";

	/** FitToParent: the whole picture shows, upright, at its own aspect ratio. */
	public enum LayoutMode {
		FitToParent
	}

	public Camera mCamera;
	private Camera.Size mPreviewSize;
	private boolean isbIsAvailable = true;
	private Handler mFrameHandler;
	private int mFrameMessage;

	public CameraPreview(Context context, int cameraId, LayoutMode mode) {
		super(context);
		getHolder().addCallback(this);
		try {
			mCamera = Camera.open(cameraId);
			// The scanner screens are portrait; back cameras are mounted landscape.
			mCamera.setDisplayOrientation(90);
			mPreviewSize = mCamera.getParameters().getPreviewSize();
		} catch (RuntimeException e) {
			// No camera permission, or the camera is in use.
			Log.e(TAG, "camera " + cameraId + " cannot be opened", e);
			mCamera = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (mPreviewSize != null && width > 0 && height > 0) {
			// Turned upright, the picture is mPreviewSize.height wide and mPreviewSize.width high.
			if ((long) width * mPreviewSize.width > (long) height * mPreviewSize.height) {
				width = height * mPreviewSize.height / mPreviewSize.width;
			} else {
				height = width * mPreviewSize.width / mPreviewSize.height;
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "preview cannot start", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * The next preview frame goes to handler as message what: obj the NV21 bytes, arg1 and arg2
	 * the preview width and height. Frames are handed over only while available and while the
	 * decode thread is free (CGlobal.Scantype).
	 */
	public void requestPreviewFrame(Handler handler, int what) {
		mFrameHandler = handler;
		mFrameMessage = what;
		if (mCamera != null) {
			mCamera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Handler handler = mFrameHandler;
		if (handler == null || !isbIsAvailable || CGlobal.Scantype || mPreviewSize == null) {
			return;
		}
		mFrameHandler = null;
		CGlobal.Scantype = true;
		handler.obtainMessage(mFrameMessage, mPreviewSize.width, mPreviewSize.height, data).sendToTarget();
	}

	public void autoCameraFocuse() {
		if (mCamera != null) {
			try {
				mCamera.autoFocus(null);
			} catch (RuntimeException e) {
				Log.w(TAG, "autofocus failed", e);
			}
		}
	}

	public void cancelAutoFocus() {
		if (mCamera != null) {
			mCamera.cancelAutoFocus();
		}
	}

	/** Stops the preview and releases the camera. */
	public void stop() {
		mFrameHandler = null;
		if (mCamera != null) {
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public void setIsbIsAvailable(boolean isbIsAvailable) {
		this.isbIsAvailable = isbIsAvailable;
	}

	/** The size of the frames, or null when no camera is open. */
	public Camera.Size getPreviewSize() {
		return mPreviewSize;
	}
}
