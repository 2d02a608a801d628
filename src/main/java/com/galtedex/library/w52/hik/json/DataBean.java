/*
 * Holds one process-wide set of scanner settings, reached through getInstance, with defaults set
 * in the field initializers. The nested holder class creates the single instance on the first
 * getInstance call, and the JVM's class-initialization rules make that creation happen once, even
 * across threads. LocalDataUtils turns a bean into JSON and back with Gson. A loaded bean is a new
 * object, separate from the singleton, so callers must copy its values over if they want them to
 * take effect.
 */
package com.galtedex.library.w52.hik.json;

import java.util.Arrays;

public class DataBean {
    // 单扫双扫
    private boolean isSingleModel = true;
    private boolean isExpModel = true;
    // 画面全方向
    private boolean isAllArea = true;
    // 低功耗
    private boolean isLowPower = false;
    // 解码类型
    private CodeTypeBean[] codeTypeBeans = new CodeTypeBean[18];
    // 是否开启补光灯
    private boolean isOpenLight = true;
    // 是否开启瞄准线
    private boolean isOpenSight = true;
    private int singleTime=3;

    private DataBean() {
    }

    public int getSingleTime() {
        return singleTime;
    }

    public void setSingleTime(int singleTime) {
        this.singleTime = singleTime;
    }

    public static DataBean getInstance() {
        return SingleTonHoler.INSTANCE;
    }

    private static class SingleTonHoler {
        private static DataBean INSTANCE = new DataBean();
    }

    public boolean isSingleModel() {
        return isSingleModel;
    }

    public void setSingleModel(boolean singleModel) {
        isSingleModel = singleModel;
    }

    public boolean isExpModel() {
        return isExpModel;
    }

    public void setExpModel(boolean expModel) {
        isExpModel = expModel;
    }

    public boolean isAllArea() {
        return isAllArea;
    }

    public void setAllArea(boolean allArea) {
        isAllArea = allArea;
    }

    public boolean isLowPower() {
        return isLowPower;
    }

    public void setLowPower(boolean lowPower) {
        isLowPower = lowPower;
    }

    public CodeTypeBean[] getCodeTypeBeans() {
        return codeTypeBeans;
    }

    public void setCodeTypeBeans(CodeTypeBean[] codeTypeBeans) {
        this.codeTypeBeans = codeTypeBeans;
    }

    public boolean isOpenLight() {
        return isOpenLight;
    }

    public void setOpenLight(boolean openLight) {
        isOpenLight = openLight;
    }

    public boolean isOpenSight() {
        return isOpenSight;
    }

    public void setOpenSight(boolean openSight) {
        isOpenSight = openSight;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each element's own toString, or "null" for an empty slot or a
        // null array.
        return "DataBean{" +
                "isSingleModel=" + isSingleModel +
                ", isExpModel=" + isExpModel +
                ", isAllArea=" + isAllArea +
                ", isLowPower=" + isLowPower +
                ", codeTypeBeans=" + Arrays.toString(codeTypeBeans) +
                ", isOpenLight=" + isOpenLight +
                ", isOpenSight=" + isOpenSight +
                ", singleTime=" + singleTime +
                '}';
    }
}
