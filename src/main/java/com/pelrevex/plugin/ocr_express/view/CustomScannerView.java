/*
 * Wraps a camera preview, a viewfinder overlay and two shared recognition engines in one layout
 * that reads either a line number or a phone number and hands it to an IScannerResult listener.
 * Attaching to a window runs customResume, which needs camera permission and an Activity context;
 * it registers this view as an engine user, builds a fresh preview and scan handler, and listens
 * to the accelerometer. Detaching runs customPause, then customDestroy, which undo this. The
 * isbIsAvailable flag gates scanning: a delivered result clears it, only restartScan, restart or
 * setIsAvailable set it again, and while it is set a movement over 0.2 on any axis, checked at
 * most once a second, posts a preview restart.
 */
package com.pelrevex.plugin.ocr_express.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.brivovan.engine.RecogEngine;
import com.brivovan.engine.RecogResult;
import com.brivovan.phonenumer.camera.CameraPreview;
import com.brivovan.phonenumer.camera.ViewfinderView;
import com.brivovan.phonenumer.general.CGlobal;
import com.brivovan.phonenumer.handler.RecogListener;
import com.brivovan.phonenumer.handler.ScanHandler;
import com.brivovan.phonenumer.utils.CameraSetting;
import com.pelrevex.plugin.ocr_express.R;

/**
 * 对scannerView封装
 */
public class CustomScannerView extends RelativeLayout implements RecogListener, SensorEventListener {

    /**
     * Holds the camera preview and takes taps. It is set once in initView.
     */
    protected RelativeLayout mHomeLayout;
    protected ViewfinderView mQrCodeFinderView;
    /**
     * Exists only between customResume and customPause. Each resume creates a new one and each
     * pause removes it and sets this to null, so every use checks for null.
     */
    protected CameraPreview mCameraPreview;
    protected SensorManager sensorManager;//传感器
    protected Sensor accelerormeterSensor;
    /**
     * Created on resume when null and set to null on pause, so getCustomHandler returns null while
     * paused.
     */
    protected ScanHandler m_scanHandler;
    protected boolean isbIsAvailable = true; // 手机识别是否可用
    /**
     * Chooses how returnRecogedData reads a result: true takes m_lineNumber, false takes
     * m_szNumber.
     */
    protected boolean isQrCodeOne = true; // 二维码识别是否可用
    protected long scanPhoneTime = 0;  // 扫描手机号1，2之间停顿
    /**
     * Both start as empty strings, but restart sets them to null until the next result arrives.
     */
    protected String lineNum = "";
    protected String phoneNum = "";
    /**
     * Zero at first, so the first accelerometer event always passes the one-second check.
     */
    private long lastTime;  // 上一次调用sensor.onSensorchange方法的系统时间,
    /**
     * These start at 0, so the first handled event compares raw readings with 0. Gravity alone,
     * about 9.8 on one axis when the device is still, exceeds 0.2 and posts a restart.
     */
    private float lastX;// 上一次传感器 X轴的值
    private float lastY;// 上一次传感器 Y轴的值
    private float lastZ;// 上一次传感器 Z轴的值

    protected IScannerResult scannerResult;


    /**
     * The other two constructors route here, so initView runs once per instance.
     */
    public CustomScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomScannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomScannerView(Context context) {
        this(context, null);
    }


    protected void initView(Context context) {
        // Attaching to this view merges the layout's children into it, and the ids below are found
        // there.
        LayoutInflater.from(context).inflate(R.layout.merge_scanner_view, this, true);
        mHomeLayout = findViewById(R.id.previewLayout);
        // A tap refocuses only while a preview exists, that is, between customResume and
        // customPause.
        mHomeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mCameraPreview != null) {
                    mCameraPreview.autoCameraFocuse();
                }
            }
        });
        mQrCodeFinderView = findViewById(R.id.detect_scan);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // May be null on a device without an accelerometer. customResume then skips registering.
        accelerormeterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 加速度传感器
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        customResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pause runs before destroy, so the handler and camera are shut down before the shared
        // engines can be ended.
        customPause();
        customDestroy();
    }

    /**
     * 启动识别引擎和相机预览
     */
    public void customResume() {

        // The casts below need an Activity context. Without camera permission this only starts the
        // request and returns. Nothing here reruns after a grant, so customResume must be called
        // again.
        if (getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ((Activity) getContext()).requestPermissions(new String[]{Manifest.permission.CAMERA}, 1235);
            return;
        }

        // The engines are static and shared through CGlobal. They are created only when absent, so
        // repeated resumes reuse them; this view counts as their user until customDestroy.
        CGlobal.engineUsers.add(this);
        if (CGlobal.myEngine == null) {
            CGlobal.myEngine = new RecogEngine();
            CGlobal.myEngine.initEngine();
        }
        if (CGlobal.myEngineOld == null) {
            CGlobal.myEngineOld = new com.recogEngine.RecogEngine();
            CGlobal.myEngineOld.initEngine();
        }

        CGlobal.Scantype = false;

        mCameraPreview = new CameraPreview(getContext(), 0, CameraPreview.LayoutMode.FitToParent);
        RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mHomeLayout.addView(mCameraPreview, 0, previewLayoutParams);  //相机预览放在最底层

        // After customPause this is null, so each resume gets a new handler bound to the new
        // preview.
        if (m_scanHandler == null) {
            m_scanHandler = new ScanHandler(this, mCameraPreview);
        }
        // The first autofocus request is posted one second after start.
        m_scanHandler.sendEmptyMessageDelayed(R.id.auto_focus, 1000);


        ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //keep screen awake when camera is working
        if (null != accelerormeterSensor) {
            //给传感器添加监听器，这里选择的是游戏级别的频率
            sensorManager.registerListener(this, accelerormeterSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }


    /**
     * 页面暂停操作
     */
    public void customPause() {
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // stop keeping screen awake while on pause
        // This runs before the preview is released, because openFlash does nothing once
        // mCameraPreview is null.
        openFlash(false);

        if (m_scanHandler != null) {
            // The handler is quit and dropped before the camera stops. The next resume builds a
            // new one.
            m_scanHandler.quitSynchronously();
            m_scanHandler = null;
        }
        if (mCameraPreview != null) {
            mCameraPreview.cancelAutoFocus();
            mCameraPreview.stop();
            mHomeLayout.removeView(mCameraPreview);
        }
        mCameraPreview = null;
        // customResume registers the motion listener again.
        sensorManager.unregisterListener(this);
    }


    /**
     * 销毁
     */
    public void customDestroy() {
        // Ends the static engines once no other screen or view uses them. The next customResume
        // recreates them.
        CGlobal.engineUsers.remove(this);
        // While another user is registered the engines stay up, and only the last user to leave
        // ends them. For example, with two views resumed, the first to detach returns here and the
        // second ends both engines.
        if (!CGlobal.engineUsers.isEmpty()) {
            return;
        }
        if (null != CGlobal.myEngine) {
            CGlobal.myEngine.endEngine();
            CGlobal.myEngine = null;
        }
        if (null != CGlobal.myEngineOld) {
            CGlobal.myEngineOld.endEngine();
            CGlobal.myEngineOld = null;
        }
    }


    /**
     * 打开关闭闪光灯
     */
    public void openFlash(boolean open) {
        // Does nothing without a live preview and camera, for example while paused.
        if (mCameraPreview != null && mCameraPreview.mCamera != null) {
            if (open) {
                CameraSetting.getInstance(getContext()).openCameraFlash(mCameraPreview.mCamera);
            } else {
                CameraSetting.getInstance(getContext()).closedCameraFlash(mCameraPreview.mCamera);
            }
        }
    }

    /**
     * scan UI Text
     *
     * @param scanText
     */
    public void setScanText(String scanText) {
        mQrCodeFinderView.setScanText(scanText);
    }

    /**
     * 重新扫描
     */
    public void restartScan() {
        isbIsAvailable = true;
        if (mCameraPreview != null) {
            mCameraPreview.setIsbIsAvailable(true);
        }
        if (m_scanHandler != null) {
            // Removing first leaves a single pending restart message, even when several calls come
            // at once, such as one sensor event moving on two axes.
            m_scanHandler.removeMessages(com.brivovan.phonenumer.R.id.restart_preview);
            m_scanHandler.sendEmptyMessage(com.brivovan.phonenumer.R.id.restart_preview);
        }
    }

    /**
     * 开始扫描
     */
    public void restart(boolean isQrCodeOne) {
        this.isQrCodeOne = isQrCodeOne;
        lineNum = null;
        phoneNum = null;
        restartScan();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long currentTime = System.currentTimeMillis();// 传感器发生改变
            long sensorTimer = currentTime - lastTime;
            // At most one event per second is handled. lastTime moves only when an event is
            // handled, so events while unavailable do not reset the window.
            if (sensorTimer > 1000) {
                //判断距离上一次触发是否超过1秒
                if (isAvailable()) {
                    //可识别
                    lastTime = currentTime;
                    // 获取三个方向值
                    float[] values = event.values;
                    float x = values[0];
                    float y = values[1];
                    float z = values[2];
                    float deltaX = Math.abs(lastX - x);
                    float deltaY = Math.abs(lastY - y);
                    float deltaZ = Math.abs(lastZ - z);
                    // Each axis is checked on its own. For example, a previous x of 0.1 and a new
                    // x of 0.4 give 0.3, which is over 0.2 and restarts. Two or three moving axes
                    // call restartScan that many times, yet one restart message stays queued.
                    if (deltaX > 0.2) {
                        restartScan();
                    }
                    if (deltaY > 0.2) {
                        restartScan();
                    }
                    if (deltaZ > 0.2) {
                        restartScan();
                    }
                    // These are updated only on handled events, so the next comparison uses
                    // readings at least one second old.
                    lastX = x;
                    lastY = y;
                    lastZ = z;
                }
            }
        }

    }

    /**
     * 扫描结果回调
     *
     * @param data
     */
    @Override
    public void returnRecogedData(RecogResult data, Bitmap clippedImage) {
        // A null result is ignored in both modes, and scanning stays available.
        if (isQrCodeOne) {
            //识别二维码
            if (data != null) {
                // A null or empty line number returns without clearing availability, so scanning
                // goes on.
                if (data.m_lineNumber != null && data.m_lineNumber.length() >= 1) {
                    lineNum = data.m_lineNumber;
                    if (scannerResult != null) {
                        scannerResult.callbackLineNumber(lineNum);
                    }
                    // Clearing availability after the callback stops sensor restarts until
                    // restartScan or restart.
                    setIsAvailable(false);
                } else {
                    return;
                }
            }
        } else {
            //识别手机
            if (data != null) {
                // There is no emptiness check here: any non-null result is formatted and
                // delivered.
                phoneNum = CGlobal.MakePhoneNumberTypeString(data.m_szNumber);
                if (scannerResult != null) {
                    scannerResult.callbackPhoneNumber(phoneNum);
                }
                setIsAvailable(false);
            }
        }
    }

    @Override
    public void recogedFailed() {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Null is allowed. Results are then kept only in lineNum or phoneNum.
     */
    public void setScannerResult(IScannerResult scannerResult) {
        this.scannerResult = scannerResult;
    }


    @Override
    public Handler getCustomHandler() {
        return m_scanHandler;
    }

    @Override
    public boolean isAvailable() {
        return isbIsAvailable;
    }

    @Override
    public void setIsAvailable(boolean available) {
        // Mirrors the flag onto the current preview so both agree. With no preview, only the field
        // changes.
        isbIsAvailable = available;
        if (mCameraPreview != null) {
            mCameraPreview.setIsbIsAvailable(available);
        }

    }

    @Override
    public boolean isQrCodeOne() {
        return isQrCodeOne;
    }

    @Override
    public void setIsQrCodeOne(boolean qrCode) {
        isQrCodeOne = qrCode;
    }

    /**
     * Gets one call per accepted result: callbackLineNumber when isQrCodeOne is true, otherwise
     * callbackPhoneNumber.
     */
    public interface IScannerResult {
        /**
         * 回调数据
         *
         * @param phoneNum
         */
        void callbackPhoneNumber(String phoneNum);

        /**
         * 回调数据
         *
         * @param lineNum
         */
        void callbackLineNumber(String lineNum);
    }

}
