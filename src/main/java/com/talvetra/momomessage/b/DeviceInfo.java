/*
 * Reads the telephony device id once the phone-state permission allows it and caches it in a
 * static field. Every permission is treated as granted below API 23.
 */
package com.talvetra.momomessage.b;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talvetra.momomessage.MessageSdk;

public class DeviceInfo {

    /**
     * Cache of the id. While it is empty (or null from the telephony service), getDeviceId retries
     * the lookup on every call, so a permission granted later is picked up.
     */
    private static String deviceId = "";

    /**
     * 已获取的deviceid
     */
    public static String getDeviceId() {
        if (TextUtils.isEmpty(deviceId) && hasPermission(Manifest.permission.READ_PHONE_STATE))
            deviceId = ((TelephonyManager) MessageSdk.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

        return deviceId;
    }

    /**
     * 是否已有某项权限，在sdk<6.0时一定有全部权限
     */
    public static boolean hasPermission(String permissionName) {

        // API 23 is where runtime permissions begin; before it, permissions are granted at install
        // time.
        if (getSdkVersion() < 23)
            return true;

        return MessageSdk.getAppContext().checkPermission(permissionName,
                android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }


}
