/*
 * A uni-app module that JavaScript calls to configure the network settings and open
 * ScannerActivity. iniSDK copies its options into the HttpCode and Internet statics and sets init,
 * and openScanner refuses to run until init is set. When permissions are missing, openScanner
 * keeps its callback. EasyPermissions then routes the answer through onRequestPermissionsResult to
 * either onPermissionsGranted, which starts the activity, or onPermissionsDenied, which reports
 * the failure to the kept callback.
 */
package com.pelrevex.plugin.ocr_express;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.pelrevex.plugin.weiciscanner.model.Result;
import com.pelrevex.plugin.weiciscanner.net.HttpCode;
import com.pelrevex.plugin.weiciscanner.net.Internet;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ScannerModule extends UniModule implements EasyPermissions.PermissionCallbacks{
    /**
     * Request code handed to EasyPermissions; onPermissionsGranted and onPermissionsDenied act
     * only when the code they receive equals it.
     */
    private static final int REQUEST_PERMISSION_CODE = 1249;

    /**
     * checkPermission returns true only when both of these are already held.
     */
    private static final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Stays false until an iniSDK call passes its option checks, and nothing here resets it.
     */
    private boolean init;

    /**
     * Set only when openScanner has to ask for permissions, so that onPermissionsDenied can answer
     * that caller later.
     */
    private  UniJSCallback callback;

    @UniJSMethod(uiThread = true)
    public void iniSDK(JSONObject options,UniJSCallback callback) {
        // With no callback the call does nothing at all, not even configuration.
        if (callback==null){
            return;
        }
        // An empty object counts as missing input, so nothing is configured and init stays false.
        if (options==null || options.isEmpty()){
            callback.invoke(new Result<>(false, "请输入参数"));
                return;
        }
        // The check-in screen reaches the server through the same session as weiciscanner's.
        HttpCode.APIID = options.getString("apiid");
        // A key absent from options yields null from getString, and that null is stored as is;
        // only null or empty options are rejected.
        HttpCode.APIKEY = options.getString("apikey");
        Internet.setAuid(options.getString("uid"));
        Internet.setBaseUrl(options.getString("baseUrl"));
        Internet.setCity(options.getString("city"));
        Internet.setTel(options.getString("tel"));
        Internet.setToken(options.getString("token"));
        // Set only after every field is copied, so openScanner never runs against a
        // half-configured session.
        init=true;
        callback.invoke(new Result<>(true, "初始化成功"));
    }

    @UniJSMethod(uiThread = true)
    public void openScanner( UniJSCallback callback) {
        if (callback==null){
            return;
        }
        if (!init){
            callback.invoke(new Result<>(false, "请先初始化"));
            return;
        }

        // If both permissions are held, the activity starts at once and this callback is never
        // invoked; otherwise the request is shown and the callback is kept for the denial path.
        if (checkPermission()){
            Intent intent=new Intent(mUniSDKInstance.getContext(),ScannerActivity.class);
            ((Activity) mUniSDKInstance.getContext()).startActivity(intent);
        }else this.callback=callback;
    }



    /**
     * Returns false right after firing the request, so the answer arrives later through
     * onRequestPermissionsResult.
     */
    protected boolean checkPermission() {

        Context context = mWXSDKInstance.getContext();
        if (EasyPermissions.hasPermissions(context, permissions)) {
            return true;
        }
        EasyPermissions.requestPermissions((Activity) mWXSDKInstance.getContext(),
                "请求必要的权限,拒绝权限可能会无法使用app", REQUEST_PERMISSION_CODE, permissions);
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied on this module.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            Intent intent = new Intent(mUniSDKInstance.getContext(), ScannerActivity.class);
            ((Activity) mUniSDKInstance.getContext()).startActivity(intent);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            invoke2Web(callback, false, "权限被拒绝！需要内存和相机权限");
            // Cleared after use so this caller is not answered again by a later denial.
            callback = null;
        }
    }

    /**
     * Serializes the Result to a JSON string, while the overload with data passes the Result
     * object itself.
     */
    protected void invoke2Web(JSCallback jsCallback, boolean success, String msg) {
        if (jsCallback != null) {
            jsCallback.invoke(JSON.toJSONString(new Result(success, msg)));
        }
    }


    protected void invoke2Web(JSCallback jsCallback, boolean success, String msg, Object data) {
        if (jsCallback != null) {
            jsCallback.invoke(new Result(success, msg, data));
        }
    }

    /**
     * invokeAndKeepAlive leaves the callback usable for further calls, unlike invoke.
     */
    protected void invoke2WebKeepAlive(JSCallback jsCallback, boolean success, String msg) {
        if (jsCallback != null) {
            jsCallback.invokeAndKeepAlive(JSON.toJSONString(new Result(success, msg)));
        }
    }


    protected void invoke2WebKeepAlive(JSCallback jsCallback, boolean success, String msg, Object data) {
        if (jsCallback != null) {
            jsCallback.invokeAndKeepAlive(new Result(success, msg, data));
        }
    }


}
