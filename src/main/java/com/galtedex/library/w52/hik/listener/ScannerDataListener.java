/*
 * Callback through which a DataBean of scanner settings is passed to the listener.
 */
package com.galtedex.library.w52.hik.listener;

import com.galtedex.library.w52.hik.json.DataBean;

public interface ScannerDataListener {
    public void scannerData(DataBean dataBean);
}
