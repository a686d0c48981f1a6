/*
 * Base class for fetching a zipped resource, either by downloading remoteUrl or by streaming an
 * asset from assetsPath, and unpacking it into a directory chosen by the subclass. updateResource
 * first asks needAssets or needRemote whether that directory is missing. If it is present, SUCCEED
 * is reported at once. Otherwise an asset stream or download is started, and a shared
 * SimpleDownloadListener unzips the data, calls copyToTargetDir and reports through notifyResult.
 * Failures report FAIL and then remove the cached and unpacked files. Subclasses supply
 * getFinalDir, notifyResult, needRemote and effectDownloadSuccess.
 */
package com.talvetra.camerax.foundation.asserts;

import com.talvetra.camerax.foundation.util.DokiConfigs;
import com.talvetra.camerax.media.constants.MediaConstants;
import com.talvetra.foundation.executor.ThreadPools;
import com.talvetra.foundation.device.FileNameUtils;
import com.talvetra.foundation.device.FileUtils;
import com.talvetra.foundation.download.DownloadManager;
import com.talvetra.foundation.download.DownloadState;
import com.talvetra.foundation.download.DownloadTask;
import com.talvetra.foundation.download.SimpleDownloadListener;

import java.io.File;
import java.io.InputStream;

public abstract class ZipResourceTask {

    /**
     * Result codes passed to notifyResult.
     */
    public      static final int             SUCCEED  = 1;
    public      static final int             FAIL     = -1;
    protected   static final String          TAG      = "ZipResourceTask";
    /**
     * Cache directory for downloaded zips, read once when the class loads.
     */
    protected static final File    storeDir = DokiConfigs.getSdcardCacheHome();
    protected ZipDownloadListener listener = null;

    protected String  remoteUrl;
    protected String  assetsPath;
    /**
     * Decides which of remoteUrl and assetsPath receives the constructor url; the other stays
     * null.
     */
    protected boolean remote = false;

    public ZipResourceTask(String url, boolean remote) {
        this.remote = remote;
        if (remote) {
            remoteUrl = url;
        } else {
            assetsPath = url;
        }
    }

    /**
     * 判断是否需要从网络下载此资源（本地不存在时返回 true）
     */
    protected abstract boolean needRemote();

    /**
     * True when the final directory is not ready; an empty one is recreated empty first.
     */
    protected boolean needAssets(){
        // Checks the directory for assets mode.
        File finalDir = new File(getFinalDir(false));
        boolean exist = FileUtils.isReady(finalDir);
        if (!exist) {
            FileUtils.recreate(finalDir);
        }
        return !exist;
    }

    public void setListener(ZipDownloadListener listener) {
        this.listener = listener;
    }

    public void updateResource() {
        // One listener serves both modes. The assets path delivers a stream with a null file, and
        // the download path is checked through its file.
        SimpleDownloadListener simpleDownloadListener = new SimpleDownloadListener() {
            @Override
            public void onSuccess(File file, InputStream is) {
                super.onSuccess(file, is);
                try {
                    // A null stream skips unpacking but still falls through to reporting SUCCEED.
                    if (!remote) {
                        if (is != null) {
                            unzip(is, remote);
                            copyToTargetDir();
                        }
                    } else {
                        if (file != null && file.exists()) {
                            unzip(file, remote);
                            copyToTargetDir();
                        }
                    }
                } catch (Exception e) {
                    // A failure in unzip or copyToTargetDir goes through the same cleanup as a
                    // failed download, and the return stops SUCCEED from also being reported.
                    onFail(e.getMessage());
                    return;
                }
                notifyResult(SUCCEED);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // A cancel is reported as a failure with the info "cancel"; nothing here calls the
                // listener's onCanceled.
                onFail("cancel");
            }

            @Override
            public void onFail(String info) {
                super.onFail(info);
                // The result is reported before cleanup, so the listener runs while the partial
                // files still exist.
                notifyResult(FAIL);
                //如果失败了，就删除相关文件。
                FileUtils.recreate(mappingLocalDownloadFile(remote));
                FileUtils.recreate(mappingLocalUnzipFile(remote));
                // Deleting the final directory makes the next readiness check see it as missing,
                // so a later updateResource tries again.
                FileUtils.delete(getFinalDir(remote));
            }
        };
        if (!remote) {
            //拷贝assets 资源, 先检查本地，但在安装资源的时候，还是需要判断好
            if (needAssets()) {
                // The stream is opened on a worker thread, so the result arrives asynchronously.
                doGetAssetsStream(simpleDownloadListener);
            } else {
                // The asset is already unpacked, so the listener hears of success synchronously
                // inside updateResource.
                notifyResult(SUCCEED);
            }
        } else {
            // The readiness check also clears an empty final directory when it returns true.
            if (needRemote()) {
                //执行下载操作
                doDownload(simpleDownloadListener);
            } else {
                notifyResult(SUCCEED);
            }
        }
    }

    /**
     * 拷贝文件到目标目录
     */
    protected void copyToTargetDir() throws Exception {

    }

    protected abstract void effectDownloadSuccess();

    protected abstract void notifyResult(int result);

    /**
     * Used for downloaded files. effectDownloadSuccess fires only when the target path contains
     * the effect name.
     */
    protected File unzip(File file, boolean remote) throws Exception {
        String unzipPath = getFinalDir(remote);
        File finalDir = new File(unzipPath);
        FileUtils.ZipUtils.unzip(file, finalDir);
        if (unzipPath.contains(MediaConstants.INSTANCE.getEFFECT_NAME())) {
            effectDownloadSuccess();
        }
        return finalDir;
    }

    /**
     * Stream counterpart used for assets, with the same effect-name check after unpacking.
     */
    protected File unzip(InputStream is, boolean remote) throws Exception {
        String unzipPath = getFinalDir(remote);
        File finalDir = new File(unzipPath);
        FileUtils.ZipUtils.unzip(is, finalDir);
        if (unzipPath.contains(MediaConstants.INSTANCE.getEFFECT_NAME())) {
            effectDownloadSuccess();
        }
        return finalDir;
    }

    protected abstract String getFinalDir(boolean remote);

    protected File mappingLocalDownloadFile(String url) {
        // Names the cache file after the url through FileNameUtils, with a ".zip" suffix;
        // mappingLocalFile uses the same name without the suffix.
        return new File(storeDir, FileNameUtils.toFileName(url) + ".zip");
    }

    protected File mappingLocalFile(String url) {
        return new File(storeDir, FileNameUtils.toFileName(url));
    }

    /**
     * Chooses the url of the given mode, so the assets and remote caches map to different files.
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
        } else {
            return mappingLocalFile(assetsPath);
        }
    }

    public interface ZipDownloadListener {
        void onSucceed(String url, File localFile);

        void onCanceled(String url, File localFile);

        void onFailed(String url, File localFile);
    }

    protected void doDownload(SimpleDownloadListener listener) {
        File filterFile;
        DownloadTask downloadTask = DownloadManager.getInstance().getTask(remoteUrl);
        if (downloadTask != null) {
            // A download of this url already running means no new task starts, and this task is
            // told it failed.
            if (downloadTask.getState() == DownloadState.DOWNLOADING) {
                //如果有下载任务，并且在下载中
                notifyResult(FAIL);
                return;
            }
        }

        // The download target is the cache zip mapped from remoteUrl.
        filterFile = mappingLocalDownloadFile(true);
        downloadTask = new DownloadTask(remoteUrl, remoteUrl, filterFile);
        DownloadManager.getInstance().startDownloadWithStream(downloadTask, listener);
    }

    protected void doCopyAssets(SimpleDownloadListener listener) {
        // The copy and the listener callbacks run on the INNER executor rather than the caller's
        // thread.
        ThreadPools.getExecutor(ThreadPools.ExecutorType.INNER).execute(() -> {
            File file = FileUtils.copyAssetFile(assetsPath, mappingLocalDownloadFile(false).getAbsolutePath());
            if (listener != null) {
                if (file != null && file.exists()) {
                    listener.onSuccess(file, null);
                } else {
                    listener.onFail("copy assets fail");
                }
            }
        });
    }

    protected void doGetAssetsStream(SimpleDownloadListener listener) {
        ThreadPools.getExecutor(ThreadPools.ExecutorType.INNER).execute(() -> {
            // Unpacking and copyToTargetDir then run on this executor thread through
            // listener.onSuccess.
            InputStream is = FileUtils.openAssetStream(assetsPath);
            if (listener != null) {
                if (is != null) {
                    listener.onSuccess(null, is);
                } else {
                    listener.onFail("copy assets fail");
                }
            }
        });
    }
}
