/*
 * Wraps one android.hardware.Camera and one code-reader handle so that each preview frame goes to
 * the reader's exposure routine and then to a registered listener. openCamera opens the device,
 * picks a preview size, installs the preview and error callbacks and creates the handle once. A
 * preview target is then attached through a SurfaceTexture, a TextureView listener or a
 * SurfaceHolder. startPreview and stopPreview flip isGrabbing, which gates the per-frame work. All
 * of this state lives in the one instance that getInstance returns, and releaseCamera frees both
 * the camera and the handle, so openCamera must run again before reuse.
 */
package FenvaTix;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import java.io.IOException;
import java.util.List;

public class MVIDPDACameraControl
{
    /**
     * Null until openCamera runs and again after releaseCamera; most methods check it before
     * touching the device.
     */
    private Camera mCamera = null;
    /**
     * Kept so that setSurfaceHolder can look up the facing and mounting orientation of the camera
     * that is actually open.
     */
    private int mCameraId;
    /**
     * These start as the requested size and are overwritten with the preview size openCamera
     * chose, which every buffer-size and frame-size calculation then uses.
     */
    private int mWidth = 1280, mHeight = 720;
    /**
     * Allocated once, when null, as width*height*3/2 bytes (1280x720 gives 1382400), and reused
     * across opens and preview restarts.
     */
    private byte[] mPreBuffer = null;
    private MVIDCodeReaderDefine.Handle mHandle;
    /**
     * Set only by startPreview and cleared by stopPreview and releaseCamera; onPreviewFrame drops
     * frames while it is false.
     */
    private boolean isGrabbing = false;
    private int mFrameNumber = 0;
    /**
     * One parameter object is reused for every frame, and its image fields are overwritten on each
     * call.
     */
    private MVIDCodeReaderDefine.MVID_PROC_PARAM mExposureParam = new MVIDCodeReaderDefine.MVID_PROC_PARAM();
    private ICameraCallback mICameraCallback;

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily under the JVM's class-initialization guarantee.
     */
    private static class SingletonHoler
    {
        private static MVIDPDACameraControl INSTANCE = new MVIDPDACameraControl();
    }

    private MVIDPDACameraControl()
    {
    }

    public static MVIDPDACameraControl getInstance() { return SingletonHoler.INSTANCE; }

    /**
     * The texture is bound right after Camera.open, before the preview size is set, so the
     * surfaceTexture is attached to the freshly opened device.
     */
    public void openCamera(int cameraId, int width, int height, SurfaceTexture surfaceTexture)
    {
        mWidth = width;
        mHeight = height;
        mCamera = Camera.open(cameraId);
        mCameraId = cameraId;
        setSurfaceTexture(surfaceTexture);
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> sizeList = params.getSupportedPreviewSizes();
        // The first supported size with the requested width replaces the requested height. If no
        // width matches, the camera's current preview size is kept instead.
        Camera.Size size = params.getPreviewSize();
        // Example: a request for 1280 wide with supported sizes 1920x1080, 1280x960, 1280x720
        // picks 1280x960, because only the width is compared and the first match wins.
        for (int i = 0; i < sizeList.size(); i++) {
            if (mWidth == sizeList.get(i).width)
            {
                size = sizeList.get(i);
                break;
            }
        }
        mWidth = size.width;
        mHeight = size.height;
        params.setPreviewSize(mWidth, mHeight);
        mCamera.setParameters(params);
        mCamera.setPreviewCallback(mPreviewCallback);
        if (mPreBuffer == null) {
            mPreBuffer = new byte[mWidth * mHeight * 3/2];
        }
        mCamera.addCallbackBuffer(mPreBuffer);
        mCamera.setErrorCallback(mErrorCallback);
        // The handle outlives camera reopenings; it is created only if none exists, and a failed
        // creation is logged and leaves it null.
        if (mHandle == null) {
            try {
                mHandle = MVIDCodeReader.MVID_CR_CreateNoResHandle();
            } catch (MVIDCodeReaderDefine.ReadCodeException readCodeExpection) {
                readCodeExpection.printStackTrace();
            }
        }
    }

    /**
     * Same sequence as the texture overload, but no preview target is attached; one must be set
     * before startPreview.
     */
    public void openCamera(int cameraId, int width, int height)
    {
        mWidth = width;
        mHeight = height;
        mCamera = Camera.open(cameraId);
        mCameraId = cameraId;
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> sizeList = params.getSupportedPreviewSizes();
        Camera.Size size = params.getPreviewSize();
        for (int i = 0; i < sizeList.size(); i++) {
            if (mWidth == sizeList.get(i).width)
            {
                size = sizeList.get(i);
                break;
            }
        }
        mWidth = size.width;
        mHeight = size.height;
        params.setPreviewSize(mWidth, mHeight);
        mCamera.setParameters(params);
        mCamera.setPreviewCallback(mPreviewCallback);
        if (mPreBuffer == null) {
            mPreBuffer = new byte[mWidth * mHeight * 3/2];
        }
        mCamera.addCallbackBuffer(mPreBuffer);
        mCamera.setErrorCallback(mErrorCallback);
        if (mHandle == null) {
            try {
                mHandle = MVIDCodeReader.MVID_CR_CreateNoResHandle();
            } catch (MVIDCodeReaderDefine.ReadCodeException readCodeExpection) {
                readCodeExpection.printStackTrace();
            }
        }
    }

    /**
     * Reuses the width stored from an earlier open (1280 by default) as the size to match. It does
     * not allocate the callback buffer, so startPreview adds one only if a previous open or
     * surface callback created it.
     */
    public void openCamera(int cameraId)
    {
        mCamera = Camera.open(cameraId);
        mCameraId = cameraId;
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> sizeList = params.getSupportedPreviewSizes();
        Camera.Size size = params.getPreviewSize();
        for (int i = 0; i < sizeList.size(); i++) {
            if (mWidth == sizeList.get(i).width)
            {
                size = sizeList.get(i);
                break;
            }
        }
        mWidth = size.width;
        mHeight = size.height;
        params.setPreviewSize(mWidth, mHeight);
        mCamera.setParameters(params);
        mCamera.setPreviewCallback(mPreviewCallback);
        mCamera.setErrorCallback(mErrorCallback);
        if (mHandle == null) {
            try {
                mHandle = MVIDCodeReader.MVID_CR_CreateNoResHandle();
            } catch (MVIDCodeReaderDefine.ReadCodeException readCodeExpection) {
                readCodeExpection.printStackTrace();
            }
        }
    }

    public void startPreview()
    {
        if (mCamera != null) {
            // The buffer is queued again on every start because a stop or restart may have
            // consumed the one queued earlier.
            if (mPreBuffer != null) {
                mCamera.addCallbackBuffer(mPreBuffer);
            }
            MVIDCodeReader.MVID_CR_ControlExposure(mHandle, 1);
            // The flag is raised before startPreview so that the first delivered frame is already
            // processed rather than dropped.
            isGrabbing = true;
            mCamera.startPreview();
        }
    }

    public void stopPreview()
    {
        // Guarding on isGrabbing makes a second stop, or a stop without a start, do nothing.
        if (mCamera != null && isGrabbing) {
            MVIDCodeReader.MVID_CR_ControlExposure(mHandle, 0);
            isGrabbing = false;
            mCamera.stopPreview();
            // After the preview stops, a one-byte value of zero is sent for the streaming option,
            // with length 1.
            MVIDCodeReader.MVID_CR_CAM_ControlModule(mHandle, MVIDCodeReaderDefine.OPT_NUM_STREAMING, new byte[]{0}, 1);
        }
    }

    /**
     * This and the wrappers below pass the current mHandle to the reader and return its status
     * code unchanged; they depend on openCamera having created the handle.
     */
    protected int controlModule(int controlType, byte[] buffer, int valueLength) {
        return MVIDCodeReader.MVID_CR_CAM_ControlModule(mHandle, controlType, buffer, valueLength);
    }

    protected int getParameterRange(int paramID, MVIDCodeReaderDefine.MVID_PARAMETER_INTVALUE paramIntValue) {
        return MVIDCodeReader.MVID_CR_CAM_GetParameterRange(mHandle, paramID, paramIntValue);
    }

    protected int localUpgrade(String filePath) {
        return MVIDCodeReader.MVID_CR_CAM_LocalUpgrade(mHandle, filePath);
    }

    protected int getUpgradeProcess(Integer upgradeProcess) {
        return MVIDCodeReader.MVID_CR_CAM_GetUpgradeProcess(mHandle, upgradeProcess);
    }

    protected int reset() {
        return MVIDCodeReader.MVID_CR_CAM_Reset(mHandle);
    }

    protected int wakeup() {
        return MVIDCodeReader.MVID_CR_CAM_Wakeup(mHandle);
    }


    public Camera getCamera()
    {
        return mCamera;
    }

    public void releaseCamera()
    {
        if (mCamera != null)
        {
            // The preview callback is detached and the camera released before the handle is
            // destroyed, because that callback passes mHandle to the exposure call.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }

        if (mHandle != null) {
            MVIDCodeReader.MVID_CR_DestroyHandle(mHandle);
            // Clearing the handle makes the next openCamera create a new one.
            mHandle = null;
        }

        isGrabbing = false;
    }

    public void setCameraCallback(ICameraCallback callback)
    {
        mICameraCallback = callback;
    }

    /**
     * The actual binding happens later, in the listener, when the view reports its texture; the
     * camera must already be open by then.
     */
    public void setSurfaceTexture(TextureView textureView)
    {
        if (textureView != null) {
            textureView.setSurfaceTextureListener(mSurfaceTextureListener);
        }
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture)
    {
        if (mCamera != null) {
            try {
                mCamera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setSurfaceHolder(SurfaceHolder holder)
    {
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
                // Orientation is read for the camera that was opened.
                setDisplayOrientation90(mCameraId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: a back camera mounted at 90 with display rotation ROTATION_90 gives degrees 90 and
     * result (90-90+360)%360 = 0. A front camera at 270 with ROTATION_0 maps to degrees 270,
     * giving (270+270)%360 = 180 and then (360-180)%360 = 180.
     */
    private void setDisplayOrientation(int cameraId, Activity activity) {
        Camera.CameraInfo info =
                new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        Log.d("HBC", "cameraId = " + cameraId);
        Log.d("HBC", "info.orientation = " + info.orientation);
        Log.d("HBC", "info.facing = " + info.facing);

        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 270; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: degrees = 0; break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }

        Log.d("HBC", "result = " + result);

        mCamera.setDisplayOrientation(result);
    }

    /**
     * Uses a fixed rotation of 270 in place of the display rotation. For a back camera mounted at
     * 90, the logged value is (90-270+360)%360 = 180.
     */
    private void setDisplayOrientation90(int cameraId) {
        Camera.CameraInfo info =
                new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        Log.d("HBC", "cameraId = " + cameraId);
        Log.d("HBC", "info.orientation = " + info.orientation);
        Log.d("HBC", "info.facing = " + info.facing);

        int rotation = 270;

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + rotation) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - rotation + 360) % 360;
        }

        Log.d("HBC", "result = " + result);

        // the computed result is only logged; the display is always turned by 270 degrees
        mCamera.setDisplayOrientation(rotation);
    }

    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback()
    {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera)
        {
            // Frames that arrive while not grabbing are logged and returned before mExposureParam
            // is touched.
            if (!isGrabbing) {
                if (mCamera != null && mPreBuffer != null) {

                }
                Log.e("Test", "onPreviewFrame: more Image");
                return;
            }
            long time = System.currentTimeMillis();

            Log.e("Test", "onPreviewFrame: mFrameNumber " + mFrameNumber);
            mExposureParam.pImageInfo.pImageBuf = data;
            // Only width*height bytes, the first full-resolution plane of the 3/2-sized frame, are
            // described to the reader as an 8-bit mono image. The short casts hold dimensions up
            // to 32767.
            mExposureParam.pImageInfo.nImageLen = mWidth * mHeight;
            mExposureParam.pImageInfo.nWidth = (short) mWidth;
            mExposureParam.pImageInfo.nHeight = (short) mHeight;
            mExposureParam.pImageInfo.enImageType = MVIDCodeReaderDefine.MVID_IMAGE_TYPE.MVID_IMAGE_MONO8;
            mFrameNumber++;
            // The exposure call runs on the callback's thread before the listener is told, so the
            // listener receives the same array only after the reader has returned.
            MVIDCodeReader.MVID_CR_Exposure(mHandle, mExposureParam);
            Log.e("Test", "MVID_CR_Exposure: end " + (System.currentTimeMillis() - time));

            if (mICameraCallback != null)
            {
                mICameraCallback.onPreviewFrame(data, camera);
            }
            if (mPreBuffer == null) {
                mPreBuffer = new byte[mWidth * mHeight * 3/2];
            }
            Log.e("Test", "addCallbackBuffer: end " + (System.currentTimeMillis() - time));
        }
    };

    private Camera.ErrorCallback mErrorCallback = new Camera.ErrorCallback() {
        @Override
        public void onError(int i, Camera camera) {
            // The camera's error code and instance are forwarded unchanged; without a registered
            // callback, errors are ignored.
            if (mICameraCallback != null) {
                mICameraCallback.onError(i, camera);
            }
        }
    };

    /**
     * All three update callbacks rebind the texture and queue the buffer, and each one
     * dereferences mCamera, so openCamera must run before the view's texture becomes available.
     */
    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            try {
                Log.d("camtrace","onSurfaceTextureAvailable === width: "+width+", height: "+height);
                mCamera.setPreviewTexture(surface);
                if (mPreBuffer == null) {
                    mPreBuffer = new byte[mWidth * mHeight * 3 / 2];
                }
                mCamera.addCallbackBuffer(mPreBuffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            try {
                Log.d("camtrace","onSurfaceTextureSizeChanged === width: "+width+", height: "+height);
                mCamera.setPreviewTexture(surface);
                if (mPreBuffer == null) {
                    mPreBuffer = new byte[mWidth * mHeight * 3 / 2];
                }
                mCamera.addCallbackBuffer(mPreBuffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true tells the TextureView to release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            try {
                Log.d("camtrace","onSurfaceTextureUpdated");
                // This runs on every texture update, so the buffer is queued again once per
                // displayed frame.
                mCamera.setPreviewTexture(surface);
                if (mPreBuffer == null) {
                    mPreBuffer = new byte[mWidth * mHeight * 3 / 2];
                }
                mCamera.addCallbackBuffer(mPreBuffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

}
