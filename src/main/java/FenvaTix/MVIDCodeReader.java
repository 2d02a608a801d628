package FenvaTix;

public class MVIDCodeReader {

	// select a highest-privilege value in Android OS
	private static final int HIGHEST_SCHEDULING_PRIORITY = -20;

    private final static String strVersion = "[LIB_INFO]Version: 1.2.0.2";
    private final static String strDescription = "[LIB_INFO]Description: Baseline Build20200807";
    private final static String strFileName = "[LIB_INFO]FileName: MVIDCodeReader.class";
	
	// load so library
	static{
		// This runs once, on first use of the class. If the native library cannot be loaded, the
		// error surfaces here and none of the native methods below can be called.
		System.loadLibrary("MVIDCodeReaderWrapper");
	}
	
	public static native String MVID_CR_GetVersion();
	public static native MVIDCodeReaderDefine.Handle					MVID_CR_CreateHandle() throws MVIDCodeReaderDefine.ReadCodeException;
	public static native MVIDCodeReaderDefine.Handle					MVID_CR_CreateNoResHandle() throws MVIDCodeReaderDefine.ReadCodeException;
	private static native MVIDCodeReaderDefine.Handle					MVID_CR_CreateHandleByPath(String cpa,int textPointX, int textPointY) throws MVIDCodeReaderDefine.ReadCodeException;
	public static native int 											MVID_CR_DestroyHandle(MVIDCodeReaderDefine.Handle handle);
	public static native int 											MVID_CR_Process(MVIDCodeReaderDefine.Handle h,MVIDCodeReaderDefine.MVID_PROC_PARAM parmIn,MVIDCodeReaderDefine.MVID_PROC_RESULT parmOut);
	protected native static int 										MVID_CR_Exposure(MVIDCodeReaderDefine.Handle h,MVIDCodeReaderDefine.MVID_PROC_PARAM parmIn);
	protected native static int											MVID_CR_ControlExposure(MVIDCodeReaderDefine.Handle h, int nAutoExpose);
	public static native int 											MVID_CR_OcrProcess(MVIDCodeReaderDefine.Handle h,MVIDCodeReaderDefine.MVID_PROC_PARAM parmIn,MVIDCodeReaderDefine.MVID_OCRE_RESULT parmOut);
	
	public static native int											MVID_CR_Algorithm_SetIntValue(MVIDCodeReaderDefine.Handle h, String key, int value);
	/**
	 * get int value
	 */
	public static native int											MVID_CR_Algorithm_GetIntValue(MVIDCodeReaderDefine.Handle h, String key, Integer value);
	
	public static native int											MVID_CR_CAM_GetUpgradeProcess(MVIDCodeReaderDefine.Handle h, Integer value);
	public static native int 											MVID_CR_CAM_LocalUpgrade(MVIDCodeReaderDefine.Handle h, String filePath);
	public static native int 											MVID_CR_CAM_GetParameterRange(MVIDCodeReaderDefine.Handle h, int enOptNum, MVIDCodeReaderDefine.MVID_PARAMETER_INTVALUE param);
	public static native int											MVID_CR_CAM_ControlModule(MVIDCodeReaderDefine.Handle h, int optNum, byte[] buffer, int bufferSize);
	public static native int 											MVID_CR_CAM_Wakeup(MVIDCodeReaderDefine.Handle h);
	public static native int 											MVID_CR_CAM_Reset(MVIDCodeReaderDefine.Handle h);

	/**
	 * 使用该参数初始化,在进行读码时可以使用MVID_CR_ProcessForThreadPriority代替MVID_CR_Process
	 * @param cpa  路径
	 * @param textPointX 扩展文本的X方向坐标
	 * @param textPointY 扩展文本的Y方向坐标
	 */
	public static MVIDCodeReaderDefine.Handle MVID_CR_CreateHandle(String cpa,int textPointX, int textPointY) throws MVIDCodeReaderDefine.ReadCodeException {
		// Public entry to the private native creator. The path and text coordinates pass through
		// unchanged.
		return MVID_CR_CreateHandleByPath(cpa, textPointX, textPointY);
	}
	
	/**
	 * Sets the calling thread to the highest scheduling priority of the Android system,
	 * then runs the recognition.
	 *
	 * @param h MVIDCodeReaderDefine.Handle Handle
	 * @param parmIn MVIDCodeReaderDefine.MVID_PROC_PARAM Data Input
	 * @param parmOut MVIDCodeReaderDefine.MVID_PROC_RESULT Data Output
	 * @return error code
	 */
	public static int MVID_CR_ProcessForThreadPriority(MVIDCodeReaderDefine.Handle h,MVIDCodeReaderDefine.MVID_PROC_PARAM parmIn,MVIDCodeReaderDefine.MVID_PROC_RESULT parmOut)
	{
		//select a highest-privilege value in Android OS
		// The priority is never put back, so the calling thread keeps -20 for all later work.
		// Calling this from a shared or pooled thread raises that thread for good. Android accepts
		// -20 to 19, and lower means more CPU.
		android.os.Process.setThreadPriority(HIGHEST_SCHEDULING_PRIORITY);
		// The native result code is returned as is. Compare it with
		// MVIDCodeReaderDefine.MVID_CR_OK, not with a sign or a range.
		return MVID_CR_Process(h,parmIn,parmOut);
	}
}
