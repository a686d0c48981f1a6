/*
 * Supplies a molive/pics folder on external storage, falling back to the app cache directory when
 * storage is not mounted. Also reads an input stream fully into a byte array.
 */
package com.talvetra.camerax.foundation.util;

import android.os.Environment;
import android.text.TextUtils;

import com.talvetra.foundation.device.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class StorageUtil {


    private static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String mDownLoadSongStoragePath = "";

    public static String getmDownLoadStoragePath() {
        // The path is chosen once and kept in a public static field. Later calls reuse it even if
        // storage state changes, unless the field is reset to empty.
        if (TextUtils.isEmpty(mDownLoadSongStoragePath)) {
            if (hasExternalStorage() && Environment.getExternalStorageDirectory() != null) {
                mDownLoadSongStoragePath = Environment.getExternalStorageDirectory().getPath().concat(File.separator).concat("molive").concat(File.separator).concat("pics");
            } else {
                mDownLoadSongStoragePath = DeviceInfo.getContext().getCacheDir().getPath().concat(File.separator).concat("molive").concat(File.separator).concat("pics");
            }
        }
        // Runs on every call, so a deleted folder is recreated. Failures are swallowed, and the
        // path is still returned.
        try {
            File df = new File(mDownLoadSongStoragePath);
            if (!df.exists()) {
                df.mkdirs();
            }
        }catch (Exception e){
        }

        return mDownLoadSongStoragePath;

    }

    /**
     * Returns null if reading fails. The caller keeps ownership of in, which is not closed here.
     */
    public static byte[] stream2byteArr(InputStream in){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] buf=new byte[2048];
            int len=-1;
            while((len=in.read(buf))!=-1){
                bos.write(buf,0,len);
            }
            byte[]array=bos.toByteArray();
            return array;
        } catch (IOException e) {
        }finally{
            try {
                bos.close();
            } catch (IOException e) {
            }
        }
        return null;
    }




}
