/*
 * Exposes two uni-app JavaScript methods. iniSDK checks the options and stores the API credentials
 * and request settings in HttpCode and Internet. openScanner starts ScannerActivity once iniSDK
 * has succeeded. Without storage and camera permission, openScanner asks for them through
 * EasyPermissions and keeps its callback: a grant opens the activity, and a denial reports failure
 * to that callback and drops it. Results go back as Result objects, passed directly or serialized
 * with fastjson by the invoke2Web helpers.
 */
package com.pelrevex.plugin.weiciscanner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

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

/**
 * 小程序调起安卓原生
 */
public class ScannerModule extends UniModule implements EasyPermissions.PermissionCallbacks {

    /**
     * Set only at the end of a fully valid iniSDK call and never cleared, so a later failing call
     * leaves an earlier success in place.
     */
    private boolean init;
    private static final String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    private static final int REQUEST_PERMISSION_CODE = 1249;

    /**
     * Callback of the openScanner call that is waiting on the permission prompt.
     * onPermissionsDenied reads and clears it.
     */
    private UniJSCallback callback;

    /**
     * 初始化
     */
    @UniJSMethod(uiThread = true)
    public void iniSDK(JSONObject options, UniJSCallback callback) {
        // Without a callback nothing can be reported, so the call does nothing.
        if (callback == null){
            return;
        }
        if (options == null || options.isEmpty()) {
            callback.invoke(new Result(false, "请输入参数"));
            return;
        }
        String token = options.getString("token");
        String uid = options.getString("uid");
        // Either token or uid is enough, and only both empty is rejected. For example, a call with
        // only uid passes this check.
        if (TextUtils.isEmpty(token) && TextUtils.isEmpty(uid)) {
            callback.invoke(new Result(false, "token和uid不能同时为空"));
            return;
        }
        String apiid = options.getString("apiid");
        if (TextUtils.isEmpty(apiid)) {
            callback.invoke(new Result(false, "apiid不能为空"));
            return;
        }
        // This is written before apikey is checked, so a call failing on apikey or baseUrl can
        // still have replaced HttpCode.APIID.
        HttpCode.APIID = apiid;
        String apikey = options.getString("apikey");
        if (TextUtils.isEmpty(apikey)) {
            callback.invoke(new Result(false, "apikey不能为空"));
            return;
        }
        HttpCode.APIKEY = apikey;
        HttpCode.APIID = apiid;

        // tel and city are not checked. They may be null and are passed on unchanged.
        String tel = options.getString("tel");
        String baseUrl = options.getString("baseUrl");
        if (TextUtils.isEmpty(baseUrl)) {
            callback.invoke(new Result(false, "baseUrl不能为空"));
            return;
        }
        String city = options.getString("city");

        // Internet settings are written only after every check has passed.
        Internet.setAuid(uid);
        Internet.setBaseUrl(baseUrl);
        Internet.setCity(city);
        Internet.setTel(tel);
        Internet.setToken(token);
        init = true;
        callback.invoke(new Result(true, "初始化成功"));
    }


    @UniJSMethod(uiThread = true)
    public void openScanner(UniJSCallback callback) {
        if (callback == null){
            return;
        }
        if (!init){
            callback.invoke(new Result(false, "请先初始化"));
            return;
        }
        // checkPermission both tests and, when permission is missing, starts the request. The
        // activity then opens from onPermissionsGranted.
        if (checkPermission()) {
            Intent intent = new Intent(mUniSDKInstance.getContext(), ScannerActivity.class);
            ((Activity) mUniSDKInstance.getContext()).startActivity(intent);
        } else {
            this.callback = callback; // 保存，回调
        }
    }

    protected boolean checkPermission() {
        Context context = mWXSDKInstance.getContext();
        // Returns true at once when both permissions are held. Otherwise it shows the rationale,
        // starts the request under REQUEST_PERMISSION_CODE and returns false.
        if (EasyPermissions.hasPermissions(context, permissions)) {
            return true;
        } else {
            EasyPermissions.requestPermissions((Activity) mWXSDKInstance.getContext(),
                    "请求必要的权限,拒绝权限可能会无法使用app",
                    REQUEST_PERMISSION_CODE,
                    permissions);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sorts the result and calls onPermissionsGranted or onPermissionsDenied
        // on this module.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Other request codes are ignored here.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            Intent intent = new Intent(mUniSDKInstance.getContext(), ScannerActivity.class);
            ((Activity) mUniSDKInstance.getContext()).startActivity(intent);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Sends the failure as a JSON string, then drops the callback so a later result cannot
            // reach it.
            invoke2Web(callback, false, "权限被拒绝！需要内存和相机权限");
            callback = null;
        }
    }

    /**
     * Without data the Result goes out as a fastjson string. With data, below, the Result object
     * itself is passed. Both skip a null callback.
     */
    protected void invoke2Web(JSCallback jsCallback, boolean success, String result) {
        if (jsCallback != null) {
            jsCallback.invoke(JSON.toJSONString(new Result(success, result)));
        }
    }

    protected void invoke2Web(JSCallback jsCallback, boolean success, String result, Object data) {
        if (jsCallback != null) {
            jsCallback.invoke(new Result(success, result, data));
        }
    }

    /**
     * Like invoke2Web, but uses invokeAndKeepAlive so the same callback can be invoked again.
     */
    protected void invoke2WebKeepAlive(JSCallback jsCallback, boolean success, String result) {
        if (jsCallback != null) {
            jsCallback.invokeAndKeepAlive(JSON.toJSONString(new Result(success, result)));
        }
    }

    protected void invoke2WebKeepAlive(JSCallback jsCallback, boolean success, String result, Object data) {
        if (jsCallback != null) {
            jsCallback.invokeAndKeepAlive(new Result(success, result, data));
        }
    }

}
