/*
 * Callbacks for an upload's start, progress with its uuid, success and failure.
 */
package com.zenmerex.PhotoX.upload;

import android.util.Pair;

public interface UploadListener {
    void onStart();

    void onProcess(Pair<Long, Long> processResult, String uuid);

    void onSuccess();

    void onFailed();
}
