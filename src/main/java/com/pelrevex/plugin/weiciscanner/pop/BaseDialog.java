/*
 * Base for the app's dialogs. Each subclass supplies the layout, gravity, animation and cancel
 * rules through abstract hooks. onCreate runs when the dialog is first created: it inflates the
 * layout into view, sets the window width to the screen width less 80dp, and then calls initLayout
 * and initView in that order. Touches outside the window are reported through the onTouchOutside
 * hook, and popupInputMethodWindow opens the soft keyboard on an EditText after a short delay.
 */
package com.pelrevex.plugin.weiciscanner.pop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelrevex.plugin.weiciscanner.R;
import com.pelrevex.plugin.weiciscanner.utils.DensityUtils;

public abstract class BaseDialog extends Dialog {

    /**
     * Kept for inflation and resource lookups, because onCreate needs it after construction.
     */
    protected Context mContext;
    /**
     * Root of the inflated layout. It is null until onCreate has run, so subclasses should look up
     * child views only in initView or later.
     */
    protected View view;
    /**
     * Created on the first popupInputMethodWindow call and reused for every later keyboard
     * request.
     */
    private Handler mHandler;

    public BaseDialog( Context context) {
        super(context, R.style.MyBaseDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the root's own layout params are dropped and the window
        // attributes below set the size instead.
        view = View.inflate(mContext, setLayoutResourceID(), null);
        setContentView(view);
        setCancelable(isBackCancelable());
        setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        Window dialogWindow = getWindow();
        // Clears any padding the theme puts on the decor view, so the content spans the whole
        // width computed below.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // lp is edited in place with no setAttributes call, and initLayout receives this same
        // object for further changes.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = (WindowManager.LayoutParams.WRAP_CONTENT);
        // Screen width minus 80dp converted by DensityUtils. For example, if dp2px gives 240 px, a
        // 1080 px wide screen yields an 840 px wide dialog.
        lp.width = (mContext.getResources().getDisplayMetrics().widthPixels - (DensityUtils.dp2px(mContext, 80)));
        lp.gravity = setGravity();
        dialogWindow.setWindowAnimations(setAnimationStyle());
        initLayout(lp);
        initView();
    }


    /**
     * show dialog
     */
    public void showDialog() {
        // super.show() calls Dialog.show directly, so a subclass's own show() override, such as
        // the keyboard popup in DaoFuPop, does not run through this method.
        super.show();
    }

    /**
     * pop input method
     */
    public void popupInputMethodWindow(Context context, final EditText editText) {
        // Clearing this flag lets the dialog window take input from the soft keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // must have,or cannot get focus
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Posted 100 ms later, so the keyboard request comes after the focus change above has been
        // handled.
        mHandler.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }, 100);
    }

    /**
     * called when a touch lands outside the window
     */
    public void onTouchOutside() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checked for every event the dialog receives, whatever its action. The check runs before
        // super.onTouchEvent, which may cancel the dialog when touch-outside cancelling is on.
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the window, so points left of or above it are negative, and the
     * window touch slop widens the bounds. For example, with slop 16 and an 840 px wide decor
     * view, x = -10 counts as inside and x = 857 as outside.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * setting layout
     *
     * @param lp LayoutParams
     */
    protected void initLayout(WindowManager.LayoutParams lp) {

    }

    /**
     * some logic
     */
    protected abstract void initView();

    /**
     * is cancelable when press back button
     *
     * @return cancelable
     */
    protected abstract boolean isBackCancelable();

    /**
     * is cancelable when touch outside window
     *
     * @return cancelable
     */
    protected abstract boolean isCanceledOnTouchOutside();

    /**
     * set dialog gravity
     *
     * @return gravity
     */
    protected abstract int setGravity();

    /**
     * set dialog animation style
     *
     * @return animationStyle
     */
    protected abstract int setAnimationStyle();

    /**
     * set layout resources ID
     *
     * @return R.layout
     */
    protected abstract int setLayoutResourceID();

}
