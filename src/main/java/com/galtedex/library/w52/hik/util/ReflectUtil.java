/*
 * Reads and writes Android system properties through reflection on the hidden
 * android.os.SystemProperties class. Failures are logged; getProperty then falls back to
 * defaultValue.
 */
package com.galtedex.library.w52.hik.util;

import android.util.Log;

import java.lang.reflect.Method;

public class ReflectUtil {
    public static String getProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String)get.invoke(c, key, defaultValue);
            Log.e("this is value", value);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getProperty",e.getMessage());
        } finally {
            // Returning from finally ends the method with value whatever happened in try, so the
            // caller gets the default when the lookup fails.
            return value;
        }
    }

    public static void setProperty(String key, String value) {
        // The set is issued ten times with no early exit, whether each attempt succeeds or fails.
        for(int i = 0; i < 10; i++) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method set = c.getMethod("set", String.class, String.class);
                set.invoke(c, key, value);
            } catch (Exception e) {
                Log.e("setProperty",e.toString());
                e.printStackTrace();
            }
        }
    }
}
