/*
 * Starts, pauses and stops the quick photo scan by sending message codes to the scan server's
 * Messenger and by setting the scan_is_pause preference. start hands work to the slow scanner when
 * the quick scan is already done or an earlier run left a processed count, and only otherwise
 * messages the server.
 */
package com.talvetra.www.cluster.handle;

import android.os.Messenger;
import android.os.RemoteException;

import com.business.router.MeetRouter;
import com.business.router.protocol.PhotoUtilsProxy;
import com.component.util.PreferenceHelper;
import com.talvetra.www.cluster.MultiProgressScanTransfer;
import com.talvetra.www.cluster.bean.ScanInfo;
import com.talvetra.www.cluster.task.ScanState;

public class QuickScanHandler implements ScanHandler, ScanHandler.Controller {

    @Override
    public void start() {
        // A scan already loading makes start a no-op.
        if (ScanState.getInstance().isLoading()) {
            return;
        }
        // Counts as already scanned only when no photo changed and the quick scan finished; then
        // the slow scan resumes if it is unfinished, and otherwise nothing runs.
        boolean backscanned = true;
        boolean photoChange = MeetRouter.fetchRouter(PhotoUtilsProxy.class).hasPhotoChange();
        if (photoChange || !new ScanInfo().isQuickScanFinish()) {
            backscanned = false;
        }
        if (backscanned && (!new ScanInfo().isLowScanFinish())) {
            HandlerFactory.fetchSlowSacnHandler().fetchController().start();
            return;
        } else if (backscanned) {
            return;
        }

        PreferenceHelper.getInstance().putBoolean("scan_is_pause", false);
        // A nonzero count from the last run means work is in progress, so the slow scanner
        // continues it instead of starting a new quick scan.
        int scanProccessCount = new ScanInfo().lastProcessTotalPhotoCount();
        if (scanProccessCount != 0) {
            HandlerFactory.fetchSlowSacnHandler().fetchController().start();
            return;
        }
        try {
            Messenger messenger = MultiProgressScanTransfer.fetchScanMessenger(true);
            MultiProgressScanTransfer.sendMessageToScanServer(messenger, 34);
        } catch (RemoteException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void pause() {
        // The flag is set before messaging, so it stays set even if sending throws.
        PreferenceHelper.getInstance().putBoolean("scan_is_pause", true);
        try {
            Messenger msg = MultiProgressScanTransfer.fetchScanMessenger(true);
            MultiProgressScanTransfer.sendMessageToScanServer(msg, 632);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        // stop clears the same flag that pause sets, so a later start doesn't begin in the paused
        // state.
        PreferenceHelper.getInstance().putBoolean("scan_is_pause", false);
        try {
            Messenger msg = MultiProgressScanTransfer.fetchScanMessenger(true);
            MultiProgressScanTransfer.sendMessageToScanServer(msg, 859);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ScanHandler.Controller fetchController() {
        // The handler is its own controller.
        return this;
    }
}
