/*
 * Wraps a native synchronizer whose handle, created in the constructor, is passed to every native
 * call. startSynchronize hands the helper to native code and stores this instance in a static
 * slot. The static onMessageSaved overloads forward saved-message notices through that slot, so
 * before any start or after stopSynchronize clears it, those notices are dropped.
 */
package com.talvetra.im;

import java.util.Map;

class SynchronizerNative {
    static {
        System.loadLibrary("momo-im");
    }

    private long nativePtr = 0;
    private ISynchronizerHelper mSyncHelper;
    /**
     * One slot for the whole process, so the most recently started instance receives the notices.
     */
    private static SynchronizerNative sNative = null;

    public SynchronizerNative() {
        nativePtr = nativeCreate();
    }

    private native long nativeCreate();

    private native void nativeStartSynchronize(long ptr, ISynchronizerHelper helper);

    private native void nativeStopSynchronize(long ptr);

    private native boolean nativeReceiveMessage(long ptr, String msg);

    private native void nativeOnMessageSavedMap(long ptr, Map<String, Long> mInfo);

    private native void nativeOnMessageSaved(long ptr, String sessionId, long msgId);

    public void startSynchronize(ISynchronizerHelper helper) {
        mSyncHelper = helper;
        nativeStartSynchronize(nativePtr, mSyncHelper);
        sNative = this;
    }

    public void stopSynchronize() {
        nativeStopSynchronize(nativePtr);
        mSyncHelper = null;
        // Locks the class, as the static synchronized methods do, so a forward already in progress
        // finishes before the slot is cleared.
        synchronized (SynchronizerNative.class) {
            sNative = null;
        }
    }

    public boolean receiveMessage(String msg) {
        return nativeReceiveMessage(nativePtr, msg);
    }

    public synchronized static void onMessageSaved(Map<String, Long> mInfo) {
        if (mInfo == null) {
            return;
        }
        if (sNative == null) {
            return;
        }
        sNative.nativeOnMessageSavedMap(sNative.nativePtr, mInfo);
    }

    public synchronized static void onMessageSaved(String sessionId, long msgId) {
        if (sNative == null) {
            return;
        }
        sNative.nativeOnMessageSaved(sNative.nativePtr, sessionId, msgId);
    }

}
