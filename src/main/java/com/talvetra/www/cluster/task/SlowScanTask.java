/*
 * Scan worker for the slow pass: it records processed images in the slow-scan table, drops faces
 * already stored for the same image, runs detection with this thread's processors from the pool,
 * and toggles preference flags and scan events as the pass starts and stops. On finish it syncs
 * filtered cluster results, uploads when cancelled, and notifies the listener.
 */
package com.talvetra.www.cluster.task;

import com.component.localwork.DbTableHelper;
import com.component.util.PreferenceHelper;
import com.talvetra.www.cluster.BaseScanController;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.bean.Image;
import com.talvetra.www.cluster.bean.QueueNode;
import com.talvetra.www.cluster.handle.AlbumClusterGardener;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.talvetra.www.cluster.table.FaceDB;
import com.talvetra.www.cluster.table.ImageSlowDB;
import com.talvetra.www.cluster.support.EventProxyFactory;
import com.talvetra.www.cluster.support.PrefsUtils;
import com.welnotec.MMFrame;
import com.welnotec.facescanner.ScannerInfo;
import com.welnotec.videoprocessor.VideoParams;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 慢速扫描 Task
 */
public class SlowScanTask extends ClusterScanWorker {
    /**
     * Images saved by this task instance; it is only ever incremented.
     */
    int savedCount;

    public SlowScanTask(BaseScanController controller, LinkedBlockingDeque<QueueNode> queue) {
        super(controller, queue);
    }

    @Override
    public boolean isScanning() {
        return SlowImageProduceTask.isSlowScanDone;
    }

    @Override
    protected List<Integer> queryImageIds() {
        return ImageSlowDB.queryIds();
    }

    @Override
    protected void saveFaces(List<FaceNode> faces) {
        // Each incoming face is removed when a face already stored for the same img_id matches it
        // per hasSameFace, so rescanning an image adds only new faces; if removal throws, the
        // error is printed and the face is kept.
        Iterator<FaceNode> iterator = faces.iterator();
        while(iterator.hasNext()){
            FaceNode node = iterator.next();
            List<FaceDB> faceDBS = DbTableHelper.query(FaceDB.class, new String[]{"img_id="},
                    new String[]{node.getImgId()});
            for (FaceDB db : faceDBS) {
                if (FaceNode.hasSameFace(db.parse(), node)) {
                    try {
                        iterator.remove();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }

        }
        super.saveFaces(faces);
    }

    @Override
    protected void saveImage(Image image) {
        ImageSlowDB imageDB = new ImageSlowDB();
        imageDB.img_id = Integer.toString(image.id);
        imageDB.path = image.path;
        imageDB.save();
        savedCount++;
    }

    @Override
    public void startScanners() {
        // Start order: clear the quick flag, mark loading, announce a non-quick scan, clear the
        // slow tag, then start the controller.
        PreferenceHelper.getInstance().putBoolean("has_scan_quick", false);
        ScanState.getInstance().setLoading(true);
        EventProxyFactory.createEventProxy(ScanHandler.ScanPhotoListener.class).startScan(false);
        ScanState.getInstance().setScanTag(false, "slowscan_tag");
        EventProxyFactory.createEventProxy(ScanHandler.Controller.class).start();
    }

    @Override
    protected void stopQuickScan() {
        ScanState.getInstance().setLoading(false);
        // A paused stop only clears loading; the slow tag, the saved photo count and the
        // controller stop happen only when the pass was not paused.
        if (!isPaused()) {
            ScanState.getInstance().setScanTag(true, "slowscan_tag");
            PreferenceHelper.getInstance().putInt("last_total_process_photo_count", host.getTotalPhotoCount());
            EventProxyFactory.createEventProxy(ScanHandler.Controller.class).stop();
        }
    }

    @Override
    public void detectFrame(MMFrame frame, VideoParams params, ScannerInfo info) {
        // Turns use_npd_ off for every frame before handing it to this thread's processor set.
        params.use_npd_ = false;
        engines.getProcessorSet().videoProcessor.ProcessFrame(frame, params, info);
    }

    @Override
    public void onFinish(boolean cancel) {
        AlbumClusterGardener.getInstance().syncfilterClusterResult();

        if (cancel) {
            new ClusterUploader(host.getTotalPhotoCount()).start();
        }
        if (listener == null) {
            return;
        }
        // The listener is told either way; the branch only sets the first-finish flag on the first
        // completion.
        if (PrefsUtils.getFlag("key_first_cluster_finish", false)) {
            listener.onFinished(cancel);
        } else {
            PrefsUtils.putFlag("key_first_cluster_finish", true);
            listener.onFinished(cancel);
        }
    }
}
