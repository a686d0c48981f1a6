/*
 * Clusters faces from a queue of decoded photo frames. run() empties the queue and prepare() seeds
 * counters, face ids and scanner flags. Then either three pool threads or the calling thread drain
 * the queue through processNext(): it detects faces, builds FaceNode records, saves images and
 * faces, and starts clustering once 40 faces have piled up. The counters are atomics shared by the
 * pool threads, and pendingFaces is filled and drained inside synchronized(this) blocks. finish()
 * reclusters, reports completion and resets all per-run state, then pauses, so the next resume()
 * begins a fresh run.
 */
package com.talvetra.www.cluster.task;

import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.component.util.AsyncExecutors;
import com.component.util.PreferenceHelper;
import com.talvetra.www.cluster.BaseScanController;
import com.talvetra.www.cluster.bean.ClusterInfo;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.bean.Image;
import com.talvetra.www.cluster.bean.QueueNode;
import com.talvetra.www.cluster.bean.ScanInfo;
import com.talvetra.www.cluster.fun.FaceAttributeScorer;
import com.talvetra.www.cluster.handle.AlbumClusterGardener;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.talvetra.www.cluster.support.ArrayUtils;
import com.talvetra.www.cluster.support.EventProxyFactory;
import com.talvetra.www.cluster.support.MemoryInfo;
import com.talvetra.www.cluster.support.PrefsUtils;
import com.talvetra.www.cluster.support.ScreenshotUtils;
import com.talvetra.www.cluster.table.FaceDB;
import com.talvetra.www.cluster.table.ImageDB;
import com.talvetra.www.cluster.table.PhotoDB;
import com.welnotec.MMFrame;
import com.welnotec.SingleFaceInfo;
import com.welnotec.express.ExpressInfo;
import com.welnotec.facescanner.ScannerInfo;
import com.welnotec.videoprocessor.VideoParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 主要聚类多个任务
 */
public class ClusterScanWorker extends MediaQueueWorker {
    /**
     * Faces built but not yet written; only touched under the worker's lock during scanning,
     * because a LinkedList can't take concurrent changes.
     */
    private List<FaceNode> pendingFaces = new LinkedList<>();
    /**
     * Ids of nodes flagged isNull or delete; synchronized because several scan threads append to
     * it.
     */
    private List<Integer> deletedIds = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * loadFaceIds seeds this with the last stored face_id, or -1 when there is none, and buildFace
     * uses incrementAndGet. An empty table therefore gives first id 0, and a stored 57 gives 58.
     */
    private AtomicInteger faceIdCounter = new AtomicInteger(1);
    private AtomicInteger doneCount = new AtomicInteger();
    /**
     * Images handled so far, starting from the number already in ImageDB. It is compared with
     * host.getTotalPhotoCount() to detect completion and to decide whether screenshots skip
     * detection.
     */
    private AtomicInteger totalCount = new AtomicInteger();
    private ClusterWorker trigger = new ClusterWorker(this);
    protected ProcessorPool engines = new ProcessorPool();

    /**
     * Faces added since the last clustering; flushFaces compares it with 40 and shouldRecluster
     * zeroes it.
     */
    protected int faceCount;

    /**
     * Photo total from the previous run, subtracted from both progress figures.
     */
    private int lastProcessCount = 0;
    public ClusterScanWorker(BaseScanController host, LinkedBlockingDeque<QueueNode> queue) {
        super(host, queue);
    }

    @Override
    public void pause() {
        super.pause();
        ScanState.getInstance().setLoading(false);
    }

    /**
     * The no-argument constructor binds to the Looper of the thread that builds the worker, so the
     * preference write runs there after each message from processNext.
     */
    Handler photoHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // For example, totalCount 120 with lastProcessCount 100 stores 20.
            PreferenceHelper.getInstance().putInt("process_photo_count", totalCount.get() - lastProcessCount);
        }
    };

    /**
     * Millisecond time of the last finished clustering, read once at construction; buildFace marks
     * later faces as new, and onFinish writes a fresh value.
     */
    long lastStamp = PreferenceHelper.getInstance().getLong("key_cluster_stamp", 0L);
    @Override
    public void run() {
        super.run();
        clear();

        prepare();
        // Total memory in GB. For example, 4096 MB gives 4.0, which takes the parallel path when
        // there was no earlier run.
        float totalSize = MemoryInfo.getTotalMemoryMb() / 1024f;
        if (totalSize > 2 && lastProcessCount == 0) {//存量扫描
            scanParallel();
        } else {//增量扫描
            scanLoop();
        }
        // 释放工作
        finish();
    }

    private void scanLoop() {
        // This reduces to !scanRunning || !isEmpty(). While scanRunning is false the loop keeps
        // going on an empty queue (take() returns null) and stops only on pause; while it is true
        // the loop ends once the queue drains.
        while (!isScanning() || (isScanning() && !isEmpty())) {
            if (!isPaused()) {
                processNext();
            } else {
                break;
            }
        }
        // Called at the end of every loop, so in parallel mode each of the three threads calls it.
        engines.releaseProcessors();
    }

    private void scanParallel() {
        //开启三个并行工作
        for (int i = 0; i < threadNum; i++) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    scanLoop();
                }
            });
        }
        // shutdown() blocks new tasks only; the await holds run() until the loops end, processNext
        // calls shutdownNow(), or 100 minutes pass.
        executor.shutdown();
        try {
            executor.awaitTermination(100, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    ExecutorService executor;
    public static final int threadNum = 3;

    protected void prepare() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (new ScanInfo().isScannStop()) {
            ScanInfo.editScanCount();
        }

        // A new pool is needed each run because the previous one was shut down.
        executor = Executors.newFixedThreadPool(threadNum);

        // Reset so that onFinish reaches the listener at most once per run.
        PrefsUtils.putFlag("key_first_cluster_finish", false);
        startScanners();
        loadFaceIds();

        List<Integer> ids = queryImageIds();
        if (ids != null) {
            totalCount.set(ids.size());
            ids.clear();
        }
        // For example, 500 stored ids with 450 photos on the host gives 450.
        totalCount.set(Math.min(host.getTotalPhotoCount(), totalCount.get()));
        lastProcessCount = new ScanInfo().lastProcessTotalPhotoCount();

        PreferenceHelper.getInstance().putInt("total_process_photo_count", host.getTotalPhotoCount() - lastProcessCount);
    }

    protected void startScanners() {
        PreferenceHelper.getInstance().putBoolean("has_scan_quick", true);
        EventProxyFactory.createEventProxy(ScanHandler.ScanPhotoListener.class).startScan(true);
        ScanState.getInstance().setLoading(true);
        ScanState.getInstance().setScanTag(false, "quicksacn_tag");
        ScanState.getInstance().setScanTag(false, "slowscan_tag");
        EventProxyFactory.createEventProxy(ScanHandler.Controller.class).start();
    }

    /**
     * 预加载faceId
     */
    protected void loadFaceIds() {
        List<FaceDB> faces = FaceDB.query();
        // Uses the face_id of the last row FaceDB.query() returns; Integer.valueOf throws if that
        // id isn't numeric.
        faceIdCounter.set(faces.size() == 0 ? -1 : Integer.valueOf(faces.get(faces.size() - 1).face_id));
    }

    protected List<Integer> queryImageIds() {
        return ImageDB.queryIds();
    }

    private void processNext() {
        QueueNode node = take();
        // Null nodes (an empty queue) and frameless nodes return here without touching any
        // counter.
        if (isInvalid(node)) return;
        if (skipIfDone(node)) return;
        if (listener != null) {
            listener.onProgress(host.getTotalPhotoCount() - lastProcessCount, totalCount.get() - lastProcessCount, null);
        }
        ScanState.getInstance().setLoading(true);
        // 图片处理
        ScannerInfo scannerInfo = new ScannerInfo();
        node.params.img_crop_type_ = 5;
        detectFrame(node.frame, node.params, scannerInfo);
        // If facesinfo_ is null, buildFaces does nothing, so the image is neither counted nor
        // saved.
        SingleFaceInfo[] faces = scannerInfo.facesinfo_;
        ExpressInfo expressInfo = new ExpressInfo();
        buildFaces(expressInfo, node, faces);
        // Checked after faces are built and saved; an isNull node returns here and skips the
        // second progress report.
        if (handleDeleted(node)) return;
        if (listener != null) {
            photoHandler.sendEmptyMessage(1);
            listener.onProgress(host.getTotalPhotoCount() - lastProcessCount, totalCount.get() - lastProcessCount, null);
            //完成
            if ((host.getTotalPhotoCount() - lastProcessCount) == totalCount.get() - lastProcessCount) {
                executor.shutdownNow();
            }
        }
    }

    private boolean isInvalid(QueueNode node) {
        if (node == null) return true;
        if (node.frame == null && node.params != null) {
            return true;
        } else if (node.frame == null) {
            return true;
        }
        return false;
    }

    private boolean skipIfDone(QueueNode node) {
        // Nodes with no image, or with a screenshot path, are counted and stored without detection
        // only while totalCount is below the host total; after that they go through detection.
        if ((node.image == null || ScreenshotUtils.isScreenshotPath(node.image.path))
                && totalCount.get() < host.getTotalPhotoCount()) {
            totalCount.getAndIncrement();
            doneCount.getAndIncrement();
            if (node.image != null) {
                synchronized (this) {
                    // Same lock as buildFaces, because processImage also drains pendingFaces.
                    processImage(node.image);
                }
            }
            return true;
        }
        return false;
    }

    public void detectFrame(MMFrame frame, VideoParams params, ScannerInfo scannerInfo) {
        // Forces use_npd_ on the node's own params for every frame.
        params.use_npd_ = true;
        engines.getProcessorSet().videoProcessor.ProcessFrame(frame, params, scannerInfo);
    }

    /**
     * 检测人脸及质量
     */
    private void buildFaces(ExpressInfo expressInfo, QueueNode node, SingleFaceInfo[] faces) {
        if (faces != null) {
            List<FaceNode> temp = new ArrayList<>();
            for (int i = 0; i < faces.length; i++) {
                FaceNode face = buildFace(expressInfo, node, faces[i], i);
                if (face != null) {
                    temp.add(face);
                }
            }
            // Counted once per image, not once per face.
            totalCount.getAndIncrement();
            doneCount.getAndIncrement();
            synchronized (this) {
                if (!temp.isEmpty()) {
                    faceCount += temp.size();
                    pendingFaces.addAll(temp);
                }
                // Saves the image and writes out pendingFaces, including the faces just added,
                // before the lock is released.
                processImage(node.image);
            }
            //非人脸数据处理
            if (faces.length == 0)
                scanText(node.frame, node.image.path); //文档扫描
            flushFaces();
        }
    }

    private void scanText(MMFrame frame, String path) {
        PhotoDB photoDB = PhotoDB.queryByLocalPath(path);
        if (photoDB != null) {
            // The flag is set and saved even when no text is found, so each photo is checked at
            // most once; photos without a PhotoDB row are never checked.
            if (photoDB.has_scan_text == 0) {
                photoDB.has_scan_text = 1;
                if (FaceAttributeScorer.checkText(frame, 0, engines.getProcessorSet().aesthetics)) {
                    photoDB.is_text = 1;
                }
                photoDB.save();
            }
        }
    }

    private FaceNode buildFace(ExpressInfo expressInfo, QueueNode node, SingleFaceInfo face, int i) {
        if (face == null) {
            return null;
        }
        // Faces are rejected when feature quality isn't 1, features are missing, or detection
        // probability is below 0.8.
        if (face.features_quality_ != 1 || face.features_ == null || face.face_prob_ < 0.8f) {
            return null;
        }
        FaceNode faceImage = new FaceNode();
        // The id is taken before the 256-length check, so a face rejected there leaves a gap in
        // the ids.
        faceImage.setFaceId(faceIdCounter.incrementAndGet());
        if (expressInfo.express_infos_ != null)
            faceImage.isSmile = expressInfo.express_infos_[i].mouth_ == 2;
        faceImage.gender = FaceAttributeScorer.predictGender(node.frame, face, 0, engines.getProcessorSet().faceGender);
        faceImage.setUuid(UUID.randomUUID().toString());
        faceImage.setImgId(String.valueOf(node.image.id));
        faceImage.setPath(node.image.path);
        faceImage.setTakeTime(node.image.takeTime);
        // x corners (indices 0 and 2) are divided by frame width and y corners (1 and 3) by
        // height, which makes the rectangle relative to the frame.
        float[] rect = {
                face.orig_face_rect_[0] / node.frame.width_,
                face.orig_face_rect_[1] / node.frame.height_,
                face.orig_face_rect_[2] / node.frame.width_,
                face.orig_face_rect_[3] / node.frame.height_};
        faceImage.setFaceRect(rect);
        faceImage.setRecommend(true);

        float[] featuregroup = engines.getProcessorSet().featureParser.extractFeatures(face.features_);
        // Only 256-value vectors are kept; the raw features_ are also stored, base64-encoded.
        if (featuregroup == null || featuregroup.length != 256) {
            return null;
        }

        faceImage.setFeaureStr(ArrayUtils.floatArrayToString(featuregroup));
        faceImage.setFeature3K(ArrayUtils.encodeBase64(face.features_));

        //解析拍摄时间，没有则用修改时间
        long photo = getPhotoTime(node.image.path) / 1000; //秒
        // A result of 0 means no usable EXIF date, so the image's modified string is kept.
        // Otherwise milliseconds become seconds: 12345678000 becomes 12345678.
        faceImage.setModifyTime(photo == 0 ? node.image.modified : String.valueOf(photo));
        faceImage.setEulerAngle(face.euler_angles_);
        faceImage.setRotationDegree(node.image.rotationDegree);
        faceImage.setInSampleSize(node.image.inSampleSize);
        //如果超过了上次聚类的时间，就置成新的人
        long lastTime = !TextUtils.isEmpty(faceImage.getModifyTime()) ? Long.valueOf(faceImage.getModifyTime()) * 1000 : 0;
        // With no stored stamp (0), no face is marked new.
        faceImage.setNew(lastStamp > 0 && lastTime > lastStamp);
        return faceImage;
    }

    /**
     * 只针对图片信息
     */
    public static long getPhotoTime(String path) {
        // Stays 0 when the DateTime tag is missing or can't be read or parsed.
        long modifyTime = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            String photoTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            // Parsed in the device's default time zone.
            DateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            if (!TextUtils.isEmpty(photoTime)) {
                Date date = dateFormat.parse(photoTime);
                if (date != null)
                    modifyTime = date.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally swallows every exception, so callers always get a value, 0 on
            // failure.
            return modifyTime;
        }
    }

    private void flushFaces() {
        // faceCount isn't reset here, so once it reaches 40 every later image starts clustering
        // again until shouldRecluster or finish zeroes it.
        if (faceCount >= 40) {
            trigger.startCluster();
        }
    }

    private boolean handleDeleted(QueueNode node) {
        // A missing file still counts as done, and returning true skips processNext's final
        // progress step.
        if (node.isNull) {
            deletedIds.add(node.imageId);
            totalCount.getAndIncrement();
            doneCount.getAndIncrement(); //不存在文件也要加
            return true;
        }
        if (node.delete) {
            deletedIds.add(node.imageId);
        }
        return false;
    }

    protected void finish() {
        stopQuickScan();
        // Runs when all photos were counted, more than 60 were counted, or scanRunning is set.
        if (host.getTotalPhotoCount() <= totalCount.get() ||
                totalCount.get() > 60 ||
                isScanning()) {
            doneCount.get();
            boolean isNew = false;
            if (faceCount > 0 && !isPaused()) {
                isNew = shouldRecluster();
            }
            // With scanRunning false, reclustering can still run, but no finish is reported.
            if (isScanning()) {
                onFinish(isNew);
            }
        }
        AsyncExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                EventProxyFactory.createEventProxy(ScanHandler.ScanTxtPhotoListener.class).onScanFinish();
            }
        });

        pendingFaces.clear();
        deletedIds.clear();
        doneCount.set(0);
        // Reseeded by loadFaceIds in the next prepare().
        faceIdCounter.set(-1);
        faceCount = 0;
        totalCount.set(0);
        finished = false;
        // Leaves the worker paused, so another run needs resume(), which starts a new thread.
        pause();
    }
    protected void stopQuickScan() {
        ScanState.getInstance().setLoading(false);
        // Skipped when the run ended through pause().
        if (!isPaused()) {
            ScanState.getInstance().setScanTag(true, "quicksacn_tag");
            EventProxyFactory.createEventProxy(ScanHandler.Controller.class).stop();
       }
    }

    protected void onFinish(boolean recluster) {
        // Written before the listener check, so the next run's lastStamp advances even with no
        // listener.
        PreferenceHelper.getInstance().putLong("key_cluster_stamp", System.currentTimeMillis());
        AlbumClusterGardener.getInstance().syncfilterClusterResult();
        if (listener == null)
            return;
        boolean firstCommon = PrefsUtils.getFlag("key_first_cluster_finish", false);
        if (firstCommon)
            return;
        PrefsUtils.putFlag("key_first_cluster_finish", true);

        listener.onFinished(recluster);
        if (!recluster)
            return;
        // Runs synchronously on the scanning thread, and only after a recluster.
        new ClusterUploader(host.getTotalPhotoCount()).run();
    }

    public boolean isScanning() {
        // scanRunning is static, so its value is shared by every MediaQueueWorker; resume() clears
        // it.
        return scanRunning;
    }

    protected void processImage(Image image) {
        // The image is saved only while the host has a context, but pending faces are written
        // either way.
        if (host.getContext() != null) {
            saveImage(image);
        }
        // Reset on every image, which undoes the increments made just before the call.
        doneCount.set(0);
        if (!pendingFaces.isEmpty()) {
            saveFaces(pendingFaces);
            pendingFaces.clear();
        }
    }

    /**
     * 存储新图片
     */
    protected void saveImage(Image image) {
        List<ImageDB> images = new ArrayList<>();
        images.add(new ImageDB(String.valueOf(image.id), image.path));
        ImageDB.save(images);
    }

    protected void saveFaces(List<FaceNode> faces) {
        if (faces.size() != 0) {
            // Copied because the caller clears the list as soon as this returns, while the task
            // may run later.
            final List<FaceNode> copy = new ArrayList<>(faces);
            AsyncExecutors.executor.submit(new Runnable() {
                @Override
                public void run() {
                    // The event is skipped when every new face is already among the cluster's
                    // nodes.
                    if (ClusterInfo.create().fetchFaceNodes().containsAll(copy)) {
                        return;
                    }
                    EventProxyFactory.createEventProxy(ScanHandler.ScanPhotoFaceListener.class).scanPhotoFace(ClusterInfo.create().fetchFaceNodes(), copy);
                }
            });
        }
        List<FaceDB> list = new ArrayList<>();
        for (FaceNode face : faces) {
            list.add(new FaceDB(face));

        }
        // Saved on the calling thread, independent of the background task.
        FaceDB.save(list);
    }

    /**
     * 聚类新人脸
     */
    private boolean shouldRecluster() {
        boolean ret = trigger.clusterFaces();
        faceCount = 0;
        return ret;
    }
}
