/*
 * Checks four UI helpers on a plain Robolectric activity. PhonePop lists receivers and reports the
 * tapped row's position, and OutInRemarkPop hands the remark text to its listener each time it is
 * closed. MyButton and MyImageView dim their drawable to about alpha 125 while pressed and return
 * to 255 on release.
 */
package com.pelrevex.plugin.weiciscanner.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrevex.plugin.ocr_express.bean.AllBean;
import com.pelrevex.plugin.ocr_express.view.MyButton;
import com.pelrevex.plugin.ocr_express.view.MyImageView;
import com.pelrevex.plugin.weiciscanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The helpers the screens offer: the phone pop, the remark dialog and a button's press feedback. */
@RunWith(RobolectricTestRunner.class)
public class PopsAndPressFeedbackTest {

    /**
     * JUnit makes a new test instance for each method, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Only name and tel are set, which are the fields the pop's rows show.
     */
    private static AllBean receiver(String name, String tel) {
        AllBean bean = new AllBean();
        bean.setName(name);
        bean.setTel(tel);
        return bean;
    }

    @Test
    public void phonePopListsReceiversAndHandsOnTheTappedOne() {
        PhonePop pop = new PhonePop(activity);
        List<Integer> tapped = new ArrayList<>();
        pop.setOnItemClickListener((adapter, view, position) -> tapped.add(position));
        pop.setData(new ArrayList<>(Arrays.asList(receiver("张三", "13800138000"), receiver("李四", "13800139999"))));
        pop.showPop();
        // Idling the main looper lets the popup finish showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pop.isShowing());
        RecyclerView list = pop.getContentView().findViewById(R.id.mRecyclerView);
        // The list is measured and laid out by hand so its rows exist as children; until then
        // getChildAt has nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("李四", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(1).performClick();
        // The listener gets the adapter position, 1 for the second receiver.
        assertEquals(Arrays.asList(1), tapped);
    }

    @Test
    public void remarkDialogReportsWhatWasTypedOnClose() {
        OutInRemarkPop pop = new OutInRemarkPop(activity);
        List<String> remarks = new ArrayList<>();
        // The listener takes the field text as a String each time the dialog is closed.
        pop.addTextChangedClickListener(remarks::add);
        pop.show();
        ((EditText) pop.findViewById(R.id.tv_remark)).setText("放门口");
        pop.findViewById(R.id.pop_diss).performClick();
        // clearInfo empties the field, so the second close reports an empty string.
        pop.clearInfo();
        pop.show();
        pop.findViewById(R.id.pop_diss).performClick();
        assertEquals(Arrays.asList("放门口", ""), remarks);
    }

    @Test
    public void buttonDimsWhilePressedUnlessTouchIsOff() {
        // The button comes from the bottom-bar layout, where it has a background whose alpha it
        // changes.
        MyButton button = (MyButton) activity.getLayoutInflater().inflate(R.layout.view_activity_bottom2, null)
                .findViewById(R.id.btn_ok_in);
        Drawable background = button.getBackground();
        button.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The values are compared as doubles within 1, so any alpha from 124 to 126 passes.
        assertEquals(125, background.getAlpha(), 1);
        button.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(255, background.getAlpha());
        // setTouch(false) turns the feedback off, so a press leaves the alpha at 255.
        button.setTouch(false);
        button.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(255, background.getAlpha());
        // a button without a background takes the touch as it is
        new MyButton(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.background, "@null").build())
                .onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void imageDimsTheImageItShowsAndStillClicks() {
        MyImageView image = new MyImageView(activity);
        List<View> clicks = new ArrayList<>();
        image.setOnClickListener(clicks::add);
        activity.setContentView(image);
        Drawable shown = new ColorDrawable(Color.RED);
        image.setImageDrawable(shown);
        image.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(125, shown.getAlpha(), 1);
        // The drawable that was set is the one dimmed; the view still shows that same object.
        assertSame(shown, image.getDrawable());
        image.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // The looper is idled before the release alpha and the click count are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(255, shown.getAlpha());
        assertEquals(1, clicks.size());
    }
}
