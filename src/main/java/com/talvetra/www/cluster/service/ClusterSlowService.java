/*
 * Runs the background variant of the scan service. It inherits all message handling, pausing and
 * resuming from ClusterService, but builds a BackgroundScanController and forwards progress on its
 * own single-thread executor with the foreground flag passed as false.
 */
package com.talvetra.www.cluster.service;

import com.talvetra.www.cluster.BackgroundScanController;
import com.talvetra.www.cluster.BaseScanController;
import com.talvetra.www.cluster.bean.Image;
import com.talvetra.www.cluster.callback.ImageCallback;
import com.talvetra.www.cluster.support.EventProxyFactory;
import com.talvetra.www.cluster.handle.ScanHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClusterSlowService extends ClusterService {

    /**
     * Slow-scan events are delivered on their own single thread, so they arrive in the order
     * they were posted.
     */
    ExecutorService slowExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onDestroy() {
        // The parent teardown runs first, cancelling polls, stopping the scanner and shutting down
        // its executor, before this executor is shut down.
        super.onDestroy();
        slowExecutor.shutdown();
    }

    @Override
    protected void setupListener() {
        scanner.setListener(new ImageCallback() {
            @Override
            public void onProgress(final int current, final int total, final Image imagePath) {
                slowExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // false marks the event as coming from the slow scan; ClusterService
                        // passes true.
                        EventProxyFactory.createEventProxy(ScanHandler.ScanPhotoListener.class).onProcess(current, total, imagePath, false);
                    }
                });
            }

            @Override
            public void onFinished(final boolean nextRound) {
                slowExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        EventProxyFactory.createEventProxy(ScanHandler.ScanPhotoListener.class).onProcessFinish(nextRound, false);
                    }
                });
            }
        });
    }

    @Override
    protected BaseScanController createScanner() {
        return new BackgroundScanController(this);
    }
}
