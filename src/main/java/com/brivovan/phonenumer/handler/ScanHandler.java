package com.brivovan.phonenumer.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.brivovan.engine.RecogEngine;
import com.brivovan.engine.RecogResult;
import com.brivovan.phonenumer.R;
import com.brivovan.phonenumer.camera.CameraPreview;
import com.brivovan.phonenumer.general.CGlobal;

/**
 * Runs the recognition loop of one screen on the main thread: asks the preview for a frame, has
 * the decode thread read it with the engine for the listener's mode, and hands the outcome to the
 * listener. While the listener is available the next frame is asked for after each outcome.
 */
public class ScanHandler extends Handler {

	private final RecogListener listener;
	private final CameraPreview preview;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private boolean running = true;

	public ScanHandler(RecogListener listener, CameraPreview preview) {
		super(Looper.getMainLooper());
		this.listener = listener;
		this.preview = preview;
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper(), this::decode);
		preview.requestPreviewFrame(decodeHandler, R.id.decode);
	}

	@Override
	public void handleMessage(Message message) {
		if (!running) {
			return;
		}
		if (message.what == R.id.auto_focus) {
			// focus again every two seconds, since the distance to the parcel keeps changing
			preview.autoCameraFocuse();
			sendEmptyMessageDelayed(R.id.auto_focus, 2000L);
		} else if (message.what == R.id.restart_preview) {
			preview.requestPreviewFrame(decodeHandler, R.id.decode);
		} else if (message.what == R.id.decode_succeeded || message.what == R.id.decode_failed) {
			if (message.what == R.id.decode_failed) {
				listener.recogedFailed();
			} else if (listener.isAvailable()) {
				listener.returnRecogedData((RecogResult) message.obj, null);
			}
			if (listener.isAvailable()) {
				preview.requestPreviewFrame(decodeHandler, R.id.decode);
			}
		}
	}

	/** On the decode thread: obj is the NV21 frame, arg1 x arg2 its size. */
	private boolean decode(Message message) {
		RecogResult result = new RecogResult();
		int ret = 0;
		try {
			if (listener.isQrCodeOne()) {
				RecogEngine engine = CGlobal.myEngine;
				if (engine != null) {
					ret = engine.RecogLineNumber((byte[]) message.obj, message.arg1, message.arg2, result);
				}
			} else {
				com.recogEngine.RecogEngine engine = CGlobal.myEngineOld;
				if (engine != null) {
					ret = engine.RecogPhoneNumber((byte[]) message.obj, message.arg1, message.arg2, result);
				}
			}
		} finally {
			CGlobal.Scantype = false;
		}
		Handler handler = listener.getCustomHandler();
		if (handler != null) {
			Message.obtain(handler, ret > 0 ? R.id.decode_succeeded : R.id.decode_failed, result).sendToTarget();
		}
		return true;
	}

	/** Stops the loop and ends the decode thread, waiting for a frame it is reading. */
	public void quitSynchronously() {
		running = false;
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeCallbacksAndMessages(null);
	}
}
