package com.pelrevex.plugin.weiciscanner.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrevex.plugin.weiciscanner.R;

/**
 * Shows text in a custom centered toast. One static Toast is reused across calls, and a static
 * Handler cancels it after the requested duration. A new call therefore replaces the text and
 * restarts the timer.
 */
public class CustomToast {


    /**
     * Created when the class loads and bound to that thread's Looper.
     */
    private static Handler mHandler = new Handler();
    private static Toast mToast;
    /**
     * Sleeps 200 ms on the Handler's thread before cancelling, so the toast goes away about the
     * duration plus 200 ms after the call, e.g. 2200 ms for a duration of 2000.
     */
    private static Runnable hideRunnable = new Runnable() { // 让提示消失
        @Override
        public void run() {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mToast.cancel();
        }
    };

    public static void showToast(Context mContext, String mMsg, int mDuration) {// 自定义显示toast信息
        // The cast to Activity and the inflate sit outside the try, so a non-Activity context
        // throws instead of being caught.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout2, null);
        try {
            TextView text = layout.findViewById(R.id.text);
            // Drops any pending hide, so an earlier call can't close this message early.
            mHandler.removeCallbacks(hideRunnable);
            if (mToast != null) {
                text.setText(mMsg);
                mToast.setView(layout);
            } else {
                mToast = new Toast(mContext);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.setView(layout);
                text.setText(mMsg);
            }
            // The timer starts just before show(), so the duration counts from this call.
            mHandler.postDelayed(hideRunnable, mDuration); // 延时取消toast窗口
            mToast.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
