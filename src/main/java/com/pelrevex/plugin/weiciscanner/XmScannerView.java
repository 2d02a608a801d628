/*
 * uni-app component whose host view is a MyScannerView. It registers as that view's result
 * callback, forwards the activity's pause, resume and destroy to it, and turns each scan result
 * into an onResult event for the page. restart is callable from JavaScript and passes straight to
 * the view.
 */
package com.pelrevex.plugin.weiciscanner;

import android.content.Context;

import com.galtedex.library.IScanResult;
import com.pelrevex.plugin.weiciscanner.view.MyScannerView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.HashMap;
import java.util.Map;

public class XmScannerView extends UniComponent<MyScannerView> implements IScanResult {

    public XmScannerView(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected MyScannerView initComponentHostView(Context context) {
        MyScannerView myScannerView = new MyScannerView(context);
        // Registering before the view is returned means results from the first scan reach
        // onResult.
        myScannerView.setCallback(this);
        return myScannerView;
    }


    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // getHostView is the view built in initComponentHostView, so lifecycle calls reach the
        // scanner that reports here.
        getHostView().onPause();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        getHostView().onResume();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        getHostView().onDestroy();
    }


    /**
     * 扫码结果
     * @param code  二维码
     * @param phone 手机号
     */
    @Override
    public void onResult(String code, String phone, int conf,int[] symbolConf) {
        // Only code and phone are sent. conf and symbolConf are not forwarded.
        Map map = new HashMap();
        // For example, onResult("X", null, 90, ...) sends detail {code: "X", phone: null}, since
        // HashMap accepts null values.
        map.put("code", code);
        map.put("phone", phone);
        //结果放在 detail 下，作为 onResult 事件发送给前端
        Map<String, Object> eventMethodArgs = new HashMap<>();
        eventMethodArgs.put("detail", map);
        // The event name must match the one the page listens to.
        fireEvent("onResult",eventMethodArgs);
    }

    @UniJSMethod
    public void restart() {
       getHostView().restart();
    }

    @Override
    public void transmitImage(byte[] bytes) {

    }
}
