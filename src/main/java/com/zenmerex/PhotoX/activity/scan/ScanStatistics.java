/*
 * Keeps one process-wide estimate of total scan time and stores it in preferences. start loads the
 * stored total and registers the listeners. Cluster events set clusterCount, and each face scan
 * event records the old and new face counts and then recomputes the total on an io thread, under a
 * lock on the instance. The first estimate counts all faces, and later events add only the new
 * ones. Stores are limited to one per 200 ms window.
 */
package com.zenmerex.PhotoX.activity.scan;

import android.util.Log;

import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.handle.ClusterHandler;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.talvetra.www.cluster.table.ClusterDB;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ScanStatistics {

    private static final String TAG = "f";

    private static ScanStatistics instance = null;

    /**
     * Volatile because listener threads write these counts while the io thread reads them.
     */
    private volatile int clusterCount;
    private volatile int newFaceCount;
    private volatile int oldFaceCount;

    private volatile int totalTime;

    private long lastSaveTime;

    private ScanStatistics() {

    }

    public static ScanStatistics getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (ScanStatistics.class) {
                if (instance == null) {
                    instance = new ScanStatistics();
                }
            }
        }
        return instance;
    }

    public void start() {
        ObserverFacade.registerAll(clusterListener, faceListener);
        // A stored total of 0, or no stored value, makes the next face event compute a full
        // estimate instead of adding to the total.
        totalTime = PreferenceHelper.getInstance().getInt("key_scan_photo_total_time", 0);
    }

    public void stop() {
        ObserverFacade.unregisterAll(clusterListener, faceListener);
    }

    private ClusterHandler.ClusterChangeListener clusterListener = new ClusterHandler.ClusterChangeListener() {
        @Override
        public void clusterChange(List<ClusterDB> nodes, ClusterDB clusterVar) {
            Log.e(TAG, "cluster change,nodes.size: " + (nodes == null ? "null" : nodes.size()));
            if (nodes != null) {
                setClusterCount(nodes.size());
            }
        }
    };

    private ScanHandler.ScanPhotoFaceListener faceListener = new ScanHandler.ScanPhotoFaceListener() {
        @Override
        public void scanPhotoFace(List<FaceNode> oldFaces, List<FaceNode> newFaces) {
            Log.e(TAG, "人脸信息新增: " + newFaces);
            onFacesScanned(oldFaces, newFaces);
        }
    };

    public void setClusterCount(int clusterCount) {
        this.clusterCount = clusterCount;
    }

    public void onFacesScanned(List<FaceNode> prevFaces, List<FaceNode> curFaces) {
        // A null list leaves the previous count in place rather than resetting it to zero.
        if (prevFaces != null) {
            this.oldFaceCount = prevFaces.size();
        }
        if (curFaces != null) {
            this.newFaceCount = curFaces.size();
        }
        saveTotalTime();
    }

    private void saveTotalTime() {
        // The single dummy item only moves the work onto the io scheduler, and its value is never
        // used. The counts are read when the work runs, so they may already reflect a later event.
        Flowable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onScanEvent((String) o);
            }

            public void onScanEvent(String s) throws Exception {
                synchronized (ScanStatistics.this) {
                Log.i(TAG, "scan photo face event,pre faces length:" + oldFaceCount + "|| new photo faces size:" + newFaceCount + "||clusterCount:" + clusterCount + "||totalTime:" + totalTime);
                if (totalTime <= 0) {
                    // Nothing to estimate until the cluster count is known; a later event, whose
                    // old faces include these, computes it.
                    if (clusterCount == 0) {
                        return;
                    }
                    // The integer product comes first, then the float division: 30 old and 20 new
                    // faces with 5 clusters give 250 / 10f + 2 = 27.
                    totalTime = (int) ((oldFaceCount + newFaceCount) * clusterCount / 10f + 2);
                } else {
                    // The cast truncates: 3 new faces with 5 clusters add 15 / 10f + 2 = 3.5,
                    // which becomes 3.
                    totalTime += (int) (newFaceCount * clusterCount / 10f + 2);
                }
                long currentTime = System.currentTimeMillis();
                // lastSaveTime starts at 0, so the first event stores its total. Events within 200
                // ms of a store change only the in-memory total, which is stored by the next event
                // outside that window.
                if (currentTime - lastSaveTime > 200) {
                    if (totalTime > 0) {
                        PreferenceHelper.getInstance().putInt("key_scan_photo_total_time", totalTime);
                        Log.i(TAG, "save to local total time:" + totalTime);
                    }
                    lastSaveTime = currentTime;
                }
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onScanError((Throwable) o);
            }

            public void onScanError(Throwable throwable) throws Exception {
            }
        });
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void release() {
        stop();
        clusterListener = null;
        faceListener = null;
        // The next getInstance builds a new object with fresh counts.
        instance = null;
    }
}
