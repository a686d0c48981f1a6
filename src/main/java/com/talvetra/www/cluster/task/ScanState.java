/*
 * Process-wide singleton that keeps scan status in preferences: a loading flag and completion tags
 * for the quick and slow scans, plus resetAll, which clears both tags and wipes the image, photo,
 * face and cluster tables.
 */
package com.talvetra.www.cluster.task;

import com.component.util.PreferenceHelper;
import com.talvetra.www.cluster.table.ClusterDB;
import com.talvetra.www.cluster.table.FaceDB;
import com.talvetra.www.cluster.table.ImageDB;
import com.talvetra.www.cluster.table.ImageSlowDB;
import com.talvetra.www.cluster.table.PhotoDB;
import com.talvetra.www.cluster.support.PrefsUtils;

/**
 * Preference存储扫描数据
 */
public class ScanState {
    public void setLoading(boolean b){
        PreferenceHelper.getInstance().putBoolean("isloading", b);
    }

    public boolean isLoading(){
        return PreferenceHelper.getInstance().getBoolean("isloading", false);
    }

    static ScanState instance = new ScanState();

    private ScanState() {

    }

    public static ScanState getInstance() {
        return instance;
    }

    public boolean isQuickScanEnabled() {
        // Both tags read as true when never written.
        return PreferenceHelper.getInstance().getBoolean("quicksacn_tag", true);
    }

    public boolean isSlowScanEnabled() {
        return PreferenceHelper.getInstance().getBoolean("slowscan_tag", true);
    }

    /**
     * Only the two exact tag names are stored; any other name is ignored.
     */
    public void setScanTag(boolean b, String tagname) {
        if (tagname.equals("quicksacn_tag")) {
            PreferenceHelper.getInstance().putBoolean("quicksacn_tag", b);
        }
        if (tagname.equals("slowscan_tag")) {
            PreferenceHelper.getInstance().putBoolean("slowscan_tag", b);
        }

    }
    /**
     * Also clears the shared scanRunning flag and the first-finish flag, so the next onFinish
     * counts as a first completion.
     */
    public void resetAll(){
        PreferenceHelper.getInstance().putBoolean("quicksacn_tag", false);
        PreferenceHelper.getInstance().putBoolean("slowscan_tag", false);
        //Cluster 数据删除
        ImageDB.removeAll();
        ImageSlowDB.removeAll();
        PhotoDB.removeAll();
        FaceDB.removeAll();
        ClusterDB.removeAll();
        MediaQueueWorker.scanRunning = false;
        PrefsUtils.putFlag("key_first_cluster_finish", false);
    }
}
