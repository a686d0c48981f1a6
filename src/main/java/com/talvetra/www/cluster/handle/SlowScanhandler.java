/*
 * Drives the slow scan by persisting a pause flag in preferences and sending a bare code to the
 * scan messenger. It sends 34 to start, 632 to pause and 859 to stop, the codes ClusterService's
 * handler dispatches. The class returns itself as its own controller.
 */
package com.talvetra.www.cluster.handle;

import android.os.RemoteException;

import com.component.util.PreferenceHelper;
import com.talvetra.www.cluster.MultiProgressScanTransfer;
import com.talvetra.www.cluster.task.ScanState;

public class SlowScanhandler implements ScanHandler, ScanHandler.Controller{
    @Override
    public void start() {
        // A start while ScanState reports loading is dropped entirely, without touching the pause
        // flag or sending anything.
        if (ScanState.getInstance().isLoading()) return;
        PreferenceHelper.getInstance().putBoolean("scan_is_pause", false);
        try {
            MultiProgressScanTransfer.sendMessageToScanServer(MultiProgressScanTransfer.fetchScanMessenger(false), 34);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        // The flag is written before the message is sent, so it reads as paused even if sending
        // throws.
        PreferenceHelper.getInstance().putBoolean("scan_is_pause", true);
        try {
            MultiProgressScanTransfer.sendMessageToScanServer(MultiProgressScanTransfer.fetchScanMessenger(false),
                    632);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        // Stopping clears the pause flag as starting does, so only pause leaves it true.
        PreferenceHelper.getInstance().putBoolean("scan_is_pause", false);
        try {
            MultiProgressScanTransfer.sendMessageToScanServer(MultiProgressScanTransfer.fetchScanMessenger(false),
                    859);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Controller fetchController() {
        return this;
    }
}
