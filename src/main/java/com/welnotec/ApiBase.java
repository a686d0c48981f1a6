/*
 * Static entry point to native libraries that are loaded when the class is initialised. It turns
 * event tracking on and off, registers a callback for it, and sends the device's CPU and GPU
 * description to native code.
 */
package com.welnotec;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;

public class ApiBase implements Serializable {
    public static boolean SetEventTrackingCallBack(OnEventTrackingListener e) {
        return nativeSetEventTrackingCallBack(e);
    }

    public static void SetEventTrackingEnable() {
        nativeSetEventTrackingEnable();
    }

    public static void InitEnvironment() {
        // Only the CPU and GPU fields are filled; the user and phone fields stay null.
        ClientInfo client_info = new ClientInfo();
        client_info.cpu_type_ = getCpuModel();
        client_info.gpu_type_ = GpuUtils.getGpuInfo();
        nativeSetClientInfo(client_info);
    }

    public static void SetEventTrackingDisable() {
        nativeSetEventTrackingDisable();
    }

    public interface OnEventTrackingListener {
        void onEventTrackingCallBack(String msg);
    }

    static {
        // Runs on class load, before any native method here can be called. Non-Windows systems
        // load gnustl_shared ahead of the other two libraries.
        if (OsUtils.isWindows()) {
            System.loadLibrary("mmcv_base");
            System.loadLibrary("mmcv_api_base");
        } else {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("mmcv_base");
            System.loadLibrary("mmcv_api_base");
        }
    }

    /**
     * Returns the trimmed text after the colon on the first /proc/cpuinfo line containing
     * "Hardware"; for example, "Hardware : X" yields "X". If no such line exists or reading fails,
     * Build.HARDWARE is returned.
     */
    public static String getCpuModel()
    {
        BufferedReader fileReader=null;  
        try
        {  
            fileReader = new BufferedReader(new FileReader("/proc/cpuinfo"));  
            String cpuText;  
            while ( (cpuText = fileReader.readLine()) != null )  
            {  
                if(cpuText.contains("Hardware")) {
                    fileReader.close();
                    String[] cpuName = cpuText.split(":");
                    return cpuName[1].trim();
                }
            }  
            fileReader.close();
        }  
        catch (IOException e) {  
        }   
        return android.os.Build.HARDWARE;
    }

    private static native void nativeSetEventTrackingDisable();

    private static native void nativeSetEventTrackingEnable();

    private static native boolean nativeSetEventTrackingCallBack(OnEventTrackingListener e);

    private static native void nativeSetClientInfo(ClientInfo client_info);
}
