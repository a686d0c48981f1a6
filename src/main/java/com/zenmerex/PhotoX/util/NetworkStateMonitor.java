/*
 * Tracks the current network type in a static field and tells IntCallback observers whenever the
 * system broadcasts a connectivity change. register must run first: it reads the initial type and
 * the continue-on-mobile preference and attaches the receiver to the application context.
 */
package com.zenmerex.PhotoX.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.component.ui.webview.NetworkHelper;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.zenmerex.PhotoX.base.AppContextHolder;
import com.zenmerex.PhotoX.base.callback.IntCallback;

public class NetworkStateMonitor {

    public static int netType;
    /**
     * Read once in register from preferences, defaulting to true when the key is absent; it is not
     * refreshed on later broadcasts.
     */
    public static boolean continueOnMobile = true;

    public static void register(){
        netType = NetworkHelper.getNetType();
        continueOnMobile = PreferenceHelper.getInstance().getBoolean("key_continue_on_mobile", true);
        // Each call registers a fresh receiver, so calling register twice makes every change
        // notify observers twice.
        ConnectivityReceiver receiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        AppContextHolder.getContext().registerReceiver(receiver, filter);
    }

    static class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                netType = NetworkHelper.getNetType();
                // netType is updated before observers are notified, so an observer that reads the
                // static field sees the same value it was passed.
                ObserverFacade.get(IntCallback.class).onValue(netType);
            }
        }
    }
}
