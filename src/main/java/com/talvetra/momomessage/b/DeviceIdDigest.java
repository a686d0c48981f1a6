/*
 * Returns the MD5 hex digest of the device id from DeviceInfo, or an empty string when no id is
 * available.
 */
package com.talvetra.momomessage.b;

import android.text.TextUtils;

/**
 * 获取哈希后的设备id
 */
public class DeviceIdDigest {
    /**
     * 先获取设备id，然后哈希得到摘要
     */
    public static String getHashedDeviceId() {
        String deviceId = DeviceInfo.getDeviceId();
        return !TextUtils.isEmpty(deviceId) ? HashUtils.md5(deviceId)
                : "";
    }
}
