/*
 * Runs the XmScannerView component through scans, the stop that follows each read, and a trip
 * through ScannerActivity, which works on the same ExMVIDPDACameraControl camera. Events are
 * collected as the event type followed by its parameter map's text. A CopyOnWriteArrayList is used
 * because it allows adding and reading from different threads.
 */
package com.pelrevex.plugin.weiciscanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.galtedex.library.ScanFrame;
import com.galtedex.library.w52.hik.ExMVIDPDACameraControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

@RunWith(RobolectricTestRunner.class)
public class XmScannerViewTest {

    @Test
    public void firesOnResultAndRestartScansAgain() throws Exception {
        ScanFrame.freshScanner();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        List<String> events = new CopyOnWriteArrayList<>();
        XmScannerView view = new XmScannerView(new UniSDKInstance(page.get(), (type, params) -> events.add(type + params)),
                new AbsVContainer(), new AbsComponentData("xm-scanner"));
        // placed on a page that is already resumed: no resume is forwarded
        page.get().setContentView(view.createView());
        // restart starts the preview; the camera is fetched from the singleton afterwards.
        view.restart();
        Camera camera = ExMVIDPDACameraControl.getInstance().getCamera();
        shadowOf(camera).invokePreviewCallback(ScanFrame.frame("YT1234567890123", "13900001111"));
        // Waits both for the event and for the preview to stop after the single read.
        assertTrue(ScanFrame.await(() -> events.size() == 1 && !shadowOf(camera).isPreviewing()));
        // A frame with both codes gives a detail map holding code and phone.
        assertEquals("onResult{detail={code=YT1234567890123, phone=13900001111}}", events.get(0));
        // stopped after the read: a frame now is not decoded, until restart()
        shadowOf(camera).invokePreviewCallback(ScanFrame.frame("YT9999999999999", null));
        view.restart();
        shadowOf(camera).invokePreviewCallback(ScanFrame.frame("7123456789012", null));
        assertTrue(ScanFrame.await(() -> events.size() == 2));
        // A frame without a phone still fires, with phone null; the frame fed while stopped gave
        // no event, since this is only the second one.
        assertEquals("onResult{detail={code=7123456789012, phone=null}}", events.get(1));

        // the page opens the check-in screen, which shares the scanner, and comes back
        page.pause();
        // The component is given onActivityPause and, later, onActivityResume by hand around the
        // check-in screen's full lifecycle.
        view.onActivityPause();
        Robolectric.buildActivity(ScannerActivity.class).setup().pause().stop().destroy();
        page.resume();
        view.onActivityResume();
        view.restart();
        // The camera is read from the singleton again after the check-in screen ran, and this is
        // the one expected to be released after pause and destroy.
        Camera reopened = ExMVIDPDACameraControl.getInstance().getCamera();
        shadowOf(reopened).invokePreviewCallback(ScanFrame.frame("SF1234567890123", null));
        assertTrue(ScanFrame.await(() -> events.size() == 3));
        assertEquals("onResult{detail={code=SF1234567890123, phone=null}}", events.get(2));
        view.onActivityPause();
        view.onActivityDestroy();
        assertTrue(shadowOf(reopened).isReleased());
    }
}
