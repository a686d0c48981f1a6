/*
 * Receives photo scan callbacks and hands them to the main thread: progress samples are thinned,
 * then posted as ProgressUpdateTask, and the end of a scan is posted as ScanFinishTask. It also
 * marks the first scan ever in preferences and tracks it once. The presenter reference is shared
 * with the posted tasks, which read and update its fields.
 */
package com.zenmerex.PhotoX.activity.presenter;

import android.util.Log;

import com.component.util.PreferenceHelper;
import com.talvetra.mmutil.thread.MainThreadPoster;
import com.talvetra.www.cluster.bean.ClusterInfo;
import com.talvetra.www.cluster.bean.Image;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.zenmerex.PhotoX.util.ProfileTrackUtil;

class AlbumScanListener implements ScanHandler.ScanPhotoListener {

  final AlbumPresenter presenter;
  /**
   * Float so it can start at -1 and differ from any processed count on the first call.
   */
  float lastProgress;
  /**
   * Last progress milestone that triggered a reload; written only by ProgressUpdateTask and starts
   * at 0.
   */
  float lastMilestone;
  long lastUpdateTime;

  AlbumScanListener(AlbumPresenter presenter) {
    this.presenter = presenter;
    lastProgress = -1;
    // Starting at -1 lets the first sample pass the 200 ms check, since now minus -1 is far above
    // 200.
    lastUpdateTime = -1;
  }

  @Override public void startScan(boolean isResume) {
    boolean isFirst = PreferenceHelper.getInstance()
        .getBoolean("key_is_first_scan_photo", true);
    if (isFirst) {
      ProfileTrackUtil.trackUserProfile("start_scan_click");
      PreferenceHelper.getInstance().putBoolean(
          "key_is_first_scan_photo", false);
    }
  }

  @Override public void onProcess(int totalSize, int processSize, Image parserImage,
      boolean isQuickScanning) {
    long now = System.currentTimeMillis();

    // Drops a sample when the total is 0, which keeps ProgressUpdateTask from dividing by zero,
    // when the count has not changed, or when it comes within 200 ms of the last accepted one,
    // e.g. samples at 1000 ms and 1150 ms keep only the first.
    if (totalSize == 0 || processSize == lastProgress || now - lastUpdateTime < 200) {
      return;
    }

    presenter.scanFinished = false;
    presenter.processedCount = processSize;

    Log.e("tag_album_cl_presenter", "onProcess: " + totalSize + "  " + processSize);

    MainThreadPoster.post(new ProgressUpdateTask(this, processSize, totalSize, isQuickScanning));

    lastProgress = processSize;
    lastUpdateTime = now;
  }

  @Override public void onProcessFinish(boolean needReload, boolean isQuickScan) {
    MainThreadPoster.post(new ScanFinishTask(this, isQuickScan, needReload));

    if (!isQuickScan) {
      ClusterInfo clusterInfo = ClusterInfo.create();
      Log.e("tag_album_cl_presenter", "onProcessFinish: "
          + clusterInfo.fetchLastIncreasedCluster());
    }
  }

  @Override public void onCancel(boolean isQuickScan) {
  }
}
