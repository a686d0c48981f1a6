/*
 * Downloads one URL into a target file under a key and fans the HTTP callback's events out to
 * weakly held listeners, recording state and progress. The two start methods differ only in
 * calling DownloadApi.download or DownloadApi.downloadSync. Both set DOWNLOADING and keep the
 * returned call so cancel can stop it. Once cancel sets CANCEL, every later callback returns
 * early, so listeners see onCancel and nothing after it. A task in SUCCESS or FAIL ignores cancel.
 */
package com.talvetra.foundation.download;

import com.talvetra.foundation.api.base.DownloadApi;
import com.talvetra.foundation.api.http.request.OkHttpCall;
import com.talvetra.foundation.api.http.callback.DownloadCallback;
import com.talvetra.mdlog.MDLog;

import okhttp3.Call;
import okhttp3.Response;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class DownloadTask {

    /**
     * The download manager uses this key to find a running task and to replace it with a new one.
     */
    String key;
    String url;
    File targetFile;
    DownloadState state = DownloadState.NONE;
    /**
     * Holds the last progress value reported. Values that arrive after a cancel are not stored.
     */
    float progress = 0f;
    /**
     * Keyed by hashCode, so adding the same listener twice keeps a single entry. A listener with
     * no other strong reference can be collected and will then miss events.
     */
    HashMap<Integer, WeakReference<DownloadListener>> listeners = new HashMap<>();
    /**
     * Set only when a download starts; cancel reads it to stop the HTTP request.
     */
    OkHttpCall call;

    public DownloadTask(String key, String url, File targetFile) {
        this.key = key;
        this.url = url;
        this.targetFile = targetFile;
    }

    /**
     * The state is set before the request is issued, so any callback that arrives afterwards
     * passes the CANCEL guards unless cancel has run.
     */
    protected void startDownload() {
        state = DownloadState.DOWNLOADING;
        // Only logs when called on a thread named "main"; the download goes ahead either way.
        if (Thread.currentThread().getName().equals("main")) {
            MDLog.i("debugtag", "main Thread");
        }
        call = DownloadApi.download(url, new DownloadCallback(targetFile) {

            @Override
            public void onResponse(Response response, Object object) {
                // The callback's result object is cast to File, so a result of another type would
                // throw here.
                onSuccess(response, (File) object);
            }

            /**
             * 在请求过程中的回调
             *
             * @param progress 进度
             */
            @Override
            public void inProgress(float progress) {
                // Every callback starts with this guard so that nothing reaches listeners after a
                // cancel.
                if (state == DownloadState.CANCEL)
                    return;
                DownloadTask.this.progress = progress;
                for (WeakReference<DownloadListener> wr : listeners.values()) {
                    if (wr.get() != null) {
                        wr.get().inProgress(progress);
                    }
                }
            }

            @Override
            public void onError(Call request, Exception e) {
                if (state == DownloadState.CANCEL)
                    return;
                DownloadTask.this.state = DownloadState.FAIL;
                for (WeakReference<DownloadListener> wr : listeners.values()) {
                    if (wr.get() != null) {
                        // Listeners always receive this fixed message; the exception itself is not
                        // passed on.
                        wr.get().onFail("出现异常，下载失败");
                    }
                }
            }

            @Override
            public void onFail(Response response, Call request, Exception e) {
                if (state == DownloadState.CANCEL)
                    return;
                DownloadTask.this.state = DownloadState.FAIL;
                for (WeakReference<DownloadListener> wr : listeners.values()) {
                    if (wr.get() != null) {
                        wr.get().onFail("出现异常，下载失败");
                    }
                }
            }

            /**
             * 请求返回时候的回调
             *
             * @param response
             * @param file     下载得到的文件
             */
            public void onSuccess(Response response, File file) {
                if (state == DownloadState.CANCEL)
                    return;
                DownloadTask.this.state = DownloadState.SUCCESS;
                for (WeakReference<DownloadListener> wr : listeners.values()) {
                    if (wr.get() != null) {
                        // Listeners receive the downloaded file and a null stream.
                        wr.get().onSuccess(file,null);
                    }
                }
            }
        });
    }


    /*
    stream方式
     */
    protected void startDownloadWithStream() {
        state = DownloadState.DOWNLOADING;
        if (Thread.currentThread().getName().equals("main")) {
            MDLog.i("debugtag", "main Thread");
        }
        // Only the DownloadApi entry point differs here; the callbacks below behave exactly like
        // those in startDownload.
        call = DownloadApi.downloadSync(url, new DownloadCallback(targetFile) {

            @Override
            public void onResponse(Response response, Object object) {
                onSuccess(response, (File) object);
            }

            /**
             * 在请求过程中的回调
             *
             * @param progress 进度
             */
            @Override
            public void inProgress(float progress) {
                if (state == DownloadState.CANCEL)
                    return;
                DownloadTask.this.progress = progress;
                for (WeakReference<DownloadListener> wr : listeners.values()) {
                    if (wr.get() != null) {
                        wr.get().inProgress(progress);
                    }
                }
            }

            @Override
            public void onError(Call request, Exception e) {
                if (state == DownloadState.CANCEL)
                    return;
                DownloadTask.this.state = DownloadState.FAIL;
                for (WeakReference<DownloadListener> wr : listeners.values()) {
                    if (wr.get() != null) {
                        wr.get().onFail("出现异常，下载失败");
                    }
                }
            }

            @Override
            public void onFail(Response response, Call request, Exception e) {
                if (state == DownloadState.CANCEL)
                    return;
                DownloadTask.this.state = DownloadState.FAIL;
                for (WeakReference<DownloadListener> wr : listeners.values()) {
                    if (wr.get() != null) {
                        wr.get().onFail("出现异常，下载失败");
                    }
                }
            }

            /**
             * 请求返回时候的回调
             *
             * @param response
             * @param file     下载得到的文件
             */
            public void onSuccess(Response response, File file) {
                if (state == DownloadState.CANCEL)
                    return;
                DownloadTask.this.state = DownloadState.SUCCESS;
                for (WeakReference<DownloadListener> wr : listeners.values()) {
                    if (wr.get() != null) {
                        wr.get().onSuccess(file,null);
                    }
                }
            }
        });
    }

    /**
     * Acts only when a real call exists and the task has not yet succeeded or failed. CANCEL is
     * set before listeners are told and before the HTTP call is cancelled, so any callback
     * triggered by the cancellation hits the CANCEL guard and is dropped.
     */
    protected void cancel() {
        if (call.getRealCall() != null && state != DownloadState.SUCCESS && state != DownloadState.FAIL) {
            state = DownloadState.CANCEL;
            for (WeakReference<DownloadListener> wr : listeners.values()) {
                if (wr.get() != null) {
                    wr.get().onCancel();
                }
            }
            call.getRealCall().cancel();
        }

    }

    public DownloadState getState() {
        return state;
    }

    public String getKey() {
        return key;
    }

    /**
     * A listener whose hashCode equals one already stored replaces that entry.
     */
    public void addListener(DownloadListener listener) {
        listeners.put(listener.hashCode(), new WeakReference<>(listener));
    }


}
