package com.talvetra.foundation.device;

import com.talvetra.foundation.preference.GlobalPreferenceStore;

import java.util.UUID;

/** The install's device id: a random UUID made on first use and kept in preferences. */
public class DeviceIdUtils {

    private static final String KEY_UUID = "device_uuid";
    private static String uuid;

    public static synchronized String getUuid() {
        if (StringUtils.isEmpty(uuid)) {
            uuid = GlobalPreferenceStore.loadString(KEY_UUID, "");
            if (StringUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                GlobalPreferenceStore.saveString(KEY_UUID, uuid);
            }
        }
        return uuid;
    }
}
