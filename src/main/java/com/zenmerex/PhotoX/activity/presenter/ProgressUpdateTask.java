/*
 * Runs one progress sample on the main thread: on the first run it swaps in the progress empty
 * view, then it updates the empty text, the header and the view's progress text. It reloads the
 * cluster list when progress lands near 30, 50 or 70 percent, using the listener's lastMilestone
 * so each milestone fires once in a row.
 */
package com.zenmerex.PhotoX.activity.presenter;

import com.talvetra.mdlog.MDLog;

class ProgressUpdateTask implements Runnable {

  final int processed;
  final int total;
  final AlbumScanListener listener;
  final boolean isFast;

  ProgressUpdateTask(AlbumScanListener listener, int processed, int total, boolean isFast) {
    this.listener = listener;
    this.processed = processed;
    this.total = total;
    this.isFast = isFast;
  }

  @Override public void run() {
    updateProgress();
  }

  private void updateProgress() {
    if (!listener.presenter.scanStarted) {
      listener.presenter.adapter.setEmptyViewModel(listener.presenter.emptyModel);
      listener.presenter.adapter.checkEmptyView();
      listener.presenter.scanStarted = true;
    }
    // Percent of photos processed, e.g. 150 of 500 gives 30.0.
    float progress = processed * 1.0f / total * 100;
    // The percent text is set only while there are no cluster rows to show.
    if (listener.presenter.items.size() == 0) {
      listener.presenter.emptyModel.setText(
          "照片正在整理中" + listener.presenter.percentFormat.format(progress) + "%...");
    }
    listener.presenter.headerModel.updateProgress(listener.presenter.getAlbumDir(), total, processed,
        isFast);
    listener.presenter.view.showText(listener.presenter.headerModel.getProgressText(total, processed, isFast));
    MDLog.i("tag_album_cl_presenter", "album page scan progress :" + progress);
    boolean needUpdate = false;
    // Each milestone has a window half a point wide, e.g. 152 of 500 is 30.4 and reloads, while
    // 153 of 500 is 30.6 and does not; a sample thinned out of the window gives no reload for that
    // milestone.
    if (progress >= 30 && (progress - 30) < 0.5 && listener.lastMilestone != 30) {
      listener.lastMilestone = 30;
      needUpdate = true;
    }
    if (progress >= 50 && (progress - 50) < 0.5 && listener.lastMilestone != 50) {
      listener.lastMilestone = 50;
      needUpdate = true;
    }
    if (progress >= 70 && (progress - 70) < 0.5 && listener.lastMilestone != 70) {
      listener.lastMilestone = 70;
      needUpdate = true;
    }
    if (needUpdate) {
      MDLog.i("tag_album_cl_presenter", "clear list data , progress is:" + progress);
      listener.presenter.reloadClusters(true, false);
    }
  }
}
