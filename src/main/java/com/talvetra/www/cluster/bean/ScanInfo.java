/*
 * View of scan progress kept in PreferenceHelper keys and in the ScanState singleton. Every getter
 * reads the current stored value on each call and caches nothing, so separate ScanInfo instances
 * always agree. The static helpers increment the scan count and store or read the quick scan
 * maximum.
 */
package com.talvetra.www.cluster.bean;

import com.component.util.PreferenceHelper;
import com.talvetra.www.cluster.task.ScanState;

public class ScanInfo {

    /**
     * These key strings name values already saved in preferences; changing one makes earlier saved
     * values unreachable.
     */
    public static final String KEY_SCAN_IS_PAUSE = "scan_is_pause";
    public static final String KEY_TOTAL_PROCESS_PHOTO_COUNT = "total_process_photo_count";
    public static final String KEY_LAST_TOTAL_PROCESS_PHOTO_COUNT = "last_total_process_photo_count";
    public static final String KEY_PROCESS_PHOTO_COUNT = "process_photo_count";
    public static final String KEY_SCAN_COUNT = "scan_count";
    public static final String KEY_HAS_SCAN_QUICK = "has_scan_quick";
    public static final String KEY_SCAN_QUICK_MAX_COUNT = "key_scan_quick_max_count";

    public int scanCount() {
        return PreferenceHelper.getInstance().getInt(KEY_SCAN_COUNT, 0);
    }

    public int processPhotoCount() {
        return PreferenceHelper.getInstance().getInt(KEY_PROCESS_PHOTO_COUNT);
    }

    public int processTotalPhotoCpunt() {
        return PreferenceHelper.getInstance().getInt(KEY_TOTAL_PROCESS_PHOTO_COUNT);
    }

    public int lastProcessTotalPhotoCount() {
        return PreferenceHelper.getInstance().getInt(KEY_LAST_TOTAL_PROCESS_PHOTO_COUNT, 0);
    }

    public boolean isPause() {
        return PreferenceHelper.getInstance().getBoolean(KEY_SCAN_IS_PAUSE);
    }

    public boolean isScanning() {
        return ScanState.getInstance().isLoading();
    }

    /**
     * Combines the two ScanState flags read by isQuickScanFinish and isLowScanFinish and is true
     * only when both are true.
     */
    public boolean isScannStop() {
        return isQuickScanFinish() && isLowScanFinish();
    }

    public boolean isQuickScan() {
        return PreferenceHelper.getInstance().getBoolean(KEY_HAS_SCAN_QUICK);
    }

    public boolean isQuickScanFinish() {
        return ScanState.getInstance().isQuickScanEnabled();
    }

    public boolean isLowScanFinish() {
        return ScanState.getInstance().isSlowScanEnabled();
    }

    public static void editScanCount() {
        // Reads the count, 0 when never stored, and writes it back plus one, so the first call
        // stores 1.
        int scanCount = new ScanInfo().scanCount() + 1;
        PreferenceHelper.getInstance().putInt(KEY_SCAN_COUNT, scanCount);
    }


    public static int fetchQuickScanMaxCount() {
       // Returns -1 when no maximum has been stored, so callers can tell an unset value from a
       // stored 0.
       return PreferenceHelper.getInstance().getInt(KEY_SCAN_QUICK_MAX_COUNT, -1);
    }

    public static void setQuickScanMaxCount(int count) {
        PreferenceHelper.getInstance().putInt(KEY_SCAN_QUICK_MAX_COUNT, count);
    }
}
