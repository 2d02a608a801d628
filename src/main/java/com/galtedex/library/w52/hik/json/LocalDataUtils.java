/*
 * Persists DataBean settings as JSON in the file data.json through JsonDataUtils, as a lazily
 * created singleton. Callers must first call setContext and initSharedPre. The context locates the
 * file, and initSharedPre creates the Gson instance that saveData and loadData use, so saving a
 * bean or loading text before that fails with NullPointerException.
 */
package com.galtedex.library.w52.hik.json;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

public class LocalDataUtils {
    private static final String TAG="LocalDataUtils";
    private static final String FILE_NAME = "data.json";
    // 失败标志
    private static final String FAILFLAG = "1";
    private static final String LOCALDATA = "LOCALDATA";
    private static final String JSONDATA = "JSONLDATA";
    private SharedPreferences mSharedPreferences = null;
    private SharedPreferences.Editor editor = null;
    private Gson gson;
    private Context mContext;

    private static class SingleTonHoler {
        private static LocalDataUtils INSTANCE = new LocalDataUtils();
    }

    private LocalDataUtils() {
    }

    public static LocalDataUtils getInstance() {
        return SingleTonHoler.INSTANCE;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void initSharedPre(Context context) {
        if (context == null)
            return;
        mSharedPreferences = context.getSharedPreferences(LOCALDATA,
                Context.MODE_PRIVATE);
        gson = new Gson();
        editor = mSharedPreferences.edit();
    }


    public void saveData(DataBean dataBean) {
        if (dataBean == null)
            return;
        Log.e(TAG, "saveData: "+dataBean.toString() );
        String jsonData = gson.toJson(dataBean);
        // The save's return code is ignored; a null context or unavailable storage just leaves the
        // file unwritten.
        JsonDataUtils.saveJsonToLocal(mContext, jsonData, FILE_NAME);
    }

    public DataBean loadData() {
        String jsonBean = JsonDataUtils.readJsonFile(mContext, FILE_NAME);
        if (jsonBean == null) {
            return null;
        }
        // Gson builds a new DataBean, not the singleton. Malformed text throws a JSON syntax
        // exception here, and the result can be null, hence the guarded log.
        DataBean dataBean = gson.fromJson(jsonBean, DataBean.class);
        if(dataBean!=null)
            Log.e(TAG, "loadData: "+dataBean.toString() );
        return dataBean;
    }
}
