/*
 * Shows a simple alert with the given message and one button. The button's handler adds nothing to
 * the dialog's default dismissal. A null context is logged and nothing is shown.
 */
package com.galtedex.library.w52.hik.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class DialogUtils {
    private static final String TAG = "DialogUtils";

    public static void showDialog(Context context,String message){
        if(context==null){
            Log.e(TAG, "showDialog: context is null");
            return;
        }

        AlertDialog.Builder builder=new AlertDialog.Builder(context).setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }
}
