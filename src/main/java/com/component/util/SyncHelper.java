package com.component.util;

/**
 * The chat sync phase of this process: the first connect after start is not synced yet (stored
 * messages are restored and dispatched); every later one is.
 */
public class SyncHelper {

    private static boolean synced;

    public static synchronized boolean isSynced() {
        boolean wasSynced = synced;
        synced = true;
        return wasSynced;
    }
}
