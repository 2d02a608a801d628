/*
 * Abstract camera scanning activity that sets up views and shared engines in onCreate, builds a
 * fresh CameraPreview and ScanHandler on each resume, and takes them down on pause. Results and
 * failures come in through the RecogListener callbacks and are handled only while the
 * isbIsAvailable gate is open. Here the gate is mirrored onto the preview whenever it changes, and
 * restartScan keeps at most one restart_preview message pending. Accelerometer movement reopens
 * scanning, and subclasses implement outTimeWarning for the two-minute timeout.
 */
package com.brivovan.phonenumer.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivovan.engine.RecogEngine;
import com.brivovan.engine.RecogResult;
import com.brivovan.phonenumer.R;
import com.brivovan.phonenumer.camera.CameraPreview;
import com.brivovan.phonenumer.camera.ViewfinderView;
import com.brivovan.phonenumer.general.CGlobal;
import com.brivovan.phonenumer.handler.RecogListener;
import com.brivovan.phonenumer.handler.ScanHandler;
import com.brivovan.phonenumer.utils.CameraSetting;
import com.brivovan.phonenumer.utils.SoundClips;
import com.brivovan.phonenumer.utils.Tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("Wakelock")
public abstract class ScanerActivity extends Activity implements OnClickListener, RecogListener, SensorEventListener {
	
	protected RelativeLayout mHomeLayout;
    
	protected static final String TAG = "ScanTestActivity";
	protected CameraPreview mCameraPreview;
	protected ViewfinderView mQrCodeFinderView;
	protected Vibrator vibrator;
	protected PowerManager.WakeLock wakeLock;
	protected SoundClips.Player mSoundPlayer;
	
	/**
	 * Availability gate: while false, handlerRes discards results and motion is ignored.
	 * restartScan and setIsAvailable also copy it to the current preview.
	 */
	protected boolean isbIsAvailable = true;
	protected boolean isQrCodeOne = false;
	protected String lastRecgResultString = null;
	protected long lastResultTime;
	protected long scanPhoneTime = 0;
	protected String lineNum = "";
	protected String phoneNum = "";
	/**
	 * Zero until the first accepted result, so isScanOutTime cannot fire before that.
	 */
	protected long lastSuccessTime;
	
	/****传感器****/
    protected SensorManager sensorManager;
	protected Sensor accelerormeterSensor;
	/**
	 * Last handled accelerometer values and their time, starting at 0, so the first handled sample
	 * is compared with zero on every axis.
	 */
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastTime;
     
	protected ScanHandler m_scanHandler;
	

	private RelativeLayout mScanLayout;
	protected RelativeLayout mScanerRootLayout;
	protected LinearLayout mScanerBottomLayout;
	protected RelativeLayout mScanerHandleLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        this.setContentView(R.layout.activity_scanner);
          
		// The engines live in CGlobal statics and are initialised only when absent. A scanner
		// created while they exist reuses the same instances, and counts as their user until
		// onDestroy.
		CGlobal.engineUsers.add(this);
		if (CGlobal.myEngine == null)
		{
			CGlobal.myEngine = new RecogEngine();
			CGlobal.myEngine.initEngine();
		}
		if (CGlobal.myEngineOld == null)
		{
			CGlobal.myEngineOld = new com.recogEngine.RecogEngine();
			CGlobal.myEngineOld.initEngine();
		}

        mHomeLayout = findViewById(R.id.previewLayout);
        // The check is needed because the preview exists only between onResume and onPause; a tap
        // then asks it to focus.
        mHomeLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if (mCameraPreview!= null) {
					mCameraPreview.autoCameraFocuse();
				}
			}
		});
        
        mScanLayout = findViewById(R.id.rl_scaner_layout);
        mScanerRootLayout = findViewById(R.id.rl_root);
        mScanerBottomLayout = findViewById(R.id.ll_scaner_bottom);
        mScanerHandleLayout = findViewById(R.id.rl_handle_layout);
        mQrCodeFinderView = this.findViewById(R.id.detect_scan);
        vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
        PowerManager powerManager = (PowerManager) this .getSystemService(Context.POWER_SERVICE);
        // The screen stays bright while the lock is held, from onResume to onPause;
        // ON_AFTER_RELEASE keeps it on briefly after the release.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "WakeLockActivity");
    
    	//加速度感应器
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        accelerormeterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        
	}
    
	public RelativeLayout getScanLayout(){
		return mScanLayout;
	}

	/**
	 * false hides the scan area and the bottom bar and shows the handle layout; true does the
	 * reverse.
	 */
	public void showScanerHandleLayout(boolean isShowMain){
		mScanLayout.setVisibility(isShowMain?View.VISIBLE:View.GONE);
		mScanerBottomLayout.setVisibility(isShowMain?View.VISIBLE:View.GONE);
		mScanerHandleLayout.setVisibility(isShowMain?View.GONE:View.VISIBLE);
	}

	public void addView2Root(View resultView){
		mScanerRootLayout.addView(resultView);
	}

	/**
	 * Converts dp to pixels with Tools.dip2px and gives one shared full-size params object to the
	 * scan and handle layouts; setTopMarginPx takes pixels directly.
	 */
	public void setTopMargin(int topMargin){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = Tools.dip2px(getApplicationContext(),topMargin);
		mScanLayout.setLayoutParams(params);
		mScanerHandleLayout.setLayoutParams(params);
	}

	public void openFlash(boolean isOpenFlash){
		// Skipped when no camera is open, such as after onPause.
		if (mCameraPreview != null && mCameraPreview.mCamera != null) {
			if (isOpenFlash) {
				CameraSetting.getInstance(this).openCameraFlash(mCameraPreview.mCamera);
			} else {
				CameraSetting.getInstance(this).closedCameraFlash(mCameraPreview.mCamera);
			}
		}
	}
	public void setTopMarginPx(int topMargin){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = topMargin;
		mScanLayout.setLayoutParams(params);
		mScanerHandleLayout.setLayoutParams(params);
	}
	public void addView2BottomLayout(View resultView){
		mScanerBottomLayout.addView(resultView);
	}
	public void addView2BottomLayout(View resultView,int index){
		mScanerBottomLayout.addView(resultView,index);
	}

	public void addView2ScanerHandle(View resultView){
		mScanerHandleLayout.addView(resultView);
	}

	@Override
	public Handler getCustomHandler(){
		// Returns null between onPause and the next onResume.
		return m_scanHandler;
	}
	@Override
	protected void onResume()
	{
		super.onResume();

		// Rebuilt on every resume because onPause stops and detaches the previous preview. Index 0
		// places it under the other children.
		mCameraPreview = new CameraPreview(this,0, CameraPreview.LayoutMode.FitToParent);
		
    	RelativeLayout.LayoutParams preview = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);  
        mHomeLayout.addView(mCameraPreview, 0, preview);
        
        // Always true after a pause, so the new handler wraps the new preview.
        if (m_scanHandler == null)
        {
        	m_scanHandler = new ScanHandler(this, mCameraPreview);
        }	

    	// Autofocus is first requested one second after resume.
    	m_scanHandler.sendEmptyMessageDelayed(R.id.auto_focus, 1000);
        
        if (wakeLock != null) {
			wakeLock.acquire();
		}
        
        if (accelerormeterSensor != null) {
        	sensorManager.registerListener(this, accelerormeterSensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Focus is cancelled and the handler quit and cleared before the preview stops. The
		// preview is then detached and nulled, so its null checks skip it until the next resume.
		mCameraPreview.cancelAutoFocus();
		if (m_scanHandler != null)
		{
			m_scanHandler.quitSynchronously();
			m_scanHandler = null;
		}

		mCameraPreview.stop();
		
		mHomeLayout.removeView(mCameraPreview);
		mCameraPreview = null;
		
    	// Matches the acquire in onResume.
    	if (wakeLock != null) {
			wakeLock.release();
		}
		// onResume registers the motion listener again.
		sensorManager.unregisterListener(this);
	}
	
	@Override
	protected void onDestroy()
	{		
		super.onDestroy();
		if (mSoundPlayer != null) {
			mSoundPlayer.release();
			mSoundPlayer = null;
		}
		// Ends and clears the shared engines once no other scanner uses them, so the next
		// onCreate builds and initialises new ones.
		CGlobal.engineUsers.remove(this);
		if (!CGlobal.engineUsers.isEmpty()) {
			return;
		}
		if (CGlobal.myEngine != null) {
			CGlobal.myEngine.endEngine();
			CGlobal.myEngine = null;
		}
		if (CGlobal.myEngineOld != null) {
			CGlobal.myEngineOld.endEngine();
			CGlobal.myEngineOld = null;
		}
	}

	public void setAndshowPreviewSize()
	{
		// Needs a live preview, so it may be called only between onResume and onPause.
		mCameraPreview.getPreviewSize();
	}
	
	@Override
	public void returnRecogedData(RecogResult g_RecogResult, Bitmap clippedImage)
	{
		handlerRes(g_RecogResult, clippedImage);
	}
    
	/**
	 * Results that arrive while scanning is unavailable are dropped. Otherwise the latest result
	 * replaces CGlobal.g_RecogResult, and its time starts the time-out.
	 */
	protected void handlerRes(RecogResult g_RecogResult, Bitmap clippedImage) {
		if(!isAvailable()){
			return;
		}
		CGlobal.g_RecogResult = g_RecogResult;
		lastSuccessTime = System.currentTimeMillis();
	}
	
	public void initScan() {
		restartScan();
	}

	@Override
	public void recogedFailed(){
		// Fires only once a result has been accepted and more than 120 seconds have passed without
		// a new one. Each failure after that fires again.
		if(isScanOutTime()){
			outTimeWarning();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (mCameraPreview != null) {
			mCameraPreview.autoCameraFocuse();
		}

	}

	public void restartScan() {
		isbIsAvailable = true;
		// Keeps the preview's own gate in step with this activity's.
		if (mCameraPreview != null){
			mCameraPreview.setIsbIsAvailable(true);
		}
		if (m_scanHandler != null){
			// Removing pending restart_preview messages first leaves at most one queued. The up to
			// three calls one sensor sample can make therefore collapse into a single restart.
			m_scanHandler.removeMessages(R.id.restart_preview);
			m_scanHandler.sendEmptyMessage(R.id.restart_preview);
		}
	}

	/**
	 * 是否为手机号码
	 */
	public boolean isMobileNum(CharSequence phoneString) {
		if(phoneString == null || phoneString.length() == 0) {
			return false;
		}
		// Accepts 11 digits: 1, a digit 3 to 9, then nine more; anything shorter, longer or with a
		// 0, 1 or 2 second digit fails. A new Pattern is compiled per call.
		Pattern mobileRegex = Pattern.compile("^((1[3-9][0-9]))\\d{8}$");
		Matcher match = mobileRegex.matcher(phoneString);
		return match.matches();
	}

	protected abstract void outTimeWarning();
	
	protected boolean isScanOutTime(){
		// 120*1000 ms is two minutes: with a success at t, a failure at t+100 s gives false and
		// one at t+130 s gives true.
		if(lastSuccessTime>0 && System.currentTimeMillis()-lastSuccessTime>120*1000){
			return true;
		}
		return false;
	}

	@Override
	public boolean isAvailable() {
		return isbIsAvailable;
	}

	@Override
	public void setIsAvailable(boolean isbIsAvailable) {
		this.isbIsAvailable = isbIsAvailable;
		// Passes the new state to the current preview, if one exists, so both gates agree.
		if (mCameraPreview != null){
			mCameraPreview.setIsbIsAvailable(isbIsAvailable);
		}
	}

	@Override
	public boolean isQrCodeOne() {
		return isQrCodeOne;
	}

	@Override
	public void setIsQrCodeOne(boolean isQrCodeOne) {
		this.isQrCodeOne = isQrCodeOne;
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			long curTime = System.currentTimeMillis();
			// At most one sample per second is handled. lastTime moves only after the gate check,
			// so while unavailable no window starts, and the first sample after reopening is
			// processed immediately.
			if ((curTime - lastTime) > 1000) {
				if(!isAvailable()){
					return;
				}
				lastTime = curTime;
				float x = event.values[SensorManager.DATA_X];
				float y = event.values[SensorManager.DATA_Y];
				float z = event.values[SensorManager.DATA_Z];
				
				// Compared with the last handled sample, since skipped samples are never stored.
				float deltaX = Math.abs(lastX - x);
				float deltaY = Math.abs(lastY - y);
				float deltaZ = Math.abs(lastZ - z);
			
				
				// Any axis changing by more than 0.2, such as z from 9.8 to 9.5, calls
				// restartScan; one sample may call it for each of the three axes.
				if (deltaX > 0.2) {
					restartScan();
				}
				if (deltaY > 0.2) {
					restartScan();
				}
				if (deltaZ > 0.2) {
					restartScan();
				}
				
				// Saved after the comparisons, so the next handled sample is measured against this
				// one.
				lastX = x;
				lastY = y;
				lastZ = z;
			}
		}
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
