package com.component.util;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

public class DeviceInfoUtils {

    private static final String UNKNOWN_MAC = "02:00:00:00:00:00";

    /**
     * The Wi-Fi interface's hardware address as "aa:bb:..."; Android hides it from apps since
     * 6.0, which then get "02:00:00:00:00:00".
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null || address.length == 0) {
                    return UNKNOWN_MAC;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    builder.append(String.format(Locale.US, "%02x", b & 0xff));
                }
                return builder.toString();
            }
        } catch (Exception ignored) {
            // no interface list: the unknown address below
        }
        return UNKNOWN_MAC;
    }
}
