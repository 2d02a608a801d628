package FenvaTix;

import java.util.ArrayList;

public class MVIDCodeReaderDefine{

	/**
	 * Only 0 means success. Every error code below is negative and distinct, so test for equality
	 * with MVID_CR_OK.
	 */
	public final static int MVID_CR_OK								= 0;			//Image processing is successful.
	public final static int MVID_CR_E_UNKNOW                        = -2145386241;	//Failed processing that cannot be resolved
	public final static int MVID_CR_E_JPGENC                        = -2145386478;	// Error when JPG encoding
	public final static int MVID_CR_E_IMAGE                         = -2145386477;	// Input image is invalid.
	public final static int MVID_CR_E_AIMCOORDINATE                 = -2145386476;	// Aimer coordinate is invalid.
	public final static int MVID_CR_E_PRECONDITION                  = -2145386489;	// Failed satisfying precondition. (Image information is invalid.)
	public final static int MVID_CR_E_NODATA                        = -2145386490;	// Cannot recognize any data. (Recognition failure)
	public final static int MVID_CR_E_CALLORDER                     = -2145386493;	// Wrong order about call function
	public final static int MVID_CR_E_PARAMETER                     = -2145386492;	//call or implement a function with invalid parameter
	public final static int MVID_CR_E_RESOURCE                      = -2145386491;	// Failed obtaining resource.
	public final static int MVID_CR_E_HANDLE                        = -2145386496;	// Handle is NULL.
	public final static int MVID_CR_E_BUFOVER                       = -2145386494;	// Lack of the specified buffer
	public final static int MVID_CR_E_SUPPORT                       = -2145386495;	// Function not supported
	public final static int MVID_CR_E_ENCRYPT                       = -2145386488;	// Encryption failed
	public final static int MVID_CR_E_RULE                          = -2145386486;	// User Set order with wrong type or length
	
	/**
	 * This sizes nSymbolConf, so there are exactly 128 per-symbol confidence slots.
	 */
	private static final int OCR_PHONE_MAX_LENGTH                   = 128;			// Phone max size
	
	/***********************************************************************/
	
	/*****************Argument key enumeration for AAIDR(Algorithm AIDR)******/
	/**
	 *	@brief Silhouette confirm time
	 */
	public final static String KEY_AIDR_WAITINGTIME                 = "AIDR_WaitingTime";
	
	
	/**
	 *	@brief enable AIDR modules,eg: ModuEnable=(module_1 | module_2 | module_3 ...),users can get AAIDR_MODULES from MODULES
	 *	HKAAIDR_MODU_MIN = 0x01,
	 *	HKAAIDR_MODU_CODE39 = 0x01,
     *	HKAAIDR_MODU_CODE128 = 0x02,
	 *	HKAAIDR_MODU_CODABAR = 0x04,
     *	HKAAIDR_MODU_EAN = 0x08,
	 *	HKAAIDR_MODU_ITF25 = 0x10,
     *	HKAAIDR_MODU_CODE93 = 0x20,
	 *	HKAAIDR_MODU_MAT25 = 0x40,
     *	HKAAIDR_MODU_MSI = 0x80,
	 *	HKAAIDR_MODU_CODE11 = 0x100,
     *	HKAAIDR_MODU_IND25 = 0x200,
	 *	HKAAIDR_MODU_CHINAPOST = 0x400,
     *	HKAAIDR_MODU_PHARMA = 0x800,
	 *	HKAAIDR_MODU_GS1 = 0x1000,
     *	HKAAIDR_MODU_QR = 0x2000,
	 *	HKAAIDR_MODU_DM = 0x4000,
     *	HKAAIDR_MODU_MIQR = 0x8000,
	 *	HKAAIDR_MODU_AZTEC = 0x10000,
	 *	HKAAIDR_MODU_HANXIN = 0x20000,
	 *	HKAAIDR_MODU_POST = 0x40000,
     *	HKAAIDR_MODU_PDF417 = 0x80000,
	 *	HKAAIDR_MODU_MAX = HKAAIDR_MODU_PDF417 | (HKAAIDR_MODU_PDF417 - 0x01)
	 */
	public final static String KEY_AIDR_MODUENABLE                  = "AIDR_ModuEnable";
	
	
	/**
	 *	@brief 1D quit bar number
	 */
	public final static String KEY_AIDR_1DQUITBARNUM                = "AIDR_1DQuitBarNum";
	
	/**
	 *	@brief 2D quit code number
	 */
	public final static String KEY_AIDR_2DQUITBARNUM                = "AIDR_2DQuitBarNum";
	
	public final static String KEY_AIDR_THREAD_NUM                = "AIDR_THREAD_NUM";
	
	public final static String KEY_AIDR_AFFINITY                  = "AIDR_AFFINITY";    

	
	/**
	 * These keys are passed as the key argument to MVID_CR_Algorithm_SetIntValue and GetIntValue.
	 * The string value, not the constant name, is what reaches the native side.
	 */
	public final static String KEY_OCR_ENABLE                 		= "OCREnable";		//OCR开关
	public final static String KEY_PRECISE_SCANNER_ENABLE			= "PreciseScanning";//精准扫描开关
	
	public final static String KEY_OCR_THREAD_NUMBER 				= "OCR_ThreadNum";//OCR线程数量
	
	public final static String KEY_OCR_CPU_ID_LIST 					= "OCR_CpuIdList";
	
	public final static String KEY_OCR_CPU_ONLINE_NUMBER 			= "OCR_CpuOnLineNum";
	
	/***********************************************************************/
	
	/* Image format */
	public enum MVID_IMAGE_TYPE
	{
		/**
		 * The integer in nValue, not ordinal(), is the image type value. Keep each number fixed
		 * when adding or reordering constants.
		 */
		MVID_IMAGE_Undefined(0),
		MVID_IMAGE_MONO8(1),
		MVID_IMAGE_JPEG(2),
		MVID_IMAGE_BMP(3),
		MVID_IMAGE_RGB24(4),
		MVID_IMAGE_YUV422(5);
		
		private int nValue;
		
		MVID_IMAGE_TYPE(int nValue){
			this.nValue = nValue;
		}
		
		public int getnValue() {
			return nValue;
		}
	}
	/* the code types */
	public enum MVID_CODE_TYPE
	{
		/* 1D */                          
		MVID_CODE_NONE(0),
		/**
		 * The values have gaps, so ordinal() never equals the code. Always map through
		 * getnValue().
		 */
		MVID_CODE_BCR_EAN8(8),
		MVID_CODE_BCR_UPCE(9),
		MVID_CODE_BCR_UPCA(12),
		MVID_CODE_BCR_EAN13(13),
		MVID_CODE_BCR_ISBN13(14),
		MVID_CODE_BCR_PDF417(17),
		MVID_CODE_BCR_CODABAR(20),
		MVID_CODE_BCR_ITF25(25),
		MVID_CODE_BCR_MAT25(26),
		MVID_CODE_BCR_MSI(30),
		MVID_CODE_BCR_CODE11(31),
		MVID_CODE_BCR_IND25(32),
		MVID_CODE_BCR_CHINAPOST(33),
		MVID_CODE_BCR_PHARMA(34),
		MVID_CODE_BCR_GS1(35),
		MVID_CODE_BCR_CODE39(39),
		MVID_CODE_BCR_CODE93(93),
		MVID_CODE_BCR_CODE128(128),
		
		/* 2D */
		MVID_CODE_TDCR_DM(129),
		/**
		 * 2D types start at 129, right after CODE128 = 128, so the value alone tells 1D from 2D up
		 * to 133.
		 */
		MVID_CODE_TDCR_QR(130),
		MVID_CODE_TDCR_MIQR(131),
		MVID_CODE_TDCR_AZTEC(132),
		MVID_CODE_TDCR_HANXIN(133),
		
		/* POSTAL */
		MVID_CODE_TDCR_POST(140);

		private int nValue;
		
		MVID_CODE_TYPE(int nValue){
			this.nValue = nValue;
		}
		
		public int getnValue() {
			return nValue;
		}
	};

	/**
	 * No constructor sets these fields. errorCode stays 0 and errorInfo stays null unless whoever
	 * throws fills them.
	 */
	static public class ReadCodeException extends Exception
	{
		public int errorCode;
		public String errorInfo;
	}
	
	/**
	 * The private constructor means Java code outside MVIDCodeReaderDefine cannot build a Handle.
	 * Handles come from the MVID_CR_Create* methods. An hHandle of 0 is the value before any
	 * native handle is stored.
	 */
	static public class Handle {
		protected long hHandle;
		private Handle() {
			hHandle = 0;
		}
	};
	
	/*the point*/
	static public class MVID_POINT_I
	{
		public int nX;
		public int nY;
		public MVID_POINT_I() {
			nX = 0;
			nY = 0;
		}
	};
	
	/* image information */
	static public class MVID_IMAGE_INFO
	{
		public MVID_IMAGE_TYPE enImageType;
		public byte[] pImageBuf = null;
		/**
		 * nImageLen is set separately from pImageBuf.length. Keep the two in step.
		 */
		public int nImageLen = 0;
		/**
		 * Width and height are shorts, which hold up to 32767. That covers HKAAIDR_IMG_WIDTH_MAX
		 * of 4096 and HKAAIDR_IMG_HEIGHT_MAX of 3072.
		 */
		public short nWidth = 0;
		public short nHeight = 0;
		public int nFrameNum = 0;
	};
	
	/* recognition input */
	static public class MVID_PROC_PARAM
	{
		/**
		 * Both members are final, so callers fill them in place. The same parameter object can be
		 * reused frame after frame.
		 */
		public final MVID_IMAGE_INFO pImageInfo = new MVID_IMAGE_INFO();
		public final MVID_POINT_I stCenter = new MVID_POINT_I();
	};
	
	/* information of one recognized code */
	static public class MVID_CODE_INFO
	{
		public byte[] byteCode;
		public MVID_CODE_TYPE enBarType;
		/**
		 * strCode starts as "" rather than null, so it can be read before a result is filled.
		 */
		public String strCode = "";
		public int nLen = 0;
		public final MVID_POINT_I stCornerLeftTop = new MVID_POINT_I();
		public final MVID_POINT_I stCornerLeftBottom = new MVID_POINT_I();
		public final MVID_POINT_I stCornerRightTop = new MVID_POINT_I();
		public final MVID_POINT_I stCornerRightBottom = new MVID_POINT_I();
		public int nAngle = 0;
		public int nFilterFlag = 0;
	};
	
	/* recognition output */
	static public class MVID_PROC_RESULT
	{
		/**
		 * The list reference is final. Callers read results from this same list object, which
		 * cannot be swapped for another.
		 */
		public final ArrayList<MVID_CODE_INFO> stCodeList = new ArrayList<>();
	};
	
	/* OCR output */
	static public class MVID_OCRE_RESULT
	{
		public int nConf;
		public int nLength;
		public String strTelephone = "";
		public int[] nSymbolConf = new int[OCR_PHONE_MAX_LENGTH];
		public final MVID_POINT_I stCornerLeftTop = new MVID_POINT_I();
		public final MVID_POINT_I stCornerLeftBottom = new MVID_POINT_I();
		public final MVID_POINT_I stCornerRightTop = new MVID_POINT_I();
		public final MVID_POINT_I stCornerRightBottom = new MVID_POINT_I();
	};
	
	/* AAIDR-boost module */
	public enum AAIDR_MODULES
	{
		/**
		 * MIN and CODE39 share 0x01, so a lookup from an int back to a constant is ambiguous for
		 * that bit. Enabled modules combine by OR, e.g. QR | DM = 0x2000 | 0x4000 = 0x6000.
		 */
		HKAAIDR_MODU_MIN(0x01),
		HKAAIDR_MODU_CODE39(0x01),
		HKAAIDR_MODU_CODE128(0x02),
		HKAAIDR_MODU_CODABAR(0x04),
		HKAAIDR_MODU_EAN(0x08),
		HKAAIDR_MODU_ITF25(0x10),
		HKAAIDR_MODU_CODE93(0x20),
		HKAAIDR_MODU_MAT25(0x40),
		HKAAIDR_MODU_MSI(0x80),
		HKAAIDR_MODU_CODE11(0x100),
		HKAAIDR_MODU_IND25(0x200),
		HKAAIDR_MODU_CHINAPOST(0x400),
		HKAAIDR_MODU_PHARMA(0x800),
		HKAAIDR_MODU_GS1(0x1000),
		HKAAIDR_MODU_QR(0x2000),
		HKAAIDR_MODU_DM(0x4000),
		HKAAIDR_MODU_MIQR(0x8000),
		HKAAIDR_MODU_AZTEC(0x10000),
		HKAAIDR_MODU_HANXIN(0x20000),
		HKAAIDR_MODU_POST(0x40000),
		HKAAIDR_MODU_PDF417(0x80000),
		/**
		 * All twenty module bits together: PDF417 | (PDF417 - 1) = 0x80000 | 0x7FFFF = 0xFFFFF.
		 */
		HKAAIDR_MODU_MAX(0xFFFFF);// The biggest binary-system 1111 1111 1111 1111 1111

		private int nValue;
		
		AAIDR_MODULES(int nValue) {
			this.nValue = nValue;
		}
		
		public int getnValue() {
			return nValue;
		}
	};

	
	/*************************************************************************************
	 *  AAIDR参数(伪常量) 
	 *  Parameter of AAIDR, pseudo constant
	 *************************************************************************************/
	public final static int HKAAIDR_IMG_WIDTH_MIN       = 128;        	///< Image min width
	/**
	 * The accepted image size is 128..4096 wide and 128..3072 high. Nothing in this class enforces
	 * these bounds.
	 */
	public final static int HKAAIDR_IMG_WIDTH_MAX       = 4096;        	///< Image max width
	public final static int HKAAIDR_IMG_HEIGHT_MIN      = 128;        	///< Image min height
	public final static int HKAAIDR_IMG_HEIGHT_MAX      = 3072;        	///< Image max height
	
	public final static int HKAAIDR_CHARATER_MIN_LEN    = 1;        ///< Min code length
	public final static int HKAAIDR_CHARATER_MAX_LEN    = 256;        	///< Max code length
	
	
	/**
	 * Filled by MVID_CR_CAM_GetParameterRange. Both fields start at 0, so a 0..0 range is what
	 * remains if the call writes nothing. Check its return code first.
	 */
	static public class MVID_PARAMETER_INTVALUE
	{
		public int nMax;
		public int nMin;
		public MVID_PARAMETER_INTVALUE() {
		    nMax = 0;
			nMin = 0;
		}
	};
	
	/**
	 * These are the optNum values for MVID_CR_CAM_ControlModule. Set and get codes are not always
	 * adjacent (SIGHT 62/79, LED 63/80, STREAMING 49/72), so a get code cannot be derived as set +
	 * 1.
	 */
	public final static int OPT_NUM_EXP_MODE_SET                    = 21;                   			//设置曝光模式
	public final static int OPT_NUM_EXP_MODE_GET                    = 22;                   			//获取曝光模式
	public final static int OPT_NUM_GAIN_SET                        = 45;                   			//设置增益
	public final static int OPT_NUM_GAIN_GET                        = 46;                   			//获取增益
	public final static int OPT_NUM_LOWPOWER_MODE                   = 50;                   			//设置低功耗模式
	public final static int OPT_NUM_STREAMING                       = 49;                   			//设置采集流模式
	public final static int OPT_NUM_STREAMING_STATUS                = 72;                   			//获取采集流模式
	public final static int OPT_NUM_DEVICE_STATUS                   = 51;                   			//获取设备状态(如：短路、断路、USB忙)
	public final static int OPT_NUM_DEVICE_VALUE                    = 53;                   			//获取设备硬件信息
	public final static int OPT_NUM_SIGHT_MODE_SET                  = 33;                   			//设置照明灯模式
	public final static int OPT_NUM_SIGHT_MODE_GET                  = 34;                   			//获取照明灯模式
	public final static int OPT_NUM_SIGHT_SET                       = 62;                   			//设置照明灯开关:0:关闭、1:开启
	public final static int OPT_NUM_SIGHT_GET                       = 79;     							//读取照明灯开关
	public final static int OPT_NUM_AIM_AND_LED_SET                 = 218;    							//设置瞄准灯开关：0（关闭），1（开启）
	public final static int OPT_NUM_AIM_AND_LED_GET                 = 219;    							//读取瞄准灯开关
	public final static int OPT_NUM_LED_SET                         = 63;                   			//设置补光灯开关:0:关闭,1:开启
	public final static int OPT_NUM_PIXEL_FORMAT_SET                = 77;                   			//pixel format Set
	public final static int OPT_NUM_PIXEL_FORMAT_GET                = 78;                   			//pixel format Get
	public final static int OPT_NUM_VERSION                         = 52;                   			//获取版本
	public final static int OPT_NUM_SIGHT_TIME_SET                  = 31;                   			//设置照明灯扫码时长:无参数的格式
	public final static int OPT_NUM_SIGHT_TIME_GET                  = 32;                   			//获取照明灯扫码时长
	public final static int OPT_NUM_LED_TIME_SET                    = 29;                   			//设置补光灯扫码时长:无参数的格式
	public final static int OPT_NUM_LED_TIME_GET                    = 30;                   			//获取补光灯扫码时长
	public final static int OPT_NUM_LED_CURRENT_SET                 = 27;                   			//设置LED电流
	public final static int OPT_NUM_LED_CURRENT_GET                 = 28;                   			//获取LED电流
	public final static int OPT_NUM_LED_GET                         = 80;                   			//读取补光灯开关
	public final static int OPT_NUM_LED_MIN_TIME_GET   				= 73;        					// Min time of LED.
	public final static int OPT_NUM_LED_MAX_TIME_GET                = 74; 							//Max time of LED.
	public final static int OPT_NUM_SIGHT_MIN_TIME_GET              = 75;        					// Min time of sight.
	public final static int OPT_NUM_SIGHT_MAX_TIME_GET              = 76; 							//Max time of sight.
	
}
