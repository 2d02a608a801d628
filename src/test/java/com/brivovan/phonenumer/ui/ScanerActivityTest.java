/*
 * Robolectric tests of the scanner screen's logic: the mobile-number check, the two-minute no-read
 * timeout, the accelerometer rule that schedules a preview restart, and how pausing and destroying
 * screens detach the motion listener and end the shared recognition engine. The clock is pinned to
 * NOW before each test, so the timeout arithmetic is exact. The engine test clears
 * CGlobal.engineUsers first, because screens built by earlier tests in the same run stay
 * registered there.
 */
package com.brivovan.phonenumer.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.brivovan.engine.RecogEngine;
import com.brivovan.engine.RecogResult;
import com.brivovan.phonenumer.R;
import com.brivovan.phonenumer.general.CGlobal;
import com.pelrevex.plugin.ocr_express.ScannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

// instrumented, so that System.currentTimeMillis() in ScanerActivity follows the looper clock
@Config(instrumentedPackages = "com.brivovan.phonenumer.ui")
@RunWith(RobolectricTestRunner.class)
public class ScanerActivityTest {

    /**
     * A fixed wall-clock instant; the tests move SystemClock.setCurrentTimeMillis relative to it.
     */
    private static final long NOW = 1_700_000_000_000L;
    /**
     * Built during field initialisation for each test instance, which is before setClock runs.
     */
    private final ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();

    @Before
    public void setClock() {
        SystemClock.setCurrentTimeMillis(NOW);
    }

    @Test
    public void isMobileNumTakesOnlyElevenDigitMobiles() {
        assertTrue(activity.isMobileNum("13812345678"));
        assertTrue(activity.isMobileNum("19912345678"));
        // A leading 1 and eleven digits are not enough: 128... is rejected while 138... and 199...
        // pass, so the second digit is checked as well.
        assertFalse(activity.isMobileNum("12812345678"));
        assertFalse(activity.isMobileNum("1381234567"));
        // The input is not trimmed, so a leading space fails, and null gives false instead of
        // throwing.
        assertFalse(activity.isMobileNum(" 13812345678"));
        assertFalse(activity.isMobileNum(null));
    }

    @Test
    public void scanTimesOutTwoMinutesAfterTheLastSuccess() {
        assertFalse(activity.isScanOutTime());
        RecogResult tooShort = new RecogResult();
        tooShort.m_lineNumber = "1234567";
        activity.isQrCodeOne = true;
        activity.returnRecogedData(tooShort, null);
        // After the call above, the timeout is measured from NOW: exactly 120000 ms later is not
        // yet out and one millisecond more is, so the limit is a strict greater-than.
        SystemClock.setCurrentTimeMillis(NOW + 120_000);
        assertFalse(activity.isScanOutTime());
        SystemClock.setCurrentTimeMillis(NOW + 120_001);
        assertTrue(activity.isScanOutTime());
    }

    @Test
    public void motionOverPointTwoOnAnAxisRestartsAtMostOncePerSecond() {
        // Restart requests are posted to this handler as R.id.restart_preview messages; move()
        // reports whether one is queued.
        Handler handler = activity.getCustomHandler();
        assertTrue(move(0f, 9.8f, 0f, handler));
        // The change is large, but it comes within a second of the last restart, so no restart is
        // queued.
        assertFalse("within a second", move(5f, 5f, 5f, handler));
        // Advances the looper clock past the one-second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        // Compared with (0, 9.8, 0), the reading that last restarted, y moves by only 0.15. This
        // is under the 0.2 threshold, which holds only if the throttled (5, 5, 5) reading did not
        // become the baseline.
        assertFalse("0.15 is no motion", move(0f, 9.95f, 0f, handler));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        // z moves by 0.25 against the earlier readings, which is over 0.2 on one axis, so a
        // restart is queued again.
        assertTrue(move(0f, 9.95f, 0.25f, handler));
    }

    @Test
    public void pauseStopsListeningToMotionUntilResume() {
        SensorManager sensors = accelerometer();
        ActivityController<ScannerActivity> screen = Robolectric.buildActivity(ScannerActivity.class).setup();
        // setup() resumes the screen, which registers it as an accelerometer listener.
        assertTrue(shadowOf(sensors).hasListener(screen.get()));
        screen.pause();
        assertFalse(shadowOf(sensors).hasListener(screen.get()));
        screen.resume();
        assertTrue(shadowOf(sensors).hasListener(screen.get()));
    }

    /** A screen on the other base class. */
    public static class NewScreen extends NewScannerActivity {
        @Override
        protected void outTimeWarning() {
        }
    }

    @Test
    public void newScannerStopsMotionOnPauseAndEndsEnginesWithTheLastScreen() {
        CGlobal.engineUsers.clear(); // the screens the other tests left open
        SensorManager sensors = accelerometer();
        // The screen is paused straight after setup, so its listener is already gone while the
        // screen still exists.
        ActivityController<NewScreen> first = Robolectric.buildActivity(NewScreen.class).setup().pause();
        assertFalse(shadowOf(sensors).hasListener(first.get()));
        ActivityController<NewScreen> second = Robolectric.buildActivity(NewScreen.class).setup();
        RecogEngine engine = CGlobal.myEngine;
        // Destroying the first screen leaves CGlobal.myEngine unchanged because the second screen
        // is still open; only the last screen's destroy, below, clears it to null.
        first.stop().destroy();
        assertSame("the second screen still reads with it", engine, CGlobal.myEngine);
        second.pause().stop().destroy();
        assertNull(CGlobal.myEngine);
    }

    private static SensorManager accelerometer() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adds an accelerometer to the shadow SensorManager; both tests call this before building
        // a screen, so the sensor exists when the screen registers.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return sensors;
    }

    private boolean move(float x, float y, float z, Handler handler) {
        activity.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, z}).build());
        // The queue is checked before idling the looper, which may run the queued message and
        // remove it.
        boolean restarted = handler.hasMessages(R.id.restart_preview);
        shadowOf(Looper.getMainLooper()).idle();
        return restarted;
    }
}
