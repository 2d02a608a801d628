package com.galtedex.library.w52.hik.listener;

/**
 * 类描述：扫码模式
 */
public interface ScannerModeListener {
    /*
     * 扫码模式改变
     * */
    public void scannerMode(boolean isScannerMode);

    /*
     * 码类型
     * */
    public void codeMode(boolean isSingleModel);

    /**
     * 坐标点回调
     */
    public void onPonit(int x, int y);
}
