package com.galtedex.library.w52.hik.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The scan-head library's preferences file, opened once by ScannerFactory.
 */
public class SharedPreferencesLibHelper {

    private static SharedPreferences sharedPreferences;

    public static void init(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
