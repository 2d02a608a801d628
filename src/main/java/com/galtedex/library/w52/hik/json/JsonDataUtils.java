/*
 * Stores and reads text files under the app-specific external folder named by JSON_PATH, encoding
 * and decoding with UTF-8. saveJsonToLocal replaces a file's content and forces it to disk.
 * readJsonFile returns the content, returns null when the file is absent, and returns whatever it
 * read so far if reading fails. LocalDataUtils uses the pair to persist settings as JSON.
 */
package com.galtedex.library.w52.hik.json;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class JsonDataUtils {
    private static final String TAG = "JsonDataUtils";
    private static final String JSON_PATH = "dataBean";

    /**
     * Writes data to fileName under the app's external "dataBean" folder, replacing any existing
     * file. Returns -1 for a null context, an unavailable external folder or a failed mkdir. IO
     * errors are only printed, and the result is still 0.
     */
    public static int saveJsonToLocal(Context context, String data, String fileName) {
        if (context == null)
            return -1;
        File dir = context.getExternalFilesDir(JSON_PATH);
        if (dir == null)
            return -1;
        OutputStream output = null;
        try {
            if (!dir.exists()) {
                // mkdir creates only the last folder level; a false result ends the save with -1
                // before any file is opened.
                boolean isMkd = dir.mkdir();
                Log.e(TAG, "saveJsonToLocal: isMkdir " + isMkd);
                if (!isMkd) {
                    return -1;
                }
            }
            File localFile = new File(dir, fileName);
            // Opening without append mode truncates an existing file, so a successful save
            // replaces the old content.
            output = new FileOutputStream(localFile);
            // A null data throws NullPointerException, which the IOException catch does not
            // handle, so it reaches the caller.
            output.write(data.getBytes(StandardCharsets.UTF_8));
            output.flush();
            // 将数据同步写入磁盘
            ((FileOutputStream) output).getFD().sync();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    public static String readJsonFile(Context context, String fileName) {
        if (context == null)
            return null;
        StringBuilder jsonSb = new StringBuilder();
        try {
            File dir = context.getExternalFilesDir(JSON_PATH);
            File localFile = new File(dir, fileName);
            if (!localFile.exists()) {
                return null;
            }
            Reader input = new InputStreamReader(new FileInputStream(localFile), StandardCharsets.UTF_8);
            int temp;
            // Reads one UTF-8 decoded char at a time.
            while ((temp = input.read()) != -1) {
                jsonSb.append((char) temp);
            }
            // 关闭输入流
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After a read error the partial text is returned, which can be an empty string rather
        // than null.
        return jsonSb.toString();
    }
}
