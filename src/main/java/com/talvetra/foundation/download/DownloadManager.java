/*
 * Keeps one active download per key and wraps each caller's listener, so every task event is first
 * broadcast to the registered observers and then forwarded to the caller. Starting a task whose
 * key is already held cancels the old task first. Fail, success and cancel events remove the key's
 * entry after the observers have been told. Observers are held through weak references, and one
 * that has been collected is skipped silently.
 */
package com.talvetra.foundation.download;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Desc: 重复任务取消旧任务 下载结束自动移除 通知 {@link DownloadObserver} 观察者
 */
public class DownloadManager {
    /**
     * Created on the first getInstance call and then returned on every later call.
     */
    static DownloadManager instance;

    /**
     * Maps a task key to the running task and the wrapper listener built for it. An entry lives
     * until that task fails, succeeds or is cancelled.
     */
    HashMap<String, DownloadEntry> tasks = new HashMap<>();

    /**
     * Observers that receive the events of every tracked task. Each is held only weakly, so the
     * map does not keep it alive.
     */
    HashMap<Integer, WeakReference<DownloadObserver>> observers = new HashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * A null task is ignored. The wrapper passes null instead of the stream to the caller's
     * onSuccess, so on this path the caller gets only the file.
     */
    public void startDownload(DownloadTask task, DownloadListener downloadListener) {
        if (task == null)
            return;
        // Cancelling the old task fires its wrapper's onCancel, which calls notifyCancel(key).
        // That removes the old entry before the new one is stored below. A task already in SUCCESS
        // or FAIL does not react to cancel.
        DownloadTask oldTask = getTask(task.getKey());
        if (oldTask != null) {
            oldTask.cancel();
        }
        final String key = task.getKey();
        DownloadEntry entry = new DownloadEntry();
        entry.task = task;
        // Observers are notified before the caller's listener, and a null caller listener is
        // allowed.
        entry.listener = new DownloadListener() {
            @Override
            public void inProgress(float process) {
                notifyProgress(key, process);
                if (downloadListener != null)
                    downloadListener.inProgress(process);
            }

            @Override
            public void onFail(String error) {
                notifyFail(key, error);
                if (downloadListener != null)
                    downloadListener.onFail(error);
            }

            @Override
            public void onSuccess(File file,InputStream inputStream) {
                notifySuccess(key,file);
                if (downloadListener != null)
                    downloadListener.onSuccess(file,null);
            }

            @Override
            public void onCancel() {
                notifyCancel(key);
                if (downloadListener != null)
                    downloadListener.onCancel();
            }
        };
        // The task holds its listeners only weakly, so the entry's listener field is what keeps
        // this wrapper reachable.
        entry.task.addListener(entry.listener);
        // Stored before the start, so a task that reports back at once still finds its entry.
        tasks.put(key, entry);
        entry.task.startDownload();

    }

    /*
    stream方式下载，成功时把stream传给监听
     */
    public void startDownloadWithStream(DownloadTask task, DownloadListener downloadListener) {
        // Works like startDownload, except that the caller's onSuccess gets the stream the task
        // reports and the task is started through startDownloadWithStream.
        if (task == null)
            return;
        DownloadTask oldTask = getTask(task.getKey());
        if (oldTask != null) {
            oldTask.cancel();
        }
        final String key = task.getKey();
        DownloadEntry entry = new DownloadEntry();
        entry.task = task;
        entry.listener = new DownloadListener() {
            @Override
            public void inProgress(float process) {
                notifyProgress(key, process);
                if (downloadListener != null)
                    downloadListener.inProgress(process);
            }

            @Override
            public void onFail(String error) {
                notifyFail(key, error);
                if (downloadListener != null)
                    downloadListener.onFail(error);
            }

            @Override
            public void onSuccess(File file,InputStream inputStream) {
                notifySuccess(key,file);
                if (downloadListener != null)
                    downloadListener.onSuccess(file,inputStream);
            }

            @Override
            public void onCancel() {
                notifyCancel(key);
                if (downloadListener != null)
                    downloadListener.onCancel();
            }
        };
        entry.task.addListener(entry.listener);
        tasks.put(key, entry);
        entry.task.startDownloadWithStream();

    }

    /**
     * The task is looked up by key, so events for a key whose entry was already removed are
     * dropped.
     */
    protected void notifyProgress(String key, float process) {
        DownloadTask task = getTask(key);
        if (task == null)
            return;
        for (WeakReference<DownloadObserver> observerWeakReference : observers.values()) {
            if (observerWeakReference.get() != null) {
                observerWeakReference.get().onTaskProgress(task, process);
            }
        }
    }

    /**
     * The entry is removed only after all observers have seen the failure, so getTask still finds
     * the task during their callbacks.
     */
    protected void notifyFail(String key, String error) {
        DownloadTask task = getTask(key);
        if (task == null)
            return;
        for (WeakReference<DownloadObserver> observerWeakReference : observers.values()) {
            if (observerWeakReference.get() != null) {
                observerWeakReference.get().onTaskFail(task, error);
            }
        }
        tasks.remove(key);
    }

    /**
     * Same order as notifyFail: observers get the file first, then the key is freed for a new
     * task.
     */
    protected void notifySuccess(String key,File file) {
        DownloadTask task = getTask(key);
        if (task == null)
            return;
        for (WeakReference<DownloadObserver> observerWeakReference : observers.values()) {
            if (observerWeakReference.get() != null) {
                observerWeakReference.get().onTaskSuccess(task,file);
            }
        }
        tasks.remove(key);
    }

    /**
     * This is also reached when startDownload replaces a running task that has the same key.
     */
    protected void notifyCancel(String key) {
        DownloadTask task = getTask(key);
        if (task == null)
            return;
        for (WeakReference<DownloadObserver> observerWeakReference : observers.values()) {
            if (observerWeakReference.get() != null) {
                observerWeakReference.get().onTaskCancel(task);
            }
        }
        tasks.remove(key);
    }

    /**
     * Returns null both for an unknown key and for a task that has already ended, because ended
     * tasks are removed from the map.
     */
    public DownloadTask getTask(String key) {
        DownloadEntry download = tasks.get(key);
        if (download != null)
            return download.task;
        else
            return null;
    }


    /**
     * Pairs a task with its wrapper listener so that the wrapper has a strong reference while the
     * download is tracked.
     */
    private static class DownloadEntry {
        DownloadTask task;
        DownloadListener listener;
    }
}
