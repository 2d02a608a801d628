package com.pelrevex.plugin.ocr_express;

import static com.pelrevex.plugin.weiciscanner.ScannerModuleTest.PERMISSIONS;
import static com.pelrevex.plugin.weiciscanner.ScannerModuleTest.attach;
import static com.pelrevex.plugin.weiciscanner.ScannerModuleTest.options;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.pelrevex.plugin.weiciscanner.ScannerModuleTest.Page;
import com.pelrevex.plugin.weiciscanner.net.Internet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScannerModuleTest {

    @Test
    public void initHandsTheSessionOnAndPermissionsStartTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScannerModule module = attach(new ScannerModule(), activity);
        Page page = new Page();
        module.openScanner(page);
        module.iniSDK(options(), page);
        module.openScanner(page);
        module.iniSDK(options("uid", "7", "apiid", "a", "apikey", "k", "baseUrl", "http://127.0.0.1:2/"), page);
        module.openScanner(page);
        module.onRequestPermissionsResult(1249, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        module.onRequestPermissionsResult(1249, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        List<String> msgs = new ArrayList<>();
        for (String value : page.values) {
            msgs.add(JSON.parseObject(value).getString("msg"));
        }
        assertEquals(List.of("请先初始化", "请输入参数", "请先初始化", "初始化成功", "权限被拒绝！需要内存和相机权限"), msgs);
        assertEquals("http://127.0.0.1:2/", Internet.getBaseUrl());
        assertEquals(ScannerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
