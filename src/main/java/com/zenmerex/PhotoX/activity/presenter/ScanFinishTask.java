/*
 * Finishes a scan on the main thread: it marks the presenter finished, fills the header from a
 * fresh ScanInfo, reloads the clusters if asked, and starts the slow scan after a quick one. The
 * header is then set visible again, after startSlowScan has removed the header row.
 */
package com.zenmerex.PhotoX.activity.presenter;

import com.talvetra.www.cluster.bean.ScanInfo;

class ScanFinishTask implements Runnable {

  final AlbumScanListener listener;
  final boolean quick;
  final boolean reload;

  ScanFinishTask(AlbumScanListener listener, boolean isQuickScan, boolean needReload) {
    this.listener = listener;
    quick = isQuickScan;
    reload = needReload;
  }

  @Override public void run() {
    listener.presenter.scanFinished = true;
    ScanInfo scanInfo = new ScanInfo();
    listener.presenter.headerModel.setData(listener.presenter.getAlbumDir(),
        scanInfo.processTotalPhotoCpunt(),
        scanInfo.processPhotoCount(),
        scanInfo.isQuickScan(),
        scanInfo.isPause());
    listener.presenter.headerModel.setState(listener.presenter.scanFinished, quick);
    listener.presenter.reloadClusters(reload, true);

    if (quick) {
      listener.presenter.startSlowScan();
    }
    if (listener.presenter.view != null) {
      listener.presenter.view.setHeaderVisible(true);
    }
  }
}
