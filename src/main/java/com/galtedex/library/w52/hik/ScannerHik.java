/*
 * Runs a camera barcode scanner with OCR. init copies model and config assets to app storage,
 * opens the highest-index camera at 1280x720, binds its preview to the TextureView, creates the
 * reader handle and registers a frame callback. Every frame goes to the IScanResult for display.
 * When no decode is pending, one frame is copied into a ProcessBean and run on a single worker
 * thread, which decodes it, runs OCR when a code is found, stops the preview and reports the
 * result. Call setCallBack before frames arrive, then init and start; release stops the preview,
 * shuts down the worker, releases the camera and destroys the handle.
 */
package com.galtedex.library.w52.hik;

import FenvaTix.ICameraCallback;
import FenvaTix.MVIDCodeReaderDefine;

import android.content.Context;
import android.content.res.AssetManager;
import android.hardware.Camera;
import android.util.Log;
import android.view.TextureView;

import com.galtedex.library.IScanResult;
import com.galtedex.library.IScannerInterface;
import com.galtedex.library.w52.hik.json.DataBean;
import com.galtedex.library.w52.hik.listener.ScannerDataListener;
import com.galtedex.library.w52.hik.util.DialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ScannerHik implements IScannerInterface {

    private String TAG = "hikscan";
    public MvidCodeRead mMvidCodeRead;
    private ExMVIDPDACameraControl mMvidpdaCameraControl;
    /**
     * Asset names that initModel copies into the "pdaModel" external files directory; a name
     * already present there is not copied again.
     */
    private String[] mModels = {"hka_aidr_model_0.bin", "hka_aidr_model_1.bin", "hka_aidr_model_2.bin", "hka_aidr_model_3.bin", "hka_aidr_model_4.bin", "hka_aidr_model_5.bin", "hka_aidr_model_6.bin", "hka_aidr_model_7.bin", "hka_aidr_model_8.bin", "hka_aidr_model_9.bin",
            "hka_aidr_model_10.bin", "hka_aidr_model_11.bin", "hka_aidr_model_12.bin", "hka_aidr_model_13.bin", "hka_aidr_model_14.bin", "aec_idc_cfg.bin", "aec_center_weight.txt", "aec_delta_BV_weight_table.txt", "aec_out_weighlibt.txt", "model1_20210310_320x256_1.6.1", "model2_20210310_480x320_1.6.1"
            , "model3_20210602_256x64_1.6.1", "wbr_cascade_phone_receiver_v0.4_demo_config_arm.json", "wbr_cascade_phone_receiver_v0.4_graph_config_arm_yvu420.json"};
    private Context mContext;
    /**
     * Requested preview size, also used as the frame size for decoding. ProcessBean copies
     * width*height bytes, 1280*720 = 921600, and treats them as a MONO8 image.
     */
    private int mWidth = 1280;
    private int mHeight = 720;
    TextureView mTextureView;

    /**
     * Volatile because the camera callback sets it and the worker thread clears it.
     */
    private volatile boolean isCodeReader = false;
    /**
     * Decode center passed to every ProcessBean; nothing shown here changes it from 0,0.
     */
    private int mXPoint = 0, mYPoint = 0;
    IScanResult iScanResult;

    public ScannerHik(Context context) {
        mContext = context;
        mMvidpdaCameraControl = ExMVIDPDACameraControl.getInstance();
        mTextureView = new AutoFitTextureView(context);
    }

    @Override
    public boolean init() {
        initModel();
        // Uses the last camera index: with two cameras this opens camera 1.
        mMvidpdaCameraControl.openCamera(Camera.getNumberOfCameras() - 1, mWidth, mHeight);
        //将相机来图送给预览控件，进行显示
        mMvidpdaCameraControl.setSurfaceTexture(mTextureView);
        mMvidCodeRead = MvidCodeRead.getInstance();
        try {
            //创建句柄
            mMvidCodeRead.createHandle(mContext.getApplicationContext());
        } catch (MVIDCodeReaderDefine.ReadCodeException e) {
            e.printStackTrace();
            Log.e(" e.errorCode", "0x" + Integer.toHexString(e.errorCode));
            DialogUtils.showDialog(mContext, "初始化资源失败,请检测相关资源是否缺少");
            // The camera opened above is released before this returns false.
            mMvidpdaCameraControl.releaseCamera();
            return false;
        }
        //设置测光模式
        mMvidCodeRead.setExpMode(new byte[]{1});
        //线程池
        executor = new ThreadPoolExecutor(1, 1,
                1000L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>
                (1), new NameTreadFactory(), new MyIgnorePolicy()
        );
        // Starts the worker now instead of on the first execute call.
        executor.prestartAllCoreThreads();
        //注册回调函数采图以及后期解码

        mMvidpdaCameraControl.setCameraCallback( new ICameraCallback() {
            @Override
            public void onPreviewFrame(byte[] bytes, Camera camera) {
                // A frame is submitted only when no decode is pending; ProcessBean.run clears the
                // flag, so frames that arrive meanwhile are only displayed.
                if (!isCodeReader) {
                    isCodeReader = true;
                    //当上次线程执行结束后，再将本次采到的图传到线程链中
                    executor.execute(new ScannerHik.ProcessBean(mWidth,
                            mHeight, bytes));
                }//同时将图抛出，让最新的图在预览中显示
                // Called for every frame, so iScanResult must be set through setCallBack before
                // preview starts, or this throws NullPointerException.
                iScanResult.transmitImage(bytes);

            }

            @Override
            public void onError(int i, Camera camera) {
                Log.e(TAG, "onError " + i);
            }
        });
        // The listener only logs non-null data; results reach the consumer through ProcessBean
        // instead.
        mMvidCodeRead.setScannerDataListener(new ScannerDataListener() {
            @Override
            public void scannerData(DataBean dataBeans) {
                if (dataBeans != null) {
                    Log.i(TAG, "databean = " + dataBeans);
                }
            }
        });
        return true;
    }

    @Override
    public boolean start() {
        try {
            Log.e(TAG, "ScannerHik--start");
            //开始预览；
            mMvidpdaCameraControl.startPreview();
        } catch (Exception e) {
            // On failure it tears everything down, reruns init and tries once more; an exception
            // from this second startPreview is not caught and leaves start.
            release();
            init();
            mMvidpdaCameraControl.startPreview();
        }

        return true;
    }

    @Override
    public boolean stop() {
        //停止预览；
        mMvidpdaCameraControl.stopPreview();
        // Always returns false.
        return false;
    }

    @Override
    public boolean release() {
        //停止预览
        mMvidpdaCameraControl.stopPreview();
        if (executor != null) {
            // shutdown does not interrupt a decode that is running; the 200 ms and 150 ms pauses
            // separate stopping, camera release and destroying the handle the worker uses.
            executor.shutdown();
        }
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //关闭相机
        mMvidpdaCameraControl.releaseCamera();
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //销毁句柄
        mMvidCodeRead.destoryHandle();
        return false;
    }

    @Override
    public boolean setTextureView(TextureView textureView) {
        // Only replaces the field; the camera was bound to the previous view in init, so a call
        // after init does not rebind it.
        this.mTextureView = textureView;
        return false;
    }

    @Override
    public void setCallBack(IScanResult iScanResult) {
        this.iScanResult = iScanResult;
    }

    @Override
    public boolean enable2D(boolean enable) {
        int nRet;
        // The first setCodeType call sets the module mask to 0; the mask is then built and
        // applied.
        int code_type = 0;
        mMvidCodeRead.setCodeType(MVIDCodeReaderDefine.KEY_AIDR_MODUENABLE, code_type);
        // true ORs every Constants.AAIDR entry, false only the first six, so AAIDR needs at least
        // six entries. Entries 0x1 and 0x2 combine to 0x3.
        if (enable) {
            for (int a : Constants.AAIDR) {
                code_type |= a;
            }
        } else {
            code_type |= Constants.AAIDR[0];
            code_type |= Constants.AAIDR[1];
            code_type |= Constants.AAIDR[2];
            code_type |= Constants.AAIDR[3];
            code_type |= Constants.AAIDR[4];
            code_type |= Constants.AAIDR[5];
        }
        nRet = mMvidCodeRead.setCodeType(MVIDCodeReaderDefine.KEY_AIDR_MODUENABLE, code_type);
        // nRet is only logged; the method returns true whatever it is.
        Log.i(TAG, Integer.toHexString(code_type) + "--- nRet: " + nRet);


        return true;
    }

    private void showPhoneNumber(String phone) {
        Log.e(TAG, "showPhoneNumber: enter");

    }


    private void stopPreview() {

        mMvidpdaCameraControl.stopPreview();
    }

    /**
     * 初始化模型文件
     */
    private void initModel() {
        AssetManager am = mContext.getAssets();
        // For each name, the directory is created if needed and the asset is copied in 1024-byte
        // chunks when no file of that name exists yet.
        for (int i = 0; i < mModels.length; i++) {
            try {
                File dir = mContext.getExternalFilesDir("pdaModel");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(dir, mModels[i]);

                if (!file.exists()) {
                    // The empty file is created before copying; on an IOException the catch
                    // deletes it, so a partial copy is retried on the next init instead of being
                    // skipped as present.
                    file.createNewFile();
                    InputStream open = am.open(mModels[i]);
                    FileOutputStream os = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int temp = 0;
                    while ((temp = open.read(buffer)) != -1) {
                        os.write(buffer, 0, temp);
                    }
                    os.flush();
                    open.close();
                    os.close();
                } else {

                    Log.e(TAG, "initModel: file already exits fileName=" + mModels[i]);
                }
            } catch (IOException e) {
                e.printStackTrace();
                new File(mContext.getExternalFilesDir("pdaModel"), mModels[i]).delete();
            }
        }
    }


    //当任务被线程池拒绝时调用此方法
    public class MyIgnorePolicy implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r,
                                      ThreadPoolExecutor e) {
            doLog(r, e);
        }

        private void doLog(Runnable r, ThreadPoolExecutor e) {
            System.err.println(r.toString() + " rejected");
        }
    }

    //线程池新建线程时调用此方法
    class NameTreadFactory implements ThreadFactory {
        /**
         * Gives the pool's threads the names my-thread-1, my-thread-2 and so on.
         */
        private final AtomicInteger mThreadNum = new
                AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "my-thread-" + mThreadNum.getAndIncrement());
            System.out.println(t.getName() + " has been created");
            return t;
        }
    }

    /**
     * Created in init; release checks for null because it may run before init has created it.
     */
    ThreadPoolExecutor executor;


    /**
     * 创建一个线程类同去识别来图
     */
    class ProcessBean implements Runnable {
        byte bytes[] = null;
        int width = 0, height = 0, flag = 0, length = 0;
        private MVIDCodeReaderDefine.MVID_PROC_PARAM mParam;
        MVIDCodeReaderDefine.MVID_PROC_RESULT result = new MVIDCodeReaderDefine.MVID_PROC_RESULT();

        public ProcessBean(int w, int h, byte[] data) {
            this.width = w;
            this.height = h;
            this.length = data.length;
            // Copies only the first width*height bytes, so data must be at least that long or
            // arraycopy throws. For a 1280x720 NV21 frame of 1382400 bytes, the first 921600 bytes
            // are copied.
            bytes = new byte[width * height];
            // mParam is always null at this point, because each job is a new instance.
            if (mParam == null) {
                mParam = new MVIDCodeReaderDefine.MVID_PROC_PARAM();
            }
            MVIDCodeReaderDefine.MVID_IMAGE_INFO mInfo = mParam.pImageInfo;
            mInfo.enImageType = MVIDCodeReaderDefine.MVID_IMAGE_TYPE.MVID_IMAGE_MONO8;
            // Cast to short; 1280 and 720 fit, but sizes above 32767 would wrap to negative
            // values.
            mInfo.nWidth = (short) w;
            mInfo.nHeight = (short) h;
            mParam.stCenter.nX = mXPoint;
            mParam.stCenter.nY = mYPoint;
            //获取当次来图
            System.arraycopy(data, 0, bytes, 0, bytes.length);
            mInfo.nImageLen = bytes.length;
            mInfo.pImageBuf = bytes;
        }

        long startTime, endTimeCode, time;
        long number;
        long startOcrTime, endTimeOcr;
        long allTime = 0;
        float averageTime = 0;

        /**
         * 线程执行后会对图像进行解码和识别
         */
        @Override
        public void run() {
            // Already set by the camera callback before submission; this sets it again.
            isCodeReader = true;
            startTime = System.currentTimeMillis();
            Log.e(TAG, "mMvidCodeRead process1: start");
            //对图进行解码；
            mMvidCodeRead.process1(mParam, result);
            Log.e(TAG, "mMvidCodeRead process1: end " + result.stCodeList.size());
            String codeString = "";
            String phone = null;
            int[] symbol_nConf = new int[0];
            int nConf = 0;
            if (result.stCodeList.size() > 0) {
                // Only the first code found is reported.
                codeString = result.stCodeList.get(0).strCode;
            }
            endTimeCode = System.currentTimeMillis();
            //如果读到码在对其进行识别
            if (result.stCodeList.size() > 0) {
                //对图像进行OCR识别
                startOcrTime = System.currentTimeMillis();
                MVIDCodeReaderDefine.MVID_OCRE_RESULT ocre_result = new MVIDCodeReaderDefine.MVID_OCRE_RESULT();
                // OCR runs only when a code was found. A return of 0 fills the phone and
                // confidence values; otherwise phone stays null, nConf 0 and symbol_nConf an empty
                // array.
                int ret = mMvidCodeRead.ocrProcess(mParam, ocre_result);
                if (0 == ret) {
                    //拿到识别结果
                    phone = ocre_result.strTelephone;
                    Log.i(TAG, "nConf" + ocre_result.nConf + " " + ocre_result.nSymbolConf);
                    nConf = ocre_result.nConf;
                    symbol_nConf = ocre_result.nSymbolConf;

                } else {
                    Log.d(TAG, "ocrProcess: " + Integer.toHexString(ret));
                }
                endTimeOcr = System.currentTimeMillis();
            }
            // saveImage has an empty body, so this call has no effect.
            saveImage(System.currentTimeMillis());
            //计算解码及识别耗时；
            totalResult(phone);
            // Cleared before onResult so the next frame can be queued while the consumer handles
            // this result.
            isCodeReader = false;

            //将结果交由消费者
            if (codeString != null && !codeString.isEmpty()) {
                iScanResult.onResult(codeString, phone, nConf, symbol_nConf);
            }

        }

        private void displayPhone(String phone) {
            if (null != phone) {
                phone.length();
            }
        }

        /**
         * 统计结果
         */
        private void totalResult(String phone) {
            // Measures decode time only, without OCR: startTime 1000 and endTimeCode 1045 give 45
            // ms.
            time = endTimeCode - startTime;
            Log.e(TAG, "单次解码耗时： " + time + "  读码个数：" + result.stCodeList.size());
            if (result.stCodeList.size() > 0) {
                number++;
                allTime += time;
            }
            displayPhone(phone);

            if (result.stCodeList.size() >= 1) {
                // Stops the preview once any code is read, so no new frames arrive until start is
                // called again.
                mMvidpdaCameraControl.stopPreview();
            }
        }

        private void saveImage(long shutterTime) {
        }

    }
}
