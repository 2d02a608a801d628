package com.pelrevex.plugin.weiciscanner.view;

import android.content.Context;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.galtedex.library.IScanResult;
import com.galtedex.library.IScannerInterface;
import com.galtedex.library.ScannerFactory;

/**
 * The scan head's preview and scanner, as the XmScannerView component shows them.
 */
public class MyScannerView extends FrameLayout {

    private final TextureView textureView;
    private final IScannerInterface iScannerInterface;
    private IScanResult scanResult;

    public MyScannerView(Context context) {
        super(context);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        iScannerInterface = ScannerFactory.getiScannerInterface(context);
    }

    public void setCallback(IScanResult scanResult) {
        // Handed to the shared scanner on each resume.
        this.scanResult = scanResult;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The page is already resumed when the component is created, so the scanner follows
        // window attachment, as CustomScannerView's camera does.
        onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onPause();
        onDestroy();
    }

    public void onResume() {
        // The scanner is shared: the check-in screen takes its callback while it shows.
        iScannerInterface.setCallBack(scanResult);
        iScannerInterface.setTextureView(textureView);
        iScannerInterface.init();
    }

    public void restart() {
        iScannerInterface.start();
    }

    public void onPause() {
        iScannerInterface.release();
    }

    public void onDestroy() {
        iScannerInterface.stop();
    }
}
