package com.galtedex.library.w52.hik.listener;

import android.view.View;

/**
 * Callbacks when a decode-type row's check state or length range changes.
 */
public interface CodeTypeContextChangedListener {

    // code type check is changed
    void onCodeTypeCheckChanged(View v, int position, boolean isCheck);

    // code length is changed
    void onCodeLengthChanged(View v, int position, int min,  int max);
}
