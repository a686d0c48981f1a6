/*
 * Singleton that forwards message strings to native code and keeps a static list of listeners. It
 * registers with native code the first time a listener is added.
 */
package com.dorviria.xeengine.xnative;

import java.util.ArrayList;
import java.util.List;

public class XEMessageManager {
    private static XEMessageManager instance;
    private static List<MessageListener> listeners;
    private static boolean registered;

    private XEMessageManager() {
    }

    public static XEMessageManager getInstance() {
        if (instance == null) {
            synchronized (XEMessageManager.class) {
                if (instance == null) {
                    instance = new XEMessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passes the string straight to native code; the listeners play no part here.
     */
    public void receiveMessage(String message) {
        XEMessageManager.nativeReceived(message);
    }

    public void addListener(MessageListener listener) {
        // nativeRegister runs only once, on the first addListener call, no matter how many
        // listeners follow.
        if (!registered) {
            XEMessageManager.nativeRegister();
            registered = true;
        }
        // The list is created lazily, and a listener that is already present (by equals) is not
        // added again.
        if (listeners == null) {
            listeners = new ArrayList<MessageListener>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public interface MessageListener {

    }

    /*******************************************************************************************************************
     * native interface
     *******************************************************************************************************************/
    private static native void nativeReceived(String message);

    private static native void nativeRegister();
}
