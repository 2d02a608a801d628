/*
 * Exercises the check-in form of ScannerActivity against a local StationServer, with HttpCode and
 * Internet pointed at it. Typing into the tracking-number and phone fields starts lookups whose
 * replies come back on another thread, so every check goes through await, which idles the main
 * looper until a condition holds or ten seconds pass. Each test gets its own server and activity,
 * and the server is stopped afterwards. startSession is public and static because
 * ScannerActivityScanTest uses it too.
 */
package com.pelrevex.plugin.weiciscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrevex.plugin.ocr_express.common.MobileConstants;
import com.pelrevex.plugin.weiciscanner.net.HttpCode;
import com.pelrevex.plugin.weiciscanner.net.HttpHelper;
import com.pelrevex.plugin.weiciscanner.net.Internet;
import com.pelrevex.plugin.weiciscanner.pop.SimpleTextWatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import station.StationServer;

/** The check-in form of the scan-head screen against the stand-in express-station server. */
@RunWith(RobolectricTestRunner.class)
public class CheckInFormTest {
    StationServer server;
    ScannerActivity a;

    /** Starts the stand-in server and points the session at it, as iniSDK would. */
    public static StationServer startSession() {
        // The API id and key are copied from the server so that signed requests pass its check;
        // these are static fields, so a test that changes them, as badSignAndNoServerFail does,
        // must put them back.
        StationServer server = StationServer.start(0);
        HttpCode.APIID = StationServer.APIID;
        HttpCode.APIKEY = StationServer.APIKEY;
        Internet.setBaseUrl(server.baseUrl());
        Internet.setAuid("1001");
        Internet.setToken("t");
        return server;
    }

    @Before
    public void setUp() {
        server = startSession();
        a = Robolectric.buildActivity(ScannerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until done holds: the replies come from HttpHelper's thread. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each round advances the main looper clock by 20 ms so that posted and delayed work runs,
        // tests the condition, then sleeps 5 ms to give the HTTP thread time; after ten seconds
        // the assertion fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            assertTrue("no reply in time", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    static Dialog shown(int viewId) throws InterruptedException {
        // The view check tells the option picker, the voice dialog and the putaway dialog apart,
        // so an earlier dialog that is still showing is not mistaken for the one being awaited.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the option picker, checks its preselected entry and submits entry index. */
    static void pick(int preselected, int index) throws InterruptedException {
        // The picker's NumberPicker uses android.R.id.list and its confirm button is button1; the
        // wheel value is the option index.
        Dialog picker = shown(android.R.id.list);
        NumberPicker wheel = picker.findViewById(android.R.id.list);
        assertEquals(preselected, wheel.getValue());
        wheel.setValue(index);
        picker.findViewById(android.R.id.button1).performClick();
    }

    static String toast() {
        // ShadowToast keeps only the most recent toast, so each assertion on toast() has to follow
        // its own click.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    @Test
    public void companyFromTrackingNumber() throws Exception {
        // A twelve-digit tracking number is enough for the server to name a company, which arrives
        // asynchronously.
        a.et_order_num.setText("773012345678");
        await(() -> text(a.et_order_name).equals("中通快递"));
        a.et_order_name.performClick();
        // Preselected index 0 means the looked-up company is the first picker option; choosing
        // index 1 replaces the field text with the second.
        pick(0, 1);
        assertEquals("申通快递", text(a.et_order_name));
        // the picker opens on the entry the field shows
        a.et_order_name.performClick();
        pick(1, 0);
        assertEquals("中通快递", text(a.et_order_name));
    }

    @Test
    public void receiversFromPhoneDigits() throws Exception {
        RecyclerView list = a.findViewById(R.id.phone_rcv);
        a.et_phone_num.setText("1380");
        // Four digits start a receiver search; the list turns visible with the server's two
        // matches, in the order the server returns them.
        await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        assertEquals("张三", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800139999", ((TextView) list.getChildAt(1).findViewById(R.id.tv_phone)).getText().toString());
        // Tapping a row copies that receiver's name and phone into the form and hides the list
        // again.
        list.getChildAt(1).performClick();
        assertEquals("李四", text(a.et_phone_name));
        assertEquals("13800139999", text(a.et_phone_num));
        assertEquals(View.GONE, list.getVisibility());

        a.et_phone_num.setText("13800138000");
        await(() -> text(a.et_phone_name).equals("张三"));
        // A full number the server knows fills the name and keeps the new-user badge hidden, while
        // an unknown number shows the badge.
        assertEquals(View.GONE, a.tv_new_yonghu.getVisibility());
        a.et_phone_num.setText("13700000000");
        await(() -> a.tv_new_yonghu.getVisibility() == View.VISIBLE);

        // the reply for the first four digits comes once all eleven are in: it names no one
        List<String> names = namesShown(a.et_phone_name);
        a.et_phone_num.setText("1380");
        a.et_phone_num.setText("13800139999");
        await(() -> text(a.et_phone_name).equals("李四"));
        // The list has exactly one entry, so between the two setText calls the name field was
        // neither cleared nor given any other text.
        assertEquals(List.of("李四"), names);
    }

    /** Every name the field shows from now on. */
    public static List<String> namesShown(TextView name) {
        List<String> names = new ArrayList<>();
        // The watcher is never removed, so it records every change for as long as the field lives.
        name.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                names.add(s.toString());
            }
        });
        return names;
    }

    @Test
    public void submitChecksThenStoresParcel() throws Exception {
        // Submit checks the fields in order and toasts the first one that fails: tracking number,
        // then company, then phone.
        a.btn_ok_in.performClick();
        assertEquals("请输入快递编号或者扫描", toast());
        // A five-digit number gets no company from the server, so the company check is the one
        // that fails next.
        a.et_order_num.setText("12345");
        a.btn_ok_in.performClick();
        assertEquals("请选择快递公司", toast());
        a.et_order_num.setText("773012345678");
        await(() -> text(a.et_order_name).equals("中通快递"));
        a.btn_ok_in.performClick();
        assertEquals("请输入收件人电话号码或者扫描", toast());

        // The floor can only be chosen after a shelf; picking index 1 for both gives shelf B and
        // floor 2.
        a.save_tv_floor.performClick();
        assertEquals("请先选择货架号", toast());
        a.save_tv_num.performClick();
        pick(0, 1);
        a.save_tv_floor.performClick();
        pick(0, 1);
        assertEquals("B", text(a.save_tv_num));
        assertEquals("2", text(a.save_tv_floor));

        // This phone is unknown to the server, so the name is typed by hand. With shelf B, floor 2
        // and code 41, the putaway dialog shows B-2-41. The code then goes up to 42 for the next
        // parcel, and the number, phone and company fields are emptied.
        a.et_phone_num.setText("13912345678");
        await(() -> a.tv_new_yonghu.getVisibility() == View.VISIBLE);
        a.et_phone_name.setText("赵六");
        a.et_code.setText("41");
        a.btn_ok_in.performClick();
        Dialog putaway = shown(R.id.pop_num);
        assertEquals("B-2-41", text(putaway.findViewById(R.id.pop_num)));
        assertEquals("42", text(a.et_code));
        assertEquals("", text(a.et_order_num));
        assertEquals("", text(a.et_phone_num));
        assertEquals("", text(a.et_order_name));

        // Storing the parcel registered the receiver, so the same phone now looks up the name that
        // was typed.
        a.et_phone_num.setText("13912345678");
        await(() -> text(a.et_phone_name).equals("赵六"));
    }

    @Test
    public void voiceFillsTappedField() throws Exception {
        // Each microphone button opens a text dialog for the spoken input. Confirming drops the
        // spaces and writes the digits into the field whose button was tapped, and the other field
        // keeps its value.
        a.voice_number.performClick();
        Dialog voice = shown(android.R.id.edit);
        ((EditText) voice.findViewById(android.R.id.edit)).setText("7730 1234 5678");
        voice.findViewById(android.R.id.button1).performClick();
        assertEquals("773012345678", text(a.et_order_num));
        a.voice_phone.performClick();
        voice = shown(android.R.id.edit);
        ((EditText) voice.findViewById(android.R.id.edit)).setText("138 0013 8000");
        voice.findViewById(android.R.id.button1).performClick();
        assertEquals("13800138000", text(a.et_phone_num));
        assertEquals("773012345678", text(a.et_order_num));
    }

    @Test
    public void badSignAndNoServerFail() throws Exception {
        List<Object> failure = new ArrayList<>();
        // OnFail gets code, message and response, and three entries show that it ran; an "ok"
        // entry would mean the success callback ran instead.
        HttpHelper.OnFail fail = (code, message, response) -> {
            failure.add(code);
            failure.add(message);
            failure.add(response);
        };
        // With a wrong key the server answers with code 1 and its signature-error message.
        HttpCode.APIKEY = "wrong";
        HttpHelper.getInstance(a).public_express_company("773012345678", (r, m, ok) -> failure.add("ok"), fail);
        await(() -> failure.size() == 3);
        assertEquals(1, failure.get(0));
        assertEquals("签名错误", failure.get(1));

        failure.clear();
        HttpCode.APIKEY = StationServer.APIKEY;
        // With the server stopped there is no reply at all, so the failure is code -1 with
        // MobileConstants.FAIL and a null response.
        server.stop();
        HttpHelper.getInstance(a).agent_get_my_user("1380", (r, m, ok) -> failure.add("ok"), fail);
        await(() -> failure.size() == 3);
        assertEquals(-1, failure.get(0));
        assertEquals(MobileConstants.FAIL, failure.get(1));
        assertNull(failure.get(2));
    }
}
