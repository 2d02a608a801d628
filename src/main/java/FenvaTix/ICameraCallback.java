package FenvaTix;

import android.hardware.Camera;

/**
 * @ICameraCallback interface
 */
public interface ICameraCallback {

	/**
	 * 回调当前帧预览图像的YUV格式结果
	 */
	void onPreviewFrame(byte[] data, Camera camera);

	/**
	 * 图像解码出错（自定义当实际业务所需）
	 */
	void onError(int arg, Camera camera);

}
