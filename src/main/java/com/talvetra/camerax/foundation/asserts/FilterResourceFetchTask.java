/*
 * Fetches a versioned filter resource on top of ZipResourceTask's download-or-assets flow,
 * unpacking it into a directory that ResourceFetchTaskFactory resolves from type, filter name,
 * version and id. After unpacking, copyToTargetDir recreates the cached zip and unzip entries and
 * records the version under the id in GlobalPreferenceStore, and results reach the listener with
 * that directory.
 */
package com.talvetra.camerax.foundation.asserts;

import com.talvetra.camerax.eventcenter.events.EffectDownloadSuccessEvent;
import com.talvetra.camerax.media.constants.MediaConstants;
import com.talvetra.foundation.eventbus.EventPoster;
import com.talvetra.foundation.device.FileUtils;
import com.talvetra.foundation.preference.GlobalPreferenceStore;

import java.io.File;

public class FilterResourceFetchTask extends ZipResourceTask {

    /**
     * Passed to the factory that resolves the final directory and saved as text under id once
     * copying completes.
     */
    private int    version = 0;
    private String id;
    private int    type    = 0;

    public FilterResourceFetchTask(int type, String remoteUrl, boolean isRemote, int version, String id) {
        super(remoteUrl, isRemote);
        this.version = version;
        this.id = id;
        this.type = type;
    }

    @Override
    public boolean needRemote() {
        // getFinalDir ignores its flag here, so this checks the same directory as assets mode. A
        // directory left empty is recreated empty before returning true to request a download.
        File finalDir = new File(getFinalDir(true));
        boolean exist = FileUtils.isReady(finalDir);
        if (!exist) {
            FileUtils.recreate(finalDir);
        }
        return !exist;
    }

    @Override
    protected void copyToTargetDir() throws Exception {
        super.copyToTargetDir();
        // The cached zip and unzip paths come from the url of the current mode.
        FileUtils.recreate(mappingLocalUnzipFile(remote));
        FileUtils.recreate(mappingLocalDownloadFile(remote));
        //版本号记录一下表示下载成功
        GlobalPreferenceStore.saveString(id, version + "");
    }

    @Override
    protected void effectDownloadSuccess() {
        EventPoster.post(new EffectDownloadSuccessEvent(id, version));
    }

    @Override
    protected void notifyResult(int result) {
        if (listener != null) {
            if (result == SUCCEED) {
                // Reports the source of the current mode (download url or asset path) together
                // with the unpacked directory.
                listener.onSucceed(remote ? remoteUrl : assetsPath, new File(getFinalDir(remote)));
            } else {
                listener.onFailed(remote ? remoteUrl : assetsPath, new File(getFinalDir(remote)));
            }
        }
    }

    @Override
    protected String getFinalDir(boolean remote) {
        // The flag is ignored, so remote and assets modes resolve to the same directory.
        return ResourceFetchTaskFactory.INSTANCE.getFinalDir(type, MediaConstants.INSTANCE.getFILTER_NAME(), version, id);
    }
}
