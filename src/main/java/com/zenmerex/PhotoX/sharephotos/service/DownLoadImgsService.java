/*
 * Downloads a queue of images one after another into a folder on external storage, adds each file
 * to the system image media store, and records each image's status in ImgStatusDb rows.
 * startDownload sends a list and a retry flag, and onStartCommand merges it with persisted rows
 * and with any queue already running; only a queue built from empty starts downloadCurrent. Each
 * item's success or failure path calls updateStatus to persist the result and notify listeners,
 * then moves currentIndex on, so items are handled one after another. downloadTasks, currentIndex
 * and allSucceeded are shared by these callbacks, and table writes lock the service instance.
 * After the last item the service either restarts once to pick up rows that still need
 * downloading, or stops itself.
 */
package com.zenmerex.PhotoX.sharephotos.service;

import a.a.d.e;
import a.a.d.f;
import a.a.j;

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

import com.component.localwork.TableCondition;
import com.component.network.Downloader;
import com.component.network.callback.ResultCallback;
import com.component.util.BitmapUtil;
import com.component.util.ContextUtil;
import com.component.util.ListenerManager;
import com.component.util.StringUtil;
import com.component.util.ToastUtil;
import com.growingio.android.sdk.utils.CollectionsUtil;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.db.dao.ImgStatusDb;
import com.zenmerex.PhotoX.helper.DownloadStatusHelper;
import com.zenmerex.PhotoX.helper.PhotoUtil;
import com.zenmerex.PhotoX.sharephotos.DownloadFinishListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class DownLoadImgsService extends Service {

    /**
     * Taken from the retry extra of the latest intent; at the end of a pass it decides whether the
     * service restarts itself or stops.
     */
    private boolean retryOnFinish;

    /**
     * Receives progress events: current -1 with a null bean when a batch is accepted, then index+1
     * with statusUpdate false as each item starts, and index+1 with statusUpdate true once its
     * final status is recorded.
     */
    public interface ProgressListener {

        void onProgress(int total, int current, boolean statusUpdate, ImgStatusDb bean);
    }

    /**
     * Position in downloadTasks of the item being processed; it is reset to 0 only when a queue is
     * built from an empty list, so tasks added during a pass keep the running position.
     */
    private volatile int currentIndex = 0;
    /**
     * The download queue; bulk changes lock on the list itself, while the download callbacks read
     * single items by index.
     */
    private volatile ArrayList<ImgStatusDb> downloadTasks = new ArrayList<>();
    private static final String TAG = "DownLoadImgsService";
    /**
     * Extras key for the serialized list of ImgStatusDb to add.
     */
    public static String downloadImgsKey = "download_imgs_key";
    /**
     * Extras key for the retry flag.
     */
    public static String retryKey = "download_imgs_retry_key";
    /**
     * Folder name that getSaveDir creates under the external storage root.
     */
    public static String sdcardDirName = "Meet";
    /**
     * Set to false when a download fails or an item ends with status 2; updateStatus copies it
     * into StatusUpdate.lastTask, so the final all-saved step depends on no earlier failure in the
     * pass.
     */
    private volatile boolean allSucceeded = true;

    /**
     * Packs the list and retry flag into the intent extras; photos may be null, which the service
     * treats as no new tasks, as in the restart from endPass. Calling this while a pass runs
     * appends to the running queue instead of starting another.
     */
    public static void startDownload(Context context, ArrayList<ImgStatusDb> photos, boolean retry) {
        // The intent is built with the ContextUtil context, while the passed context is the one
        // that starts the service.
        Intent intent = new Intent(ContextUtil.getContext(), DownLoadImgsService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(downloadImgsKey, photos);
        bundle.putBoolean(retryKey, retry);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * Static flag set true when a file finishes downloading and false again when its album step
     * begins; nothing in this class reads it.
     */
    public static boolean downloading;

    /**
     * The intent can be null when the system restarts the service after it was killed, using the
     * default result returned below; such calls only return.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        MDLog.i(TAG, "download service ,onHandleIntent..");
        if (intent != null) {
            // Overwrites the flag from any earlier intent, so the most recent start request
            // decides what happens at the end of the pass.
            retryOnFinish = intent.getBooleanExtra(retryKey, false);
            // The first step shows a toast and reports the batch with current -1; the second
            // rebuilds the queue and the persisted rows.
            j.a("")
                    .b(a.a.g.a_2.b())
                    .a(a.a.a.b.a_2.a())
                    .a(new f<String, j<String>>() {
                        @Override
                        @SuppressLint("WrongConstant")
                        public j<String> a(String s) {
                            MDLog.i(TAG, "map1 current thread:" + Thread.currentThread().getName());
                            ToastUtil.show("图片已开始保存");
                            ListenerManager.get(DownLoadImgsService.ProgressListener.class).onProgress(downloadTasks.size(), -1, false, null);
                            return j.a("");
                        }
                    }).a(a.a.g.a_2.b())
                    .b(new f<String, String>() {
                        @Override
                        @SuppressLint("WrongConstant")
                        public String a(String s) {
                            MDLog.i(TAG, "map2 current thread:" + Thread.currentThread().getName());
                            // Seeded with the current queue, so adding to it keeps existing tasks
                            // first and drops any task equal to one already present.
                            LinkedHashSet<ImgStatusDb> set = new LinkedHashSet<>(downloadTasks);
                            List<ImgStatusDb> dbList = ImgStatusDb.query();
                            // A null query result is treated as no persisted rows.
                            if (dbList == null) {
                                dbList = new ArrayList<>();
                            }
                            //first add task
                            if (CollectionsUtil.isEmpty(downloadTasks)) {
                                currentIndex = 0;
                                ArrayList<ImgStatusDb> arrayList = null;
                                if (intent.getExtras() != null && intent.getExtras().getSerializable(downloadImgsKey) != null) {
                                    arrayList = (ArrayList<ImgStatusDb>) intent.getExtras().getSerializable(downloadImgsKey);
                                    MDLog.i(TAG, "added task list size is :" + arrayList.size());
                                }
                                // Persisted rows whose isNeedDownload is true are queued before
                                // the intent's list; this is how the restart from endPass, which
                                // sends no list, finds work. Example: pending rows A and B plus a
                                // list [B, C] give the queue A, B, C when the list's B equals the
                                // row B.
                                for (ImgStatusDb imgStatusDb : dbList) {
                                    if (imgStatusDb.isNeedDownload()) {
                                        set.add(imgStatusDb);
                                    }
                                }
                                if (arrayList != null) {
                                    set.addAll(arrayList);
                                }
                                synchronized (downloadTasks) {
                                    downloadTasks.addAll(set);
                                }
                                // Without mounted external storage there is nowhere to save, so
                                // the pass ends at once through endPass.
                                String saveDirAbsPath = getSaveDir();
                                if (saveDirAbsPath != null) {
                                    downloadCurrent();
                                } else {
                                    endPass();
                                    MDLog.e(TAG, "sdcard is not available");
                                }
                            } else {
                                //in process to add tasks
                                ArrayList<ImgStatusDb> arrayList = null;
                                // A pass is already running: the new list is appended behind the
                                // existing tasks and downloadCurrent is not called, so the running
                                // chain reaches the new items through downloadNext.
                                if (intent.getExtras() != null && intent.getExtras().getSerializable(downloadImgsKey) != null) {
                                    arrayList = (ArrayList<ImgStatusDb>) intent.getExtras().getSerializable(downloadImgsKey);
                                    MDLog.i(TAG, "already tasks exist,added task list size is :" + arrayList.size());
                                }
                                if (arrayList != null) {
                                    set.addAll(arrayList);
                                }
                                synchronized (downloadTasks) {
                                    // The list is cleared before mergeTasks reads it, so the merge
                                    // returns just the set, which already starts with the old
                                    // tasks in their order; currentIndex is left as it is.
                                    downloadTasks.clear();
                                    downloadTasks.addAll(mergeTasks(downloadTasks, set));
                                }
                            }
                            // Both branches then rewrite the table: every row is removed, and the
                            // persisted rows are saved back followed by any task not equal to one
                            // of them, under the same service lock the download callbacks use for
                            // saves.
                            synchronized (DownLoadImgsService.this) {
                                ImgStatusDb.removeAll();
                                ImgStatusDb.save(mergeTasks(dbList, set));
                            }
                            return "";
                        }
                    }).a(new e<String>() {
                @Override
                public void accept(String s) {
                    // Pushes the whole queue, as it stands when this runs, to
                    // DownloadStatusHelper.
                    DownloadStatusHelper.updateTasks(downloadTasks);
                }
            }, new e<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    MDLog.e(TAG, "begin download task failed ,error is :" + (throwable != null && throwable.getMessage() != null ? throwable.getMessage() : "null"));
                }
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Keeps the first copy of each equal element: dbList's elements first, then those from set not
     * already present. Example: dbList [A, B] and set {B, C} give [A, B, C]. The result is a new
     * list, so a caller can clear its own list and then add it.
     */
    private List<ImgStatusDb> mergeTasks(List<ImgStatusDb> dbList, LinkedHashSet<ImgStatusDb> set) {
        LinkedHashSet<ImgStatusDb> temp = new LinkedHashSet<>(dbList);
        temp.addAll(set);
        Iterator<ImgStatusDb> iterator = temp.iterator();
        List<ImgStatusDb> arrayList = new ArrayList<>();
        while (iterator.hasNext()) {
            ImgStatusDb bean = iterator.next();
            arrayList.add(bean);
        }
        return arrayList;
    }

    /**
     * Starts the item at currentIndex and does nothing when the index is past the end; the
     * download's success or failure callback is what advances the queue.
     */
    private void downloadCurrent() {
        if (currentIndex < downloadTasks.size()) {
            MDLog.i(TAG, "start download img ,current index is :" + currentIndex);
            final ImgStatusDb bean = downloadTasks.get(currentIndex);
            j.a(bean)
                    .a(a.a.g.a_2.b())
                    .b(a.a.g.a_2.b())
                    .b(new e<ImgStatusDb>() {
                        @Override
                        public void accept(ImgStatusDb imgStatusDb) {
                            // The shared bean and its row get status 0 under the service lock,
                            // while DownloadStatusHelper and the progress listener receive a copy
                            // set to 1, leaving the shared bean at 0.
                            synchronized (DownLoadImgsService.this) {
                                bean.setDownloadStatus(0);
                                bean.save();
                            }
                            ImgStatusDb copyBean = bean.copyNewBean();
                            copyBean.setDownloadStatus(1);
                            DownloadStatusHelper.updateTask(copyBean);
                            MDLog.i(TAG, Thread.currentThread().getName() + "||change download status to downloading ,real status is:" + copyBean.getDownloadStatus() + "||current index is:" + currentIndex);
                            // Current is index+1, so the first item reports 1 out of the total.
                            ListenerManager.get(DownLoadImgsService.ProgressListener.class).onProgress(downloadTasks.size(), currentIndex + 1, false, copyBean);
                        }
                    });
            // Example: imgHash abc gives Meet-abc.jpg in the save folder, and a rotated copy later
            // becomes Meet-abc_na.jpg.
            final String filename = "Meet-" + bean.imgHash + ".jpg";
            final String pathNameWithDir = new StringBuilder(getSaveDir()).append(File.separator).append(filename).toString();
            Downloader.create(bean.originUrl)
                    .onSuccess(new ResultCallback<String, Object>() {
                        @Override
                        public void result(String savePath, Object data) {
                            downloading = true;
                            MDLog.i(TAG, "one img download suc , index id is :" + currentIndex);
                            // When the index is out of range, nothing further happens for this
                            // item, including the move to the next one.
                            if (currentIndex < downloadTasks.size()) {
                                j.a(pathNameWithDir)
                                        .a(a.a.g.a_2.b())
                                        .b(a.a.g.a_2.b())
                                        .a(new e<String>() {
                                            @Override
                                            public void accept(String s) {
                                                downloading = false;
                                                // Set on the shared bean right away; updateStatus
                                                // sets the final status when it runs.
                                                downloadTasks.get(currentIndex).setDownloadStatus(3);
                                                MDLog.i(TAG, "ddddd mem bean download status:" + downloadTasks.get(currentIndex).getDownloadStatus());
                                                String savedPath = pathNameWithDir;
                                                int status = 3;
                                                // The before and after photo counts are only logged;
                                                // each cursor is closed right after its count is
                                                // read.
                                                Cursor beforeCursor = PhotoUtil.querySystemPhotos(getApplicationContext());
                                                MDLog.i(TAG, "before get system photo count:" + beforeCursor.getCount());
                                                beforeCursor.close();
                                                try {
                                                    // A degree of 0 inserts the file as it is; any other
                                                    // degree decodes, rotates and re-saves it under the
                                                    // _na name, deletes the downloaded file and inserts
                                                    // the new one, so savedPath names the file that
                                                    // remains.
                                                    int degree = BitmapUtil.readDegree(pathNameWithDir);
                                                    // no rotation needed, insert the downloaded file as it is
                                                    if (degree == 0) {
                                                        // insertImage takes a name and a description; the
                                                        // readDateTaken value goes in as the description
                                                        // text, and a null return marks the item status 2.
                                                        if (MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), pathNameWithDir, filename, PhotoUtil.readDateTaken(pathNameWithDir) + "") == null) status = 2;
                                                    } else {
                                                        Bitmap originBitmap = BitmapUtil.decodeFile(pathNameWithDir);
                                                        Bitmap rotateBitmap = BitmapUtil.rotate(originBitmap, degree, originBitmap.getWidth(), originBitmap.getHeight(), true);
                                                        // replace changes every .jpg in the name, not only
                                                        // the extension.
                                                        String newFileName = filename.replace(".jpg", "_na.jpg");
                                                        String newPathName = pathNameWithDir.replace(".jpg", "_na.jpg");
                                                        BitmapUtil.save(rotateBitmap, newPathName, Bitmap.CompressFormat.JPEG);
                                                        File temp = new File(pathNameWithDir);
                                                        temp.delete();
                                                        savedPath = newPathName;
                                                        long date = PhotoUtil.readDateTaken(newPathName);
                                                        // A date of 0 or less falls back to the current time
                                                        // here, whereas the unrotated path passes the value
                                                        // unchanged.
                                                        if (MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), newPathName, newFileName, (date <= 0 ? System.currentTimeMillis() : date) + "") == null) status = 2;
                                                        if (rotateBitmap != null && !rotateBitmap.isRecycled()) {
                                                            rotateBitmap.recycle();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    status = 2;
                                                }
                                                // An image that did not reach the album counts as failed.
                                                if (status == 2) allSucceeded = false;
                                                // Status is 3 when the insert returned a result and
                                                // 2 otherwise, and the path is whichever file was
                                                // inserted.
                                                updateStatus(status, savedPath, currentIndex);
                                                Cursor afterCursor = PhotoUtil.querySystemPhotos(getApplicationContext());
                                                MDLog.i(TAG, "after get system photo count:" + afterCursor.getCount());
                                                afterCursor.close();
                                                downloadNext();
                                            }
                                        }, new e<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) {
                                                // If this step itself throws, the item's status is
                                                // not recorded and the queue moves on.
                                                MDLog.e(TAG, "insert to system album error:" + (throwable != null && throwable.getMessage() != null ? throwable.getMessage() : "null"));
                                                downloadNext();
                                            }
                                        });
                            }
                        }
                    }).onFailure(new ResultCallback<Integer, String>() {
                @Override
                public void result(Integer code, String message) {
                    // A failed download sets status 2 on the shared bean and in
                    // DownloadStatusHelper before updateStatus records it in the table.
                    MDLog.e(TAG, "one img download failed , index id is :" + currentIndex);
                    allSucceeded = false;
                    ImgStatusDb statusBean = downloadTasks.get(currentIndex);
                    statusBean.setDownloadStatus(2);
                    DownloadStatusHelper.updateTask(statusBean);
                    if (currentIndex < downloadTasks.size())
                        updateStatus(2, pathNameWithDir, currentIndex);
                    // On the last item the pass ends here rather than in endPass: with retry the
                    // queue is cleared, onFinished reports the path with false and the service
                    // restarts with no list and retry off; without retry onAllFinished fires,
                    // because updateStatus skips it for status 2, and the service stops.
                    if (currentIndex == downloadTasks.size() - 1) {
                        if (retryOnFinish) {
                            synchronized (downloadTasks) {
                                downloadTasks.clear();
                            }
                            ListenerManager.get(DownloadFinishListener.class).onFinished(pathNameWithDir, false);
                            startDownload(DownLoadImgsService.this, null, false);
                        }else {
                            ListenerManager.get(DownloadFinishListener.class).onAllFinished();
                            stopSelf();
                        }
                    } else {
                        // Otherwise the next item starts directly, as in downloadNext.
                        currentIndex++;
                        if (currentIndex < downloadTasks.size()) {
                            downloadCurrent();
                        }
                    }
                }
            })
                    .download(new File(pathNameWithDir));
        }
    }

    /** On retry the service restarts itself once with no list and retry off; else it stops. */
    private void endPass() {
        if (retryOnFinish) {
            synchronized (downloadTasks) {
                downloadTasks.clear();
            }
            startDownload(DownLoadImgsService.this, null, false);
        } else {
            stopSelf();
        }
    }

    /**
     * Ends the pass when currentIndex is the last index, else advances. Example: with 3 tasks,
     * index 1 moves to 2, while index 2 calls endPass; with an empty queue the last index is -1,
     * so index 0 moves to 1 and the range check stops there.
     */
    private void downloadNext() {
        if (currentIndex == downloadTasks.size() - 1) {
            endPass();
            return;
        }
        currentIndex++;
        if (currentIndex < downloadTasks.size()) {
            downloadCurrent();
        }
    }

    /**
     * Records an item's final status in the table, then updates DownloadStatusHelper and the
     * progress listener, and reports completion for the last item.
     */
    private void updateStatus(int status, String localPath, int index) {
        // The bean and whether it is last are read when the call is made, so later queue changes,
        // such as the clear in the failure path right after this call, do not affect them.
        final ImgStatusDb queuedBean = downloadTasks.get(index);
        final boolean queuedLast = index == downloadTasks.size() - 1;
        // lastTask starts as a snapshot of allSucceeded. Example: with 3 items where item 0
        // failed, item 2 still triggers onAllFinished but not onAllSaved.
        j.a(new StatusUpdate(status, localPath, index, allSucceeded))
                .a(a.a.g.a_2.b())
                .b(new f<StatusUpdate, StatusUpdate>() {

                    @Override
                    public StatusUpdate a(final StatusUpdate update) {
                        synchronized (DownLoadImgsService.this) {
                            MDLog.i(TAG, Thread.currentThread().getName() + "||update data bean status is:" + update.status + "||currentIndex is:" + update.index);
                            final ImgStatusDb bean = queuedBean;
                            bean.setDownloadStatus(update.status);
                            update.bean = bean;
                            if (bean != null) {
                                // Every row matched by the bean's originUrl gets the new status,
                                // and the local path when one is given; with no matching row the
                                // bean itself is saved, but only when a local path is given.
                                List<ImgStatusDb> dbList = ImgStatusDb.query(new TableCondition() {
                                    @Override
                                    public String[] fields() {
                                        return new String[]{"originUrl = "};
                                    }

                                    @Override
                                    public String[] values() {
                                        return new String[]{bean.originUrl};
                                    }
                                });
                                if (!CollectionsUtil.isEmpty(dbList)) {
                                    for (ImgStatusDb db : dbList) {
                                        if (!StringUtil.isEmpty((CharSequence) update.localPath)) {
                                            db.localPath = update.localPath;
                                        }
                                        db.setDownloadStatus(update.status);
                                        db.save();
                                    }
                                } else if (!StringUtil.isEmpty((CharSequence) update.localPath)) {
                                    bean.localPath = update.localPath;
                                    bean.setDownloadStatus(update.status);
                                    bean.save();
                                }
                            }
                            MDLog.i(TAG, "call total callback before,currIndex:" + currentIndex + "||downloadTask.size:" + downloadTasks.size());
                            // Fires for the last queued item, except on failure, which the failure
                            // callback reports itself.
                            if (update.status != 2 && queuedLast) {
                                MDLog.i(TAG, "call total callback suc----");
                                ListenerManager.get(DownloadFinishListener.class).onAllFinished();
                            }
                            // For the last item lastTask keeps its snapshot value; every other
                            // item has it set to false below.
                            if (queuedLast) {
                                if (update.lastTask) {
                                    update.bean = bean;
                                    update.lastTask = true;
                                    return update;
                                } else {
                                    update.bean = bean;
                                    update.lastTask = false;
                                    return update;
                                }
                            }
                        }
                        update.lastTask = false;
                        return update;
                    }
                })
                .a(a.a.g.a_2.b())
                .b(new f<StatusUpdate, StatusUpdate>() {
                    @Override
                    public StatusUpdate a(StatusUpdate statusUpdate) {
                        // The progress total is the queue size at this point, and current is the
                        // item's index+1 with statusUpdate true.
                        MDLog.i(TAG, "ddddd current thread is:" + Thread.currentThread().getName() + "||status is:" + statusUpdate.bean.getDownloadStatus() + "||current index is:" + statusUpdate.index);
                        DownloadStatusHelper.updateTask(statusUpdate.bean);
                        ListenerManager.get(ProgressListener.class).onProgress(downloadTasks.size(), statusUpdate.index + 1, true, statusUpdate.bean);
                        return statusUpdate;
                    }
                })
                .b(a.a.a.b.a_2.a())
                .a(new e<StatusUpdate>() {
                    @Override
                    public void accept(StatusUpdate update) {
                        // Only an update for the last item, with no failure recorded in
                        // allSucceeded when it was queued, shows the final toast and calls
                        // onAllSaved.
                        if (update.lastTask) {
                            DownloadStatusHelper.onAllSaved();
                            ToastUtil.show("照片已全部保存");
                        }
                    }
                }, new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        MDLog.i(TAG, "update download img data failed,error msg is:" + (throwable != null && throwable.getMessage() != null ? throwable.getMessage() : "null"));
                    }
                });
    }

    /**
     * Returns the absolute path of the sdcardDirName folder under the external storage root,
     * creating it when it is not a directory, or null when external storage is not mounted;
     * onStartCommand uses null to end the pass at once.
     */
    public static String getSaveDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            File sdDirF = new File(Environment.getExternalStorageDirectory(), sdcardDirName);
            if (!sdDirF.isDirectory()) {
                sdDirF.mkdirs();
            }
            return sdDirF.getAbsolutePath();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MDLog.i(TAG, "download imgs service on destroy");
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Carries one item's result through the steps of updateStatus; bean is filled in by the first
     * step, and lastTask begins as the allSucceeded value passed to the constructor.
     */
    private static class StatusUpdate {
        public ImgStatusDb bean;
        public int status;
        public String localPath;
        public int index;
        public boolean lastTask;

        public StatusUpdate(int status, String localPath, int index, boolean lastTask) {
            this.status = status;
            this.localPath = localPath;
            this.index = index;
            this.lastTask = lastTask;
        }
    }

}
