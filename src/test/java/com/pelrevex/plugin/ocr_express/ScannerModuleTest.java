/*
 * Robolectric test of ScannerModule's setup order, using helpers from the weiciscanner
 * ScannerModuleTest. openScanner reports an error until iniSDK succeeds, iniSDK rejects empty
 * options, and only a granted permission result starts ScannerActivity. Each reply on the Page is
 * checked as its flag and message, in call order.
 */
package com.pelrevex.plugin.ocr_express;

import static com.pelrevex.plugin.weiciscanner.ScannerModuleTest.PERMISSIONS;
import static com.pelrevex.plugin.weiciscanner.ScannerModuleTest.attach;
import static com.pelrevex.plugin.weiciscanner.ScannerModuleTest.flagsAndMsgs;
import static com.pelrevex.plugin.weiciscanner.ScannerModuleTest.options;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.pelrevex.plugin.weiciscanner.ScannerModuleTest.Page;
import com.pelrevex.plugin.weiciscanner.net.Internet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScannerModuleTest {

    @Test
    public void initHandsTheSessionOnAndPermissionsStartTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScannerModule module = attach(new ScannerModule(), activity);
        Page page = new Page();
        // Before iniSDK, openScanner answers false with the not-initialised message.
        module.openScanner(page);
        // Empty options are refused, so the next openScanner still fails.
        module.iniSDK(options(), page);
        module.openScanner(page);
        // With full options iniSDK succeeds and stores baseUrl in Internet.
        module.iniSDK(options("uid", "7", "apiid", "a", "apikey", "k", "baseUrl", "http://127.0.0.1:2/"), page);
        // Once initialised, openScanner adds no reply to the list; the two permission results
        // below, with request code 1249, decide what follows.
        module.openScanner(page);
        module.onRequestPermissionsResult(1249, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Granting both permissions adds no reply and starts ScannerActivity.
        module.onRequestPermissionsResult(1249, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals(List.of("false 请先初始化", "false 请输入参数", "false 请先初始化", "true 初始化成功",
                "false 权限被拒绝！需要内存和相机权限"), flagsAndMsgs(page));
        assertEquals("http://127.0.0.1:2/", Internet.getBaseUrl());
        assertEquals(ScannerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
