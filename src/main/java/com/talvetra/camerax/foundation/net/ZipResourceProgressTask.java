/*
 * Fetches one zipped resource, either by download from a remote URL or from an app asset stream,
 * and unzips it into a directory chosen by the subclass. downLoadResource() first asks
 * needRemote() or needAssets() whether any work is needed. It then routes the outcome through one
 * SimpleDownloadListener: success unzips and calls copyToTargetDir(), while failure clears the
 * cached zip, the unzip path and the final directory. Subclasses supply getFinalDir(),
 * needRemote() and notifyResult(), which receives SUCCEED or FAIL.
 */
package com.talvetra.camerax.foundation.net;

import com.talvetra.camerax.foundation.util.DokiConfigs;
import com.talvetra.foundation.download.DownloadManager;
import com.talvetra.foundation.download.DownloadState;
import com.talvetra.foundation.download.DownloadTask;
import com.talvetra.foundation.download.SimpleDownloadListener;
import com.talvetra.foundation.device.FileUtils;
import com.talvetra.foundation.device.MD5Utils;
import com.talvetra.foundation.executor.ThreadPools;
import com.talvetra.mdlog.MDLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public abstract class ZipResourceProgressTask {
    public static interface ZipDownloadListener {
        public void onSucceed(String id, String url, File targetFile);

        public void onCanceled(String id, String url, File targetFile);

        public void onFailed(String id, String url, File targetFile);

        public void onProgress(String id, String url, int progress);
    }

    protected static final String TAG = "ZipResourceProgressTask";

    /**
     * Resolved once when the class loads; every md5-mapped cache file lives in this directory.
     */
    protected static final File storeDir = DokiConfigs.getSdcardCacheHome();

    public static final int SUCCEED = 1;
    public static final int FAIL = -1;
    protected ZipDownloadListener listener = null;
    protected String id;
    protected String remoteUrl;
    protected String assetsPath;
    /**
     * Share of the reported progress given to this stage; inProgress multiplies by it.
     */
    protected float mDownloadUnzipRatio = 0.5f;

    protected boolean remote = false;

    public ZipResourceProgressTask(String id, String url, boolean remote, float ratio) {
        this.id = id;
        this.remote = remote;
        this.mDownloadUnzipRatio = ratio;
        // The url is stored in remoteUrl or assetsPath according to the flag, and the other field
        // stays null.
        if (remote) {
            this.remoteUrl = url;
        } else {
            this.assetsPath = url;
        }
    }

    /**
     * Checks the non-remote final directory and clears that path when it is missing. A true result
     * means the asset must be unpacked.
     */
    protected boolean needAssets() {
        File targetDir = new File(getFinalDir(false));
        boolean exists = FileUtils.exists(targetDir);
        if (!exists) {
            FileUtils.clear(targetDir);
        }
        return !exists;
    }

    public void setListener(ZipDownloadListener listener) {
        this.listener = listener;
    }

    public void downLoadResource() {
        SimpleDownloadListener downloadListener = new SimpleDownloadListener() {
            @Override
            public void onSuccess(File file, InputStream inputStream) {
                super.onSuccess(file, inputStream);
                try {
                    // Remote calls arrive with the downloaded file; the asset path arrives with a
                    // null file and an open stream from doGetAssetsStream().
                    if (remote) {
                        // A remote result is unzipped and copied only when the downloaded file exists.
                        // The base copyToTargetDir() does nothing.
                        if (file != null && file.exists()) {
                            try (InputStream fileStream = new FileInputStream(file)) {
                                unzip(fileStream, remote);
                            }
                            copyToTargetDir();
                        }

                    } else {
                        if (inputStream != null) {
                            //本地文件走解压
                            unzip(inputStream, remote);
                            copyToTargetDir();
                        }

                    }
                    notifyResult(SUCCEED);

                } catch (Exception e) {
                    // An unzip or copy error skips the SUCCEED call above and takes the onFail
                    // path, so the subclass gets FAIL and the partial files are removed.
                    this.onFail(e.getMessage());
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // A cancelled download reaches the subclass as FAIL; there is no separate status
                // for it.
                notifyResult(FAIL);
            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
                MDLog.i("download", "onFail======" + id);
                notifyResult(FAIL);
                // Removes the cached zip, the md5-named unzip path and the final directory, so no
                // partial result stays under these three paths.
                FileUtils.clear(mappingLocalDownloadFile(remote));
                FileUtils.clear(mappingLocalUnzipFile(remote));
                FileUtils.delete(getFinalDir(remote));

            }

            @Override
            public void inProgress(float progress) {
                super.inProgress(progress);
                if (listener != null) {
                    // Example: download progress 0.8 with ratio 0.5 reports (int)(0.8 × 0.5 × 100)
                    // = 40.
                    listener.onProgress(id, remoteUrl, (int) (progress * mDownloadUnzipRatio * 100));

                }
            }
        };

        // When the target is already in place, nothing is fetched and SUCCEED is reported at once.
        if (!remote) {
            if (needAssets()) {
                doGetAssetsStream(downloadListener);
            } else {
                notifyResult(SUCCEED);
            }
        } else {
            if (needRemote()) {
                doDownload(downloadListener);
            } else {
                notifyResult(SUCCEED);
            }
        }
    }


    protected File unzip(InputStream inputStream, boolean remote) throws Exception {
        // Extracts straight into the subclass's final directory, not into the md5-mapped unzip
        // path.
        String finalDir = getFinalDir(remote);
        File targetFile = new File(finalDir);
        FileUtils.Unzipper.unzip(inputStream, targetFile);
        return targetFile;
    }

    protected abstract boolean needRemote();

    protected abstract void notifyResult(int status);

    protected abstract String getFinalDir(boolean remote);

    protected void copyToTargetDir() throws Exception {

    }


    protected File mappingLocalDownloadFile(String url) {
        // The same url always maps to the same file name: the MD5 of the url plus ".zip".
        return new File(storeDir, MD5Utils.getMD5(url) + ".zip");
    }

    protected File mappingLocalFile(String url) {
        return new File(storeDir, MD5Utils.getMD5(url));
    }

    /**
     * Picks the url or the asset path by the flag, matching how the constructor stored them.
     */
    public File mappingLocalDownloadFile(boolean remote) {
        if (remote) {
            return mappingLocalDownloadFile(remoteUrl);
        } else {
            return mappingLocalDownloadFile(assetsPath);
        }
    }

    public File mappingLocalUnzipFile(boolean remote) {
        if (remote) {
            return mappingLocalFile(remoteUrl);
        }
        return mappingLocalFile(assetsPath);
    }

    protected void doDownload(SimpleDownloadListener downloadListener) {
        // 防止重复下载，首先检测当前下载池内是否有该任务正在下载
        // A running download of this url starts no second one; this task is told it failed.
        DownloadTask oldTask = DownloadManager.getInstance().getTask(remoteUrl);
        if (oldTask != null && oldTask.getState() == DownloadState.DOWNLOADING) {
            notifyResult(FAIL);
            return;
        }
        // The zip is written to the md5-mapped download file, which onSuccess then receives.
        DownloadTask task = new DownloadTask(id, remoteUrl, mappingLocalDownloadFile(true));
        DownloadManager.getInstance().startDownloadWithStream(task, downloadListener);
    }

    protected void doCopyAssets(SimpleDownloadListener downloadListener) {
        // Runs on the INNER pool, copies the asset to the download-file path, and passes the
        // copied file to onSuccess with a null stream.
        ThreadPools.getExecutor(ThreadPools.ExecutorType.INNER).execute(() -> {
            File targetFile = FileUtils.copyAssetFile(assetsPath, mappingLocalDownloadFile(false).getAbsolutePath());
            if (downloadListener != null) {
                if (targetFile != null && targetFile.exists()) {
                    downloadListener.onSuccess(targetFile, null);
                } else {
                    downloadListener.onFail("copy assets fail");
                }
            }

        });
    }

    protected void doGetAssetsStream(SimpleDownloadListener downloadListener) {
        ThreadPools.getExecutor(ThreadPools.ExecutorType.INNER).execute(() -> {
            // The open asset stream goes to onSuccess and is unzipped directly without being
            // copied to disk; a missing asset goes to onFail.
            InputStream inputStream = FileUtils.openAssetStream(assetsPath);
            if (downloadListener != null) {
                if (inputStream != null) {
                    downloadListener.onSuccess(null, inputStream);
                } else {
                    downloadListener.onFail("copy assets fail");
                }
            }
        });
    }

}
