/*
 * Callbacks keyed by resource id that report each item's success, progress and failure in a batch
 * load.
 */
package com.talvetra.camerax.foundation.net;

public interface EffectDownloadListener {
    void onSuccess(String id);

    void onProgress(String id, int progress);

    void onFail(String id);
}
