/*
 * Tests ScannerModule by calling its methods directly, with a Page callback that records each
 * reply as JSON text. iniSDK checks the options one at a time and answers with a success flag and
 * a message; on success it stores the session in Internet and HttpCode. openScanner refuses until
 * init has succeeded, and otherwise checks the storage and camera permissions before starting
 * ScannerActivity. Replies are compared as "success msg" strings built by flagsAndMsgs.
 */
package com.pelrevex.plugin.weiciscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScannerModuleTest {

    /**
     * These are the permissions granted in one test and denied in another; the denial arrays are
     * given in the same order.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /** The page side of a callback: keeps every value handed to JS as its JSON text. */
    public static class Page implements UniJSCallback {
        public final List<String> values = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            // Strings are kept as they are and other values are serialised with fastjson, so
            // flagsAndMsgs can parse either kind.
            values.add(data instanceof String ? (String) data : JSON.toJSONString(data));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            // Keep-alive replies are recorded the same way as one-off replies.
            invoke(data);
        }

        String last() {
            // Throws IndexOutOfBoundsException when nothing has been recorded.
            return values.get(values.size() - 1);
        }
    }

    Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static <T extends UniModule> T attach(T module, Activity activity) {
        // Both SDK-instance fields get the same instance, built with a null event handler, so
        // whichever field the module reads points at the test's activity.
        module.mUniSDKInstance = module.mWXSDKInstance = new UniSDKInstance(activity, null);
        return module;
    }

    public static JSONObject options(String... pairs) {
        JSONObject options = new JSONObject();
        // Arguments are key-value pairs in order; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            options.put(pairs[i], pairs[i + 1]);
        }
        return options;
    }

    /** Each value handed to JS as "success msg". */
    public static List<String> flagsAndMsgs(Page page) {
        List<String> replies = new ArrayList<>();
        for (String value : page.values) {
            JSONObject reply = JSON.parseObject(value);
            // getBoolean gives null when "success" is absent, which is then printed as "null".
            replies.add(reply.getBoolean("success") + " " + reply.getString("msg"));
        }
        return replies;
    }

    @Test
    public void iniSdkRepliesToTheFirstMissingOptionThenStoresTheSession() {
        ScannerModule module = attach(new ScannerModule(), activity);
        Page page = new Page();
        // Each call supplies a little more: no options, then only an unrelated key, then uid, then
        // apiid, then token with apiid and apikey. Each reply therefore names the first field
        // still missing. The fifth call shows that a token stands in for uid, and the last call,
        // which is complete, succeeds.
        String[][] calls = {
                {},
                {"city", "sz"},
                {"uid", "7"},
                {"uid", "7", "apiid", "a1"},
                {"token", "t", "apiid", "a1", "apikey", "k1"},
                {"token", "t", "uid", "7", "apiid", "a1", "apikey", "k1", "baseUrl", "http://127.0.0.1:1/", "tel", "139"}};
        for (String[] call : calls) {
            module.iniSDK(options(call), page);
        }
        assertEquals(List.of("false 请输入参数", "false token和uid不能同时为空", "false apiid不能为空",
                "false apikey不能为空", "false baseUrl不能为空", "true 初始化成功"), flagsAndMsgs(page));
        // The successful call leaves the base URL and key in static fields, which later code in
        // the same JVM also sees.
        assertEquals("http://127.0.0.1:1/", com.pelrevex.plugin.weiciscanner.net.Internet.getBaseUrl());
        assertEquals("k1", com.pelrevex.plugin.weiciscanner.net.HttpCode.APIKEY);
    }

    @Test
    public void openScannerNeedsInitThenStartsTheScreenWhenPermitted() {
        ScannerModule module = attach(new ScannerModule(), activity);
        Page page = new Page();
        // Before iniSDK, the only reply is the not-initialised message.
        module.openScanner(page);
        assertEquals(List.of("false 请先初始化"), flagsAndMsgs(page));

        module.iniSDK(options("uid", "7", "apiid", "a", "apikey", "k", "baseUrl", "http://127.0.0.1:1/"), page);
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // With the permissions granted the screen starts at once. The page still holds just two
        // replies, the earlier refusal and the init success, so starting the screen sends no
        // reply.
        module.openScanner(page);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, page.values.size());
    }

    @Test
    public void aDenialReachesTheStoredCallbackOnce() {
        ScannerModule module = attach(new ScannerModule(), activity);
        Page page = new Page();
        module.iniSDK(options("uid", "7", "apiid", "a", "apikey", "k", "baseUrl", "http://127.0.0.1:1/"), page);
        module.openScanner(page);
        // Without the permissions, openScanner asks for them with request code 1249 and keeps the
        // callback for the result.
        assertEquals(1249, shadowOf(activity).getLastRequestedPermission().requestCode);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // The same denial is delivered twice, but only one reply is added: the two values are the
        // init success and a single denial message.
        module.onRequestPermissionsResult(1249, PERMISSIONS, denied);
        module.onRequestPermissionsResult(1249, PERMISSIONS, denied);
        assertEquals(2, page.values.size());
        JSONObject reply = JSON.parseObject(page.last());
        assertEquals(false, reply.getBoolean("success"));
        assertEquals("权限被拒绝！需要内存和相机权限", reply.getString("msg"));
        // Only the permission request itself was started, no screen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
