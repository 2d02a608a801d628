package com.galtedex.library.w52.hik;

import android.content.Context;
import android.view.TextureView;

/**
 * Preview view that ScannerHik shows the scan head's camera in until setTextureView hands it another.
 */
public class AutoFitTextureView extends TextureView {

    public AutoFitTextureView(Context context) {
        super(context);
    }
}
