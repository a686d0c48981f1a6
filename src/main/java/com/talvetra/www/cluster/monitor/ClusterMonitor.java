/*
 * Sets up logging of cluster and scan activity. init keeps the application context and registers
 * five listeners with ObserverFacade that only write Log.e messages. They cover a cluster being
 * added or updated, a cluster being removed, faces from a photo scan, scan start, pause and stop
 * with a status summary, and per-photo scan progress. It then passes 1000 to
 * ScanInfo.setQuickScanMaxCount. getAppContext returns null until init has run.
 */
package com.talvetra.www.cluster.monitor;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import com.component.util.ObserverFacade;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.bean.Image;
import com.talvetra.www.cluster.bean.ScanInfo;
import com.talvetra.www.cluster.handle.ClusterHandler;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.talvetra.www.cluster.table.ClusterDB;

import java.util.List;
import java.util.Map;

public class ClusterMonitor {
    /**
     * Holds the application context rather than the caller's, so keeping it in a static field does
     * not hold on to an activity.
     */
    private static Context appContext;
    private static String logTag;

    public static void init(Context context) {

        appContext = context.getApplicationContext();
        ObserverFacade.register(new ClusterHandler.ClusterChangeListener() {

            // Reused by every callback of this listener, then cleared and refilled from the
            // snapshot on each change.
            Map<String, ClusterDB> clustersById = new ArrayMap<>();

            @Override
            public void clusterChange(List<ClusterDB> snapshootOfAllClusters, ClusterDB me) {

                clustersById.clear();

                for (ClusterDB clusterDB : snapshootOfAllClusters) {
                    clustersById.put(clusterDB.cluster_id, clusterDB);
                }

                // When the changed cluster's id is missing from the snapshot, it is logged as new.
                // Otherwise the snapshot version and the new one are logged side by side.
                ClusterDB restoreMeForSnap = clustersById.get(me.cluster_id);
                if (restoreMeForSnap == null) {
                    Log.e("MAppContext_cluster", "聚类新增: " + me);
                } else {
                    Log.e("MAppContext_cluster", "聚类更新 old: " + restoreMeForSnap + "  new: " + me);
                }
            }
        });


        ObserverFacade.register(new ClusterHandler.ClusterRemoveListener() {
            @Override
            public void clusterRemove(String id) {
                Log.e("MAppContext_cluster", "聚类删除：" + id);
            }
        });

        ObserverFacade.register(new ScanHandler.ScanPhotoFaceListener() {
            @Override
            public void scanPhotoFace(List<FaceNode> faceAdd, List<FaceNode> faceModify) {
                Log.e("MAppContext", "人脸信息新增: " + faceModify);
            }
        });

        // Each state change logs the current flags from describeScanStatus.
        ObserverFacade.register(new ScanHandler.Controller() {
            @Override
            public void start() {
                Log.e("MAppContext_scan", "扫描开始: " + describeScanStatus());
            }

            @Override
            public void pause() {
                Log.e("MAppContext_scan", "扫描暂停: " + describeScanStatus());
            }

            @Override
            public void stop() {
                Log.e("MAppContext_scan", "扫描停止 " + describeScanStatus());
            }
        });

        ObserverFacade.register(new ScanHandler.ScanPhotoListener() {
            @Override
            public void startScan(boolean isQuickScan) {
                Log.e("MAppContext_scan_photo", "startScan: " + isQuickScan);
            }

            @Override
            public void onProcess(int count, int process, Image image, boolean isQuickScan) {
                Log.e("MAppContext_scan_photo", "onProcess count: " + count + " processCount: " + process + "  isQuickScan: " + isQuickScan);
            }

            @Override
            public void onCancel(boolean isQuickScan) {
                Log.e("MAppContext_scan_photo", "onCancel changed: " + isQuickScan);
            }

            @Override
            public void onProcessFinish(boolean success, boolean isQuickScan) {
                Log.e("MAppContext_scan_photo", "onProcessFinish changed: " + success + " isQuickScan: " + isQuickScan);

            }
        });

        ScanInfo.setQuickScanMaxCount(1000);
    }

    /**
     * Reads a fresh ScanInfo on each call and joins its six flags and its scan count into one line
     * for the controller logs.
     */
    private static String describeScanStatus() {
        ScanInfo scanInfo = new ScanInfo();
        return "isQuickScan：" + scanInfo.isQuickScan() + " isScanning：" + scanInfo.isScanning() + " isPause：" + scanInfo.isPause() + " isScannStop：" + scanInfo.isScannStop() + " isQuickScanFinish：" + scanInfo.isQuickScanFinish() + " isLowScanFinish：" + scanInfo.isLowScanFinish() + " scanCount：" + scanInfo.scanCount();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
