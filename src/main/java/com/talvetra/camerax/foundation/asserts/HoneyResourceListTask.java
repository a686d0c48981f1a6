/*
 * Produces a resource list either synchronously from an assets directory or from an API request,
 * depending on which constructor was used. A non-empty assetsDir takes the assets branch, which
 * lists the directory and sets SUCCEED. Otherwise the request is posted, its callbacks move the
 * state machine to SUCCEED, FAIL or CANCEL, and execute waits in blockWait before returning
 * whatever result the success callback stored. On error or cancel no result is built, so a fresh
 * task returns null.
 */
package com.talvetra.camerax.foundation.asserts;

import android.content.res.AssetManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talvetra.camerax.foundation.api.request.BaseDokiApiRequest;
import com.talvetra.camerax.foundation.task.AbsTask;
import com.talvetra.camerax.foundation.task.ITaskResult;
import com.talvetra.foundation.api.base.ApiCallback;
import com.talvetra.foundation.api.base.RefreshListener;
import com.talvetra.foundation.device.DeviceInfo;
import com.talvetra.mdlog.MDLog;

import java.util.ArrayList;
import java.util.List;

public class HoneyResourceListTask<T extends RefreshListener> extends AbsTask<HoneyResourceListTask.ResourceListResult> {

    private String                  assetsDir;
    private BaseDokiApiRequest<T>   apiRequest;
    private ResourceListResult      result;

    public HoneyResourceListTask(String assetsDir) {
        this.assetsDir = assetsDir;
    }

    public HoneyResourceListTask(BaseDokiApiRequest<T> apiRequest) {
        this.apiRequest = apiRequest;
    }

    @Override
    public ResourceListResult execute() throws Exception {
        super.execute();
        // With the request constructor assetsDir stays null, which TextUtils.isEmpty treats as
        // empty, so the request branch runs.
        if (!TextUtils.isEmpty(assetsDir)) {
            AssetManager am = DeviceInfo.getContext().getAssets();
            result = new ResourceListResult(false);
            List<String> assetsPaths = new ArrayList<>();
            // AssetManager.list returns entry names relative to assetsDir, so the urls are names,
            // not full asset paths.
            for (String file : am.list(assetsDir)) {
                assetsPaths.add(file);
            }
            result.setUrls(assetsPaths);
            // The state is set here because this branch returns directly and never reaches
            // blockWait.
            stateMachine.setCurrentState(TaskState.SUCCEED);
            return result;
        }

        apiRequest.post(new ApiCallback<T>() {
            @Override
            public void onSuccess(T apiResult) {
                super.onSuccess(apiResult);
                // isApiResult true marks that apiResult, not urls, carries the data.
                result = new ResourceListResult(true);
                result.setApiResult(apiResult);
                stateMachine.setCurrentState(TaskState.SUCCEED);
            }

            @Override
            public void onError(int errorCode, String message) {
                super.onError(errorCode, message);
                stateMachine.setCurrentState(TaskState.FAIL);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                stateMachine.setCurrentState(TaskState.CANCEL);
                MDLog.e("lxResource", "onCancel");
            }
        });
        // Waits until a callback has changed the state; result is then read from the field the
        // callback wrote.
        blockWait();
        return result;
    }

    @Override
    public void destroy() {
        // assets-based tasks have no request
        if (apiRequest != null) {
            apiRequest.cancel();
        }
    }

    @Override
    public boolean cancel() {
        // Assets tasks have no request, yet cancel still reports true.
        if (apiRequest != null) {
            apiRequest.cancel();
        }
        return true;
    }

    @Nullable
    @Override
    public ResourceListResult getResult() {
        return result;
    }

    @Override
    public float getProgress() {
        // Progress is not tracked in either mode.
        return 0;
    }

    /**
     * Declared as an inner class so it shares the task's type parameter T, which means each
     * instance needs an enclosing task.
     */
    public class ResourceListResult implements ITaskResult {

        T            apiResult;
        List<String> urls;
        boolean      isApiResult = false;

        public ResourceListResult(boolean isApiResult) {
            this.isApiResult = isApiResult;
        }

        public List<String> getUrls() {
            return urls;
        }

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }

        public T getApiResult() {
            return apiResult;
        }

        public void setApiResult(T apiResult) {
            this.apiResult = apiResult;
        }
    }
}
