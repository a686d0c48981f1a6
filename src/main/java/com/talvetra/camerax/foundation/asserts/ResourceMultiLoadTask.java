/*
 * Loads a batch of CommonResourceInfo entries by creating one ZipResourceTask per entry through
 * ResourceFetchTaskFactory and starting each with updateResource. A shared counter tracks
 * successes, and the last expected one sets SUCCEED, while any single cancel or failure sets
 * CANCEL or FAIL. execute then waits in blockWait for that state change. setInfoList must be
 * called before execute, since the loop reads infoList directly.
 */
package com.talvetra.camerax.foundation.asserts;

import android.support.annotation.Nullable;

import com.talvetra.camerax.foundation.task.AbsTask;
import com.talvetra.camerax.foundation.task.CommonResourceInfo;
import com.talvetra.camerax.foundation.task.ITaskResult;

import java.io.File;
import java.util.List;

public class ResourceMultiLoadTask extends AbsTask<ResourceMultiLoadTask.ResourceLoadResult> {

    public static final int TYPE_FILTER = 1;
    public static final int TYPE_MMCV = 2;
    public static final int TYPE_MAKEUP = 3;
    public static final int TYPE_FINDER = 4;
    public static final int TYPE_STYLE = 5;
    public static final int TYPE_BEAUTY = 6;
    public static final int TYPE_BEAUTY_FACE = 7;
    public static final int TYPE_EFFECT = 8;
    public static final int TYPE_MAKEUP_NET = 9;// 美妆的网络资源
    public static final int TYPE_LOCAL_MAKEUP = 10;// 本地美妆的资源
    public static final int TYPE_LOCAL_UI = 11; // 本地资源
    public static final int TYPE_NET_MMCV = 12; // 网络mmcv
    public static final int TYPE_INTERNAL = 13; //本地内部拷贝
    public static final int TYPE_UI_RESOURCE_GUILD = 14; //资源指引
    public static final int TYPE_SCRIPT            = 15; //脚本资源

    List<CommonResourceInfo> infoList;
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
        // A one-element array lets the anonymous listeners increment a counter that the enclosing
        // method declared, since captured locals must be effectively final.
        int[] index = {0};
        for (CommonResourceInfo info : infoList) {
            // The factory picks the concrete task for each info.
            ZipResourceTask task = ResourceFetchTaskFactory.INSTANCE.getResourceTask(info);
            task.setListener(new ZipResourceTask.ZipDownloadListener() {
                @Override
                public void onSucceed(String url, File localFile) {
                    index[0]++;
                    // Success needs one onSucceed per info: with 3 infos, the third call sets
                    // SUCCEED.
                    if (index[0] >= infoList.size()) {
                        stateMachine.setCurrentState(TaskState.SUCCEED);
                    }
                }

                @Override
                public void onCanceled(String url, File localFile) {
                    stateMachine.setCurrentState(TaskState.CANCEL);
                }

                @Override
                public void onFailed(String url, File localFile) {
                    // One failure sets FAIL no matter how many other entries succeeded.
                    stateMachine.setCurrentState(TaskState.FAIL);
                }
            });
            // A resource that is already present reports success inside this call, so the counter
            // can reach the list size before the loop ends.
            task.updateResource();
        }
        // With an empty infoList no callback runs: nothing to load counts as loaded.
        if (infoList.isEmpty()) {
            stateMachine.setCurrentState(TaskState.SUCCEED);
        }

        blockWait();

        // Returns the result field rather than building a result from the loaded entries.
        return getResult();
    }

    @Nullable
    @Override
    public ResourceLoadResult getResult() {
        return result;
    }

    @Override
    public boolean cancel() {
        // Reports that cancelling is not supported and leaves started subtasks running.
        return false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public float getProgress() {
        return 0;
    }

    /**
     * Carries no data; it only satisfies the ITaskResult type.
     */
    public static class ResourceLoadResult implements ITaskResult {

    }
}
