/*
 * Loads a batch of resources as one task. execute() starts an EffectResourceProgressTask for each
 * entry of infoList and forwards each item's callbacks to the optional EffectDownloadListener. It
 * moves the inherited state machine to SUCCEED once every item has succeeded, or to FAIL or CANCEL
 * as soon as one item fails or is cancelled. It then calls blockWait() and returns getResult().
 * setInfoList() must be called before execute().
 */
package com.talvetra.camerax.foundation.net;

import android.support.annotation.Nullable;

import com.talvetra.camerax.foundation.task.AbsTask;
import com.talvetra.camerax.foundation.task.CommonResourceInfo;
import com.talvetra.camerax.foundation.task.ITaskResult;

import java.io.File;
import java.util.List;

public class ResourceMultiLoadProgressTask extends AbsTask<ResourceMultiLoadProgressTask.ResourceLoadResult> {
    /**
     * Resource type codes; execute() passes each entry's own type on to its per-item task.
     */
    public static final int TYPE_FILTER = 1;
    public static final int TYPE_MMCV = 2;
    public static final int TYPE_MAKEUP = 3;
    public static final int TYPE_FINDER = 4;
    public static final int TYPE_STYLE = 5;
    public static final int TYPE_BEAUTY = 6;//美颜普通
    public static final int TYPE_BEAUTY_FACE = 7;//美脸:大眼瘦脸美鼻哲
    public static final int TYPE_EFFECT = 8;//动态特效
    public static final int TYPE_MAKEUP_NET = 9;//移动端美妆
    public static final int TYPE_LOCAL_MAKEUP = 10;//移动端美妆
    public static final int TYPE_LOCAL_UI = 11;
    public static final int TYPE_NET_MMCV = 12;//云端版MMCV
    public static final int TYPE_INTERNAL = 13;//终端对秒版的动效、贴纸等资源
    public static final int TYPE_UI_RESOURCE_GUILD = 14;
    List<CommonResourceInfo> infoList;
    private EffectDownloadListener mListener;
    protected ResourceLoadResult result;

    public List<CommonResourceInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<CommonResourceInfo> infoList) {
        this.infoList = infoList;
    }

    @Override
    public ResourceLoadResult execute() throws Exception {
        super.execute();
        // A one-element array lets the anonymous listeners increment a counter shared across all
        // items, which a plain local int could not allow.
        final int[] succeedCount = {0};
        for (CommonResourceInfo info : infoList) {
            // Each item is loaded as remote, with its own id, url, download ratio, type and
            // version.
            ZipResourceProgressTask task = new EffectResourceProgressTask(info.getId(), info.getUrl(), true, info.getRatio(), info.getType(), info.getVersion());
            task.setListener(new ZipResourceProgressTask.ZipDownloadListener() {
                @Override
                public void onSucceed(String id, String url, File targetFile) {
                    if (mListener != null) {
                        mListener.onSuccess(id);
                    }
                    succeedCount[0]++;
                    // Example: with three entries the third onSucceed raises the count to 3, 3 >=
                    // 3, so the state becomes SUCCEED. With an empty list no item runs and this
                    // line is never reached.
                    if (succeedCount[0] >= infoList.size()) {
                        stateMachine.setCurrentState(TaskState.SUCCEED);
                    }
                }

                @Override
                public void onCanceled(String id, String url, File targetFile) {
                    stateMachine.setCurrentState(TaskState.CANCEL);

                }

                @Override
                public void onFailed(String id, String url, File targetFile) {
                    if (mListener != null) {
                        mListener.onFail(id);
                    }
                    // One failed item sets FAIL for the whole batch, even if other items already
                    // succeeded.
                    stateMachine.setCurrentState(TaskState.FAIL);

                }

                @Override
                public void onProgress(String id, String url, int progress) {
                    if (mListener != null) {
                        mListener.onProgress(id, progress);
                    }
                }
            });
            // All downloads are started before blockWait() is called; only their callbacks change
            // the task state.
            task.downLoadResource();
        }

        blockWait();
        return getResult();
    }

    @Nullable
    @Override
    public ResourceLoadResult getResult() {
        return result;
    }

    public void setListener(EffectDownloadListener listener) {
        mListener = listener;
    }

    /**
     * Cancellation is always refused. getProgress() reports 0, so per-item progress reaches
     * callers only through mListener.
     */
    @Override
    public boolean cancel() {
        return false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public float getProgress() {
        return 0;
    }

    public static class ResourceLoadResult implements ITaskResult {

    }

}
