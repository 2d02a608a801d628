/*
 * Writes raw image bytes to a named file in the fixed folder /sdcard/test on external storage.
 * saveImage does nothing when storage is not mounted or the folder cannot be created. IO failures
 * are printed, not thrown, so callers get no signal of success.
 */
package com.galtedex.library.w52.hik.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    public static void saveImage(byte[] imageByte,String imageName){
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return;
        }
        Environment.getExternalStorageDirectory();
        String absoluteURL="/sdcard"+"/test";
        FileOutputStream output=null;
        BufferedOutputStream bufferedOutput=null;
        File file=new File(absoluteURL);
        // mkdirs also creates missing parent folders; if it fails, this is logged and the image is
        // dropped.
        if(!file.exists()){
            if(!file.mkdirs()){
                Log.e("saveImage","mkdirs is fail!");
                return;
            }
        }
        File image=new File(file,imageName);
        try {
            // An existing file with the same name is overwritten, not appended to.
            output=new FileOutputStream(image);
            bufferedOutput=new BufferedOutputStream(output);
            bufferedOutput.write(imageByte);
            // Flushing pushes the buffered bytes into the file stream before the streams are
            // closed.
            bufferedOutput.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(output!=null)
                    output.close();
                if(bufferedOutput!=null)
                    bufferedOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    private static byte[] InputStream2ByteArray(String filePath) throws IOException {
        InputStream in = new FileInputStream(filePath);
        byte[] data = toByteArray(in);
        in.close();
        return data;
    }
    private static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int n = 0;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
