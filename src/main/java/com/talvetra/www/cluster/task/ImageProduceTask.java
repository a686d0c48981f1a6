/*
 * Producer that walks the device's JPEG images in MediaStore, newest first, decodes each
 * qualifying image not yet indexed, and queues it for face scanning. run makes two passes over the
 * same query: the first collects paths that PhotoUtilsProxy.isQualified accepts, to set the total
 * photo count. The second builds a QueueNode per new qualifying image and offers it to the shared
 * queue until paused or out of rows. Subclasses change which table supplies indexed ids, the sort
 * order and where the scan-running flag is written.
 */
package com.talvetra.www.cluster.task;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.business.router.MeetRouter;
import com.business.router.protocol.PhotoUtilsProxy;
import com.component.util.ImageUtil;
import com.talvetra.www.cluster.BaseScanController;
import com.talvetra.www.cluster.bean.Image;
import com.talvetra.www.cluster.bean.QueueNode;
import com.talvetra.www.cluster.bean.ScanInfo;
import com.talvetra.www.cluster.table.ImageDB;
import com.talvetra.www.cluster.support.ArrayUtils;
import com.talvetra.www.cluster.support.ClusterUtils;
import com.talvetra.www.cluster.support.FaceScanHelper;
import com.welnotec.MMFrame;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;

public class ImageProduceTask extends MediaQueueWorker {
    private static final String[] MIME_TYPES = new String[]{"image/jpeg"};

    /**
     * Image ids already handled, loaded from the index table at the start of each run and extended
     * as images are taken, so one id is queued at most once per run.
     */
    private List<Integer> indexedIds;

    public ImageProduceTask(BaseScanController scanControllerP, LinkedBlockingDeque<QueueNode> queueP) {
        super(scanControllerP, queueP);
    }

    @Override
    public void pause() {
        super.pause();
        clear();
    }

    /**
     * Fixed when the class loads, so the seven-day recency window is measured from that moment
     * rather than from each run.
     */
    private final static long startTimeSeconds = System.currentTimeMillis() / 1000;

    @Override
    public void run() {
        super.run();
        if (host.getContext() == null) {
            return;
        }
        // The flag stays false while the pass runs and is set from scanDone when it ends.
        setScanRunning(false);
        indexedIds = queryIndexedIds();
        if (indexedIds == null) {
            indexedIds = new ArrayList<>();
        }
        ContentResolver contentResolver = host.getContext().getContentResolver();
        Cursor cursor = contentResolver.query(imageUri, projection,
                "mime_type=? or mime_type=? or mime_type=?", MIME_TYPES, getSortOrder());
        if (cursor == null) {
            finished = false;
            return;
        }

        Set<String> photos = collectQualifiedPaths(cursor);
        Log.e("Cluster_ProduceTask", "run: " + cursor.getCount() + "  " + photos.size());
        cursor.close();
        // A second query is needed because the first cursor was consumed and closed by
        // collectQualifiedPaths.
        cursor = contentResolver.query(imageUri, projection, "mime_type=? or mime_type=? or mime_type=?", MIME_TYPES,
                getSortOrder());
        int qualifiedCount = photos.size();
        // The total counts every qualifying path, including images already indexed.
        host.setTotalPhotoCount(qualifiedCount);
        boolean scanDone;
        try {
        while (!isPaused() && cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            // Ids already indexed and paths rejected by the qualification pass are skipped.
            if (indexedIds != null && indexedIds.contains(id)) {
                continue;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            if (!photos.contains(path)) {
                continue;
            }
            // Marked as indexed before decoding, so an image that fails to decode is not retried
            // later in this run.
            indexedIds.add(id);
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images
                    .Media.DATE_ADDED));
            String dateModified = cursor.getString(cursor.getColumnIndex(MediaStore.Images
                    .Media.DATE_MODIFIED));
            String rotationStr = cursor.getString(cursor.getColumnIndex(MediaStore.Images
                    .Media.ORIENTATION));
            int rotationDegree = TextUtils.isEmpty(rotationStr) ? 0 : Integer.valueOf(rotationStr);
            Image image = new Image(id, path, String.valueOf(dateAdded),
                    dateModified, rotationDegree);
            // Recent means added less than 604800 seconds (7 days) before startTimeSeconds; e.g.
            // an image added 3 days earlier gives 259200 < 604800, so true.
            QueueNode node = buildQueueNode(image, startTimeSeconds - dateAdded < 7 * 24 * 3600);
            if (node != null) {
                node.imageId = id;
                offer(node);
                Log.e("Cluster_ProduceTask", "vaild path : " + node.image.path);
            }
        }
        // True when no row remains after the loop stops, which is the case when rows ran out
        // rather than a pause partway through.
        scanDone = !cursor.moveToNext();
        } finally {
            ArrayUtils.closeCursor(cursor);
        }
        setScanRunning(scanDone);
        super.pause();
        finished = false;
    }

    protected String getSortOrder() {
        // -1 means no cap; any other value appends a limit to the sort clause so only that many
        // newest images come back, e.g. 200 yields "date_added DESC limit 200".
        int maxQuickScanCount = ScanInfo.fetchQuickScanMaxCount();
        if (maxQuickScanCount == -1) {
            return MediaStore.Images.Media.DATE_ADDED + " DESC";
        } else {
            return MediaStore.Images.Media.DATE_ADDED + " DESC limit " + maxQuickScanCount;
        }
    }

    @NonNull
    private Set<String> collectQualifiedPaths(Cursor cursor) {
        Set<String> photos = new HashSet<>();
        while (cursor.moveToNext()) {

            String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            if (!MeetRouter.fetchRouter(PhotoUtilsProxy.class).isQualified(imagePath)) {
                continue;
            }
            photos.add(imagePath);
        }
        return photos;
    }

    protected void setScanRunning(boolean running) {
        scanRunning = running;
    }

    public List<Integer> queryIndexedIds() {
        return ImageDB.queryIds();
    }

    private QueueNode buildQueueNode(Image image, boolean isRecent) {
        // Returns a node flagged isNull rather than null when the image is missing, fails to
        // decode or gives no frame; run only checks for null, so such nodes are still offered to
        // the queue.
        final QueueNode queueNode = new QueueNode();
        if (image == null) {
            queueNode.isNull = true;
            return queueNode;
        }
        queueNode.image = image;
        queueNode.isRecent = isRecent;
        Bitmap bitmap = ClusterUtils.decodeScaledBitmap(image);
        if (bitmap == null) {
            queueNode.isNull = true;
            return queueNode;
        }
        Bitmap rotatedBitmap = ImageUtil.rotateBitmap(bitmap, image
                .rotationDegree, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
        // The bitmap is already rotated upright, so the rotation is zeroed and the scan params are
        // built for 0 degrees.
        image.rotationDegree = 0;
        MMFrame frame = FaceScanHelper.toFrame(rotatedBitmap);
        rotatedBitmap.recycle();
        if (frame == null) {
            queueNode.isNull = true;
            return queueNode;
        }
        queueNode.frame = frame;
        queueNode.params = FaceScanHelper.createParams(image.rotationDegree);
        return queueNode;
    }
}
