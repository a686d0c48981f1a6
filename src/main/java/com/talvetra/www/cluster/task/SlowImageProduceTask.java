/*
 * Slow-scan producer: the same pass as ImageProduceTask, but ids are checked against the slow-scan
 * table, the row count is never capped, and completion goes to its own static flag.
 */
package com.talvetra.www.cluster.task;

import android.provider.MediaStore;

import com.talvetra.www.cluster.BaseScanController;
import com.talvetra.www.cluster.bean.QueueNode;
import com.talvetra.www.cluster.table.ImageSlowDB;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

public class SlowImageProduceTask extends ImageProduceTask {
    public SlowImageProduceTask(BaseScanController scanControllerP, LinkedBlockingDeque<QueueNode> queueP) {
        super(scanControllerP, queueP);
    }

    public volatile static boolean isSlowScanDone = false;

    @Override
    protected void setScanRunning(boolean b) {
        // Writes the slow flag instead of the shared scanRunning, so quick and slow producers do
        // not overwrite each other's state.
        isSlowScanDone = b;
    }

    @Override
    public List<Integer> queryIndexedIds() {
        return ImageSlowDB.queryIds();
    }

    @Override
    protected String getSortOrder() {
        return MediaStore.Images.Media.DATE_ADDED + " DESC";
    }
}
