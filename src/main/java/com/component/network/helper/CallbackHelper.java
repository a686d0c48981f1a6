/*
 * Builds BatchDispatchers that attach one caller callback to every UploadRequest in a batch by
 * installing a wrapper callback on each task. One wrapper turns success JSON into a typed value,
 * one merges progress events into a batch fraction, and one forwards only the first failure. A
 * dispatcher given a null callback leaves the tasks untouched. Each factory call returns a new
 * dispatcher, so counters such as progress and delivered are shared only by tasks wired through
 * the same instance.
 */
package com.component.network.helper;

import com.component.network.callback.ResultCallback;
import com.component.network.upload.BlockUploadTask;
import com.component.network.upload.UploadRequest;
import com.talvetra.foundation.api.base.GsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackHelper {

    /**
     * BlockUploadTask.resolveValueType picks the target class from the callback's declared type. The json is parsed with
     * the shared Gson instance and delivered under url.
     */
    public static <T> void parseAndDeliver(ResultCallback<String, T> callback, String url, String json) {
        Class<T> clazz = BlockUploadTask.resolveValueType(callback);
        T value = GsonHelper.getInstance().fromJson(json, clazz);
        callback.result(url, value);
    }

    public static ResultCallback.BatchDispatcher jsonHandler() {
        return new JsonCallback();
    }

    public static ResultCallback.BatchDispatcher firstOnlyHandler() {
        return new FirstResultCallback();
    }

    public static ResultCallback.BatchDispatcher progressHandler() {
        return new ProgressCallback();
    }

    private static class ProgressCallback implements ResultCallback.BatchDispatcher<String, Float, UploadRequest> {
        /**
         * Counts progress events from all tasks of this dispatcher, not bytes or per-task
         * fractions.
         */
        volatile float progress;

        @Override
        public void dispatch(ResultCallback<String, Float> callback, UploadRequest[] upTasks) {
            if (callback == null) {
                return;
            }
            for (int i = 0; i < upTasks.length; i++) {
                ResultCallback<String, Float> fileCallback = new ResultCallback<String, Float>() {
                    @Override
                    public void result(String url, Float result) {
                        onProgress(url, result);
                    }

                    // Ignores the reported value: each event adds one. With 4 tasks, the third
                    // event from any task reports 3/4 = 0.75, and more events than tasks push it
                    // past 1.
                    public void onProgress(String s, Float result) {
                        progress++;
                        callback.result(s, progress / upTasks.length);
                    }
                };
                upTasks[i].setProgressCallback(fileCallback);
            }
        }
    }

    private static class JsonCallback<T> implements ResultCallback.BatchDispatcher<String, T, UploadRequest> {

        @Override
        public void dispatch(ResultCallback<String, T> callback, UploadRequest[] upTasks) {
            if (callback == null) {
                return;
            }
            for (UploadRequest task : upTasks) {
                // Read before setSuccessCallback replaces it, so the task's earlier success
                // callback stays reachable as the fallback.
                ResultCallback<String, String> fallback = (ResultCallback<String, String>) UploadRequest.getSuccessCallback(task);
                ResultCallback<String, String> cb = new ResultCallback<String, String>() {
                    @Override
                    public void result(String url, String result) {
                        handle(url, result);
                    }

                    public void handle(String s, String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // optJSONObject returns null when data is missing or is not an object. In
                            // that case the previous success callback runs.
                            jsonObject = jsonObject.optJSONObject("data");
                            // Only replies whose data object has filename or guid are parsed into
                            // the callback's type, and the full reply, not just data, is parsed.
                            // Any other reply goes to the earlier callback as the raw string.
                            if (jsonObject != null && (jsonObject.has("filename") || jsonObject.has("guid"))) {
                                CallbackHelper.parseAndDeliver(callback, s, result);
                            } else {
                                if (fallback != null) {
                                    fallback.result(s, result);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Text that is not a JSON object also falls back to the raw string.
                            if (fallback != null) {
                                fallback.result(s, result);
                            }
                        }
                    }
                };
                task.setSuccessCallback(cb);
            }
        }
    }

    private static class FirstResultCallback implements ResultCallback.BatchDispatcher<Integer, String, UploadRequest> {
        /**
         * Shared by every task in the batch; it becomes 1 after the first failure.
         */
        volatile int delivered;

        @Override
        public void dispatch(ResultCallback<Integer, String> callback, UploadRequest[] upTasks) {
            if (callback == null) {
                return;
            }
            for (UploadRequest task : upTasks) {
                ResultCallback<Integer, String> cb = new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer integer, String s) {
                        handle(integer, s);
                    }

                    public void handle(Integer integer, String s) {
                        // With three failing tasks, only the first failure's code and message
                        // reach callback, and the other two are swallowed.
                        if (delivered == 0) {
                            callback.result(integer, s);
                        }
                        delivered = 1;
                    }
                };
                // Wraps failure callbacks only; success and progress callbacks stay as they were.
                task.setFailureCallback(cb);
            }

        }
    }

}
