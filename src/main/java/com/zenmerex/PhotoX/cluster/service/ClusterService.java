/*
 * Background service that owns a cluster controller. On creation it gets the controller from the
 * overridable createController, then calls init and start on it. Bound clients reach the instance
 * through LocalBinder. stop() sets a flag, clears pending messages, then cancels and releases the
 * controller. checkCluster() finishes at once if the controller is idle; if the controller is
 * still running after stop(), it polls every 500 ms on the main thread until it is idle, then
 * calls finish and cleanUp.
 */
package com.zenmerex.PhotoX.cluster.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.zenmerex.PhotoX.cluster.ClusterController;
import com.zenmerex.PhotoX.cluster.DefaultClusterController;
import com.zenmerex.PhotoX.cluster.listener.ClusterListener;

public class ClusterService extends Service {
    /**
     * Assigned in onCreate, so it is null before the service is created.
     */
    protected ClusterController controller;
    /**
     * Set by stop() and cleared once the work has finished; volatile so that a write on one thread
     * is seen on others.
     */
    private volatile boolean             stopped;
    /**
     * Runs on the main looper. Each message re-checks the controller and then either finishes or
     * sends itself again.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops any queued poll first, so only one polling chain is ever pending.
            handler.removeCallbacksAndMessages(null);
            // 轮询直到聚类不再运行
            if (!controller.isRunning()) {
                stopped = false;
                finishWork();
            } else {
                // Still running, so check again in 500 ms.
                handler.sendMessageDelayed(Message.obtain(), 500);
            }
        }
    };


    public void setListener(ClusterListener listener) {
        // Before onCreate there is no controller, and the listener is silently ignored.
        if (controller != null)
            controller.setListener(listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initCluster();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    /**
     * Cancel comes before release, and the cleared queue stops a poll from touching the controller
     * after it is released.
     */
    public void stop() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        if (controller != null) {
            controller.cancel();
            controller.release();
        }
    }

    public class LocalBinder extends Binder {
        public ClusterService getService() {
            return ClusterService.this;
        }
    }

    /**
     * finish the work if the cluster is no longer running, otherwise keep polling after stop
     */
    public void checkCluster() {
        // Idle controller: finish right away, whether or not stop() was called.
        if (!controller.isRunning()) {
            finishWork();
            stopped = false;
            return;
        }
        // Still running but not stopped: return without polling and leave the controller working.
        if (!stopped) {
            return;
        }
        if (controller != null)
            handler.sendMessageDelayed(Message.obtain(), 500);
    }

    /**
     * finish must run before cleanUp.
     */
    private void finishWork(){
        controller.finish();
        controller.cleanUp();
    }

    private void initCluster() {
        // The factory hook runs first, so subclasses decide which controller gets the init and
        // start calls.
        controller = createController();
        controller.init();
        controller.start();
    }

    protected ClusterController createController(){
        return new DefaultClusterController(this);
    }

}
