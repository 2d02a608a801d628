/*
 * A uni-app component whose native view is a CustomScannerView. It passes page lifecycle to the
 * view, exposes flash and restart to JavaScript, and turns the view's scan results into onResult
 * events. initComponentHostView registers this component as the view's IScannerResult, which is
 * how callbackPhoneNumber and callbackLineNumber get called.
 */
package com.pelrevex.plugin.ocr_express;

import android.content.Context;

import com.pelrevex.plugin.ocr_express.view.CustomScannerView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.HashMap;
import java.util.Map;

public class XmCameraView extends UniComponent<CustomScannerView> implements CustomScannerView.IScannerResult {

    public XmCameraView(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected CustomScannerView initComponentHostView(Context context) {
        CustomScannerView rootView = new CustomScannerView(context);
        rootView.setScannerResult(this);
        return rootView;
    }

    /**
     * Pauses the view before the base class does, while resume and destroy call the base class
     * first.
     */
    @Override
    public void onActivityPause() {
        getHostView().customPause();
        super.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        getHostView().customResume();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        getHostView().customDestroy();
    }

    @UniJSMethod()
    public void openFlash(boolean flash){
        getHostView().openFlash(flash);
    }
    @UniJSMethod()
    public void restart(boolean isQrCodeOne){
        getHostView().restart(isQrCodeOne);
    }


    @Override
    public void callbackPhoneNumber(String number) {
        // Builds the payload {detail: {phone: number}}, so a scanned "123" reaches JavaScript as
        // detail.phone equal to "123".
        Map<String, Object> params = new HashMap<>();
        Map<String, String> myParams = new HashMap<>();
        myParams.put("phone", number);
        params.put("detail", myParams);
        fireEvent("onResult", params);
    }

    @Override
    public void callbackLineNumber(String number) {
        // Uses the same event name as callbackPhoneNumber, so listeners tell the two results apart
        // only by the key: code instead of phone.
        Map<String, Object> params = new HashMap<>();
        Map<String, String> myParams = new HashMap<>();
        myParams.put("code", number);
        params.put("detail", myParams);
        fireEvent("onResult", params);
    }
}
