package com.pelrevex.plugin.weiciscanner.utils;

import android.content.Context;

import com.brivovan.phonenumer.utils.Tools;

public class DensityUtils {
    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        return Tools.dip2px(context, dpValue);
    }
}
