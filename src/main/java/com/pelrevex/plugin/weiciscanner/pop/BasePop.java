/*
 * PopupWindow base that sets itself up inside its constructor. It inflates the subclass's layout,
 * takes width, height and animation from abstract hooks, and makes the popup focusable and
 * dismissable by outside touches. showPop dims the host activity window to half opacity and the
 * dismiss listener restores it, so the context has to be an Activity. Subclasses call
 * super.showPop and then display the popup themselves.
 */
package com.pelrevex.plugin.weiciscanner.pop;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.pelrevex.plugin.weiciscanner.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.lang.reflect.Field;

public abstract class BasePop extends PopupWindow {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected View mContentView;

    /**
     * The abstract hooks are called from this constructor before any subclass field is
     * initialised, so overrides must return values that don't depend on subclass state.
     */
    public BasePop(final Context context) {
        super(context);
        mContext = context;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mContentView = mInflater.inflate(setLayoutResourceID(), null);
        // Lets the autolayout library adjust the inflated views' sizes before they are attached.
        AutoUtils.auto(mContentView);

        setContentView(mContentView);
        // The no-argument setWidth and setHeight are the subclass hooks, and their results go to
        // PopupWindow's int setters.
        setWidth(setWidth());
        setHeight(setHeight());

        // A hook value of 0 leaves PopupWindow's default animation in place.
        if (setAnimationStyle() != 0)
            setAnimationStyle(setAnimationStyle());

        setTouchable(true);
        // Returning false passes every touch on to normal handling.
        setTouchInterceptor((v, event) -> false);
        // The transparent background, together with outside-touchable and focusable, lets taps
        // outside the popup and the back key dismiss it.
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent_100));
        setOutsideTouchable(true);
        setFocusable(true);


        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 alpha set by showPop. The cast throws if the context is not an
                // Activity.
                WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(params);
            }
        });
        fitPopupWindowOverStatusBar(isFullScreenShow());
    }


    /**
     * whether to be able to cover the status bar
     *
     * @param needFullScreen true to lay the pop out over the status bar
     */
    public void fitPopupWindowOverStatusBar(boolean needFullScreen) {
        // On API 21 and up, the private PopupWindow field mLayoutInScreen is set by reflection. If
        // the field is missing or inaccessible, the stack trace is printed and the layout stays as
        // it was. Below API 21 nothing happens.
        if (Build.VERSION.SDK_INT >= 21) {
            Field mLayoutInScreen;
            try {
                mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(this, needFullScreen);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return;
        }
    }

    /**
     * show pop
     */
    public void showPop() {
        // Only dims the activity window and does not show the popup, so overrides call this first
        // and then show.
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
        params.alpha = 0.5f;
        ((Activity) mContext).getWindow().setAttributes(params);
    }

    /**
     * whether to cover the status bar
     */
    protected abstract boolean isFullScreenShow();

    /**
     * set pop width
     */
    protected abstract int setWidth();

    /**
     * set pop height
     */
    protected abstract int setHeight();

    /**
     * set layout resources ID
     *
     * @return R.layout
     */
    protected abstract int setLayoutResourceID();

    /**
     * set pop animation style, 0 keeps the default
     */
    protected abstract int setAnimationStyle();

}
