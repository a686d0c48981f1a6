/*
 * Produces a per-install identifier string and caches it in a static field after the first call.
 * getUUID reads it from a file in the app's files directory, creating the file first with
 * writeFile. If that throws, it uses a name-based UUID of ANDROID_ID, and if the value is still
 * empty it calls getDeviceId. getDeviceId returns the telephony ID, or else an MD5 hex digest of
 * build fields, ANDROID_ID and the Wi-Fi MAC. synchronized makes concurrent first calls yield one
 * value.
 */
package com.talvetra.camerax.foundation.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talvetra.foundation.device.DeviceInfo;
import com.talvetra.foundation.device.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * UUID获取工具类
 */
public class DeviceUuidUtils {

    public static final String APPLICATION_ID = "com.talvetra.camerax";

    public static synchronized String getUUID() {
        // The value is cached for the process lifetime. The file keeps it stable across launches
        // until the file is deleted.
        if (sID == null) {
            try {
                // The file name is the constant ANDROID_ID field built from a fixed string, not
                // the Settings key, so it is the same on every install.
                File installation = new File(DeviceInfo.getContext().getFilesDir(), ANDROID_ID);
                if (!installation.exists()) {
                    writeFile(installation);
                }
                sID = readFile(installation);
            } catch (Exception e) {
                // nameUUIDFromBytes is deterministic, so the same ANDROID_ID always yields the
                // same UUID.
                String androidID = Settings.Secure.getString(DeviceInfo.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                sID = UUID.nameUUIDFromBytes(androidID.getBytes()).toString();
            } finally {
                // finally runs after either branch, so empty file contents also fall back to
                // getDeviceId.
                if (StringUtils.isEmpty(sID)) {
                    sID = getDeviceId();
                }
            }
        }
        return sID;
    }

    private static String readFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation,
                "r");
        // The whole file is read at once and decoded with the platform default charset, the same
        // one writeFile used to encode it.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String s = "";
        // ANDROID_ID is compared case-insensitively with one fixed value. On a match, or when no
        // string results, getDeviceId is used instead.
        if (!"9774d56d682e549c".equalsIgnoreCase(Settings.Secure.getString(DeviceInfo.getContentResolver(),
                Settings.Secure.ANDROID_ID))) {
            s = UUID.nameUUIDFromBytes(Settings.Secure.getString(DeviceInfo.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes()).toString();
        } else {
            s = getDeviceId();
        }

        if (StringUtils.isEmpty(s)) {
            s = getDeviceId();
        }

        out.write((s).getBytes());
        out.close();
    }

    private static String getDeviceId() {
        try {
            String deviceId = null;
            TelephonyManager telephonyManager = (TelephonyManager) DeviceInfo.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Without phone-state permission this can throw SecurityException, which the outer
                // catch turns into a random UUID.
                deviceId = telephonyManager.getDeviceId();
            }
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId.trim();
            }
            // "35" followed by 13 digits, each a build field's length mod 10, e.g. BRAND "google"
            // has length 6 and adds '6'.
            String deviceId2 = "35" +
                    Build.BOARD.length() % 10 +
                    Build.BRAND.length() % 10 +
                    Build.CPU_ABI.length() % 10 +
                    Build.DEVICE.length() % 10 +
                    Build.DISPLAY.length() % 10 +
                    Build.HOST.length() % 10 +
                    Build.ID.length() % 10 +
                    Build.MANUFACTURER.length() % 10 +
                    Build.MODEL.length() % 10 +
                    Build.PRODUCT.length() % 10 +
                    Build.TAGS.length() % 10 +
                    Build.TYPE.length() % 10 +
                    Build.USER.length() % 10;

            String androidId = Settings.Secure.getString(DeviceInfo.getContentResolver(), Settings.Secure.ANDROID_ID);

            String wifiMac;
            WifiManager wifi = (WifiManager) DeviceInfo.getContext().getSystemService(Context.WIFI_SERVICE);
            try {
                wifiMac = wifi != null ? wifi.getConnectionInfo().getMacAddress() : null;
            } catch (Exception e) {
                wifiMac = null;
                e.printStackTrace();
            }
            // deviceId is always null or empty here because a non-empty one returned earlier. Null
            // values concatenate as "null".
            String madeSerial = deviceId + deviceId2 + androidId + wifiMac;
            MessageDigest m = null;
            m = MessageDigest.getInstance("MD5");
            m.update(madeSerial.getBytes(), 0, madeSerial.length());
            byte p_md5Data[] = m.digest();
            String m_szUniqueID = "";
            for (byte aP_md5Data : p_md5Data) {
                // Each byte is masked to 0 to 255 and zero-padded to two hex digits, e.g. 0x0A
                // becomes "0a". 16 bytes give 32 characters.
                int b = (0xFF & aP_md5Data);
                if (b <= 0xF) {
                    m_szUniqueID += "0";
                }
                m_szUniqueID += Integer.toHexString(b);
            }
            m_szUniqueID = m_szUniqueID.toUpperCase();
            // Uppercased and cut to the first 15 of the 32 hex characters.
            if (m_szUniqueID.length() > 15) {
                m_szUniqueID = m_szUniqueID.substring(0, 15);
            }
            return m_szUniqueID.trim();
        } catch (Throwable e) {
            // Any failure gives a random UUID, which differs on every call unless getUUID stores
            // it.
            return UUID.randomUUID().toString();
        }
    }

    private static String sID;
    private static final String ANDROID_ID = "ANDROID-ID-" + UUID.nameUUIDFromBytes("com.talvetra.cameraxmoliveuuid".getBytes());
    private static final String TAG_DEVICEID = "tag_deviceId";

}
