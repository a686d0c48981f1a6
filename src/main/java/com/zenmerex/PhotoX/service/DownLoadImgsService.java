/*
 * Downloads a queue of images one at a time, puts each into the system gallery, and keeps its
 * progress in ImgStatusDb rows. startDownload packs an image list and a retry flag into an intent.
 * onStartCommand merges that list with persisted rows that still need downloading and with the
 * in-memory tastList, saves the merged set back, and starts downloadCurrent if no pass was
 * running. Each download's success or failure callback settles that item through updateStatus and
 * then moves currentIndex on, so the items run strictly in sequence. Progress goes out to the
 * ProgressListener and ItemCheckView observers, and the shared state (tastList, currentIndex,
 * isNoError, downloadSuccess) lives across starts of the same service instance.
 */
package com.zenmerex.PhotoX.service;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.business.router.constant.MeetConfigs;
import com.component.localwork.TableCondition;
import com.component.network.RequestBuilderFactory;
import com.component.network.callback.ResultCallback;
import com.component.util.AppUtils;
import com.component.util.ImageUtil;
import com.component.util.ObserverFacade;
import com.component.util.StringUtils;
import com.component.util.ToastUtils;
import com.growingio.android.sdk.utils.CollectionsUtil;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.callbacks.ItemCheckView;
import com.zenmerex.PhotoX.dao.dao.ImgStatusDb;
import com.zenmerex.PhotoX.util.ImgDownloadQueue;
import com.zenmerex.PhotoX.util.PhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class DownLoadImgsService extends Service {

    /**
     * Bundle key under which startDownload stores the serialized image list and onStartCommand
     * reads it back.
     */
    public static String downloadImgsKey = "download_imgs_key";
    /**
     * Bundle key for the retry flag, read into isRetry on every start.
     */
    public static String retryKey = "download_imgs_retry_key";
    public static String meetTag = "Meet";

    /**
     * Set true by each successful download and reset to false when updateStatus settles the last
     * queue position.
     */
    public static boolean downloadSuccess = false;

    private static final String TAG = "DownLoadImgsService";
    /**
     * Taken from the latest start intent; at the end of a pass it decides between one restart
     * (with retry false) and stopping the service.
     */
    private boolean isRetry;

    /**
     * The list may be null, as the restart paths pass; onStartCommand then adds nothing from the
     * intent and takes its tasks from persisted rows only.
     */
    public static void startDownload(Context context, ArrayList<ImgStatusDb> imgList, boolean retry) {
        Intent intent = new Intent(AppUtils.getAppContext(), DownLoadImgsService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(downloadImgsKey, imgList);
        bundle.putBoolean(retryKey, retry);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * Position in tastList of the single image in progress; set back to 0 only when a start finds
     * tastList empty, and advanced by downloadNext or the failure callback.
     */
    private volatile int currentIndex = 0;
    /**
     * Live download queue, appended to by later starts and cleared only by the retry restart;
     * structural changes hold its own lock, and the same list object is handed to
     * ImgDownloadQueue.setCache.
     */
    private volatile ArrayList<ImgStatusDb> tastList = new ArrayList<>();
    /**
     * Cleared by any failed download or failed gallery insert and never set back to true here; it
     * seeds DownloadTask.isLast, so the "all saved" toast needs a run of this instance with no
     * failure.
     */
    private volatile boolean isNoError = true;

    /**
     * Carries one status change through updateStatus's chain; isLast begins as isNoError and the
     * first map step rewrites it.
     */
    private static class DownloadTask {
        public int status;
        public String localPath;
        public int index;
        public boolean isLast;
        public ImgStatusDb image;

        public DownloadTask(int status, String localPath, int index, boolean isLast) {
            this.status = status;
            this.localPath = localPath;
            this.index = index;
            this.isLast = isLast;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        MDLog.i(TAG, "download service ,onHandleIntent..");

        // A null intent, as on a sticky restart, starts no work.
        if (intent != null) {
            isRetry = intent.getBooleanExtra(retryKey, false);
            // subscribeOn only moves the seed emission; the first step then runs on the main
            // thread for the toast and the progress event, and observeOn(io) moves the merge and
            // database work off it.
            Observable.just("").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public Object apply(Object o) throws Exception {
                            MDLog.i(TAG, "map1 current thread:" + Thread.currentThread().getName());
                            ToastUtils.show("图片已开始保存");
                            // Start event with currentStep -1 and no image; the total is the queue
                            // size before this start's merge, so 0 on a fresh pass.
                            ObserverFacade.get(ProgressListener.class).onProgress(tastList.size(), -1,
                                    false, null);
                            return Observable.just("");
                        }
                    })
                    .observeOn(Schedulers.io())
                    .map(new Function() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public Object apply(Object o) throws Exception {
                            MDLog.i(TAG, "map2 current thread:" + Thread.currentThread().getName());
                            // Seeding the set with the current queue keeps those items first;
                            // later adds of equal items are dropped by the set.
                            LinkedHashSet<ImgStatusDb> temp = new LinkedHashSet<>();
                            temp.addAll(tastList);
                            // Snapshot of every persisted row, used both to resume unfinished
                            // items and to rebuild the table below; null becomes empty so both
                            // steps still run.
                            List<ImgStatusDb> tempList = ImgStatusDb.query();
                            if (tempList == null)
                                tempList = new ArrayList<>();
                            ArrayList<ImgStatusDb> addedTaskList = null;
                            // An empty queue means no pass is running, so a fresh pass is built
                            // from index 0; otherwise new items are appended to the running pass.
                            if (CollectionsUtil.isEmpty(tastList)) {
                                currentIndex = 0;
                                if (intent.getExtras() != null && intent.getExtras().getSerializable(downloadImgsKey) != null) {
                                    addedTaskList = (ArrayList<ImgStatusDb>) intent.getExtras().getSerializable(downloadImgsKey);
                                    MDLog.i(TAG, "added task list size is :" + addedTaskList.size());
                                }
                                // Rows left unfinished by earlier runs rejoin ahead of the
                                // intent's list.
                                for (ImgStatusDb item : tempList) {
                                    if (item.isNeedDownload())
                                        temp.add(item);
                                }
                                if (addedTaskList != null)
                                    temp.addAll(addedTaskList);
                                synchronized (tastList) {
                                    tastList.addAll(temp);
                                }
                                // No mounted storage ends the pass at once through endPass instead
                                // of downloading.
                                if (getPicDownloadDir() != null)
                                    downloadCurrent();
                                else {
                                    endPass();
                                    MDLog.e(TAG, "sdcard is not available");
                                }
                            } else {
                                // A pass is already running; only the intent's list can add new
                                // tasks, and downloadCurrent is not called again because the
                                // running chain will reach the new tail.
                                ArrayList<ImgStatusDb> addedTasts = null;
                                if (intent.getExtras() != null && intent.getExtras().getSerializable(downloadImgsKey) != null) {
                                    addedTasts = (ArrayList<ImgStatusDb>) intent.getExtras().getSerializable(downloadImgsKey);
                                    MDLog.i(TAG, "already tasks exist,added task list size is :" + addedTasts.size());
                                }
                                if (addedTasts != null)
                                    temp.addAll(addedTasts);
                                synchronized (tastList) {
                                    // mergeTasks(tastList, temp) keeps the old tasks first, so only
                                    // the new tail is appended. Existing positions, and so
                                    // currentIndex, stay valid.
                                    List<ImgStatusDb> merged = mergeTasks(tastList, temp);
                                    // Example: tastList [A, B], temp [A, B, C] gives merged [A, B,
                                    // C]; subList(2, 3) is [C], so only C is appended.
                                    tastList.addAll(merged.subList(tastList.size(), merged.size()));
                                }
                            }
                            // Holds the service lock that the status writes in downloadCurrent and
                            // updateStatus also take while the table is emptied and rewritten as
                            // persisted rows followed by any new items.
                            synchronized (DownLoadImgsService.this) {
                                ImgStatusDb.removeAll();
                                ImgStatusDb.save(mergeTasks(tempList, temp));
                            }
                            return "";
                        }
                    })
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // Runs on the io thread after the merge; downloadCurrent was already
                            // started inside the map step, so the first download may begin before
                            // the cache is set.
                            ImgDownloadQueue.setCache(tastList);
                        }
                    }, new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // Only logs; anything already added to tastList stays queued.
                            Throwable throwable = (Throwable) o;
                            MDLog.e(TAG, "begin download task failed ,error is :" +
                                    (throwable != null && throwable.getMessage() != null ? throwable.getMessage() : "null"));
                        }
                    });
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns tempList in order followed by items of temp not already present, e.g. [A, B] with
     * {B, C} gives [A, B, C]; equality is the one ImgStatusDb defines.
     */
    private List<ImgStatusDb> mergeTasks(List<ImgStatusDb> tempList, LinkedHashSet<ImgStatusDb> temp) {
        LinkedHashSet<ImgStatusDb> mergeTasks = new LinkedHashSet<>(tempList);
        mergeTasks.addAll(temp);
        Iterator iterator = mergeTasks.iterator();
        List<ImgStatusDb> newList = new ArrayList<>();
        while (iterator.hasNext()) {
            newList.add((ImgStatusDb) iterator.next());
        }
        return newList;
    }

    /**
     * Row count of the gallery cursor, logged before and after each insert; the cursor is closed
     * in finally, even if getCount throws.
     */
    private int queryImageCount() {
        Cursor cursor = PhotoUtils.queryImageCursor(getApplicationContext());
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Does nothing once currentIndex is past the end; otherwise it starts two independent parts
     * for the item: status marking on an io thread and the file download.
     */
    private void downloadCurrent() {
        if (currentIndex < tastList.size()) {
            MDLog.i(TAG, "start download img ,current index is :" + currentIndex);
            final ImgStatusDb dataBean = tastList.get(currentIndex);
            // Nothing orders this status marking against the download callbacks below, since it
            // runs on its own io thread.
            Observable.just(dataBean).observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            ImgStatusDb dbBean = (ImgStatusDb) o;
                            synchronized (DownLoadImgsService.this) {
                                // The persisted row is set to 0 under the service lock, while
                                // status 1 goes only to a copy sent to ImgDownloadQueue and the
                                // listener.
                                dbBean.setDownloadStatus(0);
                                dbBean.save();
                            }
                            ImgStatusDb bean = dbBean.copyNewBean();
                            bean.setDownloadStatus(1);
                            ImgDownloadQueue.updateStatus(bean);
                            MDLog.i(TAG, Thread.currentThread().getName() + "||change download status to downloading ,real status is:" + bean.getDownloadStatus() +
                                    "||current index is:" + currentIndex);
                            ObserverFacade.get(ProgressListener.class).onProgress(tastList.size(), currentIndex + 1, false,
                                    bean);
                        }
                    });
            // The file name depends only on imgHash, so two items with the same hash map to the
            // same local path.
            final String fileName = "Meet-" + dataBean.imgHash + ".jpg";

            // Example: a download dir D and hash h give D/Meet-h.jpg.
            final String localPath = new StringBuilder(getPicDownloadDir()).append(File.separator).append(fileName).toString();
            RequestBuilderFactory.newBuilder(dataBean.originUrl).success(new ResultCallback<String, Object>() {
                @Override
                public void result(String o, Object o1) {
                    onDownloadSuccess(o, o1);
                }

                // Every outcome of the gallery step, value or error, ends in downloadNext on the
                // main thread, so one bad insert does not stop the queue.
                public void onDownloadSuccess(String s, Object o) {
                    downloadSuccess = true;
                    MDLog.i(TAG, "one img download suc , index id is :" + currentIndex);
                    if (currentIndex < tastList.size()) {
                        Observable.just(localPath).observeOn(Schedulers.io())
                                .map(new Function() {
                                    @Override
                                    public Object apply(Object input) throws Exception {
                                        String path = (String) input;
                                        // Set before the insert; updateStatus overwrites it with
                                        // the final status once the insert result is known.
                                        tastList.get(currentIndex).setDownloadStatus(3);
                                        MDLog.i(TAG, "before get system photo count:" + queryImageCount());
                                        String savedPath = localPath;
                                        int status = 3;
                                        try {
                                            // An upright image (degree 0) is inserted as
                                            // downloaded, with its EXIF timestamp as the
                                            // description text.
                                            int degree = ImageUtil.readRotation(localPath);
                                            if (degree == 0) {
                                                if (MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), localPath, fileName, ""
                                                        + PhotoUtils.getExifTimestamp(localPath)) == null) status = 2;
                                            } else {
                                                // save an upright copy and insert that one instead of the rotated original
                                                Bitmap bm = ImageUtil.decodeFile(localPath);
                                                Bitmap rotated = ImageUtil.rotateBitmap(bm, degree, (float) bm.getWidth(),
                                                        (float) bm.getHeight(), true);
                                                // Example: Meet-h.jpg becomes Meet-h_na.jpg; the
                                                // rotated copy is written, the original file
                                                // deleted, and savedPath moved to the copy.
                                                String newFileName = fileName.replace(".jpg", "_na.jpg");
                                                String newLocalPath = localPath.replace(".jpg", "_na.jpg");
                                                ImageUtil.saveBitmap(rotated, newLocalPath, Bitmap.CompressFormat.JPEG);
                                                new File(localPath).delete();
                                                savedPath = newLocalPath;
                                                long ts = PhotoUtils.getExifTimestamp(newLocalPath);
                                                // A timestamp of zero or less falls back to the
                                                // current time for the description.
                                                if (MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), newLocalPath, newFileName, "" +
                                                        (ts <= 0 ? System.currentTimeMillis() : ts)) == null) status = 2;
                                                // Frees the rotated bitmap once the copy is on disk.
                                                if (rotated != null && !rotated.isRecycled()) {
                                                    rotated.recycle();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // Any exception while rotating, saving or inserting
                                            // counts as a failed insert.
                                            status = 2;
                                        }
                                        MDLog.i(TAG, "after get system photo count:" + queryImageCount());
                                        MDLog.i(TAG, "ddddd mem bean download status:" + tastList.get(currentIndex).getDownloadStatus());
                                        // 3 once the image is in the gallery; 2, as for a failed
                                        // download, when it did not get there.
                                        if (status == 2) isNoError = false;
                                        // Passes savedPath so the row records the file that
                                        // remains on disk, the _na copy for rotated images.
                                        updateStatus(status, savedPath, currentIndex);
                                        return path;
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        downloadNext();
                                    }
                                }, new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        Throwable throwable = (Throwable) o;
                                        MDLog.e(TAG, "insert to system album error:" + (throwable != null && throwable.getMessage() != null ? throwable.getMessage() :
                                                "null"));
                                        downloadNext();
                                    }
                                });
                    }
                }
            }).failure(new ResultCallback<Integer, String>() {
                @Override
                public void result(Integer o, String o1) {
                    onDownloadFailed(o, o1);
                }

                // Marks the item failed in the queue and the table, then either ends the pass or
                // moves straight to the next index without going through downloadNext.
                public void onDownloadFailed(Integer integer, String s) {
                    MDLog.e(TAG, "one img download failed , index id is :" + currentIndex);
                    isNoError = false;
                    ImgStatusDb tempBean = tastList.get(currentIndex);
                    tempBean.setDownloadStatus(2);
                    ImgDownloadQueue.updateStatus(tempBean);
                    if (currentIndex < tastList.size()) {
                        updateStatus(2, localPath, currentIndex);
                    }
                    // On the last position a retry pass clears the queue, unchecks this item and
                    // restarts once; the restart rebuilds the queue from persisted rows whose
                    // isNeedDownload holds.
                    if (currentIndex == tastList.size() - 1) {
                        if (isRetry) {
                            synchronized (tastList) {
                                tastList.clear();
                            }
                            ObserverFacade.get(ItemCheckView.class).setItemChecked(localPath, false);
                            startDownload(DownLoadImgsService.this, null, false);
                        } else {
                            // Without retry the checked items are cleared and the service stops.
                            ObserverFacade.get(ItemCheckView.class).onClear();
                            stopSelf();
                        }
                    } else {
                        currentIndex++;
                        if (currentIndex < tastList.size()) {
                            downloadCurrent();
                        }
                    }
                }
            }).downloadTo(new File(localPath));
        }
    }

    /** A retry run clears the list and restarts once with retry false; else the service stops. */
    private void endPass() {
        // The restart carries no list, so its tasks come only from persisted rows, and retry false
        // stops a second restart.
        if (isRetry) {
            synchronized (tastList) {
                tastList.clear();
            }
            startDownload(DownLoadImgsService.this, null, false);
        } else
            stopSelf();
    }

    /**
     * Example: with 3 items, index 2 ends the pass through endPass, while index 1 moves to 2 and
     * downloads it.
     */
    private void downloadNext() {
        if (currentIndex == tastList.size() - 1) {
            endPass();
        } else {
            currentIndex++;
            if (currentIndex < tastList.size()) {
                downloadCurrent();
            }
        }
    }

    /**
     * subscribeOn(mainThread) runs both map steps and the subscriber on the main thread, including
     * the database query and saves inside.
     */
    private void updateStatus(final int status, final String localPath, final int i) {
        // The bean is taken by the given index now, so a later change to currentIndex cannot
        // redirect the update.
        final ImgStatusDb item = tastList.get(i);
        Observable.just(new DownloadTask(status, localPath, i, isNoError))
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        final DownloadTask downloadTask = (DownloadTask) o;
                        synchronized (DownLoadImgsService.this) {
                            MDLog.i(TAG, Thread.currentThread().getName() + "||update data bean status is:" + downloadTask.status + "||currentIndex is:" +
                                    downloadTask.index);
                            final ImgStatusDb statusDb = item;
                            statusDb.setDownloadStatus(downloadTask.status);
                            downloadTask.image = statusDb;
                            if (statusDb != null) {
                                // Every persisted row with the same originUrl gets the new status
                                // and, when one is given, the new local path.
                                List<ImgStatusDb> beans = ImgStatusDb.query(new TableCondition() {
                                    @Override
                                    public String[] fields() {
                                        return new String[]{"originUrl = "};
                                    }

                                    @Override
                                    public String[] values() {
                                        return new String[]{statusDb.originUrl};
                                    }
                                });
                                if (!CollectionsUtil.isEmpty(beans)) {
                                    for (ImgStatusDb imgStatusDb : beans) {
                                        if (!StringUtils.isEmpty((CharSequence) downloadTask.localPath))
                                            imgStatusDb.localPath = downloadTask.localPath;
                                        imgStatusDb.setDownloadStatus(downloadTask.status);
                                        imgStatusDb.save();
                                    }
                                } else if (!StringUtils.isEmpty((CharSequence) downloadTask.localPath)) {
                                    statusDb.localPath = downloadTask.localPath;
                                    statusDb.setDownloadStatus(downloadTask.status);
                                    statusDb.save();
                                }
                            }
                            MDLog.i(TAG, "call total callback before,currIndex:" + currentIndex + "||downloadTask.size:" +
                                    tastList.size());
                            // Compares downloadTask.index, not the shared currentIndex. The
                            // gallery list is marked dirty and reloaded once the last position is
                            // reached.
                            if (downloadTask.index == tastList.size() - 1) {
                                MDLog.i(TAG, "call total callback suc----");
                                ObserverFacade.get(ItemCheckView.class).onClear();
                                // Reset so a later pass starts with it false until its own first
                                // success.
                                downloadSuccess = false;
                                PhotoUtils.photoListDirty = true;
                                PhotoUtils.photoListReady = true;
                                PhotoUtils.getPhotoList(getApplicationContext());
                            }

                            // Both branches return the same thing: at the last position isLast
                            // keeps its start value from isNoError, and elsewhere it is forced to
                            // false.
                            if (tastList.size() - 1 == downloadTask.index) {
                                if (downloadTask.isLast) {
                                    downloadTask.image = statusDb;
                                    downloadTask.isLast = true;
                                    return downloadTask;
                                } else {
                                    downloadTask.image = statusDb;
                                    downloadTask.isLast = false;
                                    return downloadTask;
                                }
                            } else {
                                downloadTask.isLast = false;
                                return downloadTask;
                            }
                        }
                    }
                })
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        DownloadTask downloadTask = (DownloadTask) o;
                        MDLog.i(TAG, "ddddd current thread is:" + Thread.currentThread().getName() + "||status is:" + downloadTask.image.getDownloadStatus() +
                                "||current index is:" + downloadTask.index);
                        // Final status for this item; example: 5 tasks, index 4 gives
                        // onProgress(5, 5, true, image).
                        ImgDownloadQueue.updateStatus(downloadTask.image);
                        ObserverFacade.get(ProgressListener.class).onProgress(tastList.size(), downloadTask.index + 1, true, downloadTask.image);
                        return downloadTask;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        DownloadTask downloadTask = (DownloadTask) o;
                        // The cache is cleared and the completion toast shown only for a
                        // last-position update in a run with no failure.
                        if (downloadTask.isLast) {
                            ImgDownloadQueue.clearCache();
                            ToastUtils.show("照片已全部保存");
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Only logs; the queue still advances through the caller.
                        Throwable throwable = (Throwable) o;
                        MDLog.i(TAG, "update download img data failed,error msg is:" + (throwable != null && throwable.getMessage() != null ? throwable.getMessage
                                () : "null"));
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MDLog.i(TAG, "download imgs service on destroy");
    }

    /**
     * Returns null unless external storage is mounted, and otherwise creates the directory when it
     * is missing before returning its absolute path.
     */
    public static String getPicDownloadDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            File dir = new File(MeetConfigs.getPicDownloadDir().getAbsolutePath());
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath();
        }
        return null;
    }

    /**
     * Events arrive as (total, -1, false, null) at the start, (total, index + 1, false, image)
     * when an item begins, and (total, index + 1, true, image) when its status is settled.
     */
    public interface ProgressListener {
        void onProgress(int totalStep, int currentStep, boolean finished, ImgStatusDb image);
    }
}
