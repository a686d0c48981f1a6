/*
 * Adds a scan host, a progress listener and a process-wide scanRunning flag to the generic queue
 * worker. It also defines the MediaStore columns and URI for external images.
 */
package com.talvetra.www.cluster.task;

import android.net.Uri;
import android.provider.MediaStore;

import com.talvetra.www.cluster.BaseScanController;
import com.talvetra.www.cluster.bean.QueueNode;
import com.talvetra.www.cluster.callback.ImageCallback;

import java.util.concurrent.LinkedBlockingDeque;

public class MediaQueueWorker extends QueueWorker<QueueNode> {
    protected static final String[] projection = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns._ID};
    protected static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    protected BaseScanController host;
    protected ImageCallback listener;
    /**
     * Static and volatile, so every instance and every thread reads the same value.
     */
    public static volatile boolean scanRunning;

    public MediaQueueWorker(BaseScanController host, LinkedBlockingDeque<QueueNode> queue) {
        super(queue);
        this.host = host;
    }

    @Override
    public void run() {
        super.run();
        // super.run() has just set finished to true; it is cleared again when the host has no
        // context.
        if (host.getContext() == null) {
            finished = false;
            return;
        }
    }

    @Override
    public void resume() {
        // Cleared before the base class joins the old thread and starts a new one.
        scanRunning = false;
        super.resume();
    }

    public void setListener(ImageCallback listener) {
        this.listener = listener;
    }
}
