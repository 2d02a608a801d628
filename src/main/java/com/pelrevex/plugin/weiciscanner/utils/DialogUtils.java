/*
 * Small helpers: two toast wrappers that pass fixed durations to CustomToast, a logger that parses
 * text as JSON before writing it at error level, and a builder for a full-screen putaway dialog.
 * The dialog's close icon, button and row share one click listener.
 */
package com.pelrevex.plugin.weiciscanner.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrevex.plugin.weiciscanner.R;
import com.pelrevex.plugin.ocr_express.view.MyButton;

import org.json.JSONTokener;

public class DialogUtils {
    private static String content = "";

    public static void showShortToast(Context mContext, String mMsg) {
        // 2000 ms here and 5000 ms in showLongToast, plus the 200 ms that CustomToast waits before
        // cancelling.
        CustomToast.showToast(mContext, mMsg, 2000);
    }

    public static void showLongToast(Context mContext, String mMsg) {
        CustomToast.showToast(mContext, mMsg, 5000);
    }

    public static void showLog(String TAG, String content) {
        try {
            // Text that nextValue cannot parse throws, and the catch prints the stack trace, so
            // nothing is logged for it.
            JSONTokener jsonTokener = new JSONTokener(content);
            Object jT = jsonTokener.nextValue();
            Log.e(TAG, jT.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Dialog showPutawayDialog(Context context, String num, View.OnClickListener listener) {
        Dialog dialog = new Dialog(context, R.style.MyDialog);
        // Must come before setContentView, or the window rejects the feature request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.popupwindow_hit_putaway2);
        dialog.setCanceledOnTouchOutside(true);
        // Shown before the views are wired, which works because setContentView has already built
        // them.
        dialog.show();
        ImageView pop_del = dialog.findViewById(R.id.pop_del);
        pop_del.setOnClickListener(listener);
        TextView pop_num = dialog.findViewById(R.id.pop_num);
        pop_num.setText(num);
        MyButton pop_btn = dialog.findViewById(R.id.pop_btn);
        LinearLayout pop_ll = dialog.findViewById(R.id.pop_ll);
        // One listener serves all three views, so it has to tell them apart by view id. Nothing
        // here dismisses the dialog on a click; only an outside touch closes it.
        pop_btn.setOnClickListener(listener);
        pop_ll.setOnClickListener(listener);
        return dialog;
    }
}
