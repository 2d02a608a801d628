/*
 * Wraps one Android camera as a process-wide singleton and passes each preview frame to the
 * MVIDCodeReader exposure step, then forwards it to a registered ICameraCallback. The caller opens
 * the camera with an openCamera overload, which picks a preview size, installs the preview and
 * error callbacks and creates the reader handle. It then attaches a texture or holder, calls
 * startPreview, and finishes with stopPreview and releaseCamera. The isGrabbing flag ties these
 * steps together: startPreview sets it, stopPreview and releaseCamera clear it, and the preview
 * callback drops frames while it is false. The camera, reader handle, preview buffer and exposure
 * parameter object are shared by every method and callback, and the protected module methods pass
 * the same handle to the camera-module calls.
 */
package com.galtedex.library.w52.hik;

import FenvaTix.ICameraCallback;
import FenvaTix.MVIDCodeReader;
import FenvaTix.MVIDCodeReaderDefine;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class ExMVIDPDACameraControl {
    private Camera mCamera = null;
    private int mCameraId;
    /**
     * Default requested size; openCamera(int id) matches against the current width, and after any
     * open these hold the size actually chosen.
     */
    private int mWidth = 1280;
    private int mHeight= 720;

    /**
     * Sized as width*height*3/2, 12 bits per pixel, so 1280x720 gives 1,382,400 bytes; it is
     * allocated only while null and never cleared, so it keeps the size of the first preview it
     * was made for.
     */
    private byte[] mPreBuffer = null;
    private boolean isGrabbing = false;
    /**
     * Created on the first openCamera and destroyed in releaseCamera; every reader and module call
     * in this class passes it.
     */
    private MVIDCodeReaderDefine.Handle mHandle;
    private ICameraCallback mICameraCallback;
    private int mFrameNumber = 0;
    /**
     * A single instance that the preview callback overwrites in place for every frame.
     */
    private MVIDCodeReaderDefine.MVID_PROC_PARAM mExposureParam = new MVIDCodeReaderDefine.MVID_PROC_PARAM();

    private ExMVIDPDACameraControl(){}

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialisation makes that happen once.
     */
    private static class SingletonHoler {
        private static ExMVIDPDACameraControl INSTANCE = new ExMVIDPDACameraControl();
    }

    public static ExMVIDPDACameraControl getInstance() {
        return ExMVIDPDACameraControl.SingletonHoler.INSTANCE;
    }

    /**
     * Attaches the texture right after opening and before the parameters are set, so the display
     * is in place before startPreview.
     */
    public void openCamera(int id, int width, int height, SurfaceTexture surfaceTexture) {
        mWidth = width;
        mHeight = height;

        // Camera.open throws a RuntimeException when the camera cannot be opened; nothing here
        // catches it, so the caller sees it and no fields past mWidth/mHeight change.
        mCamera = Camera.open(id);
        mCameraId = id;
        setSurfaceTexture(surfaceTexture);

        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        // The match is on width alone, and the height comes from the first listed size with that
        // width. For example, a request for 1280x720 on a camera listing 1280x960 first ends as
        // 1280x960. With no width match the camera's current preview size is kept.
        Camera.Size size = parameters.getPreviewSize();
        for (int i = 0; i < supportedPreviewSizes.size(); i++) {
            if (mWidth == supportedPreviewSizes.get(i).width) {
                size = supportedPreviewSizes.get(i);
                break;
            }
        }
        mWidth = size.width;
        mHeight = size.height;

        parameters.setPreviewSize(mWidth, mHeight);
        mCamera.setParameters(parameters);
        mCamera.setPreviewCallback(mPreviewCallback);

        // Only the first open allocates; a later open at a larger size still queues the earlier,
        // smaller buffer.
        if (mPreBuffer == null) {
            mPreBuffer = new byte[mWidth * mHeight * 3 / 2];
        }

        mCamera.addCallbackBuffer(mPreBuffer);
        mCamera.setErrorCallback(mErrorCallback);

        // The handle is created once and survives reopen; if creation throws, the trace is
        // printed, mHandle stays null and the open still completes.
        if (null == mHandle) {
            try {
                mHandle = MVIDCodeReader.MVID_CR_CreateNoResHandle();
            } catch (MVIDCodeReaderDefine.ReadCodeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same sequence without a display; the caller must still attach one with setSurfaceTexture or
     * setSurfaceHolder before frames can be shown.
     */
    public void openCamera(int id, int width, int height) {
        mWidth = width;
        mHeight = height;

        mCamera = Camera.open(id);
        mCameraId = id;

        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        Camera.Size size = parameters.getPreviewSize();
        for (int i = 0; i < supportedPreviewSizes.size(); i++) {
            if (mWidth == supportedPreviewSizes.get(i).width) {
                size = supportedPreviewSizes.get(i);
                break;
            }
        }
        mWidth = size.width;
        mHeight = size.height;

        parameters.setPreviewSize(mWidth, mHeight);
        mCamera.setParameters(parameters);
        mCamera.setPreviewCallback(mPreviewCallback);

        if (mPreBuffer == null) {
            mPreBuffer = new byte[mWidth * mHeight * 3 / 2];
        }

        mCamera.addCallbackBuffer(mPreBuffer);
        mCamera.setErrorCallback(mErrorCallback);

        if (null == mHandle) {
            try {
                mHandle = MVIDCodeReader.MVID_CR_CreateNoResHandle();
            } catch (MVIDCodeReaderDefine.ReadCodeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses mWidth as the request, which is 1280 on first use or whatever the previous open settled
     * on, and neither allocates nor queues the preview buffer; startPreview or the texture
     * listener does that later.
     */
    public void openCamera(int id) {
        mCamera = Camera.open(id);
        mCameraId = id;

        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        Camera.Size size = parameters.getPreviewSize();
        for (int i = 0; i < supportedPreviewSizes.size(); i++) {
            if (mWidth == supportedPreviewSizes.get(i).width) {
                size = supportedPreviewSizes.get(i);
                break;
            }
        }
        mWidth = size.width;
        mHeight = size.height;

        parameters.setPreviewSize(mWidth, mHeight);
        mCamera.setParameters(parameters);
        mCamera.setPreviewCallback(mPreviewCallback);
        mCamera.setErrorCallback(mErrorCallback);

        if (null == mHandle) {
            try {
                mHandle = MVIDCodeReader.MVID_CR_CreateNoResHandle();
            } catch (MVIDCodeReaderDefine.ReadCodeException e) {
                e.printStackTrace();
            }
        }
    }

    public void startPreview() {
        if (null != mCamera) {
            // Re-queues the shared buffer on every start, so a restart after stopPreview has it
            // available again.
            if (null != mPreBuffer) {
                mCamera.addCallbackBuffer(mPreBuffer);
            }

            try {
                // Looks the method up reflectively with setAccessible so it can be reached
                // whatever its visibility, and invokes it with a null receiver as a static call;
                // argument 1 here and 0 in stopPreview switch the exposure control. A failed
                // lookup or call only prints a trace and preview still starts.
                Method controlExposure = MVIDCodeReader.class.getDeclaredMethod("MVID_CR_ControlExposure", MVIDCodeReaderDefine.Handle.class, int.class);

                controlExposure.setAccessible(true);

                controlExposure.invoke(null, mHandle, 1);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            // Set before startPreview so the callback does not drop the first frames that arrive.
            isGrabbing = true;
            mCamera.startPreview();
        }
    }

    public void stopPreview() {
        if (null != mCamera) {
            // A second stop, or a stop without a start, returns here without resending the
            // exposure and streaming commands.
            if (!isGrabbing) {
                return;
            }

            try {
                Method controlExposure = MVIDCodeReader.class.getDeclaredMethod("MVID_CR_ControlExposure", MVIDCodeReaderDefine.Handle.class, int.class);

                controlExposure.setAccessible(true);

                controlExposure.invoke(null, mHandle, 0);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            // Cleared before the camera stops, so any frame delivered during shutdown is dropped
            // by the callback.
            isGrabbing = false;
            mCamera.stopPreview();

            byte abyStatus[] = new byte[1];
            abyStatus[0] = 0;
            // Sends a single zero byte with the streaming control code once preview has stopped.
            MVIDCodeReader.MVID_CR_CAM_ControlModule(mHandle,MVIDCodeReaderDefine.OPT_NUM_STREAMING,abyStatus,1);


        }
    }

    /******************************** 全相机公共接口，用于读二维码和一维码*******************************/

    /**
     * @if English
     * @brief  module control
     * @param [in]  nOptCode Control code
     * @param [in]  buffer Control data
     * @param [in]  nLength data length
     * @return 0 Success,Not 0 Fail
     * @else
     * @brief  模式控制功能
     * @param [in]  nOptCode 控制码
     * @param [in]  buffer Control data
     * @param [in]  nLength data length
     * @return 0 成功,非0 Fail
     * @endif
     */
    protected int controlModule(int nOptCode, byte[] buffer, int nLength)
    {
        // These wrappers pass mHandle as it stands, so they act on a live handle only between
        // openCamera and releaseCamera.
        return MVIDCodeReader.MVID_CR_CAM_ControlModule(mHandle, nOptCode, buffer, nLength);
    }

    /**
     * @if English
     * @brief  module parameters range
     * @param [in]  nOptNum Control code
     * @param [out]  pOutValue Parameters range
     * @return 0 Success,Not 0 Fail
     * @else
     * @brief  模组参数范围
     * @param [in]  nOptNum 控制码
     * @param [out]  pOutValue 参数范围
     * @return 0 成功,非0 Fail
     * @endif
     */
    protected int getParameterRange(int nOptNum, MVIDCodeReaderDefine.MVID_PARAMETER_INTVALUE pOutValue)
    {
        return MVIDCodeReader.MVID_CR_CAM_GetParameterRange(mHandle, nOptNum, pOutValue);
    }

    /**
     * @if English
     * @brief  camera upgrade
     * @param [in]  strFilePath Upgrade file path
     * @return 0 Success,Not 0 Fail
     * @else
     * @brief  相机升级
     * @param [in]  strFilePath 升级文件路径
     * @return 0 成功,非0 Fail
     * @endif
     */
    protected int localUpgrade(String strFilePath)
    {
        return MVIDCodeReader.MVID_CR_CAM_LocalUpgrade(mHandle, strFilePath);
    }

    /**
     * @if English
     * @brief  upgrade process
     * @param [out]  pnProcess upgrade file process
     * @return 0 Success,Not 0 Fail
     * @else
     * @brief  升级进度
     * @param [out]  pnProcess 升级文件进度
     * @return 0 成功,非0 Fail
     * @endif
     */
    protected int getUpgradeProcess(Integer pnProcess)
    {
        return MVIDCodeReader.MVID_CR_CAM_GetUpgradeProcess(mHandle, pnProcess);
    }

    /**
     * @if English
     * @brief  reset
     * @return 0 Success,Not 0 Fail
     * @else
     * @brief  复位
     * @return 0 成功,非0 Fail
     * @endif
     */
    protected int reset()
    {
        return MVIDCodeReader.MVID_CR_CAM_Reset(mHandle);
    }

    /**
     * @if English
     * @brief  wake up
     * @return 0 Success,Not 0 Fail
     * @else
     * @brief  唤醒
     * @return 0 成功,非0 Fail
     * @endif
     */
    protected int wakeup()
    {
        return MVIDCodeReader.MVID_CR_CAM_Wakeup(mHandle);
    }

    public Camera getCamera() {
        return mCamera;
    }

    public void releaseCamera() {
        if (null != mCamera) {
            // Removes the preview callback before release so no frame is delivered to a released
            // camera.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }

        if (null != mHandle) {
            // After this the next openCamera creates a fresh handle, because its creation only
            // runs while mHandle is null; mPreBuffer is kept for reuse.
            MVIDCodeReader.MVID_CR_DestroyHandle(mHandle);
            mHandle = null;
        }

        isGrabbing = false;
    }

    public void setCameraCallback(ICameraCallback callback) {
        mICameraCallback = callback;
    }

    /**
     * Only registers the listener; the camera is attached later, when the view reports its texture
     * available.
     */
    public void setSurfaceTexture(TextureView surface) {
        if (surface != null) {
            surface.setSurfaceTextureListener(mSurfaceTextureListener);
        }
    }

    public void setSurfaceTexture(SurfaceTexture surface) {
        if (null != mCamera) {
            try {
                mCamera.setPreviewTexture(surface);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing if no camera is open; on success it also fixes the display orientation through
     * setDisplayOrientation90.
     */
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        if (null != mCamera) {
            try {
                mCamera.setPreviewDisplay(surfaceHolder);
                setDisplayOrientation90(mCameraId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs for each preview frame: it feeds the frame to the exposure step, counts it, and
     * forwards it to the listener, logging elapsed milliseconds at each stage.
     */
    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            // Frames that arrive after stopPreview are logged and dropped, and the listener does
            // not see them.
            if (!isGrabbing) {
                Log.e("Test","onPreviewFrame: more Image");
                return;
            }

            long startTime = System.currentTimeMillis();
            Log.e("Test","onPreviewFrame: mFrameNumber " + mFrameNumber);
            {
                mExposureParam.pImageInfo.pImageBuf = bytes;
                // Only the first width*height bytes are described, which in a 12-bit frame are the
                // luma plane: 921,600 of 1,382,400 bytes at 1280x720, passed as single-channel
                // MONO8.
                mExposureParam.pImageInfo.nImageLen = mWidth * mHeight;
                // The short casts keep the real size only while each dimension is at most 32767.
                mExposureParam.pImageInfo.nWidth = (short)mWidth;
                mExposureParam.pImageInfo.nHeight = (short)mHeight;
                mExposureParam.pImageInfo.enImageType = MVIDCodeReaderDefine.MVID_IMAGE_TYPE.MVID_IMAGE_MONO8;

                mFrameNumber++;

                try {
                    // The lookup is repeated for every frame, keyed by the runtime class of the
                    // parameter object; on failure the trace is printed and the frame is still
                    // forwarded.
                    Method exposure = MVIDCodeReader.class.getDeclaredMethod("MVID_CR_Exposure", MVIDCodeReaderDefine.Handle.class, mExposureParam.getClass());
                    exposure.setAccessible(true);
                    exposure.invoke(null, mHandle, mExposureParam);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            Log.e("Test","MVID_CR_Exposure: end " + (System.currentTimeMillis() - startTime));
            if (null != mICameraCallback) {
                // The listener receives the same array the exposure step read, after that step has
                // returned.
                mICameraCallback.onPreviewFrame(bytes, camera);
            }

            // Allocates a buffer only if none exists; this callback queues nothing back to the
            // camera.
            if (null == mPreBuffer) {
                mPreBuffer = new byte[mWidth * mHeight * 3 / 2];
            }
            Log.e("Test","addCallbackBuffer: end " + (System.currentTimeMillis() - startTime));
        }
    };

    private Camera.ErrorCallback mErrorCallback = new Camera.ErrorCallback() {
        @Override
        public void onError(int error, Camera camera) {
            if (null != mICameraCallback) {
                mICameraCallback.onError(error, camera);
            }
        }
    };

    /**
     * Binds the camera to the TextureView's texture and queues the shared buffer whenever the
     * texture appears, resizes or updates.
     */
    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            try {
                Log.d("camdev","onSurfaceTextureAvailable === width: " + width + ", height: " + height);
                // Expects openCamera to have run before the texture becomes available, since
                // mCamera is used here without a null check.
                mCamera.setPreviewTexture(surface);

                if (mPreBuffer == null) {
                    mPreBuffer = new byte[mWidth * mHeight * 3 / 2];
                }

                mCamera.addCallbackBuffer(mPreBuffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            try {
                Log.d("camdev","onSurfaceTextureSizeChanged === width: " + width + ", height: " + height);
                mCamera.setPreviewTexture(surface);

                if (mPreBuffer == null) {
                    mPreBuffer = new byte[mWidth * mHeight * 3 / 2];
                }

                mCamera.addCallbackBuffer(mPreBuffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Returning true tells the TextureView to release the texture itself.
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return true;
        }

        // Called for each new frame the texture receives; unlike the two callbacks above, it
        // checks for a null camera before each camera call.
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            try {
                Log.d("camdev","onSurfaceTextureUpdated");
                if (null != mCamera) {
                    mCamera.setPreviewTexture(surface);
                }

                if (mPreBuffer == null) {
                    mPreBuffer = new byte[mWidth * mHeight * 3 / 2];
                }

                if (null != mCamera) {
                    mCamera.addCallbackBuffer(mPreBuffer);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 根据屏幕方向设置相机预览的显示角度
     *
     * @param cameraId 相机ID
     * @param context 用于获取屏幕方向的Activity
     */

    private void setDisplayOrientation(int cameraId, Activity context) {
        // Combines the sensor mounting angle with the screen rotation. For example, a back camera
        // at 90 with ROTATION_90 gives degrees 90 and result (90-90+360)%360 = 0.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Log.d("HBC", "cameraId = " + cameraId);
        Log.d("HBC", "info.orientation = " + info.orientation);
        Log.d("HBC", "info.facing = " + info.facing);
        int rotation = context.getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        // ROTATION_0 and ROTATION_270 both map to 270 here, and an unknown value leaves degrees at
        // 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 270;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the sum is negated: orientation 270 with degrees 270
            // gives 540%360 = 180, then (360-180)%360 = 180.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }

        Log.d("HBC", "result = " + result);
        mCamera.setDisplayOrientation(result);
    }

    /**
     * Same formula as above with the screen rotation fixed at 270 degrees; the result is only
     * logged.
     */
    private void setDisplayOrientation90(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Log.d("HBC", "cameraId = " + cameraId);
        Log.d("HBC", "info.orientation = " + info.orientation);
        Log.d("HBC", "info.facing = " + info.facing);

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + 270) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - 270 + 360) % 360;
        }

        Log.d("HBC", "result = " + result);
        // The display orientation is always set to 270, whatever the camera's facing and mounting
        // angle.
        mCamera.setDisplayOrientation(270);
    }
}
