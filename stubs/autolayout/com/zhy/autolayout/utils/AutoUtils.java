// Stand-in for AutoUtils of the AutoLayout library, which rescales a view tree from design-draft
// pixels to the screen. Here views keep the sizes their layouts give them.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    public static void auto(View view) {
    }
}
