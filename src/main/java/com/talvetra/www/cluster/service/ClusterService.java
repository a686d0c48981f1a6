/*
 * Runs the foreground scan as a bound service controlled through a Messenger. Code 34 starts the
 * scanner on first use and resumes it afterwards, then initializes clusters and relations; 632
 * pauses, and 859 stops the service. Pausing sets the paused flag and stops the scanner. Resuming
 * restarts it at once if it has already stopped, otherwise polls every 500 ms on the main looper
 * until it has. Progress goes through a single-thread executor to the ScanPhotoListener event
 * proxy, and subclasses swap the scanner and listener through createScanner and setupListener.
 */
package com.talvetra.www.cluster.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.talvetra.www.cluster.BaseScanController;
import com.talvetra.www.cluster.MultiProgressScanTransfer;
import com.talvetra.www.cluster.ScanController;
import com.talvetra.www.cluster.bean.Image;
import com.talvetra.www.cluster.handle.AlbumClusterGardener;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.talvetra.www.cluster.callback.ImageCallback;
import com.talvetra.www.cluster.support.EventProxyFactory;
import com.talvetra.www.cluster.task.MediaQueueWorker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClusterService extends Service {


    protected BaseScanController scanner;
    Messenger messenger;
    int startCount;

    public ClusterService() {
        messenger = new Messenger(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                MultiProgressScanTransfer.setAppClient(msg.replyTo);

                switch (msg.what) {
                    case 632:
                        pauseScan();
                        break;
                    case 34: {
                        // startCount only ever goes from 0 to 1, so it records whether startScan
                        // has already created scanner, which resumeScan needs before it can query
                        // it.
                        if (startCount != 0) {
                            resumeScan();
                        } else {
                            startScan();
                            startCount++;
                        }
                        try {
                            // Runs after both a first start and a resume.
                            AlbumClusterGardener.getInstance().initClusterAndRelation();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case 859:
                        stopSelf();
                        break;
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        // Pending polls are cancelled first so none runs against a stopped scanner. shutdown lets
        // queued events finish but accepts no new ones.
        checkHandler.removeCallbacksAndMessages(null);
        if (scanner != null) {
            scanner.stop();
        }
        executor.shutdown();
        super.onDestroy();
    }

    // Polls every 500 ms until the scanner is no longer running
    private Handler checkHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Clearing pending messages keeps at most one poll queued.
            checkHandler.removeCallbacksAndMessages(null);
            // Once the stopped scanner reports not running, paused is cleared and scanning
            // restarts through stopScanning.
            if (!scanner.isRunning()) {
                paused = false;
                stopScanning();
                return;
            }

            checkHandler.sendMessageDelayed(Message.obtain(), 500);
        }
    };

    public void pauseScan() {
        paused = true;
        checkHandler.removeCallbacksAndMessages(null);
        if (scanner != null) {
            // The worker is paused before the scanner is stopped; stopScanning later resumes the
            // worker before resuming scanning.
            scanner.pauseWorker();
            scanner.stop();
        }
    }

    public void resumeScan() {
        // If the scanner has already finished stopping, it restarts at once. Otherwise a restart
        // happens only when a pause is pending, once the 500 ms polls see it stop.
        if (!scanner.isRunning()) {
            stopScanning();
            paused = false;
            return;
        }

        if (!paused) return;
        if (scanner != null) {
            checkHandler.sendMessageDelayed(Message.obtain(), 500);
        }
    }

    private void stopScanning() {
        scanner.resumeWorker();
        scanner.resumeScanning();
    }

    private volatile boolean paused;

    public void startScan() {
        scanner = createScanner();

        // The shared MediaQueueWorker flag is reset before a fresh scanner starts.
        MediaQueueWorker.scanRunning = false;
        scanner.start();
        scanner.startScanning();

        setupListener();
    }

    /**
     * A single thread delivers progress events to listeners in the order they were posted.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    protected void setupListener() {
        scanner.setListener(new ImageCallback() {
            @Override
            public void onProgress(final int current, final int total, final Image imagePath) {

                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        EventProxyFactory.createEventProxy(ScanHandler.ScanPhotoListener.class).onProcess(current, total, imagePath, true);
                    }
                });
            }

            @Override
            public void onFinished(final boolean nextRound) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        EventProxyFactory.createEventProxy(ScanHandler.ScanPhotoListener.class).onProcessFinish(nextRound, true);
                    }
                });

            }
        });
    }

    protected BaseScanController createScanner() {
        return new ScanController(this);
    }
}
