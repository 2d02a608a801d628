package com.galtedex.library;

import android.content.Context;

import com.galtedex.library.w52.hik.ScannerHik;
import com.galtedex.library.w52.hik.data.SharedPreferencesLibHelper;

public class ScannerFactory {

    static IScannerInterface iScannerInterface;

    /**
     * The first call sets up preferences under "GaltedexScanDemo", then builds ScannerHik. Later
     * calls return that instance and ignore context.
     */
    static public IScannerInterface getiScannerInterface(Context context) {
        if (iScannerInterface == null) {
            SharedPreferencesLibHelper.init(context, "GaltedexScanDemo");
            iScannerInterface = new ScannerHik(context);
        }
        return iScannerInterface;
    }


}
