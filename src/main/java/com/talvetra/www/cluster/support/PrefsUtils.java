/*
 * Stores boolean flags in one shared preferences file opened with MODE_MULTI_PROCESS, through the
 * app context held by ClusterMonitor, which must already be set. putFlag applies asynchronously,
 * and getFlag returns the given default for an absent name.
 */
package com.talvetra.www.cluster.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvetra.www.cluster.monitor.ClusterMonitor;

public class PrefsUtils {
    static SharedPreferences getPrefs() {
        return ClusterMonitor.getAppContext().getSharedPreferences("mn_app_config", Context.MODE_MULTI_PROCESS);
    }

    static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public static void putFlag(String name, boolean value) {
        getEditor().putBoolean(name, value).apply();
    }

    public static Boolean getFlag(String name, boolean def) {
        return getPrefs().getBoolean(name, def);
    }
}
